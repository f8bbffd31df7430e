/*
 * Splash screen that chooses the start screen: the login screen, or, after device setup and a 3.5
 * second delay, the main screen. It reads the nouser setting into ObveRa_2.nouser and posts its
 * choice to a handler, also from a background thread for auto-login, so screen changes run on the
 * thread that created the handler.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.WifiMgr;

public class Guid extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_guid);
		
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent;
				switch (msg.what) {
				
				// Opens PasswdLogin and finishes the splash so back does not return here.
				case 0:
					intent=new Intent(Guid.this, PasswdLogin.class);
					startActivity(intent);
					finish();
					break;

				// Initialises devices, then after 3500 ms splashhandler opens the main screen.
				case 1:
					DataBase.getInstance().deviceInit(Guid.this);
					Handler handler =new Handler();
					handler.postDelayed(new splashhandler(), 3500);
					break;

				default:
					break;
				}
			}
		};
					if(GlobalValue.Read(Guid.this,"nouser").equals("true"))
					{
					ObveRa_2.nouser = true;
					// With nouser set, a reset login password still forces the login screen.
					if(GlobalValue.Read(Guid.this,"LoginPwd").equals("reset")){
						handler.sendEmptyMessage(0);
					}else {
						handler.sendEmptyMessage(1);
					}

					}
					else
					{
						ObveRa_2.nouser = false;
						// When WifiMgr.isApConnect is true, login opens directly; otherwise
						// AutoLogin runs off the main thread and its result picks the message.
						if(WifiMgr.isApConnect(Guid.this)){
							handler.sendEmptyMessage(0);
						}else{
							new Thread(){
								@Override
								public void run() {
									if(PasswdLogin.AutoLogin(Guid.this)){
										handler.sendEmptyMessage(1);
									}else{
										handler.sendEmptyMessage(0);
									}
								}
							}.start();
						}
					}
	}

    class splashhandler implements Runnable{
        public void run() {
            Intent intent = new Intent(Guid.this,SmartDoorMainActivity.class);
            Guid.this.startActivity(intent);
            Guid.this.finish();
        }
    }
}
