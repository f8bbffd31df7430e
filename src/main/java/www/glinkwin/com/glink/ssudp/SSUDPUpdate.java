/*
 * Decides whether the connected device needs one of the update packages bundled in the app's
 * assets, and streams that package to it over an SSUDPClient. A list of package descriptors starts
 * with built-in entries. Each descriptor holds the asset name plus "key:value" strings for name,
 * app, hardware, cpu, os and os release versions, and checkAppUpdate can replace one of them with
 * a descriptor read from an asset's 512-byte header. Callers store the device's info text with
 * saveDeviceInfo; isNeedUpdate or checkAppUpdate then pick an entry and set updateIndex, and
 * updateNow sends a header message followed by the file in chunks. Between updateStart and
 * updateEnd, device replies reach mHandler as MSG_UPDATE_* messages, while the C-style byte
 * helpers at the end parse the zero-terminated, line-separated key/value text.
 */
package www.glinkwin.com.glink.ssudp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.glinkwin.com.glink.common.JCType;

public class SSUDPUpdate {

	private static SSUDPUpdate singleton = null;
	/**
	 * Creates the shared instance on the first call and returns it afterwards; the constructor is
	 * public, so other instances with their own list and stored device info can also exist.
	 */
	public static  SSUDPUpdate getInstance() {
		if(singleton==null){
			singleton = new SSUDPUpdate();
		}	
		return singleton;
	}
	

	/**
	 * Every value except app_name keeps its key prefix (e.g. "app ver:25"), because isNeedUpdate
	 * compares only the text after that prefix and updateNow sends these strings unchanged to the
	 * device.
	 */
	public SSUDPUpdate(){		
		Map<String, Object> itmMap;	
		
		//内置的更新文件
		itmMap = new HashMap<String, Object>();	
		itmMap.put("app_name", "b94c777762fbbde26d7d43c9cfe98a5c.tar.zip");	
		itmMap.put("name",     "name:[DOORWAY]YT_3610");
		itmMap.put("app_ver",  "app ver:25");
		itmMap.put("hard_ver", "hard ver:1");
		itmMap.put("cpu",      "cpu:jzt10");
		itmMap.put("os",       "os:linux-3.10.14");
		itmMap.put("os_release","os release ver:3.2.2");
		applist.add(itmMap);
		
		itmMap = new HashMap<String, Object>();	
		itmMap.put("app_name", "8bef46df7b23653b2bf59bc5e0fadc6b.tar.zip");	
		itmMap.put("name",     "name:[DOORWAY]smartdoor_d100");
		itmMap.put("app_ver",  "app ver:25");
		itmMap.put("hard_ver", "hard ver:1");
		itmMap.put("cpu",      "cpu:jzt10");
		itmMap.put("os",       "os:linux-3.10.14");
		itmMap.put("os_release","os release ver:3.2.2");
		applist.add(itmMap);
		
		itmMap = new HashMap<String, Object>();	
		itmMap.put("app_name", "79ac15a686adab8e847d6c26a88d63a0.tar.zip");	
		itmMap.put("name",     "name:[DOORWAY]smartdoor_d100");
		itmMap.put("app_ver",  "app ver:25");
		itmMap.put("hard_ver", "hard ver:2");
		itmMap.put("cpu",      "cpu:jzt10");
		itmMap.put("os",       "os:linux-3.10.14");
		itmMap.put("os_release","os release ver:3.2.2");
		applist.add(itmMap);

		itmMap = new HashMap<String, Object>();	
		itmMap.put("app_name", "4d598a46288e057dabcac27fab927218.tar.zip");	
		itmMap.put("name",     "name:[DOORWAY]D301");
		itmMap.put("app_ver",  "app ver:48");
		itmMap.put("hard_ver", "hard ver:2");
		itmMap.put("cpu",      "cpu:SY10");
		itmMap.put("os",       "os:linux-3.10.14");
		itmMap.put("os_release","os release ver:3.8.0");
		applist.add(itmMap);		
		
		itmMap = new HashMap<String, Object>();	
		itmMap.put("app_name", "065882200d8725c4e6081a8a506c948e.tar.zip");	
		itmMap.put("name",     "name:[DOORWAY]D300");
		itmMap.put("app_ver",  "app ver:48");
		itmMap.put("hard_ver", "hard ver:2");
		itmMap.put("cpu",      "cpu:SY10");
		itmMap.put("os",       "os:linux-3.10.14");
		itmMap.put("os_release","os release ver:3.8.0");
		applist.add(itmMap);
	}

	/**
	 * Start-of-update message: a 4-byte header, the 4-byte file length, 16 signature bytes and a
	 * 256-byte text block, 280 bytes in all; lens is 276, the count of bytes after the header.
	 */
	public class UPDATE_APP_MSG{
		int file_lens;
		byte sign16[]= new byte[16];
		byte msgbuf[]= new byte[256];
		byte tag;
		byte buffer[]= new byte[4+4+16+256];
		int  lens = 16 + 4 + 256;
		
		/**
		 * Serializes into the one shared buffer and returns it, so each call overwrites the
		 * previous result; the header int is lens shifted left 8 bits OR-ed with
		 * TAGID_UPDATE_APP_START, e.g. 276<<8 = 70656 before the OR.
		 */
		byte[] getBytes(){	
			int next = 0;
			JCType.int2byte((lens<<8 | SSUDPConst.TAGID_UPDATE_APP_START),buffer,next);
			next+=4;
			
			JCType.int2byte(file_lens,buffer,next);
			next+=4;
			
			System.arraycopy(sign16, 0, buffer, next, sign16.length);
			next += sign16.length;		
			System.arraycopy(msgbuf, 0, buffer, next, msgbuf.length);
			return buffer;
		}
	}
	

	
	private UPDATE_APP_MSG appMsg = new UPDATE_APP_MSG();
	
	
	/**
	 * Descriptors are checked in list order; the first one isNeedUpdate accepts wins, and its
	 * index becomes updateIndex.
	 */
	private ArrayList<Map<String,Object>> applist = new ArrayList<Map<String,Object>>();
   
	
	//parameter
	public Handler      mHandler;
	public SSUDPClient mClient;
	public Context      context;	
	/**
	 * Written only by isNeedUpdate when it returns true and read by updateNow; stays 0 until then,
	 * so updateNow otherwise sends the first entry.
	 */
	int updateIndex = 0;
	boolean isGenralName = false;
	
	/**
	 * Copies the device info slice, extracts the text after "app ver:" and parses it, giving 0
	 * when the key or its line terminator is missing; Integer.parseInt throws
	 * NumberFormatException if the value is not a plain decimal number.
	 */
	public int getVersion(byte[] msgbytes ,int offset, int lens){
		byte[] ctx = new byte[256];
		byte[] devinfo = new byte[lens];
		System.arraycopy(msgbytes, offset, devinfo, 0, lens);
		int devlens = lens; 
		memset(ctx);
		if (0 == getContextByKey(ctx, "app ver:".getBytes(),devinfo, devlens )) {
			return atoi(ctx);
		}
		else
			return 0;
	}
	
	public String qiwoFirmwareVersion="";
	/**
	 * Builds "hard.app" from the device info, e.g. "hard ver:2" and "app ver:48" give "2.48";
	 * returns null if either key is missing.
	 */
	public String qiwoGetVersion(byte[] msgbytes ,int offset, int lens){
		byte[] ctx = new byte[256];
		byte[] devinfo = new byte[lens];
		System.arraycopy(msgbytes, offset, devinfo, 0, lens);
		int devlens = lens; 
		memset(ctx);
		int softver,hardver;
		if (0 == getContextByKey(ctx, "app ver:".getBytes(),devinfo, devlens )) {
			softver = atoi(ctx);
		}else {
			return null;
		}
		
		if (0 == getContextByKey(ctx, "hard ver:".getBytes(),devinfo, devlens )) {
			hardver = atoi(ctx);
		}else {
			return null;
		}
		return String.format("%d.%d", hardver,softver);
	}
	
	/**
	 * Holds the last device info given to saveDeviceInfo, which checkAppUpdate tests against, so
	 * saveDeviceInfo must come first; input longer than 1024 bytes makes the copy throw
	 * IndexOutOfBoundsException.
	 */
	private byte[] qiwoDeviceBuffer=new byte[1024];
	private int    qiwoDeviceBufferLens = 0;
	public void saveDeviceInfo(byte[] msgbytes ,int offset, int lens){
		System.arraycopy(msgbytes, offset, qiwoDeviceBuffer, 0, lens);
		qiwoDeviceBufferLens = lens; 
		qiwoFirmwareVersion = qiwoGetVersion(msgbytes,offset,lens);
	}
	
	public String getQiwoFirmwareVersion(){
		return qiwoFirmwareVersion;
	}
	
	/**
	 * Searches for "lens:" only within buf[offset, offset+devlens) and parses just the last three
	 * characters of its value; values shorter than six characters give 0, while a value "ABC090"
	 * gives atoi of "090" = 90.
	 */
	public static int getLensAngle(byte[] buf, int offset, int devlens){
		byte[] ctx = new byte[128];
		
		if(0 != getContextByKey(ctx, "lens:".getBytes(),buf, offset, offset + devlens))
			return 0;
		int lens = strlen(ctx);
		if(lens<6){
			return 0;
		}
		
		return atoi(ctx, lens-3);
	}
	
	/**
	 * Exactly 512 bytes must come back from a single read, otherwise the result is false. All
	 * seven keys must be present, each ending with a control byte within those bytes, or the
	 * method returns false before applist is touched.
	 */
	public boolean checkAppUpdate(String filename){
		byte[] buf = new byte[512];
		int lens = 0;
		
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open(filename);
			if(inputStream.available()==0){
				return false;
			}
			lens = inputStream.read(buf,0,512);
		} catch (IOException e) {
			return false;
		}
		if(lens != 512){
			return false;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
		}
		byte[] ctx = new byte[256];
		
		int devlens = lens; 
		memset(ctx);
		
		//解析出收据到的更新appmsg
		Map<String, Object> itmMap =  new HashMap<String, Object>();	
		// app_name is stored without a prefix because updateNow opens the asset by this value and
		// hex-decodes its first 32 characters.
		if (0 == getContextByKey(ctx, "app name:".getBytes(),buf,devlens )) {
			itmMap.put("app_name", new String(ctx,0,strlen(ctx)));	
		}else {
			return false;
		}
	
		if (0 == getContextByKey(ctx, "name:".getBytes(), buf,devlens )) {
			itmMap.put("name",  "name:" + new String(ctx,0,strlen(ctx)));		
		}else {
			return false;
		}
		if (0 == getContextByKey(ctx, "app ver:".getBytes(),buf, devlens )) {
			itmMap.put("app_ver",  "app ver:" + new String(ctx,0,strlen(ctx)));
		}else {
			return false;
		}
		
	    if (0 == getContextByKey(ctx, "hard ver:".getBytes(),buf, devlens )) {
			itmMap.put("hard_ver", "hard ver:" + new String(ctx,0,strlen(ctx)));
		}else {
			return false;
		}
		
		if (0 == getContextByKey(ctx, "cpu:".getBytes(),buf, devlens )) {
			itmMap.put("cpu", "cpu:" + new String(ctx,0,strlen(ctx)));
		}else {
			return false;
		}
		if (0 == getContextByKey(ctx, "os:".getBytes(), buf,devlens )) {
			itmMap.put("os", "os:" + new String(ctx,0,strlen(ctx)));
		}else {
			return false;
		}
		
		if (0 == getContextByKey(ctx, "os release ver:".getBytes(),buf, devlens )) {
			itmMap.put("os_release", "os release ver:" + new String(ctx,0,strlen(ctx)));
		}else {
			return false;
		}
		
		//添加到applist中
		if(applist.size()>0){
			// Removes index 0 and appends the new entry at the end, so a non-empty list keeps its
			// length; the following check still scans every entry, not only this one.
			applist.remove(0);
		}
		applist.add(itmMap);
		
		// With no device info stored yet the length is 0, no key can be found, and the result is
		// false.
		return isNeedUpdate(qiwoDeviceBuffer, 0, qiwoDeviceBufferLens);
	}
	/*
	 * examble:
	 * app file name: b94c777762fbbde26d7d43c9cfe98a5c.tar.zip
	 * name         : [DOORWAY]YT_3610
	 * app ver      : 25
	 * hard ver     : 1
	 * cpu          : jzt10
	 * os           : linux-3.10.14
	 * os release ver: 3.2.2
	 */
	public boolean isNeedUpdate(byte[] msgbytes ,int offset, int lens){
		// Each entry must match the device's name, hard ver, cpu, os and os release values
		// exactly, and then an update is reported only when the device's app ver is lower. For
		// example, device app ver 25 against entry "app ver:48" sets updateIndex and returns true,
		// while 48 or higher moves on to the next entry.
		byte[] ctx = new byte[256];
		byte[] devinfo = new byte[lens];
		System.arraycopy(msgbytes, offset, devinfo, 0, lens);
		int devlens = lens; 
		for(int i=0; i<applist.size();i++){
			Map<String, Object> itmMap =  applist.get(i);
			// strcmp gets the prefix length (5 for "name:") so ctx is compared with the entry's
			// text after the prefix; a key missing from the device info also skips the entry.
			if (0 != getContextByKey(ctx, "name:".getBytes(), devinfo,devlens )||
					0 != strcmp(ctx,0, itmMap.get("name").toString().getBytes(),5) ){
				continue;
			}

			memset(ctx);
			if (0 != getContextByKey(ctx, "hard ver:".getBytes(),devinfo, devlens )||
					0 != strcmp(ctx,0, itmMap.get("hard_ver").toString().getBytes(),9) ){
				continue;
			}
		
			memset(ctx);
			if (0 != getContextByKey(ctx, "cpu:".getBytes(),devinfo, devlens )||
					0 != strcmp(ctx,0, itmMap.get("cpu").toString().getBytes(),4) ){
				continue;
			}
			
			memset(ctx);
			if (0 != getContextByKey(ctx, "os:".getBytes(), devinfo,devlens )||
					0 != strcmp(ctx,0, itmMap.get("os").toString().getBytes(),3) ){
				continue;
			}
			
			//需要检查os版本号
			memset(ctx);
			if (0 != getContextByKey(ctx, "os release ver:".getBytes(),devinfo, devlens )||
					0 != strcmp(ctx,0, itmMap.get("os_release").toString().getBytes(),15) ){
				continue;
			}
			
			memset(ctx);
			if (0 != getContextByKey(ctx, "app ver:".getBytes(),devinfo, devlens )){
				continue;
			}
			
			int app_ver = atoi(ctx);
			// Offset 8 skips "app ver:"; equal versions do not count as an update.
			if (app_ver < atoi(itmMap.get("app_ver").toString().getBytes(),8)){
				this.updateIndex = i;
				return true;
			}
		}
		
		return false;
	}

	FileInputStream fp = null;
	private long getFileSize(File file){
		long fileSize = 0;
		if(file.exists()){
			try {
				fp = new FileInputStream(file);
				try {
					fileSize = fp.available();
				} catch (IOException e) {
					return 0;
				}
			} catch (FileNotFoundException e) {
				//已删除
			}
		}
		return fileSize;
	}
	
	//设备返回的更新状态
	private SSUDPClient.OnStreamRecvedListener mOnStreamRecvedListener = new SSUDPClient.OnStreamRecvedListener() {
		
		@Override
		public void OnStreamRecved() {
			// Maps the reply tag of the client's current stream to a Handler message; other tags
			// are ignored, and nothing is posted while mHandler is null.
			switch(mClient.stream.type){
			case SSUDPConst.TAGID_UPDATE_APP_ERR:
				if(mHandler!=null)
					mHandler.sendEmptyMessage(MSG_UPDATE_ERR);
				break;
			case SSUDPConst.TAGID_UPDATE_APP_RECV_OK:
				if(mHandler!=null)
					mHandler.sendEmptyMessage(MSG_UPDATE_RECVED_OK);
				break;
			case SSUDPConst.TAGID_UPDATE_APP_UPDATE_OK:
				if(mHandler!=null)
					mHandler.sendEmptyMessage(MSG_UPDATE_OK);
				break;
			}
		}
	};
	
	/**
	 * Must run before updateNow so the device's replies reach mHandler; updateEnd removes the same
	 * listener object.
	 */
	public void updateStart(){
		mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);
	}
	
	public void updateEnd(){
		mClient.removeOnStreamRecvedListener(mOnStreamRecvedListener);
	}
	
	public void updateNow(){
        // Sends the package at updateIndex; a failure to open it, an empty asset or a failed send
        // posts MSG_UPDATE_ERR and stops. available() on the asset stream is used as the file
        // length.
        InputStream inputStream = null;
		long fileSize;
 
		try {
			//打开相应的fileName文件。
			String filename = applist.get(updateIndex).get("app_name").toString();
			inputStream = context.getAssets().open(filename);
			fileSize = inputStream.available();
			if(fileSize==0){
	  			if(mHandler!=null)
	  				mHandler.sendEmptyMessage(SSUDPUpdate.MSG_UPDATE_ERR);
				return;
			}
		} catch (IOException e) {
  			if(mHandler!=null)
  				mHandler.sendEmptyMessage(SSUDPUpdate.MSG_UPDATE_ERR);
			return;
		}
		
		appMsg.file_lens = (int) fileSize;
		appMsg.tag = 112;

		//文件名为md5的十六进制串
		byte[] app_name_bytes=applist.get(updateIndex).get("app_name").toString().getBytes();
		// Turns the first 32 characters of the asset name into the 16 signature bytes, two hex
		// characters per byte, so the name needs at least 32 characters.
		asc2bin(appMsg.sign16,app_name_bytes,16*2);
		
		Map<String, Object> itmMap =  applist.get(updateIndex);	
		// Writes the descriptor lines, each "key:value" followed by a newline, in the order name,
		// app ver, cpu, hard ver, os, os release; together they must fit the 256-byte msgbuf or
		// arraycopy throws.
		int next = 0;
		
		byte [] context_bytes;
		
		context_bytes = itmMap.get("name").toString().getBytes();
		System.arraycopy(context_bytes, 0, appMsg.msgbuf, next, context_bytes.length);
		next += context_bytes.length;
		appMsg.msgbuf[next++] = '\n';	
		
		context_bytes = itmMap.get("app_ver").toString().getBytes();
		System.arraycopy(context_bytes, 0, appMsg.msgbuf, next, context_bytes.length);
		next += context_bytes.length;
		appMsg.msgbuf[next++] = '\n';
		
		context_bytes = itmMap.get("cpu").toString().getBytes();
		System.arraycopy(context_bytes, 0, appMsg.msgbuf, next, context_bytes.length);
		next += context_bytes.length;
		appMsg.msgbuf[next++] = '\n';
		
		context_bytes = itmMap.get("hard_ver").toString().getBytes();
		System.arraycopy(context_bytes, 0, appMsg.msgbuf, next, context_bytes.length);
		next += context_bytes.length;
		appMsg.msgbuf[next++] = '\n';
			
		context_bytes = itmMap.get("os").toString().getBytes();
		System.arraycopy(context_bytes, 0, appMsg.msgbuf, next, context_bytes.length);
		next += context_bytes.length;
		appMsg.msgbuf[next++] = '\n';
		context_bytes = itmMap.get("os_release").toString().getBytes();
		System.arraycopy(context_bytes, 0, appMsg.msgbuf, next, context_bytes.length);
		next += context_bytes.length;
		appMsg.msgbuf[next++] = '\n';
		
		// buf[0..3] is reserved for the chunk header, so each read lands at offset 4 and one send
		// carries header and data together.
		byte[] buf = new byte[1024+4];
		int lens = 0;
		//先发送更新信息给ssc
		if(-1 == mClient.send(appMsg.getBytes(), appMsg.buffer.length) ){
			if(mHandler!=null)
				mHandler.sendEmptyMessage(MSG_UPDATE_ERR);
			return;
		}
		
		//再发送bin中的文件
		try {
			// Each chunk of up to 1024 bytes gets a header of its length shifted left 8 bits OR-ed
			// with TAGID_UPDATE_APP_DATA; a full read sends 1028 bytes, the last one fewer. The
			// loop ends when read returns -1 or a send fails.
			while ((lens = inputStream.read(buf,4,1024))>0) {
				JCType.int2byte(SSUDPConst.TAGID_UPDATE_APP_DATA | (lens<<8), buf,0);
				if(-1 == mClient.send(buf, lens+4))
				{
					if(mHandler!=null)
					mHandler.sendEmptyMessage(MSG_UPDATE_ERR);
					Log.e("send", "send err");
					break;
				}
			} 
		}catch (IOException e) {
			Log.e("IOException", ""+e);
			if(mHandler!=null)
				mHandler.sendEmptyMessage(MSG_UPDATE_ERR);
		}
		
		
        try {
        	inputStream.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * what-codes posted to mHandler by updateNow and by the reply listener.
	 */
	public final static int MSG_UPDATE_ERR = 0x72300001;
	public final static int MSG_UPDATE_OK = 0x72300002;
	public final static int MSG_UPDATE_RECVED_OK = 0x72300003;
	
	//util函数区
	static void asc2bin(byte[] bin, byte[] asc,int lens){
		// Packs each pair of hex characters into one byte, high nibble first, e.g. "a7" becomes
		// 0xA7; lens counts characters, so 32 fills 16 bytes. Digits and lowercase a-f decode,
		// while characters between '9' and 'a' give a 0 nibble.
		byte h, l;
		int  i,j;
		j = 0;
		for (i = 0; i < lens; i += 2) {
			if (asc[i] <= '9')
				h = (byte) (asc[i] - '0');
			else if (asc[i] >= 'a')
				h = (byte) (asc[i] - 'a' + 10);
			else
				h = 0;
			if (asc[i + 1] <= '9')
				l = (byte) (asc[i + 1] - '0');
			else if (asc[i + 1] >= 'a')
				l = (byte) (asc[i + 1] - 'a' + 10);
			else
				l = 0;
			bin[j++] = (byte)((h << 4) | l);
		}
	}
	
	/**
	 * Parses the bytes before the first zero byte; an empty or non-numeric value throws
	 * NumberFormatException.
	 */
	static int atoi(byte[] buf){
		String str = new String(buf,0,strlen(buf));
		return Integer.parseInt(str);
	}
	

	/**
	 * Same as above, starting at offset, which must not lie past the first zero byte.
	 */
	static int atoi(byte[] buf, int offset){
		String str = new String(buf,offset,strlen(buf)-offset);
		return Integer.parseInt(str);
	}
	
	
	static int memset(byte[] buf){
		for(int i=0; i<buf.length; i++){
			buf[i] = 0;
		}
		return 0;
	}
	
	/**
	 * Returns 0 when buf0 from offset equals buf1 from index lens to its end and buf0 has a zero
	 * byte right after, otherwise -1. E.g. ctx "jzt10" against "cpu:jzt10" with lens 4 matches
	 * five bytes, finds ctx[5] = 0 and returns 0; "jzt100" fails on its extra byte.
	 */
	static int strcmp(byte[] buf0, int offset, byte[] buf1, int lens){
		int i=0;
		while(buf1.length > (i+lens)) {
			if(buf0[i+offset] != buf1[i+lens]){
				return -1;
			}

			//如果有一个为0，就可以退出循环
			if(buf0[i+offset] ==0 || buf1[i+lens] ==0 ){
				break;
			}
			
			i++;
		}
		
		if(buf0[i+offset] ==0 ){
		    return 0;
		}else{
			return -1;
		}
	}
	
	/**
	 * Returns 0 when lens bytes match at the two offsets, -1 at the first difference.
	 */
	static int memcmp(byte[] buf0, int offset0, byte[] buf1, int offset1, int lens){
		for(int i=0; i<lens; i++){
			if(buf0[i+offset0] != buf1[i+offset1]){
				return -1;
			} 
		}
		
		return 0;
	}
	
	/**
	 * Returns the index of the first zero byte, or the array length when there is none.
	 */
	static int strlen(byte[] buf){
		int i;		
		for(i=0; i<buf.length;i++){
			if(buf[i] == 0){
				return i;
			}		
		}
		
		return i;
	}
	

	
	/**
	 * Finds the first occurrence of key in buffer[0, lens) and copies the following bytes into ctx
	 * up to a byte of 13 or less. That stop byte is a newline, carriage return, zero, or any byte
	 * 0x80 and up since Java bytes are signed. The method then zero-terminates ctx and returns 0,
	 * e.g. "cpu:jzt10\n" with key "cpu:" yields "jzt10". It returns -1 when the key is absent, no
	 * terminator comes before lens, or the value exceeds 60 bytes, so ctx needs room for 61 bytes.
	 */
	static int getContextByKey(byte[] ctx, byte[] key, byte[] buffer,int lens){
		int i,j,next;
		for(i=0; i<lens; i++){
			// The key must end before lens, leaving at least one byte for a value.
			if(key.length+i >= lens){
				return -1;
			}			

			if(0 == memcmp(key, 0, buffer, i, key.length)){
				//找到key, 提取ctx
				next = i + strlen(key);
				//从next至devlens判断提取出context结束符
				j=0;
				while(next<lens){
					if (buffer[next]<=13){
						ctx[j] = 0;
						return 0;
					}else{
						ctx[j++]=buffer[next];
						if(j>60){
							//超出60个字节
							return -1;
						}
					}
					
					next++;
				}
				//到结尾也没有结束符
				return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * Same search, but starting at fromoffset, with lens as an end index into buffer rather than a
	 * count.
	 */
	static int getContextByKey(byte[] ctx, byte[] key, byte[] buffer,int fromoffset,int lens){
		int i,j,next;
		for(i=fromoffset; i<lens; i++){
			if(key.length+i >= lens){
				return -1;
			}			

			if(0 == memcmp(key, 0, buffer, i, key.length)){
				//找到key, 提取ctx
				next = i + strlen(key);
				//从next至devlens判断提取出context结束符
				j=0;
				while(next<lens){
					if (buffer[next]<=13){
						ctx[j] = 0;
						return 0;
					}else{
						ctx[j++]=buffer[next];
						if(j>60){
							//超出60个字节
							return -1;
						}
					}
					
					next++;
				}
				//到结尾也没有结束符
				return -1;
			}
		}
		
		return -1;
	}

}
