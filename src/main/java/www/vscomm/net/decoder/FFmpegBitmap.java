/*
 * Decodes into a Bitmap or into native buffers through an int native handle, using the same packed
 * return values as FFmpeg: the top byte is the result type and the low 24 bits are the next
 * offset. The constructor sizes the bitmap and the native decoder from its arguments and
 * preallocates 1920x1080 plane buffers. destroy frees the native object.
 */
package www.vscomm.net.decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class FFmpegBitmap {
	
	 static {  
	        System.loadLibrary("ssudp");  
	}

	public FFmpegBitmap(int frameWidth, int frameHeight) {
		videow=frameWidth;
		videoh=frameHeight;
		bitmap = Bitmap.createBitmap(videow, videoh, Bitmap.Config.ARGB_8888);
		pobj = ffmpegNew(videow,videoh);
		int nFrameWidth = 1920;
		int nFrameHeight = 1080;
		y_frame = new byte [nFrameWidth * nFrameHeight];
		u_frame = new byte [nFrameWidth * nFrameHeight / 4];
		v_frame = new byte [nFrameWidth * nFrameHeight / 4];
	}

	//GC, call
	protected  void finalize(){
		Log.i("ffmpeg", "destroy");
	}
	
	/**
	 * Frees the native object once. A bitmap that is not recycled has its reference dropped, but
	 * it is not recycled here.
	 */
	public void destroy(){
		if(pobj!=0){
			ffmpegFree(pobj);
			pobj=0;
			if(bitmap!=null && bitmap.isRecycled()!=true){
				bitmap = null;
			}	
		}
	}

	/**
	 * lens is an end index. On a size change the bitmap is recycled, the new size is stored, and
	 * the offset comes back with flag 0x2000000. A picture returns the offset with flag 0x1000000.
	 */
	public int decoder(byte[] buffer, int offset, int lens) {
		while (offset < lens) {
			int ret = ffmpegDecoderFrameYUV(pobj, buffer, offset, lens);
			offset = (ret & 0xFFFFFF);
			if (ret == -1) {
				ffmpegReset(pobj,videow,videoh);			
				return -1;
			}
			int type = 0xFF000000 & ret;
			switch (type) {
			case 0:
				break;
			case 16777216:// get a picture
				return (offset | 0x1000000);
			case 33554432:// new video size
				bitmap.recycle();
				int size=ffmpegGetSize(pobj);
				videow=size>>16;
				videoh=size&0xFFFF;
				return (offset | 0x2000000);
			}
		}
		return offset;


	}

	/**
	 * The picture message also carries pobj in arg1, so the receiver knows which native decoder
	 * produced it. A size change recreates the bitmap at the new size, and top byte 0x03 recreates
	 * it at the same size.
	 */
	public int decoder(byte[] buffer, int lens, Handler handler) {
		int offset=0;
		while (offset < lens) {
			int ret = ffmpegDecoder(pobj, buffer, offset, lens,bitmap);
			offset = (ret & 0xFFFFFF);
			if (ret == -1) {
				ffmpegReset(pobj,videow,videoh);			
				return -1;
			}
			int type = 0xFF000000 & ret;
			switch (type) {
			case 0:
				break;
			case 16777216:// get a picture
 				 if(handler!=null){
				     Message msg=handler.obtainMessage();
				     msg.what=MSG_PICTURE_OK;
				     msg.arg1=pobj;
				     handler.sendMessage(msg);
				 }
				continue;
			case 33554432:// new video size
				bitmap.recycle();
				int size=ffmpegGetSize(pobj);
				videow=size>>16;
				videoh=size&0xFFFF;
				bitmap = Bitmap.createBitmap(videow, videoh, Bitmap.Config.ARGB_8888);
				break;
			case 50331648://same video size need clear bitmap
				bitmap.recycle();
				bitmap = Bitmap.createBitmap(videow, videoh, Bitmap.Config.ARGB_8888);
				break;
			default:
				Log.i("ffmpeg", "unknow error");
			}
		}

		return 0;
	}




	private native int ffmpegNew(int width,int height);
	private native int ffmpegReset(int pobj,int width,int height);
	private native int ffmpegFree(int pobj);
	
	private native int ffmpegDecoder(int pobj,byte[] data,int offset,int lens,Bitmap bitmap);
	private native int ffmpegDecoderFrameYUV(int pobj,byte[] data,int offset,int lens);
	private native int ffmpegDecoderYUV(int pobj,byte[] data,int offset,int lens,byte[]yf,byte[]uf,byte[]vf);
	private native int ffmpegGetSize(int pobj);

	public Bitmap bitmap;
	public int pobj = 0;

	public final static int MSG_PICTURE_OK=1;
	public int videow,videoh;


	public byte[] y_frame;
	public byte[] u_frame;
	public byte[] v_frame;
}
