/*
 * Holds shared result codes and two static flags; once setLogout stores a positive value, every
 * later isLogout call finishes the activity it is given.
 */
package www.glinkwin.com.glink.common;

import android.app.Activity;

/**
 *页面结果返回标识
 */
public class ActivityResultCode {

	public static final int LOGOUT_NORMAL = 1;
	public static final int LOGOUT_RESET_PWD=88;
	public static final int PUSH_MSG_RESULT=1<<15;

	public static int restart_camera_list = 0;

	public static void setRestartMainList(int flag)
	{
		restart_camera_list = 1;
	}

	public static int logout = 0;
	public static void setLogout(int logout){
		ActivityResultCode.logout = logout;
	}
	public static void isLogout(Activity activity){
		if(logout > 0){
			activity.finish();
		}
	}

}
