/*
 * Lets the user add a friend by account name: an email address, or a phone number that gets a
 * country-code prefix from a spinner. The OK button queues the `addFriends` task on a
 * `ThreadQueue`, so the network calls to `UsrMgr` run off the main thread. That task talks to the
 * main thread only through `handler`. Message 1 shows an error dialog. Message 2 sets result code
 * 88 and closes the screen. `threadQueue` is created in `onCreate` and closed in `onStop`.
 */
package www.glinkwin.com.glink.usrmgr;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PhoneCountry;
import www.glinkwin.com.glink.Utils.ThreadQueue;
import www.glinkwin.com.glink.ssudp.SSUDPClient;

public class FriendsMgrInput extends Activity implements View.OnClickListener
{
	SSUDPClient client;
	private LinearLayout device_cover;
	private EditText device_name;
	private Spinner spinnerCountry;
	private EditText device_cid;
	private EditText device_pwd;
	private Button device_remove;
	private int device_position;
	private final int REQUEST_CODE_PICK_IMAGE =1;
	private Bitmap bitmap = null;
	private UsrMgr usrMgr;
	private ThreadQueue threadQueue;
	private AlertDialog mAlertDialog;
	private Handler handler;
	private boolean run = true;
	final Context mctx = this;


	private ImageView pic_edit;
	/**
	 * Logs in, reloads the user data and posts message 0 on success, which `handleMessage`
	 * ignores. Any exception is swallowed, and in that case `Close` is skipped.
	 */
	Runnable loadAccount  = new Runnable()
	{
		@Override
		public void run() {
			try
			{
				Log.e("run", "load account start...");
				UsrMgr mgr = UsrMgr.getInstance(mctx);
				int retno = mgr.Login();
				if(retno==0)
				{
					if(mgr.getUserData())
						FriendsMgrInput.this.handler.sendEmptyMessage(0);
				}
				Log.e("run", "load account end");
				mgr.Close();
				Log.e("run", "load account end");
			}
		  	catch (Exception ex) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_input);
		initView();

		usrMgr = UsrMgr.getInstance(this);
		threadQueue = new ThreadQueue();
		// The no-argument `Handler` binds to the looper of the thread running `onCreate`, the main
		// thread. That is why background tasks may touch the UI only by sending it messages.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						break;
					case 1:
							dialogShowMessage("添加失败", "没有这个用户");
						break;
					case 2:
						setResult(88);
						finish();
						break;

				}
			}
		};
		// One dialog is reused for every message: it is built with an empty title and text, and
		// `dialogShowMessage` fills them in. Because it is not cancelable, only the OK button
		// dismisses it.
		mAlertDialog = new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("")
				.setPositiveButton(getString(R.string.str_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
								mAlertDialog.cancel();
							}
						})
				.create();
		mAlertDialog.setCancelable(false);



		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// `spinnerCountry` is assigned further down in `onCreate`, but a click can only
				// arrive after `onCreate` returns, so it is set by then.
				String serial = ((EditText) findViewById(R.id.edit_account)).getText().toString().trim();
				if (serial.isEmpty()) return;
				// Phone numbers outside China get the "+area-" prefix
				if (serial.lastIndexOf("@") < 0) {
					// Example: a selected code "44" with input "7700900" gives "+44-7700900". With
					// code "86" the input is left as is. Any input containing "@" skips the
					// prefix.
					String area = "+" + PhoneCountry.getSelectString(spinnerCountry.getSelectedItemPosition());
					if (!area.equals("+86")) {
						serial = area + "-" + serial;
					}
				}
				// The serial goes in as the task parameter, and `addFriends` reads it back as
				// `threadQueue.param.get(0)`.
				threadQueue.addTask(addFriends, serial);
			}
		});

		ArrayList<String> list = new ArrayList<String>();
		PhoneCountry.countryZipCodeCopy(list);
		final SpinnerAdapter adapter = new ArrayAdapter<String>(FriendsMgrInput.this,R.layout.phone_country, list);

		spinnerCountry = (Spinner) findViewById(R.id.spinnerContry);
		spinnerCountry.setAdapter(adapter);
		// A result of -1 disables the spinner. Any other value is used as the index to preselect.
		int select = PhoneCountry.phoneNumberSelect(this,"");
		if (select==-1) spinnerCountry.setEnabled(false);
		else
		{
			spinnerCountry.setEnabled(true);
			spinnerCountry.setSelection(select);
		}
	}

	private void initView() {
		// This runs after `setContentView`, because the `findViewById` calls below need the
		// inflated layout.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor(ObveRa_2.titleColor));
		findViewById(R.id.title).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));

		((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onStop() {
		threadQueue.close();
		run = false;
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Runs on the queue thread in this order: log in, add the friend, refresh the account data,
	 * then post message 2. The return codes 10006 and 10018 post message 1. Any other failure
	 * posts nothing, so the screen stays as it was.
	 */
	Runnable addFriends = new Runnable() {
			@Override
			public void run() {
				int retno = usrMgr.Login();
				if (retno == 0) {
					// The account is encoded with the platform default charset.
					retno = usrMgr.addFriends(threadQueue.param.get(0).toString().getBytes());
					if (retno == 0) {
						if (usrMgr.getUserData()) {
							handler.sendEmptyMessage(2);
						}
					} else if (retno == 10006 || retno == 10018) {
						handler.sendEmptyMessage(1);
					}

				}
				// `Close` is reached on every path that returns normally, including a failed
				// login.
				usrMgr.Close();
			}
		};


	/**
	 * If the dialog is already showing, only its title and text change, so a repeated failure does
	 * not stack a second dialog.
	 */
	protected void dialogShowMessage(String title, String message) {
		mAlertDialog.setTitle(title);
		mAlertDialog.setMessage(message);
		if (!mAlertDialog.isShowing())
			mAlertDialog.show();
	}
}
