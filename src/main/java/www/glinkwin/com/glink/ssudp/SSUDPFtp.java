/*
 * Runs one remote file operation at a time (directory listing, download or upload) over an
 * SSUDPClient. The constructor registers a stream listener, which routes each received stream by
 * currentMode to the listing, download or upload handler. Each operation sets currentMode back to
 * idle when it finishes, fails or is cancelled. Packets start with a 4-byte int that holds the
 * payload length shifted above an 8-bit tag, followed by a flag byte at offset 4, a 4-byte token
 * at offset 5 and data from offset 9. The download and upload tokens are static, so every instance
 * shares them, and replies whose token differs from the current one are dropped.
 */
package www.glinkwin.com.glink.ssudp;

import android.os.Handler;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import www.glinkwin.com.glink.common.JCType;

public class SSUDPFtp {
	private final String TAG = "SSUDPFtp";
	/**
	 * Expected transfer length in bytes. It comes from the caller or the server's FILEINFO result
	 * for downloads, and from the local file for uploads. Progress is completeSize*100/fileSize
	 * and is reported only when fileSize is above zero.
	 */
	public long fileSize;
	public long completeSize;
	private OnProgressChangeListener mOnProgressChangeListener;
	
	/**
	 * Offsets into a packet after the 4-byte header: the flag byte is at 4, the token int at 5 and
	 * the payload at 9.
	 */
	private final int ftp_flag = 1+3;
	private final int ftp_param = 1+3+1;
	private final int ftp_data = 1+3+1+4;
	private final int ftp_hdsz = 1+3+1+4;
	
	private final int MODE_IDLE = 0;
	private final int MODE_LSDIR = 1;
	private final int MODE_DOWNLOAD = 2;
	private final int MODE_UPLOAD = 3;
	
	private SSUDPClient mClient;
	/**
	 * Holds one of the MODE_ constants. Each public transfer refuses to start unless the mode is
	 * MODE_IDLE, and the stream listener uses it to pick a handler.
	 */
	private int currentMode;
	
	public interface OnProgressChangeListener{
		void OnProgressChange(int code, int progress);
	} // code: 1:end success, 0:running, -1:fail
	
	public class FileAttrib{
		public long ctime;
		public int isdir;
		public long fsize;
		public String name;
	}
	public interface getFileNameListener{
		void getFileName(int code,FileAttrib  attrib);
	}
	
	private final int NDSK_FILE_SZ = 20;
	/**
	 * Layout of a directory entry record, relative to the record start just after the packet
	 * header: isdir at 4, ctime at 8, fsize at 12 and a zero-terminated name from 20.
	 */
	private final int fid_idx = 0;
	private final int isdir_idx = 4;
	private final int ctime_idx = 8;
	private final int fsize_idx = 12;
	private final int name_idx = 0+20;
	
	private getFileNameListener mGetFileName;

	public static final int MSG_FILENAME = 0x50;
	public static final int MSG_LS_FILENAME_OK = MSG_FILENAME+1;
	
	/**
	 * Incremented on each start and each cancel, so a reply that still carries an earlier token
	 * fails the check in processDownloadStream or uploadStreamRecv.
	 */
	private static int dn_tokenid;
	private static int up_tokenid;
	
	public Handler handler;
	
	public SSUDPFtp(SSUDPClient client){		
		mClient = client;
		currentMode = MODE_IDLE;
		mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);
	}
	
	public boolean isBusy(){
		return currentMode != MODE_IDLE;
	}
	/**
	 * Called by the client for every received stream; streams that arrive in MODE_IDLE are
	 * ignored.
	 */
	private SSUDPClient.OnStreamRecvedListener mOnStreamRecvedListener = new SSUDPClient.OnStreamRecvedListener() {
		@Override
		public void OnStreamRecved() {
			if(mClient == null){
				cancelDownlaod();
				cancelUpload();
				return;
			}
			switch(currentMode)
			{
			case MODE_LSDIR:
				processFileNameStream();
				break;
			case MODE_DOWNLOAD:
				processDownloadStream();
				break;
			case MODE_UPLOAD:
				uploadStreamRecv();
				break;
			case MODE_IDLE:
			default:
				break;
			}
		}
	};
	/**
	 * Both cancel packets are sent before the listener is removed, so late replies no longer reach
	 * this object.
	 */
	public void destroy(){
		cancelDownlaod();	
		cancelUpload();
		mClient.removeOnStreamRecvedListener(mOnStreamRecvedListener);
	}
	
	public void cancelDownlaod(){
		// Bumping the token makes any in-flight download result stale before the cancel packet
		// goes out.
		dn_tokenid++;
		currentMode = MODE_IDLE;
		// The cancel payload is five zero bytes, the size of a flag byte plus a token.
		byte[] cmd = new byte[5];
		mClient.sendPacket(SSUDPConst.TAGID_FTP_DOWNLOAD_CANCEL, cmd, cmd.length);
	}
	/**
	 * Like cancelDownlaod, this returns currentMode to idle.
	 */
	public void cancelUpload(){
		up_tokenid++;
		currentMode = MODE_IDLE;
		byte[] cmd = new byte[5];
		mClient.sendPacket(SSUDPConst.TAGID_FTP_UPLOAD_CANCEL, cmd, cmd.length);
	}
	
	private int processFileNameStream(){
		switch(mClient.stream.type){
		case SSUDPConst.TAGID_FTP_LS_ACK:
			if(mGetFileName != null){
				FileAttrib attrib = new FileAttrib();
				// attributes follow a 4-byte packet header
				attrib.ctime = JCType.byte2uint2long(mClient.stream.buffer, 4+ctime_idx);
				attrib.isdir = JCType.byte2int(mClient.stream.buffer, 4+isdir_idx);
				attrib.fsize = JCType.byte2long(mClient.stream.buffer, 4+fsize_idx);
				int lens;
				// The name is read up to the first zero byte, at most 512 bytes and never past the
				// buffer end; for example, a 100-byte buffer allows at most 76 bytes of name.
				int maxlens = Math.min(512, mClient.stream.buffer.length - (4+name_idx));
				for(lens = 0; lens < maxlens; lens++){
					if(mClient.stream.buffer[4+name_idx+lens] == 0){
						break;
					}
				}
				attrib.name = new String(mClient.stream.buffer,4+name_idx,lens);
				
				// Each entry is reported with code 0 and an attribute; the end of the listing
				// gives code 0 with null, and an error gives -1 with null.
				mGetFileName.getFileName(0, attrib);
			}
			break;
		case SSUDPConst.TAGID_FTP_LS_ACK_COMPLETE:
			if(mGetFileName != null){
				mGetFileName.getFileName(0, null);
			}
			currentMode = MODE_IDLE;			
			break;
		case SSUDPConst.TAGID_FTP_LS_ACK_PATH_ERR:
		case SSUDPConst.TAGID_FTP_LS_ACK_NOPATH:
			Log.e("ftp","TAGID_FTP_LS_ACK_NOPATH err");
			if(mGetFileName != null){
				mGetFileName.getFileName(-1, null);
			}
			currentMode = MODE_IDLE;
			break;
		}
		return 0;
	}
	
	public int lsdir(String remotePathName,getFileNameListener getFileName){		
		if(currentMode != MODE_IDLE)
			return -1;
		currentMode = MODE_LSDIR;
		mGetFileName = getFileName;

		// The payload is the path plus one zero byte, which stays zero because new arrays are
		// zero-filled. For example, the path "/a" gives a 7-byte buffer with a length field of 3.
		byte[] buffer = new byte[3+1+1+remotePathName.getBytes().length];
		int pathlens = 1+remotePathName.getBytes().length;
		JCType.int2byte(pathlens<<8| SSUDPConst.TAGID_FTP_LS, buffer, 0);
		
		byte[] name = remotePathName.getBytes();		
		System.arraycopy(name, 0, buffer, 4, remotePathName.getBytes().length);
		
		// On send failure the mode is reset, so a later request is not refused as busy.
		if(-1 == mClient.send(buffer, buffer.length))
		{
			currentMode = MODE_IDLE;
			return -1;
		}
			
		return 0;
	}
	
	private int processDownloadStream(){
		// The token is checked before the tag, so results from a cancelled or earlier download are
		// dropped whatever their type.
		if(JCType.byte2int(mClient.stream.buffer, ftp_param) != dn_tokenid ) // ntoken
			return 0;
		if(mClient.stream.type != SSUDPConst.TAGID_FTP_DOWNLOAD_RESULT) 
			return 0;
		byte flag = mClient.stream.buffer[ftp_flag];
		
		switch(flag){
		case SSUDPConst.FTP_RESULT_COMPLETE:
			currentMode = MODE_IDLE;
			ssudpftpGetFileData(0,0);
			break;
		case SSUDPConst.FTP_RESULT_FILEDATA:
			ssudpftpGetFileData(0,1);
			break;
		case SSUDPConst.FTP_RESULT_FILEINFO:{
			// FILEINFO carries the file size at offset 13, which replaces the size passed to
			// downLoadFile, and restarts the byte count.
			fileSize = JCType.byte2long(mClient.stream.buffer, 0+ftp_param+4+4);
			completeSize = 0;
		}
		break;
		default:
			// Any other flag with bit 0x40 set ends the download as a failure; other unknown flags
			// are ignored.
			if((flag&0x40) > 0){
				currentMode = MODE_IDLE;
				ssudpftpGetFileData(-1,flag);
			}
			break;
		}
		
		return 0;
	}
	
	FileOutputStream fout = null;
	private void closeDownloadFile(){
		if(fout != null){
			try {
				fout.close();
			} catch (Exception e) {
			}finally{
				fout = null;
			}
		}
	}
	private void closeUploadFile(){
		if(fin != null){
			try {
				fin.close();
			} catch (Exception e) {
			}finally{
				fin = null;
			}
		}
	}
	/**
	 * A non-zero code reports failure. Flag 0 means the transfer is complete, so the file is
	 * closed and 100 is reported. Otherwise the stream's file data is appended to the file.
	 */
	private int ssudpftpGetFileData(int code, int flag){
		if(code != 0){
			closeDownloadFile();			
			if(mOnProgressChangeListener != null){
				mOnProgressChangeListener.OnProgressChange(-1, 0);
			}
		}else if(flag == 0){
			closeDownloadFile();
			if(mOnProgressChangeListener != null){
				mOnProgressChangeListener.OnProgressChange(1, 100);
			}
			return 0;
		}
		// Progress adds the stream length and is computed in long before the int cast; for
		// example, 5000 bytes counted of 20000 reports 25.
		completeSize +=mClient.stream.length;
		
		if(fileSize > 0 &&  mOnProgressChangeListener != null){
			mOnProgressChangeListener.OnProgressChange(0, (int)(completeSize*100/fileSize));
		}
		
		try{
			// File data starts at offset 9, and its length is the stream length less the flag byte
			// and the token.
			fout.write(mClient.stream.buffer, ftp_data, mClient.stream.length-4-1);
		}catch (Exception e) {
			// A failed write stops the download locally and tells the server to cancel.
			fout = null;
			currentMode = MODE_IDLE;
			cancelDownlaod();
			if(mOnProgressChangeListener != null){
				mOnProgressChangeListener.OnProgressChange(-1, 0);
			}
		}
		
		return 0;
	}
	
	/**
	 * Sends a free-form text command with the same layout as lsdir: the header, the command bytes
	 * and one trailing zero byte.
	 */
	public int fileCommand(String strcmd){
		byte[] cmd = strcmd.getBytes();
		byte[] buffer = new byte[3+1+1+cmd.length];
		int pathlens = 1+cmd.length;
		JCType.int2byte(pathlens<<8| SSUDPConst.TAGID_FTP_FILEOP, buffer, 0);
		System.arraycopy(cmd, 0, buffer, 4, cmd.length);
		
		if(-1 == mClient.send(buffer, buffer.length)){
			return -1;
		}
			
		return 0;
	}
	public int deleteFile(String path){
		return fileCommand("rm "+path);
	}
	/**
	 * Builds a full packet: a header with length lens+5 (flag, token and payload; + binds before
	 * <<), the flag at 4, the token at 5 and the buffer copied to 9. For example, a 3-byte name
	 * gives a 12-byte packet with a length field of 8.
	 */
	byte[] make_packet(byte[]buffer, byte cmd,byte flag,int id, int lens){
		byte[] pkbuf = new byte[4+1+4+lens];
		JCType.int2byte(lens+5<<8| cmd, pkbuf, 0);
		System.arraycopy(buffer,0, pkbuf, ftp_data, buffer.length);
		pkbuf[ftp_flag] = flag;
		JCType.int2byte(id, pkbuf, 0+ftp_param);
		return pkbuf;
	}
	
	/**
	 * Writes only the header, flag and token into a buffer whose payload is already at offset 9,
	 * so uploadNow can reuse one array for every chunk.
	 */
	void make_buffer(byte[]buffer, byte cmd,byte flag,int id, int lens){// lens 不含包头
		JCType.int2byte(lens+5<<8| cmd, buffer, 0);
		JCType.int2byte(id, buffer, 0+ftp_param);
		buffer[ftp_flag] = flag;
	}
	
	public int downLoadFile(String localPathName,String remotePathName, long fsize,OnProgressChangeListener onProgressChange){
		if(currentMode != MODE_IDLE){
			Log.e(TAG, "currentMode != MODE_IDLE="+currentMode);
			return -1;
		}
		
		byte[] name = new byte[remotePathName.getBytes().length+1];
		System.arraycopy(remotePathName.getBytes(), 0, name, 0, remotePathName.getBytes().length);
		// A new token is taken before the request is built, so results from any earlier download
		// are ignored.
		dn_tokenid++;
		byte[] buffer = make_packet(name, SSUDPConst.TAGID_FTP_DOWNLOAD, (byte) 0,dn_tokenid, name.length);
		
		completeSize = 0;
		fileSize = fsize;
		
		mOnProgressChangeListener = onProgressChange;
		
		// The mode is set before sending, so a fast reply is routed to the download handler.
		currentMode = MODE_DOWNLOAD;
		if(-1 == mClient.send(buffer, buffer.length))
		{
			currentMode = MODE_IDLE;
			Log.e(TAG, "send err");
			return -1;
		}
		
		// The local file is opened only after the request is sent. If it cannot be opened, the
		// download is cancelled, which also advances the token.
		try{			
			if(fout != null)
				fout.close();
			fout = new FileOutputStream(localPathName);
		}catch (Exception e) {
			fout = null;
			currentMode = MODE_IDLE;
			cancelDownlaod();
			Log.e(TAG, "file err");
			return -1;
		}
		
		return 0;
	}
	
	FileInputStream fin = null;
	
	public int uploadFile(String localPathName,String remotePathName,int isOverWrite,OnProgressChangeListener onProgressChange){
		if(currentMode != MODE_IDLE)
			return -1;
		// Any stream left over from an earlier upload is closed first.
		try {
			if(fin != null){
				fin.close();
				fin = null;
			}
		} catch (IOException e1) {
		}
		
		try {
			fin = new FileInputStream(localPathName);
			completeSize = 0;
		} catch (FileNotFoundException e1) {
			return -1;
		}
		try {
			fileSize = (long) fin.available();
		}catch (IOException e){
			fin = null;
			return -1;
		}
			
		byte[] name = new byte[remotePathName.getBytes().length+1];
		System.arraycopy(remotePathName.getBytes(), 0, name, 0, name.length-1);
		up_tokenid++;
		// The overwrite choice travels as the flag byte of the upload request.
		byte[] buffer = make_packet(name, SSUDPConst.TAGID_FTP_UPLOAD, (byte) isOverWrite,up_tokenid, name.length);
		
		mOnProgressChangeListener = onProgressChange;
		if(-1 == mClient.send(buffer, buffer.length)){
			try {
				if(fin != null){
					fin.close();
					fin = null;
				}
			} catch (IOException e1) {
			}
			return -1;
		}
		// Upload mode is entered only after a successful send, and no data is sent until the
		// server answers READY.
		currentMode = MODE_UPLOAD;
		return 0;
	}
	
	private int uploadStreamRecv(){
		if(JCType.byte2int(mClient.stream.buffer, ftp_param) != up_tokenid ) // ntoken
			return 0;
		if(mClient.stream.type != SSUDPConst.TAGID_FTP_UPLOAD_RESULT) 
			return 0;
		byte flag = mClient.stream.buffer[ftp_flag];
		
		switch(flag){
		// COMPLETE is the server's answer after uploadNow sends UPLOAD_COMPLETE at end of file.
		case SSUDPConst.FTP_RESULT_COMPLETE:
			closeUploadFile();
			currentMode = MODE_IDLE;
			if(mOnProgressChangeListener != null)
				mOnProgressChangeListener.OnProgressChange(1, 100);
			break;
		case SSUDPConst.FTP_RESULT_READY:
			// Data is pumped on a new thread, so the receive callback returns at once.
			new Thread() {
				@Override
				public void run() {
					synchronized(this){
						uploadNow();
					}
				}
			}.start(); 
			break;
		default:
			// A flag with bit 0x40 set is a failure, and the flag value itself is passed as the
			// progress argument.
			if((flag&0x40) > 0){
				closeUploadFile();
				currentMode = MODE_IDLE;
				if(mOnProgressChangeListener != null)
					mOnProgressChangeListener.OnProgressChange(-1, flag);
			}
			break;
		}
		
		return 0;
	}
	
	/**
	 * Sends the file in chunks of up to 1024 bytes until end of file, a send failure, or a cancel
	 * that sets the mode to idle.
	 */
	private int uploadNow(){
		int lens;
		final int chunk = 1024;
		// One buffer serves every chunk: data is read straight to offset 9, and make_buffer
		// rewrites the header for each chunk's length.
		byte[] buffer = new byte[ftp_data+chunk];
		while(fin != null && currentMode != MODE_IDLE){
			lens = 0;
			try {
				lens = fin.read(buffer, ftp_data, chunk);
				if(lens > 0){
					make_buffer(buffer, SSUDPConst.TAGID_FTP_UPLOAD_DATA, (byte) 0,up_tokenid, lens);
					// Only the header and the bytes read are sent; for example, a final read of
					// 300 bytes sends 309.
					if(-1 == mClient.send(buffer, 4+1+4+lens))
					{
						closeUploadFile();
						currentMode = MODE_IDLE;						
						if(mOnProgressChangeListener != null)
							mOnProgressChangeListener.OnProgressChange(-1, 0);
						return -1;
					}
				}else if(lens == -1){
					// At end of file the stream is closed and an empty UPLOAD_COMPLETE is sent.
					// The mode stays on upload until the server's COMPLETE result arrives.
					closeUploadFile();
					make_buffer(buffer, SSUDPConst.TAGID_FTP_UPLOAD_COMPLETE, (byte) 0,up_tokenid, 0);
					mClient.send(buffer, 4+1+4+0);
					return 0; // end
				}
			} catch (IOException e) {
				currentMode = MODE_IDLE;
				if(mOnProgressChangeListener != null)
				{
					mOnProgressChangeListener.OnProgressChange(-1, 0);
					cancelUpload();
					closeUploadFile();
					return -1;
				}
			}
			// For example, after four 1024-byte chunks of an 8192-byte file, progress is 50.
			if(fileSize > 0){
				completeSize +=lens;
				int curprogress = (int)(100*completeSize/fileSize);
				if(mOnProgressChangeListener != null)
					mOnProgressChangeListener.OnProgressChange(0, curprogress);
			}
		}
		// Reached when the loop ends without reaching end of file, for example after a cancel set
		// the mode to idle.
		cancelUpload();
		closeUploadFile();
		return -1;
	}
}
