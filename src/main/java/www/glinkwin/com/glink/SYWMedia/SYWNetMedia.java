/*
 * Drives a remote media store over an SSUDPClient. Every request is a 20-byte MStreamMsg tagged
 * 0x50, and replies come back through a stream listener that acts according to currentMode.
 * readFileList() passes each listed file to handler. readVideoFrames() opens a file by id, asks
 * for frames from a date and hands each frame to the streamFrameRecvedListener.
 * downloadVideoFrames() opens by date, writes the frames into a SYWMediaRecord file and posts
 * progress. readFileList() and downloadVideoFrames() start only from MODE_IDLE, while
 * readVideoFrames() closes any open stream first.
 */
package www.glinkwin.com.glink.SYWMedia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import www.glinkwin.com.glink.common.JCType;
import www.glinkwin.com.glink.ssudp.SSUDPClient;

public class SYWNetMedia {
    public static  final int MDS_OPEN_FILE =0x0F;
    public static  final  int MDS_OPEN_ERR =0x10;
    public static  final  int MDS_OPEN_OK =0x11;
    public static  final  int MDS_READ_LST =0x12;
    public static  final  int MDS_READ_LST_DATA =0x13;
    public static  final  int MDS_READ_LST_OK =0x14;
    public static  final  int MDS_READ_LST_ERR =0x15;
    public static  final  int MDS_FILE_CLOSE =0x22;
    public static  final  int MDS_READ_FILE =0x23;
    public static  final  int MDS_READ_FILE_ERR =0x24;
    public static  final  int MDS_READ_FILE_EOF =0x25;
    public static  final  int MDS_READ_FILE_STREAM =0x27;
    public static  final  int MDS_READ_FILE_STREAM_ERR =0x26;
    public static  final  int MDS_READ_FILE_STREAM_FRAME =0x28;
    public static  final  int MDS_READ_FILE_DATE =0x29;
    public static  final  int MDS_READ_FILE_STREAM_DATE =0x2A;

    /**
     * Holds one fixed 20-byte message of five 4-byte words encoded with JCType: the first packs
     * lens shifted left by 8 with tag in the low bits, then come cmd, fid and two payload words.
     * getBytes() writes only the _u_ fields. Parsing fills frame_pos, date and frame_pos_u_date
     * alike from the fourth word, and frame_cnt, end_date and frame_cnt_u_end_date from the fifth,
     * so which name applies depends on cmd.
     */
    public class MStreamMsg{
        public static final int size = 0x14;
        public byte[] buffer;
        int lens = 0x10;
        public byte tag;
        public int cmd;
        public int fid;
        public int frame_pos;
        public int  date;
        public int frame_pos_u_date;
        public int frame_cnt;
        public int end_date;
        public int frame_cnt_u_end_date;

        public MStreamMsg(){

            buffer = new byte[size];
            lens = size - 4;
        }

        /**
         * inbuf must hold at least 20 bytes, or arraycopy throws.
         */
        public MStreamMsg(byte[]inbuf){
            int pos = 0;
            buffer = new byte[size];
            lens = size - 4;
            System.arraycopy(inbuf,0,buffer,0,size);
            tag = buffer[0];
            lens = JCType.byte2int(buffer,pos) >>8;
            pos+=4;
            cmd = JCType.byte2int(buffer,pos);
            pos+=4;
            fid = JCType.byte2int(buffer,pos);
            pos+=4;
            frame_pos = JCType.byte2int(buffer,pos);
            pos+=4;
            frame_pos_u_date = date = frame_pos;
            frame_cnt = JCType.byte2int(buffer,pos);
            pos+=4;
            frame_cnt_u_end_date = end_date = frame_cnt;
        }


        /**
         * Parses the same way as the byte[] constructor but into the existing buffer, so one
         * instance can be reused for every reply.
         */
        public void getMember(byte[]inbuf){
            int pos = 0;
            System.arraycopy(inbuf,0,buffer,0,size);
            tag = buffer[0];
            lens = JCType.byte2int(buffer,pos) >>8;
            pos+=4;
            cmd = JCType.byte2int(buffer,pos);
            pos+=4;
            fid = JCType.byte2int(buffer,pos);
            pos+=4;
            frame_pos = JCType.byte2int(buffer,pos);
            pos+=4;
            frame_pos_u_date = date = frame_pos;
            frame_cnt = JCType.byte2int(buffer,pos);
            pos+=4;
            frame_cnt_u_end_date = end_date = frame_cnt;
        }

        /**
         * Encodes into the object's own buffer and returns that array, so the next getBytes() on
         * the same message overwrites it.
         */
        public byte[] getBytes(){
            int off=0;
            JCType.int2byte(lens<<8|tag,buffer,off);
            off+=4;
            JCType.int2byte(cmd,buffer,off);
            off+=4;
            JCType.int2byte(fid,buffer,off);
            off+=4;
            JCType.int2byte(frame_pos_u_date,buffer,off);
            off+=4;
            JCType.int2byte(frame_cnt_u_end_date,buffer,off);
            off+=4;
            return buffer;
        }
    }


    int curfileid =-1;

    public static final int MODE_IDLE        =0;
    public static  final int MODE_DL_FRAMES =1;
    public static  final int MODE_READ_FLIST =2;
    public static  final int MODE_READ_FRAMES =3;
    /**
     * Selects which reply commands the listener handles; replies that arrive in MODE_IDLE are
     * dropped.
     */
    int currentMode;

    public static final int MSG_DOWNLOAD_FREAMS_OK =0x08000002;
    public static final int MSG_DOWNLOAD_FREAMS_PROGRESS =0x08000003;
    public static final int MSG_DOWNLOAD_FREAMS_ERROR =0x08000004;
    public static final int MSG_READ_FILE_LIST_DATA =0x08000005;
    public static final int MSG_READ_FILE_LIST_ERR =0x08000006;
    public static final int MSG_READ_FILE_LIST_COMPLETE =0x08000007;
    public static final int MSG_READ_FRAMES_OK =0x08000008;
    public static final int MSG_READ_FRAMES_ERR =0x08000009;
    public static final int MSG_READ_FRAMES_COMPLETE =0x0800000A;
    public static final int MSG_READ_FRAMES_EOF =0x0800000B;
    /**
     * Counts frames since the last MDS_READ_FILE_STREAM_DATE reply; together with readFrameDate it
     * forms each frame's timestamp.
     */
    public int readFrameDateFreameCnt =0;
    public int readFrameDate =0;

    public Handler handler;
    public SSUDPClient mClient;
    public int fileid;
    public int prepareReadframeCnt;
    public int mdate;
    SYWMediaRecord mdRecord;
    public int readFramePos;
    public int readFrameCnt;
    public int readFrameIdx;

    /**
     * Registers the reply listener at once; destroy() removes it and resume() adds it back.
     */
    public SYWNetMedia(SSUDPClient client){
        mClient = client;
        mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);
    }
    public void resume(){
        mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);
    }
    public void destroy(){
        streamClose();
        mClient.removeOnStreamRecvedListener(mOnStreamRecvedListener);
    }
    /**
     * The mode moves to MODE_READ_FLIST only if send did not return -1, so a failed send leaves
     * the object idle; the send result is returned either way.
     */
    public int readFileList(){
        if(currentMode != MODE_IDLE) return -1;
        MStreamMsg m = new MStreamMsg();
        m.tag = 0x50;
        m.cmd = MDS_READ_LST;
        int ret = mClient.send(m.getBytes());
        if(ret != -1) currentMode = MODE_READ_FLIST;
        return  ret;
    }
    /**
     * Always returns to MODE_IDLE. A close request is sent only when fileid is not -1, and fileid
     * is set to -1 before sending, so a repeated call sends nothing.
     */
    public int streamClose(){
        currentMode = MODE_IDLE;
        if(fileid == -1) return 0;
        MStreamMsg m = new MStreamMsg();
        m.tag = 0x50;
        m.cmd = MDS_FILE_CLOSE;
        m.fid = fileid;
        m.frame_pos_u_date = 0;
        m.frame_cnt_u_end_date = 0;
        fileid = -1;
        mClient.send(m.getBytes());
        return 0;
    }

    /**
     * Returns true while a frame read is active, including after MSG_READ_FRAMES_COMPLETE, because
     * that completion does not change the mode.
     */
    public boolean readVideoFramesPause(){
        return (currentMode == MODE_READ_FRAMES);
    }
    /**
     * streamClose() runs first and resets the mode, so any earlier operation is abandoned. The
     * date and count are kept for the MDS_READ_FILE_DATE request that the listener sends once
     * MDS_OPEN_OK arrives.
     */
    public int readVideoFrames(int fileid,int date,int cnt){
        streamClose();
        if(currentMode != MODE_IDLE) return -1;
        prepareReadframeCnt = cnt;
        mdate = date;
        if(openByFileID(fileid) == -1) return -1;
        currentMode = MODE_READ_FRAMES;
        return 0;
    }
    /**
     * Requests the next prepareReadframeCnt frames starting just after the last reported frame
     * position; a failed send drops back to MODE_IDLE.
     */
    public int readVideoFramesContinue(){
        if(currentMode != MODE_READ_FRAMES) return -1;
        if(readByFramePos(fileid,readFramePos+1,prepareReadframeCnt) == -1){
            currentMode = MODE_IDLE;
            return -1;
        }
        return 0;
    }


    /**
     * If the record file cannot be opened, nothing is sent. If the open request fails, the new
     * file is closed and deleted. The fileid argument travels as the date word of an open request
     * whose fid is 0.
     */
    public int downloadVideoFrames(int fileid,int date,int cnt,String filepathname){
        if(currentMode != MODE_IDLE) return -1;

        streamClose();

        if(filepathname == null) return -1;
        mdRecord = new SYWMediaRecord(filepathname);
        if(!mdRecord.isValued()) return -1;

        int ret = openByDate(fileid,date);
        if(ret == -1)
            mdRecord.CloserError();
        else
            currentMode =MODE_DL_FRAMES;
        prepareReadframeCnt = cnt;
        return ret;
    }
    /**
     * Resets every frame counter before sending, so positions and the per-date frame count restart
     * for the new file.
     */
    int openByFileID(int fid){
        fileid = fid;
        readFrameCnt = 0;
        readFrameIdx = 0;
        readFramePos = 0;
        readFrameDateFreameCnt =0;
        MStreamMsg m = new MStreamMsg();
        m.tag = 0x50;
        m.cmd = MDS_OPEN_FILE;
        m.fid = fileid;
        m.frame_pos_u_date = 0;
        m.frame_cnt_u_end_date = 0;
        curfileid = fileid;
        return mClient.send(m.getBytes());
    }

    /**
     * Opens with fid 0 and fileDate in the fourth word; the listener then takes the real fid from
     * the MDS_OPEN_OK reply.
     */
    int openByDate(int fileDate,int date){
        mdate = date;

        MStreamMsg m = new MStreamMsg();
        m.tag = 0x50;
        m.cmd = MDS_OPEN_FILE;
        m.fid = 0;
        m.frame_pos_u_date = fileDate;
        m.frame_cnt_u_end_date = 0;
        return mClient.send(m.getBytes());
    }
    public int readByFramePos(int fileid,int framePos,int frameCnt){
        MStreamMsg m = new MStreamMsg();
        m.tag = 0x50;
        m.cmd = MDS_READ_FILE;
        m.fid = fileid;
        m.frame_pos_u_date = framePos;
        m.frame_cnt_u_end_date = frameCnt;
        return mClient.send(m.getBytes());
    }
    /**
     * Uses the same request shape as readByFramePos, but the fourth word carries a date and the
     * command is MDS_READ_FILE_DATE.
     */
    public int read(int fileid,int date,int cnt){
        MStreamMsg m = new MStreamMsg();
        m.tag = 0x50;
        m.cmd = MDS_READ_FILE_DATE;
        m.fid = fileid;
        m.frame_pos_u_date = date;
        m.frame_cnt_u_end_date = cnt;
        return mClient.send(m.getBytes());
    }
    private SSUDPClient.OnStreamRecvedListener mOnStreamRecvedListener= new SSUDPClient.OnStreamRecvedListener() {
        @Override
        public void OnStreamRecved() {
            // Ignores replies with another tag, replies shorter than one message (length + 4 below
            // 20) and anything that arrives while idle.
            if(mClient.stream.type != 0x50) return;
            if(mClient.stream.length+4 < 0x14) return;
            if(currentMode == MODE_IDLE) return;
            streamMsg.getMember(mClient.stream.buffer);
            if(currentMode ==MODE_READ_FLIST){
                switch(streamMsg.cmd){
                    case MDS_READ_LST_DATA:
                        if(handler!=null){
                            Bundle data = new Bundle();
                            // mindate and maxdate come from the fourth and fifth words of the
                            // listing reply.
                            data.putLong("fileid",JCType.uint2ulong(streamMsg.fid));
                            data.putLong("mindate",JCType.uint2ulong(streamMsg.date));
                            data.putLong("maxdate",JCType.uint2ulong(streamMsg.end_date));
                            Message m = Message.obtain();
                            m.setData(data);
                            m.what = MSG_READ_FILE_LIST_DATA;
                            handler.sendMessage(m);
                        }break;
                    case MDS_READ_LST_OK:
                        currentMode = MODE_IDLE;
                        if(handler!=null){
                            handler.sendEmptyMessage(MSG_READ_FILE_LIST_COMPLETE);
                        }break;
                    case MDS_READ_LST_ERR:
                        currentMode = MODE_IDLE;
                        if(handler!=null){
                            handler.sendEmptyMessage(MSG_READ_FILE_LIST_ERR);
                        }break;
                }}else if(currentMode ==MODE_READ_FRAMES){
                    switch (streamMsg.cmd){
                        case MDS_OPEN_OK:
                            // The fid from the reply replaces fileid and is used for the date read
                            // and for later continues and closes.
                            fileid = streamMsg.fid;
                            if(-1 != read(fileid,mdate,prepareReadframeCnt)){

                                if(handler!=null) handler.sendEmptyMessage(MSG_READ_FRAMES_OK);
                            }else {
                                if(handler!=null) handler.sendEmptyMessage(MSG_READ_FRAMES_ERR);
                            }
                            break;
                        case MDS_OPEN_ERR:
                            currentMode = MODE_IDLE;
                            if(handler!=null) handler.sendEmptyMessage(MSG_READ_FRAMES_ERR);
                            break;
                        case MDS_READ_FILE_EOF:
                            if(mdRecord != null) mdRecord.closeFile();
                            if(handler!=null) handler.sendEmptyMessage(MSG_READ_FRAMES_EOF);
                            break;
                        case MDS_READ_FILE_STREAM:
                            // The payload starts at offset 28, after the 20-byte message and the
                            // 8-byte chunk prefix, and is length - 24 bytes long; for example,
                            // length 1048 gives 1024 bytes at offsets 28 to 1051. The timestamp
                            // adds one to readFrameDate for every 25 frames counted since the last
                            // date reply, so 60 frames after date D gives D + 2.
                            byte type = parseFrameStream(streamMsg);
                            if(mStreamFrameRecvedListener!=null) {
                                mStreamFrameRecvedListener.streamFrameRecved(mClient.stream.buffer, 20+8, mClient.stream.length-16-8, JCType.uint2ulong(readFrameDate)+ readFrameDateFreameCnt/25,type);
                                // With a batch count of 25, completion follows index 24. It is
                                // reported only when a frame listener is set.
                                if((readFrameIdx+1)>=readFrameCnt )
                                    if(handler!=null) handler.sendEmptyMessage(MSG_READ_FRAMES_COMPLETE);
                            }
                            break;
                        case MDS_READ_FILE_STREAM_DATE:
                        // Sets a new base date so that the timestamps of the following frames
                        // count up from it.
                        readFrameDateFreameCnt   =0;
                        readFrameDate = streamMsg.date;
                        break;
                    }
                }else if(currentMode ==MODE_DL_FRAMES){
                    switch (streamMsg.cmd){
                        case MDS_OPEN_OK:
                            fileid = streamMsg.fid;
                            if(mdRecord == null) return;
                            // The 512 bytes that follow the 20-byte message in the open reply
                            // become the file header. The stream buffer must therefore hold at
                            // least 532 bytes, or writeHeader fails and the download is abandoned.
                            if(0 ==mdRecord.writeHeader(mClient.stream.buffer,0x14,0x200)){
                                if(-1 != read(fileid,mdate,prepareReadframeCnt)) return;
                            }
                            currentMode = MODE_IDLE;
                            mdRecord.CloserError();
                            if(handler!=null) handler.sendEmptyMessage(MSG_DOWNLOAD_FREAMS_ERROR);
                            return;
                        case MDS_OPEN_ERR:
                        case MDS_READ_FILE_ERR:
                            currentMode = MODE_IDLE;
                             if(mdRecord != null) mdRecord.CloserError();
                             if(handler!=null) handler.sendEmptyMessage(MSG_DOWNLOAD_FREAMS_ERROR);
                        break;
                        case MDS_READ_FILE_EOF:
                            currentMode = MODE_IDLE;
                            if(mdRecord != null) mdRecord.closeFile();
                            if(handler!=null) handler.sendEmptyMessage(MSG_DOWNLOAD_FREAMS_OK);
                            break;
                        case MDS_READ_FILE_STREAM:
                            // Runs before the record checks, so position and counters stay current
                            // even when nothing is written.
                            byte type = parseFrameStream(streamMsg);
                            if(mdRecord ==null) return;
                            if(!mdRecord.isValued()) return;
                            // writeFrame skips type 0 and any frame before the first key frame.
                            // Its result is not checked, so a write error shows only through
                            // isValued() on the next frame.
                            mdRecord.writeFrame(mClient.stream.buffer,0x14+8, mClient.stream.length-16-8,type);
                            if((readFrameIdx+1)>=readFrameCnt ){
                                currentMode = MODE_IDLE;
                                if(mdRecord != null) mdRecord.closeFile();
                              if(handler!=null) handler.sendEmptyMessage(MSG_DOWNLOAD_FREAMS_OK);
                            }else{
                                if(handler!=null){
                                    Message m = Message.obtain();
                                    m.what = MSG_DOWNLOAD_FREAMS_PROGRESS;
                                    // Gives the percent of the batch done; for example, index 12
                                    // of 50 gives 24. readFrameCnt is never zero here, because a
                                    // zero count makes the check above true.
                                    m.arg1 = (readFrameIdx*100)/readFrameCnt;
                                    handler.sendMessage(m);
                                }
                            }
                            break;
                        case MDS_READ_FILE_STREAM_DATE:
                        break;
                    }
                }
        }
    };


    /**
     * Stores the frame position and splits frame_cnt into the batch count (high 16 bits) and the
     * index (low 16 bits); for example, 0x00190003 gives 25 and 3. The type comes from the chunk
     * id at offset 20: a fourth byte of 'b' gives 3 and 'c' gives 4, and only otherwise does a
     * second byte of '1' give 2. Anything else gives 0, which SYWMediaRecord skips.
     */
    byte parseFrameStream(MStreamMsg msg){
        readFramePos = msg.frame_pos;
        readFrameCnt = msg.frame_cnt>>16;
        readFrameIdx = msg.frame_cnt&0x0000FFFF;
        readFrameDateFreameCnt++;
        byte fourcc = mClient.stream.buffer[0x17];
        if(fourcc == 'b')
            return 3;// key frame
        else if(fourcc == 'c')
            return 4;
        else if(mClient.stream.buffer[0x15] == '1')// audio
            return 2;
        else
            return 0;
    }
    private MStreamMsg streamMsg = new MStreamMsg();
    public interface streamFrameRecvedListener{
        void streamFrameRecved(byte[] frame, int pos, int len, long date, int type);
    }
    public void setStreamFrameRecvedListener(streamFrameRecvedListener listener){
        this.mStreamFrameRecvedListener = listener;
    }
    private streamFrameRecvedListener mStreamFrameRecvedListener;
}
