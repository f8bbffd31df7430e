/*
 * Runs a screen that either registers a new account or resets a password, each in two steps: ask
 * the server for a verification code, then submit the six-character code. A code request stores
 * the current epoch second in GlobalValue under "GetRegCodeTime" and sets "Register" to 1 or 0. A
 * Timer then posts one message per second to a Handler that counts down on the code button for
 * code_times seconds. Because the stamp is stored, onCreate resumes a running countdown, and the
 * two static checks let other screens block the opposite flow meanwhile. One shared dialog reports
 * success and closes the screen once finished is set.
 */
package www.glinkwin.com.glink.Login;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.common.ActivityResultCode;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

public class UsrRegister extends Activity {

	private Timer timer;
	private Handler handler;
	private Context mctx;
	private SharedPreferences userinfo;
	private UsrMgr  m_usrmgr;
	private Button btn_regcode;
	private EditText edit_password;
	private EditText edit_username;
	private Button  btn_ok;
	private Spinner spinnerCountry;
	private EditText edit_regcode;
	private boolean isRegister;
	private boolean finished = false;
	private TextView tv_change;
	private TextView tv_pwdlost;
	/**
	 * Epoch second of the last successful code request, or 0 when no countdown is running; the
	 * code button refuses new requests while it is positive.
	 */
	private long seconds = 0;
	/**
	 * Used only for the first schedule in onCreate; startCountdown replaces it.
	 */
	TimerTask task = new TimerTask() {
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

	/**
	 * Returns false only while a password-reset countdown is running, that is when "Register" is
	 * "0" and the stored stamp is less than code_times seconds old. With a stamp of 1000 and a
	 * current time of 1030, the difference of 30 is compared against code_times. A missing key or
	 * a parse failure yields true.
	 */
	public static boolean registerIsEnable(Context ctx)
	{
		try{
		String value = GlobalValue.Read(ctx, "Register");
		if( value != null  ){
			String gettm = GlobalValue.Read(ctx,"GetRegCodeTime");
			if( gettm != null ){
				long s   = Integer.parseInt(gettm);
				Date dt = new Date();
				Long time = dt.getTime()/1000;
				if( Math.abs((time.longValue()-s)) <  ObveRa_2.code_times  ){
					if( value.equals("0") ){
						return false;
					}
				}
			}
		}
		}catch(Exception e){}
		return true;
	}

	/**
	 * Mirror of registerIsEnable: returns false only while a registration countdown ("Register" is
	 * "1") is still inside code_times seconds.
	 */
	public static boolean forgetpwdIsEnable(Context ctx)
	{
		try{
			String value = GlobalValue.Read(ctx, "Register");
			if( value != null  ){
				String gettm = GlobalValue.Read(ctx,"GetRegCodeTime");
				if( gettm != null ){
					long s   = Integer.parseInt(gettm);
					Date dt = new Date();
					Long time = dt.getTime()/1000;
					if( Math.abs((time.longValue()-s)) <  ObveRa_2.code_times  ){
						if( value.equals("1") ){
							return false;
						}
					}
				}
			}

		}catch(Exception e){}

		return true;
	}


	/**
	 * The pattern uses "*", so an empty string also counts as numeric.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}

	@Override
	protected void onStop()
	{
		// A cancelled Timer cannot take new tasks, so onRestart builds a new Timer to resume the
		// countdown.
		timer.cancel();
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only resume when a countdown was running; the handler itself clears seconds to 0 when
		// the window ends.
		if( seconds != 0 ) startCountdown();
	}

	// Replaces the Timer and its task, since neither can be scheduled again once used or cancelled
	private void startCountdown() {
		// Cancel first so that two Timers never tick against the same handler.
		timer.cancel();
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	// Strips a leading "+<area code>-" prefix from phone accounts; e-mail accounts are kept as they are
	private String toNoAreaCodePhone(String account){
		if( account != null && account.length() > 1 && account.lastIndexOf("@") < 0 ){
			if( account.charAt(0) == '+'){
				// Cuts after the last '-', so "+44-12345" gives "12345". An account of one
				// character, or one containing '@', is returned unchanged.
				return account.substring(account.lastIndexOf('-')+1);
			}
		}

		return account;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if( ObveRa_2.type == ObveRa_2.AIDOOR ){
			setContentView(R.layout.usr_register_aidoor);
		}else {
			setContentView(R.layout.usr_register);
		}

		mctx = UsrRegister.this;
		m_usrmgr = UsrMgr.getInstance(mctx);

		edit_password = (EditText)this.findViewById(R.id.passwordedit);
		edit_username = (EditText)this.findViewById(R.id.accountedit);
		edit_regcode  = (EditText)this.findViewById(R.id.regcode);
		btn_ok        = (Button) this.findViewById(R.id.btn_login);

		btn_regcode   = (Button) this.findViewById(R.id.btn_regcode);
		isRegister = false;
		// Any positive "register" extra selects registration; otherwise the screen resets a
		// password.
		if( this.getIntent().getIntExtra("register", 0 ) > 0 ){
			isRegister = true;
		}
		else{
			btn_ok.setText(R.string.str_ok);
		}

		 if( !isRegister  )
	     {
	    		 tv_change    = (TextView)this.findViewById(R.id.login_type_change);
	    		 tv_change.setText(R.string.str_reset_pwd);
	     }

      String account =  toNoAreaCodePhone(m_usrmgr.usrAccount());

	  edit_username.setText(account);
	  edit_password.setText(m_usrmgr.usrPasswd());

		timer = new Timer();
		// Created on the UI thread, so the Timer thread's empty messages are handled where views
		// may be touched.
		handler = new Handler() {


			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				 Date dt = new Date();
				 Long time = dt.getTime()/1000;
				// The remaining time is code_times minus the elapsed seconds: with seconds=1000
				// and now=1010, the button shows code_times-10 followed by the suffix text.
				if (Math.abs((time.longValue()-seconds)) < ObveRa_2.code_times ){

					long sec =  Math.abs((time.longValue()-seconds));
					btn_regcode.setText( (ObveRa_2.code_times-sec )+getString(R.string.str_after_seconds));
				} else if (seconds != 0) {
					// Countdown over: unlock the fields and the code button.
					seconds = 0;
						edit_password.setEnabled(true);
						edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						edit_username.setEnabled(true);
						btn_regcode.setBackgroundResource(R.drawable.btn_log);
						btn_regcode.setEnabled(true);
						btn_regcode.setText(R.string.str_get_regcode);
				}
			}
		};


		seconds = 0;
		// Restores a countdown left by an earlier visit; a stamp older than code_times seconds, or
		// the "0" written after success, leads to the else branch.
		try{
			String gettm = GlobalValue.Read(mctx,"GetRegCodeTime");
			if( gettm != null ){
				seconds  = Integer.parseInt(gettm);
				 Date dt = new Date();
				 Long time = dt.getTime()/1000;
				if( Math.abs((time.longValue()-seconds)) < ObveRa_2.code_times ){
					timer.schedule(task, 0, 1000);
					btn_regcode.setBackgroundColor(Color.GRAY);
					btn_regcode.setEnabled(false);
					if( isRegister )
					  edit_password.setEnabled(false);
		          // The username is locked in both modes; only the password lock depends on
		          // isRegister.
		          edit_username.setEnabled(false);
		          edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		          if( account != null ) edit_username.setText(account);
				}
				else {
					seconds = 0;
					edit_password.setText("");
				}
			}
		}catch(Exception e){
			seconds = 0;
		}


		btn_regcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String pwd = edit_password.getText().toString().trim();
				String account = edit_username.getText().toString().trim();

					// An account without '@' is treated as a phone number and must be at least 9
					// characters, all digits, before anything else is checked.
					if( account.lastIndexOf("@") < 0 && ( account.length() < 9 || !isNumeric(account) ) ){
						Toast.makeText(UsrRegister.this, R.string.error_tip_phone_error, Toast.LENGTH_LONG).show();
						return;
				}

				// Ignore taps while a countdown is active.
				if( seconds > 0 ) return;

				int ret = 0;
				int errmsg = 0;

				if( account.isEmpty() ){
					errmsg = R.string.account_is_empty;
				}
				else if( account.indexOf("@") != -1 && ! checkEmail(account) ) errmsg = R.string.account_is_empty;
				else if( account.length() < 5){
					errmsg = R.string.error_tip_username_short;
				}
				else if( pwd.length() < 5 ){
						errmsg = R.string.str_userpwd_lens_err;
					} else{

					  UsrMgr m_usrmgr = UsrMgr.getInstance(mctx);
					  Log.e("Log","ret===="+account);
					  // Each request opens a client for this account and password and closes it
					  // right after the call.
					  m_usrmgr.newClient(account, pwd);

					 if( isRegister == false )
					 {
						  ret = m_usrmgr.ModifyUsrPwdReq();
						  Log.e("Log","ret===="+ret);
						  m_usrmgr.Close();
						  if( ret != 0) {
							  // Server codes are mapped to user messages; any nonzero code not
							  // listed falls back to the wait-a-minute text.
							  if( ret == 1062 )
								  errmsg=R.string.login_wait_minute ;
							  else if( ret == 20018 ){
								  errmsg=R.string.login_net_error;
							  }
							  else if( ret == 10006 ) errmsg = R.string.account_is_empty;
							  else errmsg=R.string.login_wait_minute;
						  }else  {
							  dialogShowMessage(getString(R.string.str_ok),getString(R.string.str_regcode_sending));
						  }
					 }
					 else {
						 ret = m_usrmgr.RegisterReq();
						  m_usrmgr.Close();
						  Log.e("RegisterReq",""+ret);
						  if( ret != 0 ){
							  if( ret == 10020 ) {
								  errmsg=R.string.user_register_same_name;
							  }
							  else  if( ret == 20018 ){
								  errmsg=R.string.login_net_error;
							  }
							  else
								  errmsg=R.string.login_wait_minute;
						  }else {
							  dialogShowMessage(getString(R.string.str_ok),getString(R.string.str_regcode_sending));
						  }
					 }

					 // Only a successful request starts the countdown. The stamp and the
					 // "Register" flag are written so that onCreate and the static checks see the
					 // same state.
					 if( ret == 0 ){
						Date dt = new Date();
						Long time = dt.getTime() / 1000;

						edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						btn_regcode.setBackgroundColor(Color.GRAY);
						btn_regcode.setEnabled(false);
						edit_password.setEnabled(false);
						GlobalValue.Write(mctx, "GetRegCodeTime", time + "");

						if( isRegister ){
							  edit_username.setEnabled(false);
							  GlobalValue.Write(mctx, "Register", "1");
						}
						else  {
							GlobalValue.Write(mctx, "Register", "0");
						}
						seconds = time;
						startCountdown();
					}

				}

				if( errmsg != 0 ){
					Toast.makeText(UsrRegister.this, errmsg, Toast.LENGTH_LONG).show();
				}

			}
		});

		 btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String pwd = edit_password.getText().toString().trim();
					String account = edit_username.getText().toString().trim();
					// Cleared on each tap so that the dialog's OK button closes the screen only
					// after this attempt succeeds.
					finished = false;
					int ret = 0;
					int errmsg = 0;


					if( account.isEmpty() ) {
						errmsg = R.string.account_is_empty;
					}
					else if( account.length() < 5){
						errmsg = R.string.error_tip_username_short;
					}
					else if( pwd.isEmpty()){
						errmsg = R.string.error_tip_password;
					}
					else if( pwd.length() < 5  ){
							errmsg = R.string.str_userpwd_lens_err;
					}else if( edit_regcode.getText().toString().length() != 6 ){
						errmsg=R.string.str_regcode_error;
					}
					else {

						m_usrmgr.newClient(account, pwd);

						if (UsrRegister.this.isRegister) {

							ret = m_usrmgr.RegisterNow(edit_regcode.getText().toString().getBytes());
							 m_usrmgr.Close();

						   // 10020 is handled like 0 here, so it falls through to the success path
						   // below.
						   if( ret == 0 || ret == 10020 )
							 errmsg=R.string.str_regok;
						   else if( ret == 10019 ) {
							   errmsg = R.string.str_regcode_error;
							   Toast.makeText(UsrRegister.this, errmsg, Toast.LENGTH_LONG).show();
							   return;
						   }
						   else if( ret == 10005 ) {
							   errmsg = R.string.str_reinput_regcode;
							   Toast.makeText(UsrRegister.this, errmsg, Toast.LENGTH_LONG).show();
							   return;
						   }

						   else if(   ret ==  1062 ) {
							   errmsg = R.string.user_register_same_name;
							   dialogShowMessage(UsrRegister.this.getString(R.string.user_register_same_name), "");
							   Toast.makeText(UsrRegister.this, errmsg, Toast.LENGTH_LONG).show();

							   return;
						   }
						   else if( ret != 0 && ret != 10020 ) {
							   Toast.makeText(UsrRegister.this, ret == 20018 ? R.string.login_net_error : R.string.login_wait_minute, Toast.LENGTH_LONG).show();
							   return;
						   }

						   finished = true;
						   dialogShowMessage(UsrRegister.this.getString(R.string.str_regok), "");
						   // Writing "0" makes the stored stamp lie far in the past, so no
						   // countdown is resumed and neither static check blocks its flow.
						   GlobalValue.Write(mctx, "GetRegCodeTime", "0");
						   return;
						} else {
							ret = m_usrmgr.ModifyUsrPwd(edit_regcode.getText().toString().getBytes());
							if (ret == 0) {
								m_usrmgr.Close();
								finished = true;
								dialogShowMessage(getString(R.string.str_modify_pwd_ok), "");
								GlobalValue.Write(mctx, "GetRegCodeTime", "0");
								return;
							} else {
								if( ret == 20018 ){
									m_usrmgr.Close();
									errmsg=R.string.login_net_error;
								}else if( ret == 10019 ) errmsg = R.string.str_regcode_error;
								else if( ret ==  1062 ) {
									dialogShowMessage(getString(R.string.user_register_same_name),"");
									errmsg=R.string.user_register_same_name;
								}
								else{
									m_usrmgr.Close();
									errmsg=R.string.error_password_mistake;
								}
							}
						}
					}

					// Reached only on a validation error or a failed password change; every
					// registration outcome has already returned.
					Toast.makeText(UsrRegister.this, errmsg, Toast.LENGTH_LONG).show();


				}
			});

		 // Built once and reused: dialogShowMessage only swaps the title and message. Since it
		 // cannot be dismissed by back or an outside tap, OK is the only way out.
		 mAlertDialog = new AlertDialog.Builder(UsrRegister.this).setTitle("")
					.setMessage("")// 设置内容
					.setPositiveButton(this.getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {// 设置确定按钮
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mAlertDialog.cancel();
									if(finished){
										// Sets a logout result code before closing, after either
										// successful flow.
										ActivityResultCode.setLogout(88);
										UsrRegister.this.finish();
									}
								}

							}).create();

					mAlertDialog.setCancelable(false);

	}



	AlertDialog mAlertDialog;
	protected void dialogShowMessage(String title, String message) {

		mAlertDialog.setTitle(title);
		mAlertDialog.setMessage(message);



		// A call while the dialog is already open just replaces its text.
		if (!mAlertDialog.isShowing()) {
			mAlertDialog.show();
		}

	}

	public static boolean checkEmail(String email){
		boolean flag = false;
		try{
				String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(email);
				flag = matcher.matches();
			}catch(Exception e){
				flag = false;
			}
		return flag;
	}

	public static boolean checkMobileNumber(String mobileNumber){
		boolean flag = false;
		try{
			// Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7, 8 or 9, then nine
			// more digits; a number starting "12" fails.
			Pattern regex = Pattern.compile("^1[345789]\\d{9}$");
			Matcher matcher = regex.matcher(mobileNumber);
			flag = matcher.matches();
		}catch(Exception e){
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
