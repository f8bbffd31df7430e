/*
 * Builds and creates the app's storage paths under the external storage directory and offers
 * helpers for files and preferences. initGlobalPath sets the static path fields and creates the
 * base, database and sound folders; every path getter concatenates pathname, so it must run first
 * or the paths begin with the text null. Per-user folders take the form pathname/uid/subfolder,
 * made by initUsrPath and read by getters that all index one subfolder list. The remaining statics
 * copy files, delete folder trees, and store lists as Base64 serialized objects in
 * SharedPreferences.
 */
package www.glinkwin.com.glink.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.net.util.Base64;

public class FilePathManager {//统一目录管理类

	private static String folderName;
	public static String pathname = null;	//文件夹路径名称
	public static String usrPath = null;
	public static String deviceDatabaseName = null;
	public static String rtmsgCfgName = null;
	public static String rtmsgListName = null;
	public static String soundPath = null;
	public static String deviceDatabasePath = null;
	public static String pushMsgDatabaseName = null;
	
	private static FilePathManager singleton = null;
	/**
	 * Getters read this list by fixed index 0 to 7. Reordering it changes which folder each getter
	 * returns. Index 0 also holds the settings path, index 2 face.jpg.
	 */
	private static final ArrayList<String> usrFoderName = new ArrayList(Arrays.asList("rtmsg",	/*用户动态*/
																					  "camvideo",	/*摄像头录像*/
																							 "camphoto",	/*摄像头快照*/
																							 "video",	/*用户录像*/
																							 "photo",	/*用户图片*/
																							 "document",	/*用户文档*/
																							 "videocache",/*用户录像缓存*/
													  														"photocache"));/*用户图片缓存*/
	
	//公用函数：复制文件
	public static boolean copyFile(String oldPath, String newPath) { 
		// Copies in 1444-byte chunks and prints the running byte total; returns true only when the
		// source exists and the loop reaches end of input, and false for a missing source or any
		// exception.
		try { 
			int bytesum = 0; 
			int byteread = 0; 
			File oldfile = new File(oldPath); 
			if (oldfile.exists()) { //文件存在时 
				InputStream inStream = new FileInputStream(oldPath); //读入原文件 
				FileOutputStream fs = new FileOutputStream(newPath); 
				byte[] buffer = new byte[1444]; 
				while ( (byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; //字节数 文件大小 
					System.out.println(bytesum); 
					fs.write(buffer, 0, byteread); 
				} 
				inStream.close(); 
				return true;
			} 
		} 
		catch (Exception e) { 
			System.out.println("复制单个文件操作出错"); 
			e.printStackTrace(); 
		} 
		return false;
	} 

	/**
	 * For uid 42 this gives pathname/42/camphoto/face.jpg.
	 */
	public String getFacePhotoName(String id)
	{
		return (pathname+"/"+id+"/"+usrFoderName.get(2)+"/face.jpg");
	}

	public static String getUsrPath()
	{
		return (pathname+"/");
	}


	public String getUsrSetingPath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(0));
	}
	
	
	
	
	/**
	 * Unlike static getUsrPath, appends the uid and no trailing slash.
	 */
	public String getUsrPath(String uid)
	{
		return (pathname+"/"+uid);
	}
	
	/*获取文件通路*/
	public static String getRtmsgPath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(0));
	}
	public static String getCamVideoPath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(1));
	}
	
	public static String getCamPhotoPath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(2));
	}
	
	public String getVideoPath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(3));
	}
	
	public String getPhotoPath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(4));
	}
	
	public String getDocumentPath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(5));
	}
	
	public static String getCamVideoCachePath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(6));
	}
	
	public static String getPhotoCachePath(String uid)
	{
		return (pathname+"/"+uid+"/"+usrFoderName.get(7));
	}
	
	/**
	 * mkdir makes one level only, so pathname must already exist, as initGlobalPath ensures;
	 * repeat calls only create what is missing.
	 */
	public static void initUsrPath(String uid)
	{
		File file = new File(pathname+"/"+uid+"/");
		if(!file.exists())
		{
			file.mkdir();
		}
		for(int i=0;i<usrFoderName.size();i++)
		{
			file = new File(pathname+"/"+uid+"/"+usrFoderName.get(i)+"/");
			if(!file.exists())
			{
				file.mkdir();
			}
		}
	}
	public static void deleteUsrFolder(String uid)
	{
		// usrPath equals pathname after initGlobalPath, so this removes the tree initUsrPath built
		// for that uid.
		DeleteFile(new File(usrPath+"/"+uid+"/"));
	}

	//递归删除文件夹中所有的文件和文件夹
    public static void DeleteFile(File file){
        // Depth-first: children go before their directory, since File.delete fails on a non-empty
        // directory. A null listFiles result is treated like an empty folder and only the
        // directory delete is tried.
        if(!file.exists()){
            return;
        }
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for(File f : childFile){
                DeleteFile(f);
            }
            file.delete();
        }
    }

	public static void deleteDeviceDataBase(String name)
	{
		// Resets folderName, pathname and deviceDatabaseName only; the other path fields keep the
		// values from the last initGlobalPath.
		folderName = name;
		pathname = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+folderName;
		deviceDatabaseName = pathname+"/database/device.db";
		
		File file = new File(deviceDatabaseName);
		
		if(file.exists()&&file.isFile())
		{
			file.delete();
		}
	}


	public static void  deleteListArray(Context context,String strcid){
		// Each strcid gets its own preferences file named list plus strcid; clearing empties that
		// file's entries.
		SharedPreferences sp =context.getSharedPreferences(
				"list"+strcid, Context.MODE_PRIVATE);

		if(sp!= null){
			//清空sp
			sp.edit().clear().commit();
		}
	}

	public static void saveListArray(Context context, ArrayList list, String strcid){
		SharedPreferences sp =context.getSharedPreferences(
				"list"+strcid, Context.MODE_PRIVATE);

		//创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//创建字节对象输出流
		ObjectOutputStream oos;
		try {
			// Elements must be Serializable; otherwise writeObject throws, the catch swallows it
			// and nothing is stored.
			oos = new ObjectOutputStream(baos);
			//然后通过将字对象进行64转码，写入key值为list的sharedPreference
			oos.writeObject(list);
			String list_Base64 =new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("list", list_Base64);
			editor.commit();
		} catch (IOException e) {

		}
		Log.i("ok","存储成功");
	}

	//根据key值从XML中得到对象

	public static ArrayList readListArray(Context context,String strcid){

		// When stored data is missing or unreadable, constructing ois fails and leaves it null,
		// the readObject call then throws inside the second try, and the method returns null,
		// which callers must handle.
		SharedPreferences sp =context.getSharedPreferences(
				"list"+strcid, Context.MODE_PRIVATE);
		//首先从标记为list的sharedPreference拿出对象字节序列
		String wordBase64 = sp.getString("list", "");
		//创建一个ObjectInputStream用来读取字节流

		byte[] base64Bytes = Base64.decodeBase64(wordBase64.getBytes());

		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bais);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList alist=null;
		try {
			alist = (ArrayList)ois.readObject();
		} catch (Exception e) {
		}
		//从字节流中读出对象数组
		//再将对象转换回List集合
		return alist;
	}

	public static void initGlobalPath(String name)
	{
		try{
			folderName = name;
			// Every path hangs off pathname, with alarm sounds in database/sound. Folders are made
			// parent first because mkdir makes one level; any failure is swallowed, and the fields
			// assigned before it stay set.
			pathname = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+folderName;
			deviceDatabasePath = pathname+"/database";
			deviceDatabaseName = pathname+"/database/device.db";
			rtmsgCfgName = pathname+"/database/rtmsg.cfg";
			pushMsgDatabaseName = pathname+"/database/pushmsg.db";
			usrPath = pathname;
			soundPath = pathname+"/database/sound";
			File file = new File(pathname+"/");
			if(!file.exists())
			{
				file.mkdir();
			}
			file = new File(pathname+"/database/");
			if(!file.exists())
			{
				file.mkdir();
			}
			file = new File(soundPath);
			if(!file.exists())
			{
				file.mkdir();
			}
			file = new File(usrPath+"/");
			if(!file.exists())
			{
				file.mkdir();
			}
		}catch(Exception e){
			
		}
	}
	
	
	
	/**
	 * Lazily creates one shared instance for the instance getters, which only read the static
	 * fields.
	 */
	public static FilePathManager getInstance()
	{
		if(singleton == null)
		{
			singleton = new FilePathManager();
		}
		return singleton;
	}
}
