/*
 * Writes a recording as a header blob followed by AVI-style chunks. Each chunk is an 8-byte prefix
 * of a four-character id and the length, then the payload. The constructor opens the file through
 * newFile(), and every write returns -1 while the stream is null, which isValued() reports. After
 * each open or Close(), frames are dropped until the first video key frame arrives, so the first
 * frame written is always a key frame.
 */
package www.glinkwin.com.glink.SYWMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import www.glinkwin.com.glink.common.JCType;

public class SYWMediaRecord {
    public static final int AVI_FRAME_TYPE_UNKNOW = 0;
    public static final int AVI_FRAME_TYPE_DUMMY = 1;
    public static final int AVI_FRAME_TYPE_AUDIO = 2;
    public static final int AVI_FRAME_TYPE_VKEYFRAME = 3;
    public static final int AVI_FRAME_TYPE_VFRAME = 4;
    FileOutputStream fp;
    File file;
    boolean syncKeyFrame=true;

    public SYWMediaRecord(String filePathName){
        fp     = null;
        file  = null;
        newFile(filePathName);
    }
    public void CloserError(){
        Close();
        if(file.exists())
            file.delete();
    }
    public boolean isValued(){
        return fp !=null;
    }
    public void Close(){
        closeFile();
        syncKeyFrame = true;
    }

    /**
     * On a write error the file is closed and deleted, unlike writeFrame, which closes the file
     * but keeps what was already written.
     */
    public int writeHeader(byte[]buffer,int pos,int len) {
        if(fp == null) return -1;
        if(!inBounds(buffer,pos,len)) return -1;
                try {
                    fp.write(buffer,pos,len);
                    return 0;
                } catch (IOException e) {
                    closeFile();
                    file.delete();
                    return  -1;
                }
    }

        /**
         * Returns -1 and leaves fp null if the file cannot be created or opened.
         */
        int newFile(String filepathName){
            closeFile();
            try {
                file = new File(filepathName);
                file.createNewFile();
            } catch (IOException e) {
                return -1;
            }
            try {
                fp = new FileOutputStream(file);
            }catch (FileNotFoundException e){
                return -1;
            }
            syncKeyFrame = true;
            return 0;
        }
    /**
     * Dummy and unknown types return 0 without writing anything, as do frames that arrive before
     * the first key frame; that key frame clears syncKeyFrame. JCType.int2byte places len in bytes
     * 4 to 7 of the prefix.
     */
    public int writeFrame(byte[]buffer,int pos,int len,int type){
        byte[] fourcc = new byte[8];

        if(fp == null) return -1;
        if(!inBounds(buffer,pos,len)) return -1;
        switch(type){
            case AVI_FRAME_TYPE_AUDIO:
                System.arraycopy("01wb".getBytes(),0,fourcc,0,4);
                break;
            case AVI_FRAME_TYPE_VKEYFRAME:
                System.arraycopy("00db".getBytes(),0,fourcc,0,4);
                break;
            case AVI_FRAME_TYPE_VFRAME:
                System.arraycopy("00dc".getBytes(),0,fourcc,0,4);
                break;
            default:
                return 0;
        }
        if(syncKeyFrame){
            if(type != AVI_FRAME_TYPE_VKEYFRAME) return 0;
            syncKeyFrame = false;
        }
        JCType.int2byte(len,fourcc,4);

                try {
                    fp.write(fourcc);
                    fp.write(buffer,pos,len);
                } catch (IOException e) {
                    closeFile();
                    return  -1;
                }
        return 0;
    }
    private static boolean inBounds(byte[] buffer,int pos,int len){
        return buffer != null && pos >= 0 && len >= 0 && pos <= buffer.length - len;
    }
    /**
     * Returns 0 only when an open stream was closed, and -1 when none was open or the close
     * failed.
     */
    int closeFile(){

        try {
            if(fp != null){
                fp.close();
                fp = null;
                return 0;
            }
            return -1;

        } catch (IOException e) {
            return -1;
        }
    }
}
