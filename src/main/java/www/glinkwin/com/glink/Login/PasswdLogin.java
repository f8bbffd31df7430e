/*
 * Shows an account and password login screen whose layout is chosen by ObveRa_2.type. It fills the
 * fields from UsrMgr's stored credentials, with any phone country prefix moved into the spinner.
 * onCreate wires the register, forgot-password, guest and login actions, starts a one-second
 * ticker thread, and logs in at once if both fields are already filled. login() rebuilds the full
 * "+code-number" account, saves it, and then either goes straight in or runs UsrMgr.Login on a
 * worker thread. Every UI change goes through handler messages 0–4 and 888 on the main thread;
 * worker threads only set errmsg and retno and then send a message.
 */
package www.glinkwin.com.glink.Login;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.common.ActivityResultCode;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import www.glinkwin.com.glink.usrmgr.WifiMgr;

/**
 * 正常的账户密码登录界面
 *
 */
public class PasswdLogin extends Activity {

	private UsrMgr m_usrmgr;
	private Handler handler;
	private Context mctx;
	private EditText edit_password;
	private EditText edit_username;
	private Button btn_ok;
	private TextView reg_text;
	private TextView tv_pwdlost;
	private TextView noregister;
	private Spinner spinnerCountry;
	private String input_pwd = "";
	private String input_account = "";
	/**
	 * Holds a string resource id that message 3 reads; 0 means no toast is shown.
	 */
	private int errmsg = 0;
	/**
	 * Holds the last UsrMgr.Login result, which the error toast appends as "(code:N)".
	 */
	private int retno = 0;

	/**
	 * Message 1 sets this to 6 and each tick lowers it: 6→5→…→1 keeps the links grey, and the next
	 * tick takes 1 to 0 and restores them, unless message 2 has already reset it.
	 */
	private int isLogin = 0; // 大于0时表示登录中（按秒递减）

	private boolean isWXLogin = false;

	// 请求权限
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	/**
	 * Stays true for 500 ms after the first back press, until message 888 clears it.
	 */
	private boolean Exit = false;
	/**
	 * Written on the main thread and read by the ticker thread; volatile makes the change visible
	 * so the ticker loop ends.
	 */
	private volatile boolean destroyed = false;

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the ticker stops posting messages to this activity's
		// handler.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * 检测权限
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Only the write permission is checked; when it is missing, both storage permissions are
		// requested together.
		int permission = ActivityCompat.checkSelfPermission(activity,
				"android.permission.WRITE_EXTERNAL_STORAGE");
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The logout code is reset to 0 each time this screen comes back to the front.
		ActivityResultCode.setLogout(0);
		if (isWXLogin) {
			isWXLogin = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ObveRa_2.type == ObveRa_2.AIDOOR) {
			setContentView(R.layout.login_aidoor);
		} else if (ObveRa_2.type == ObveRa_2.LINKCRAFT) {
			setContentView(R.layout.login_linkcraft);
		} else if (ObveRa_2.type == ObveRa_2.ALCANO) {
			setContentView(R.layout.login_alcano);
		} else {
			setContentView(R.layout.login_calimet);
		}

		mctx = this;
		edit_password = (EditText) findViewById(R.id.passwordedit);
		edit_username = (EditText) findViewById(R.id.accountedit);
		btn_ok = (Button) findViewById(R.id.btn_login);
		tv_pwdlost = (TextView) findViewById(R.id.pwd_lost);
		reg_text = (TextView) findViewById(R.id.register);
		noregister = (TextView) findViewById(R.id.noregister);
		m_usrmgr = UsrMgr.getInstance(mctx);

		List<String> country = new ArrayList<String>();
		PhoneCountry.countryZipCodeCopy(country);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.phone_country, country);
		spinnerCountry = (Spinner) findViewById(R.id.spinnerContry);
		spinnerCountry.setAdapter(adapter);
		// The user cannot change the spinner; only toNoAreaCodePhone sets its selection.
		spinnerCountry.setEnabled(false);

		// This has to run after the spinner gets its adapter, because toNoAreaCodePhone selects a
		// spinner item.
		String account = toNoAreaCodePhone(m_usrmgr.usrAccount());

		edit_username.setText(account);
		edit_password.setText(m_usrmgr.usrPasswd());

		edit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field switches to a visible-password input type; login() switches back
				// to a hidden password once text is present.
				if (edit_password.getText().toString().length() < 1) {
					edit_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		if (edit_password.getText().toString().length() < 1) {
			edit_password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}

		tv_pwdlost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(PasswdLogin.this, UsrRegister.class);
				// The current account text is passed on, so the forgot-password flow starts with
				// that account.
				it.putExtra("forgetpwd", edit_username.getText().toString());

				startActivity(it);
			}

		});

		reg_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(PasswdLogin.this, UsrRegister.class);
				it.putExtra("register", 1);
				startActivity(it);
			}

		});

		noregister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Guest mode: nouser is set in memory and stored as "true", then the paths and
				// database are prepared and the main screen opens without any login.
				ObveRa_2.nouser = true;
				GlobalValue.Write(mctx, "nouser", "true");
				// 系统初始化操作
				FilePathManager.getInstance();
				// 初始化为主盒子路径
				FilePathManager.initGlobalPath("SmartDoorBH");
				// 创建数据库
				DataBase.getInstance().deviceInit(mctx);

				Intent it = new Intent(mctx, SmartDoorMainActivity.class);
				startActivity(it);
				PasswdLogin.this.finish();

			}

		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ObveRa_2.nouser = false;

				// 初始化为主盒子路径
				FilePathManager.getInstance();
				// The same path setup as guest mode runs before login, so message 4 can build the
				// database afterwards.
				FilePathManager.initGlobalPath("SmartDoorBH");
				isWXLogin = false;
				GlobalValue.Write(mctx, "nouser", "false");
				login("");
			}
		});

		// 主线程
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					// Message 0 is the once-per-second tick from the ticker thread.
					if (isLogin > 1)
						isLogin--;
					else if (isLogin == 1)
						isLogin = 0;

					if (isLogin > 0) {
						// 登陆消息发送中，按钮无效化
						tv_pwdlost.setTextColor(Color.GRAY);
						reg_text.setTextColor(Color.GRAY);
					} else {
						// While idle, the links are enabled or greyed each second according to
						// UsrRegister's checks.
						if (!UsrRegister.forgetpwdIsEnable(mctx)) {
							tv_pwdlost.setTextColor(Color.GRAY);
							tv_pwdlost.setEnabled(false);
						} else {
							tv_pwdlost.setEnabled(true);
							tv_pwdlost.setTextColor(Color.WHITE);

						}

						if (!UsrRegister.registerIsEnable(mctx)) {
							reg_text.setTextColor(Color.GRAY);
							reg_text.setEnabled(false);
						} else {
							reg_text.setEnabled(true);
							reg_text.setTextColor(Color.WHITE);
						}

					}
				} else if (msg.what == 1) {
					// The worker sends message 1 before calling Login; it locks every input so a
					// second login cannot start.
					isLogin = 6;

					// 使注册按钮无效化
					edit_username.setEnabled(false);
					edit_password.setEnabled(false);
					reg_text.setEnabled(false);
					tv_pwdlost.setEnabled(false);
					btn_ok.setEnabled(false);

					// 更变注册按钮的文字颜色
					tv_pwdlost.setTextColor(Color.GRAY);
					reg_text.setTextColor(Color.GRAY);
					btn_ok.setBackgroundColor(Color.GRAY);
				}

				else if (msg.what == 2) {
					// The worker sends message 2 as soon as Login returns, whatever the result, so
					// the inputs always come back.
					edit_username.setEnabled(true);
					edit_password.setEnabled(true);
					reg_text.setEnabled(true);
					tv_pwdlost.setEnabled(true);
					btn_ok.setEnabled(true);
					tv_pwdlost.setTextColor(Color.WHITE);
					reg_text.setTextColor(Color.WHITE);
					btn_ok.setBackgroundResource(R.drawable.btn_log);
					isLogin = 0;
				}

				else if (msg.what == 3) {
					// errmsg is set before message 3 is sent, so the handler reads the current
					// error; for example "…(code:20018)".
					if (errmsg != 0) {
						String strmsg = getResources().getString(errmsg)
								+ "(code:" + retno + ")";

						Toast.makeText(PasswdLogin.this, strmsg,
								Toast.LENGTH_LONG).show();
					}
				} else if (msg.what == 4) {
					// 登录成功后 初始化操作

					// 创建/初始化 数据库
					DataBase.getInstance().deviceInit(PasswdLogin.this);

					// Message 4 is sent on both the direct path and the network login path, after
					// the database has been initialised.
					Intent it = new Intent(PasswdLogin.this,
							SmartDoorMainActivity.class);
					startActivity(it);
					PasswdLogin.this.finish();

				} else if (msg.what == 888) {
					// Message 888 arrives 500 ms after the first back press and disarms the exit.
					Exit = false;
				}

			}
		};
		// 消息处理线程
		new Thread() {
			// The loop posts message 0 about every second until destroyed; an interrupt is only
			// logged and the loop keeps going.
			public void run() {
				while (!destroyed) {
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		// 检查当前权限
		verifyStoragePermissions(this);

		// 自动登录
		input_pwd = edit_password.getText().toString().trim();
		input_account = edit_username.getText().toString().trim();

		// Auto-login runs only when both stored values are non-empty after trimming.
		if (!input_account.isEmpty() && !input_pwd.isEmpty()) {
			isWXLogin = false;
			login("");
		}
	}

	/**************************************************************************
	 * 描 述 : 去除电话号码前面的国家码
	 * 
	 * 输 入 : String : phoneNumber 返 回 : 去除国家码后的号码 说 明 :
	 *          注意:只支持本地的电话号码选择 例如 +国家码-号码 变为 号码
	 *************************************************************************/
	private String toNoAreaCodePhone(String phoneNumber) {
		// phoneNumberSelect returns -1 when no country matches, and the spinner then takes the
		// default.
		int nSelect = PhoneCountry.phoneNumberSelect(this, phoneNumber);

		if (nSelect == -1) {
			// 选择系统默认
			spinnerCountry.setSelection(PhoneCountry
					.getDefaultSelect(PasswdLogin.this));
		} else {
			// On a match, a non-email number that starts with '+' keeps only the text after its
			// last '-': "+1-5550100" becomes "5550100".
			spinnerCountry.setSelection(nSelect);
			// 去除国家前缀号
			if (phoneNumber != null && phoneNumber.length() > 1
					&& phoneNumber.lastIndexOf("@") < 0
					&& phoneNumber.charAt(0) == '+') {
				phoneNumber = phoneNumber
						.substring(phoneNumber.lastIndexOf('-') + 1);
			}

		}

		return phoneNumber;
	}

	private boolean login(String wx_openid) {

		// The password is hidden again once it has text, which undoes the visible type set for an
		// empty field.
		if (edit_password.getText().toString().length() > 0) {
			edit_password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		input_pwd = edit_password.getText().toString().trim();
		input_account = edit_username.getText().toString().trim();

		// Empty checks use the trimmed text, so a value made only of spaces counts as empty.
		if (input_account.isEmpty()) {
			errmsg = R.string.account_is_empty;
			handler.sendEmptyMessage(3);
		} else if (input_pwd.isEmpty()) {
			errmsg = R.string.error_tip_password;
			handler.sendEmptyMessage(3);
		} else {

			// An account without '@' is treated as a phone number and gets the selected country
			// code: "5550100" with code "1" becomes "+1-5550100".
			if (input_account.lastIndexOf("@") < 0) {
				// 不是邮箱
				int nSelect = spinnerCountry.getSelectedItemPosition();
				String numstr = PhoneCountry.getSelectString(nSelect);
				input_account = "+" + numstr + "-" + input_account;

			}
			
			// The credentials are saved before the login result is known, so they are stored even
			// if the login fails.
			m_usrmgr.saveAccountPwd(mctx, input_account, input_pwd);
			m_usrmgr.newClient(input_account, input_pwd);

			// If the client's account and password match the stored account and the typed
			// password, and WifiMgr reports an AP connection, the network login is skipped.
			if (new String(m_usrmgr.m_account.getAccount().toByteArray())
					.equals(m_usrmgr.usrAccount())
					&& new String(m_usrmgr.m_account.getPwd().toByteArray())
							.toString().equals(input_pwd)
					&& WifiMgr.isApConnect(this)) {
				m_usrmgr.Close();
				handler.sendEmptyMessage(4);
			} else {

				new Thread() {
					@Override
					public void run() {

						// The worker runs the blocking Login off the main thread and reports back
						// only through handler messages.
						handler.sendEmptyMessage(1); 
						retno = m_usrmgr.Login();
						// 处理完成，解除 按钮 无效化功能
						handler.sendEmptyMessage(2);
						// Only 0, 20018 and values above 1000 produce a follow-up; any other code
						// just re-enables the inputs through message 2.
						if (retno == 0) {
							m_usrmgr.getUserData();
							m_usrmgr.Close();
							handler.sendEmptyMessage(4);
						} else if (retno == 20018) {
							m_usrmgr.Close();
							errmsg = R.string.login_net_error;
							handler.sendEmptyMessage(3);
						} else if (retno > 1000) {
							m_usrmgr.Close();
							errmsg = R.string.str_pwd_or_account_error;
							handler.sendEmptyMessage(3);
						}
					}

				}.start();
			}
		}

		// The result is always true, whether the login was rejected, started or completed.
		return true;
	}

	/**
	 * Logs in with the stored account and password without any UI, and returns true only when
	 * Login returns 0, after user data has been fetched.
	 */
	public static boolean AutoLogin(Context ctx) {
		ObveRa_2.nouser = false;

		UsrMgr mgr = UsrMgr.getInstance(ctx);

		String pwd = mgr.usrPasswd();
		String account = mgr.usrAccount();
		mgr.newClient(account, pwd);
		int ret = mgr.Login();
		if (ret == 0) {
			mgr.getUserData();
			mgr.Close();
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 500 ms sends the task to the back and ends the process.
			if (Exit) {
				moveTaskToBack(true);
				System.exit(0);
			} else {
				Exit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(888, 500);
			}
			// The back key never reaches super here, so it does not finish this activity.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
