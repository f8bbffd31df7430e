/*
 * Parses the index of an AVI-style recording into an in-memory frame list for playback and
 * seeking. The caller finds the index position with headerInit and its length with getIdxLens,
 * feeds the index bytes in chunks through addIdxFrameBuffer, then calls frameIdxInit to build the
 * list. After that, getFrame walks the video entries in order and seekFramesByDate maps a
 * timestamp to a key-frame index. Timing assumes 40 ms per video frame.
 */
package www.vscomm.net.vlink;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import www.vscomm.net.common.JCType;

public class VLinkAviFile {
	public static int FRAME_AUDIO = 0;
	public static int FRAME_VIDEO = 1;
	public static int FRAME_VIDEO_KEY = 2;
	public static int FRAME_JUNK = 3;
	public static int i_RIFF = 0;
	public static int i_AVI = 8;
	public static int i_LIST = 12;
	/**
	 * These work out to i_HDRL = 308 and i_FPS = 320.
	 */
	public static int i_HDRL = i_LIST + 296;
	public static int i_FPS = i_HDRL + 4+4+4;
	public static int i_IDX = 504;
	private byte[] frameBuffer;
	private int fameBufferLens;
	private byte[] idxFrameBuffer;
	private int idxFrameBufferLens;
	public int width;
	public int height;
	public long durationMs = 0;
	public int totalFrames = 0;
	public int fps = 0;
	public int videoFrames = 0;
	public int audioFrames = 0;
	public long currDurationMs; 
	public String fileName;
	public short frameId;
	public int currentFrames;
	public byte frameType;
	public long fposData;
	public long fposRead;
	public long fposDataLens;
	public long fposReadLens;
	private HashMap<Long,FrameIdx> frameIdxHashMap= new HashMap<Long,FrameIdx> ();
	private ArrayList<FrameIdx> frameIdxArrayList= new ArrayList<FrameIdx> ();
	public class FrameIdx {
		short id;
		byte type;
		long date;
		long pos;
		long lens;
	}
	
	/**
	 * Returns the index of the last type-14 entry at or before the first entry whose date reaches
	 * the target, or 0 when no entry does. Example: types 14,16,14,16 with dates 0,0,5,5 and a
	 * target of 5 return 2.
	 */
	public  int seekFramesByDate(long date) {
		int keyframe = 0;
		for (int i = 0; i< frameIdxArrayList.size(); i += 1){
			if (frameIdxArrayList.get(i).type == 14){
				keyframe = i;
			}
			if (frameIdxArrayList.get(i).date >= date){
				Log.e("seek", "date="+frameIdxArrayList.get(i).date +" date="+date);
				return keyframe;
			}
		}
		return 0;
	}
	
	/**
	 * Sequential cursor over the video entries; returns null once currentFrames reaches
	 * videoFrames.
	 */
	public FrameIdx getFrame(){
		if (this.currentFrames >= this.videoFrames){
			return null;
		}
		return frameIdxArrayList.get(this.currentFrames++);
	}
	public FrameIdx getFrame(int frames){
		if (frames >= this.videoFrames){
			return null;
		}
		return frameIdxArrayList.get(frames);
	}
	
	public boolean headerInit(byte[] buffer, int offset){
		// Example: if the int stored at 504 is 1000, idxPos becomes 1508.
		this.idxPos =  i_IDX + JCType.byte2int(buffer, i_IDX + offset) +4 ;
		return true;
	}
	public int idxLens;
	public int idxPos;
	
	public long getTimeByFrames(int frames){
		return frames * 40;
	}
	
	/**
	 * Reads the length four bytes past offset and allocates a fresh buffer of that size,
	 * discarding any partly filled one. A negative length is rejected and leaves the state
	 * untouched.
	 */
	public boolean getIdxLens(byte[] buffer, int offset){
		int lens = JCType.byte2int(buffer, offset + 4);
		if (lens < 0){
			return false;
		}
		this.idxLens = lens;
		this.idxFrameBuffer = new byte[this.idxLens];
		this.idxFrameBufferLens =  0;
		return true;
	}
	
	public boolean addIdxFrameBuffer(byte[] buffer, int offset, int lens){
		// Rejects the chunk and copies nothing when no buffer exists yet, or when the slice would
		// read past the source or overflow the space left.
		if (this.idxFrameBuffer == null || buffer == null || offset < 0 || lens < 0
				|| offset > buffer.length - lens
				|| lens > this.idxFrameBuffer.length - this.idxFrameBufferLens){
			return false;
		}
		System.arraycopy(buffer, offset, this.idxFrameBuffer, this.idxFrameBufferLens, lens);
		this.idxFrameBufferLens += lens;
		return true;
	}
	
	public boolean cacheFile(byte[] buffer, int lens){
		return true;
	}
	
	public int frameIdxInit(){
		int idxLens = this.idxFrameBufferLens;
		byte buffer[] = this.idxFrameBuffer;
		int offset = 0;
		
		long datedummy = 0;
		// Records are 16 bytes each; a trailing partial record is ignored, and unrecognised
		// records are skipped without being counted.
		for (int i = offset; i + 16 <= idxLens; i += 16){
			FrameIdx frameIdx =  new FrameIdx();
			if (buffer[i+2] == 0x77){ // w
				frameIdx.type = (byte) VLinkAviFile.FRAME_AUDIO;
				frameIdx.date = datedummy;
				audioFrames += 1;
			}
			else if (buffer[i+3] == 0x63) { // c
				frameIdx.type = 16;
				frameIdx.date = datedummy;
				videoFrames += 1;
			}
			else if (buffer[i+3] == 0x62) { // b
				frameIdx.type = 14;
				frameIdx.date = datedummy;
				videoFrames += 1;
			}
			else if (buffer[i+3] == 0x4b) { // K
				// A K record carries a date. Audio and video records after it inherit that date
				// until the next K record, and records before the first one get 0.
				frameIdx.type = (byte) VLinkAviFile.FRAME_JUNK;
				frameIdx.date = JCType.byte2ulong(buffer, i+4);
				datedummy = frameIdx.date;
			}
			else  {
				continue;
			}
			
			frameIdx.pos = JCType.byte2ulong(buffer, i+8);
			frameIdx.lens = JCType.byte2ulong(buffer, i+12);
			// Only video entries enter the list, so list indices and getFrame positions count
			// video frames, while totalFrames also counts audio and K records.
			if (frameIdx.type == 16 || frameIdx.type == 14){
				frameIdxArrayList.add(frameIdx);
			}
			totalFrames += 1;
		}
		
		// Example: 250 video frames give 10000 ms.
		durationMs = videoFrames * 40;
		
		return totalFrames;
	}
}
