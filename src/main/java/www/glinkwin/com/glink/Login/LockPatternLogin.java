/*
 * Shows a gesture-pattern login screen whose layout is chosen by ObveRa_2.type, then wires three
 * actions to it. A pattern that LocusPassWordView accepts opens the main door activity
 * (ZTSmartDoorMainActivity for ZHONGTIAN, SmartDoorMainActivity otherwise) and closes this screen,
 * while a wrong pattern shows a reused toast and marks the view as an error. The lost-password
 * link asks for confirmation, then deletes the SmartDoorBH database, clears the stored password
 * and login mode in USERINFO and restarts at Load. The change link opens PasswdLogin, but only
 * when a normal password is already stored.
 */
package www.glinkwin.com.glink.Login;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.Load;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.ui.ZTSmartDoorMainActivity;

/**
 * 提供手势的登录界面
 */
public class LockPatternLogin  extends Activity{

	private SharedPreferences userinfo ;
	private LocusPassWordView lpwv;
	private TextView tv_pwdlost;
	private TextView tv_change;
	private int logined;
	/**
	 * One Toast is kept and reused, so repeated wrong patterns replace its text instead of
	 * queueing a new toast for each attempt.
	 */
	private Toast toast;

	/**
	 * 显示提示消息
	 * 
	 * @param message
	 */
	private void showToast(CharSequence message) {
		// The toast is created on the first message only; later calls just swap its text and show
		// it again.
		if (null == toast) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);

		} else {
			toast.setText(message);
		}
		toast.show();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/**********************定制版本************************/
		if (ObveRa_2.type == ObveRa_2.YINGLONG) {
			setContentView(R.layout.lockpatternlogin_yinglong);
		}else if (ObveRa_2.type == ObveRa_2.OMKER) {
			setContentView(R.layout.lockpatternlogin_omker);
		}else if (ObveRa_2.type == ObveRa_2.VSAFE) {
			setContentView(R.layout.lockpatternlogin_vsafe);
		}else if (ObveRa_2.type == ObveRa_2.JUGUANG) {
			setContentView(R.layout.lockpatternlogin_juguang);
		}else if (ObveRa_2.type == ObveRa_2.JINSHANG) {
			setContentView(R.layout.lockpatternlogin_jinshang);
		}else if (ObveRa_2.type == ObveRa_2.FUCHANG) {
			setContentView(R.layout.lockpatternlogin_fuchang);
		} else if (ObveRa_2.type == ObveRa_2.ZHONGTIAN) {
			setContentView(R.layout.lockpatternlogin_jinshang);
		} else {
			setContentView(R.layout.lockpatternlogin);
		}
		logined = getIntent().getIntExtra("Logined", 1);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		tv_pwdlost = (TextView) findViewById(R.id.pwd_lost);

		tv_pwdlost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(LockPatternLogin.this);
				alert.setTitle("警告！");
				alert.setMessage("这个操作将会清除用户所有数据，确认要执行吗？");
				alert.setPositiveButton("确认清除", new DialogInterface.OnClickListener() {
					 @Override
			            public void onClick(DialogInterface dialog, int whichButton) {
						    //删除数据库
						    FilePathManager.deleteDeviceDataBase("SmartDoorBH");

						    //删除用户信息文件
						    SharedPreferences userinfo = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
						    SharedPreferences.Editor userinfoedit = userinfo.edit();
						    // The password becomes an empty string and loginMode becomes login_no;
						    // commit writes synchronously, so Load starts with the cleared values
						    // already stored.
						    userinfoedit.putString("password", "");
						    userinfoedit.putString("loginMode", "login_no");
						    userinfoedit.commit();

						    //重启程序
							Intent intent = new Intent(LockPatternLogin.this,Load.class);
							LockPatternLogin.this.startActivity(intent);
							// Finishing keeps the lock screen out of the back stack once the app
							// restarts at Load.
							LockPatternLogin.this.finish();
					    }

					 private Context getContext() {
						 return null;
					 }
				});
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					 @Override
					public void onClick(DialogInterface dialog, int whichButton) {

					    }
				});
				alert.show();
			};
		});

		tv_change = (TextView) findViewById(R.id.login_type_change1);

		tv_change.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SharedPreferences userinfo = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
				String normalPW = userinfo.getString("normal_password", "");
				// With no normal password stored, the click is ignored and the user stays on the
				// pattern screen.
				if(!normalPW.isEmpty()){
					SharedPreferences.Editor userinfoedit = userinfo.edit();
					// The chosen mode is written to USERINFO before PasswdLogin opens.
					userinfoedit.putString("loginMode", "login_normal");
					userinfoedit.commit();

					Intent intent = new Intent(LockPatternLogin.this,PasswdLogin.class);
					LockPatternLogin.this.startActivity(intent);
					LockPatternLogin.this.finish();

				}
			};
		});


		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			public void onComplete(String mPassword) {
				// The view itself decides whether the drawn pattern matches; this listener only
				// reacts to the result.
				if (lpwv.verifyPassword(mPassword)) {
					//登录成功
					if(ObveRa_2.type == ObveRa_2.ZHONGTIAN)
					{
						startActivity(new Intent(getApplication(), ZTSmartDoorMainActivity.class));
					}else
					{
						startActivity(new Intent(getApplication(), SmartDoorMainActivity.class));
					}
					// Finishing stops the back key from returning to the lock screen after a
					// successful login.
					finish();
				} else {
					//登录失败
					showToast(getString(R.string.str_input_pwd_err));
					// The error mark is applied after the toast, so the user sees both the message
					// and the marked pattern.
					lpwv.markError();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The pattern view is made visible again every time the activity starts.
		lpwv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
