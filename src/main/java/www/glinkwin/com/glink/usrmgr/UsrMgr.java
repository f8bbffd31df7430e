/*
 * Process-wide holder of the user's account. It wraps a native client handle from the "ssudp"
 * library and keeps the login credentials in `GlobalValue`. Callers call `newClient` to create a
 * handle, then `Login`, then the operations, then `Close`. Every wrapper passes `m_obj` to the
 * native side. Account protobufs live in two files. `account.pb` holds the server's raw record
 * together with the password. `account_src.pb` holds the record loaded by `getUserData`. The first
 * `getInstance` reads both files back.
 */
package www.glinkwin.com.glink.usrmgr;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import www.glinkwin.com.glink.ui.FilePathManager;

public class UsrMgr
{
	public String usr_account;
    public String usr_pwd;
	public static final int RST_OK = 0;
	
	static
	{
		// Loaded once when the class initialises, before any native method can be called.
		System.loadLibrary("ssudp");
	}
	
	private static UsrMgr singleton = null;

	/**
	 * Replaced on every `getInstance` call. It is used for file paths and preference writes.
	 */
	private static Context mctx;

	/**
	 * Set to true whenever an account record is loaded or written, and to false if reading the
	 * files fails.
	 */
	private boolean valued = false;
	
	/**
	 * The native client handle. It stays 0 until `newClient` runs.
	 */
	private long m_obj = 0;

	private native int Register(long obj,byte[] regcode);
	private native byte[] LoadAccount(long obj,byte[] rawAccount);
	private native int ModifyUsrPwdReq(long obj);
	private native int ModifyUsrPwd(long obj,byte[] regcode);
	private native int AddFriends(long obj,byte[] account);
	private native int RemoveFriends(long obj,byte[] account);
	private native int BindDevice(long obj,byte[] cid,byte[] key,byte[] devName);
	private native int UnBindDevice(long obj,byte[] cid);

	private native long Client(byte[] ip, byte[] account, byte[] pwd);
	private native int AcceptSharedDevice(long obj,byte[] cid,int shared);
	private native int SharedDevice(long obj,byte[] account,byte[] cid,int shared);

	private native  int AppKeyInit(long obj, byte[] akey,int cptype);
	
	private native int RegisterReq(long obj);

	private native int Login(long obj);
	
	private native byte[] GetAccountRaw(long obj);
	
	private native int Close(long obj);
	
	private native int Free(long obj);
	
	public 	CSCommOuterClass.CSComm m_comm;
	
	public 	CSCommOuterClass.Account m_account;
	
	private 	CSCommOuterClass.Account m_account_raw;
	
	private byte[] m_uuid = new byte[16];
	
	private boolean clientClosed = true;
	
	/**
	 * Drops the singleton, so the next `getInstance` builds a new instance and re-reads the saved
	 * files.
	 */
	public static void Exit()
	{
		singleton = null;
	}
	
	/**
	 * `readAccount` runs only when a new instance is created. Later calls only swap the stored
	 * context.
	 */
	public static UsrMgr getInstance(Context ctx)
	{
		if(singleton==null)
		{
			singleton = new UsrMgr(ctx);
			singleton.readAccount();
		}
		mctx = ctx;
		return singleton;
	}
	
	/**
	 * Returns the resolved address as text, or null if the host cannot be resolved.
	 */
	public String GetInetAddress(String host)
	{
		String IPAddress = "";  
	    InetAddress address = null;  
	    try 
	    {  
	          address = InetAddress.getByName(host);  
	          IPAddress = address.getHostAddress();  
	    } 
	    catch (UnknownHostException e) 
	    {  
	           return null;  
	    }
	    return IPAddress;
	}

	/**
	 * Starts from the saved credentials, which are empty strings if none were stored.
	 */
	public UsrMgr(Context ctx)
	{
		mctx = ctx;
		usr_account = GlobalValue.Read(ctx,"Account");
        usr_pwd = GlobalValue.Read(ctx,"UsrPwd");
	}
	
	public void saveAccountPwd(Context ctx,String account,String	pwd)
	{
		pwd = pwd.trim();
		account = account.trim();

		setAccount(ctx,account);
		setPwd(ctx,pwd);
	}
	
	public void	setAccount(Context ctx,String account)
    {
        usr_account = account;
        GlobalValue.Write(ctx,"Account",account);
    }
	
	public void setPwd(Context ctx,String pwd)
    {
        usr_pwd = pwd;
        GlobalValue.Write(ctx,"UsrPwd",pwd);
    }

	/**
	 * Account examples: "+86-13800000000" becomes "13800000000", "+44-7700" is kept, and "7700"
	 * becomes "+44-7700" when `countryCode` is 44. An empty account makes `charAt` throw, and the
	 * catch keeps the account as given. The new credentials are held only in these fields, not in
	 * preferences.
	 */
	public void newClient(String Account,String UsrPwd)
	{
		UsrPwd = UsrPwd.trim();
		Account = Account.trim();
		long old_obj = m_obj;
		String new_account;
		// Chinese numbers are stored without "+86-"; other local numbers get the configured country code
		try
		{
            if(Account.charAt(0)=='+')
            {
                if(Account.lastIndexOf('-')>=0)
                {
                    String phonearea = Account.substring(1,Account.lastIndexOf('-'));
                    if(phonearea.equals("86")) new_account = Account.substring(Account.lastIndexOf('-')+1);
                    else new_account = Account;
                }
                else new_account = Account;
            }
            else
            {
                if(Account.indexOf('@')<0&&ObveRa_2.countryCode!=86) new_account = "+"+ObveRa_2.countryCode+"-"+Account;
                else new_account = Account;
            }
            Account = new_account;
		}
		catch (Exception e) {

		}
        usr_account = Account;
        usr_pwd = UsrPwd;

        Log.e("login1",usr_account);
        // The server address comes from the "usrmgr.server" system property, with a built-in
        // default.
        String ip = System.getProperty("usrmgr.server", "203.0.113.10");
        long new_obj = Client(ip.getBytes(),usr_account.getBytes(),usr_pwd.getBytes());
		// `AppKeyInit` is passed type 1 for AIDOOR and OMKER and type 3 for every other type.
		if(ObveRa_2.type== ObveRa_2.AIDOOR)
		{
			AppKeyInit(new_obj,("APP_KEY_PLACEHOLDER").getBytes(),1);
		}
		else if(ObveRa_2.type==ObveRa_2.OMKER)
		{
			AppKeyInit(new_obj,("APP_KEY_PLACEHOLDER").getBytes(),1);
		}
		else
		{
			AppKeyInit(new_obj,("APP_KEY_PLACEHOLDER").getBytes(),3);
		}
        // The old handle is freed only after `m_obj` points to the new one.
        m_obj = new_obj;
        if(old_obj!=0) Free(old_obj);
        clientClosed = false;
	}
	
	public int RegisterReq()
	{
        Log.e("RegisterReq",usr_account);
		return RegisterReq(m_obj);
	}
	
	public int RegisterNow(byte[] regcode)
	{
		return Register(m_obj, regcode);
	}
	
	public int Login()
	{
        int retno =  Login(m_obj);
        Log.e("login","ret="+retno);
		return retno;
    }
	
	public boolean getUserData()
	{
		boolean ret = false;
		// Sends the stored raw record and gets back the full account, or null on failure. The
		// bytes are then merged with the current credentials into `m_account`. The native raw
		// record goes to `account.pb` and the full record to `account_src.pb`.
		byte[] buf = LoadAccount(m_obj,m_account_raw.toByteArray());
        if(buf == null) return false;
		valued = true;
		setAccount(buf,usr_account,usr_pwd);
		saveRawData(GetAccountRaw(m_obj),false);
		saveAccountData(buf,false);
		ret = true;
		return ret;
	}

	public String usrAccount() {return  usr_account;}
    public String usrPasswd() {return  usr_pwd;}

	public int acceptSharedDevice(byte[] cid,boolean shared)
	{
		if(shared)
		{
			return AcceptSharedDevice(m_obj,cid,1);
		}
		return AcceptSharedDevice(m_obj,cid,0);
	}
	public int sharedDevice(byte[] account,byte[] cid,boolean shared)
	{
		if(shared)
		{
			return SharedDevice(m_obj,account,cid,1);
		}
		return SharedDevice(m_obj,account,cid,0);
	}

	public int ModifyUsrPwdReq()
	{
		return ModifyUsrPwdReq(m_obj);
	}
	
	public int ModifyUsrPwd(byte[] regcode)
	{
		return ModifyUsrPwd(m_obj,regcode);
	}
	
	public int addFriends(byte[] account)
	{
		int ret = AddFriends(m_obj,account);
		return ret;
	}

	public int	removeFriends(byte[] account)
	{
		int ret = RemoveFriends(m_obj,account);
		return ret;
	}
	/**
	 * Changes only local state: it appends the device to `m_account`, rewrites `account_src.pb`
	 * and always returns 0. No server call is made.
	 */
	public  int	 AddDevice(String cid,String pwd,String devname)
	{
		CSCommOuterClass.Device.Builder builder = CSCommOuterClass.Device.newBuilder();
		builder.setDevName(ByteString.copyFromUtf8(devname));
		builder.setCid(ByteString.copyFromUtf8(cid));
		builder.setP2PPwd(ByteString.copyFromUtf8(pwd));
		m_account = m_account.toBuilder().addOwnDev(builder.build()).build();
		valued = true;
		saveAccountData(m_account.toByteArray(),false);
		return 0;
	}
	public int     BindDevice(String  strcid,String  pwd,String devname)
	{
		int ret = BindDevice(m_obj,strcid.getBytes(),pwd.getBytes(),devname.getBytes());
		return ret;
	}

	public int     UnBindDevice(String  strcid)
	{
        int ret = UnBindDevice(m_obj,strcid.getBytes());
        return ret;
	}
	
	public int Close()
	{
		int retno = Close(m_obj);
    	clientClosed = true;
    	return retno;
	}
	
	/**
	 * Removes the first device whose CID matches, and only in memory. The file is not rewritten.
	 */
	public boolean removeDeviceOfCID(String cid)
	{
		String strcid;
		try
		{
			for(int i=0;i<m_account.getOwnDevCount();i++)
			{
				strcid = new String(m_account.getOwnDev(i).getCid().toByteArray());
				if(strcid.equals(cid))
				{
					CSCommOuterClass.Account.Builder builder = m_account.toBuilder();
					builder.removeOwnDev(i);
					m_account = builder.build();
					return true;
				}
			}
		}
		catch (Exception e) {}
		return false;
	}

	private String getPBPath()
	{
		// The `nouser` flag moves both files into `FilePathManager.deviceDatabasePath` instead of
		// the app files directory.
		if(ObveRa_2.nouser)
		{
			String path = FilePathManager.deviceDatabasePath+"/account.pb";
			return path;
		}
		String path =  mctx.getFilesDir().getPath();
		return path+"/account.pb";
	}
	
	private String getSrcPBPath()
	{
		if(ObveRa_2.nouser)
		{
			String path = FilePathManager.deviceDatabasePath+"/account_src.pb";
			return path;
		}
		String path = mctx.getFilesDir().getPath()+"";
		return path+"/account_src.pb";
	}
	
	private void saveAccountData(byte[] rawbuf,boolean clearpwd)
	{
		String path = getSrcPBPath();
		try 
		{
			File file = new File(path);
			FileOutputStream fos = new FileOutputStream(file, false);
			fos.write(rawbuf);
			fos.close();
		}
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Merges the bytes, sets the password to a single space when `clearpwd` is true and to
	 * `usr_pwd` otherwise, then overwrites `account.pb`.
	 */
	private void saveRawData(byte[] rawbuf,boolean clearpwd)
	{
		try 
		{
			CSCommOuterClass.Account.Builder builder = CSCommOuterClass.Account.newBuilder();
			builder.mergeFrom(rawbuf);
			if(clearpwd) builder.setPwd(ByteString.copyFrom(" ".getBytes()));
			else builder.setPwd(ByteString.copyFrom(usr_pwd.getBytes()));
			m_account_raw = builder.build();
		}
		catch (InvalidProtocolBufferException e) 
		{
			e.printStackTrace();
		}
		String path = this.getPBPath();
		try 
		{
			File file = new File(path);
			FileOutputStream fos = new FileOutputStream(file, false);
			fos.write(m_account_raw.toByteArray());
			fos.close();
		}
		catch (Exception e) 
		{
		     e.printStackTrace();
		}
	}
	
	/**
	 * Blanks the stored password, rewrites `account.pb` and deletes `account_src.pb`. It always
	 * returns true.
	 */
	public boolean clearAccount()
	{
		CSCommOuterClass.Account.Builder builder = CSCommOuterClass.Account.newBuilder();
		try 
		{
			builder.mergeFrom(m_account_raw.toByteArray());
			builder.setPwd(ByteString.copyFrom(" ".getBytes()));
			m_account_raw = builder.build();
			// Passing `true` keeps `saveRawData` from writing `usr_pwd` back over the blank.
			saveRawData(m_account_raw.toByteArray(),true);
			
			File file = new File(getSrcPBPath());
		  	if (file.isFile() && file.exists()) 
		  	{
		  		file.delete();
		  	}
		}
		catch (InvalidProtocolBufferException e) 
		{
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Replaces the account and password fields of the parsed record. If parsing fails it returns
	 * false and `m_account` stays unchanged.
	 */
	public boolean	setAccount(byte[] rawAccount,String account,String	pwd)
	{
		try 
		{
			CSCommOuterClass.Account.Builder builder = CSCommOuterClass.Account.newBuilder();
			builder.mergeFrom(rawAccount);
			builder.setAccount(ByteString.copyFrom(account.getBytes()));
			builder.setPwd(ByteString.copyFrom(pwd.getBytes()));
			m_account = builder.build();
			m_account.getSyncId();
			return true;
		}
		catch (InvalidProtocolBufferException e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	private boolean readAccount()
	{
		String path = getPBPath();
		// Defaults first, so neither field is null even when no file exists.
		m_account_raw = CSCommOuterClass.Account.getDefaultInstance();
		m_account = CSCommOuterClass.Account.getDefaultInstance();
		try
		{
			File file = new File(path);
			if(file.exists())
			{
				FileInputStream fin = new FileInputStream(path);
				m_account = CSCommOuterClass.Account.parseFrom(fin);
				fin.close();
				valued = true;
				m_account_raw = m_account;
			}
			// If both files exist, `m_account` ends up from `account_src.pb` while `m_account_raw`
			// keeps the `account.pb` record.
			file = new File(getSrcPBPath());
			if(file.exists())
			{
				FileInputStream fin = new FileInputStream(getSrcPBPath());
				m_account = CSCommOuterClass.Account.parseFrom(fin);
				fin.close();
				valued = true;
			}
		}
		catch (Exception e)
		{
			valued = false;
			return false;
		}
		return true;
	}


}
