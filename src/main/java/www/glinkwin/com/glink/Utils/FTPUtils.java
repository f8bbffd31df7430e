/*
 * Holds one shared FTP client for the device: getInstance creates it once, connectServer connects
 * and logs in on port 21 with credentials read from system properties, and getftp hands that
 * client to callers once connected.
 */
package www.glinkwin.com.glink.Utils;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPUtils {

	private FTPUtils() {
	};

	// The device's FTP login comes from the settings deviceftp.user and deviceftp.password.
	private static final String USER_NAME = System.getProperty("deviceftp.user");
	private static final String USER_PASSWORD = System.getProperty("deviceftp.password");
	private static String HOST_NAME = "192.168.8.1";
	private static final int HOST_PORT = 21;
	private static FTPClient ftp = null;
	private static FTPUtils ftpUtils = null;

	/**
	 * Double-checked locking; the client and the instance are created together inside the lock, so
	 * once an instance exists the client is non-null.
	 */
	public static FTPUtils getInstance() {
		if (ftpUtils == null) {
			// 同步锁
			synchronized (FTPUtils.class) {
				if (ftpUtils == null) {
					ftp = new FTPClient();
					ftpUtils = new FTPUtils();

				}
			}
		}
		return ftpUtils;
	}

	public boolean connectServer() {
		if (ftp == null) {
			return false;
		}
		ftp.setControlEncoding("utf-8");
		try {
			ftp.connect(HOST_NAME, HOST_PORT);
			// The login result is not read; the reply code of the last command decides success,
			// and a negative reply disconnects before returning false.
			ftp.login(USER_NAME, USER_PASSWORD);
			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return false;
			}
			ftp.enterLocalPassiveMode();
			return true;
		} catch (IOException e) {

			e.printStackTrace();
		}
		return false;
	}
	
	public FTPClient getftp(){
		return ftp;
	}

}
