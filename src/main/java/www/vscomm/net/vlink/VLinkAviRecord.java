/*
 * Caches incoming frames and, while a recording is open, reassembles them into a 256 KiB buffer.
 * add stores each frame in a VLinkFrameBuffer that is emptied at every frame with tag 14 and id 0,
 * so the cache always starts at the latest such frame. After open, the next add replays the cache
 * through write before handling further frames.
 */
package www.vscomm.net.vlink;

import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.common.VLinkFrameBuffer.Frame;

public class VLinkAviRecord {
	VLinkFrameBuffer vframe;
	private byte[] framebuf ;
	private int frameDataSize ;
	private int frameid;
	public  boolean fileValued; 
	
	
	public VLinkAviRecord(int frames) {
		frameDataSize = 0;
		frameid = 0;
		fileValued = false;
		writeCached = false;
		vframe = new VLinkFrameBuffer(frames,null);
		framebuf = new byte[256*1024];
		
	}
	
	public boolean valued() {
		return this.fileValued;
	}
	
	public boolean writeCached;
	public int add(Frame frame){
		// a new I-frame starts a fresh cache
		if (frame.tag == 14 && frame.id==0){
			vframe.drop();
		}
		vframe.add(frame);
		
		if (writeCached) {
			// Checked again under the lock shared with close, so only one caller replays the cache
			// and a concurrent close cannot interleave with the replay.
			synchronized (this) {
				if (writeCached) {
					writeCached = false;
					if (fileValued) {
						for (long i=0; i < vframe.count(); i +=1) {
							frame = vframe.get(i);
							if (frame == null) {
								break;
							}
							if (write(frame) == false) {
								this.close();
								break;
							}
						}
					}
				}
			}
		}
		if (fileValued && this.write(frame) == false) {
			this.close();
		}
		return 0;
	}

	public boolean open(String pathName){
		this.close();
		if (openFile()) {
			writeCached = true;
			this.fileValued = true;
			return true;
		}
		return false;
	}
	
	private boolean write(Frame frame){
		if (fileValued == false) {
			return false;
		}
		
		if (frame.id == 0){
			frameDataSize = 0;
		}
		// A piece that would overflow is skipped but still reported as success; for example, only
		// two of three 100 KiB pieces fit, since 300 KiB exceeds 256 KiB.
		if (frameDataSize + frame.size > framebuf.length) {
			return true;
		}
		System.arraycopy(frame.buffer, 0, this.framebuf, frameDataSize, frame.size);
		frameDataSize += frame.size;

		// A nonzero last marks the final piece, after which assembly restarts at zero.
		if (frame.last == 0){
			return true;
		}

		frameDataSize = 0;

		return true;		
	}
	
	public void destroy(){
		this.close();
	}
	
	public boolean close(){
		synchronized (this) {
			writeCached = false;
			if (fileValued) {
				fileValued = false;
				closeFile();
			}
		}
		return true;
	}


	private boolean openFile() {
		return true;
	}
	private boolean closeFile() {
		return true;
	}
}
