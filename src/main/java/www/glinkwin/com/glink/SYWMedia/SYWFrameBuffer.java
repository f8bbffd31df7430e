/*
 * Keeps a fixed ring of preallocated frames: in() copies data into the next free slot, and get()
 * returns the oldest filled slot without consuming it until free() is called. widx and ridx only
 * grow. Their difference is the number of filled frames, and each one modulo the list size picks a
 * slot.
 */
package www.glinkwin.com.glink.SYWMedia;

import java.util.ArrayList;

public class SYWFrameBuffer {
    long ridx =0;
    long widx = 0;
    public class Frame {
        public long date;
        public int type;
        public byte[] buffer ;
        public Frame(int bufferlen){
            data_lens = 0;
            buffer = new byte[bufferlen];
        }
        public int data_lens;
    }
    ArrayList<Frame>frameList = new ArrayList<Frame>();

    public SYWFrameBuffer(int buflen,int cnt){
        for(int i=0;i<cnt;i++)
            frameList.add(new Frame(buflen));

    }
    public Frame get(){
        if(widx - ridx<= 0) return null;
        return  frameList.get((int)(ridx % frameList.size()));
    }
    public void free(){
        if(ridx < widx)
            ridx++;
    }
    /**
     * Refuses a bad range or a full ring. With zero slots the ring always counts as full, so the
     * modulo is never by zero. The slot's array is replaced only when lens is larger than it.
     */
    public boolean in(byte[]buffer,int pos,int lens,long date,int type){
        if(buffer == null || pos < 0 || lens < 0 || pos > buffer.length - lens) return false;
        if(widx-ridx >= frameList.size()) return false;
        Frame f = frameList.get((int)(widx % frameList.size()));
        if(f.buffer.length < lens)
            f.buffer = new byte[lens];
        System.arraycopy(buffer,pos,f.buffer,0,lens);
        f.data_lens = lens;
        f.type = type;
        f.date = date;
        widx++;
        return true;
    }
}
