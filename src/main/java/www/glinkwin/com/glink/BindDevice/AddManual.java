/*
 * Checks the manual form in order: id, password, name, then whether the id is already known. Only
 * the first failing check is reported. A valid form is stored and the activity closes with
 * RESULT_OK. Back closes it without a result.
 */
package www.glinkwin.com.glink.BindDevice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;

/**
 * Adds a device without an account: its 16-character id, its password (5 characters or more)
 * and a name, stored by DataBase.addDevice. The same rules as Device_add's manual fields.
 */
public class AddManual extends Activity implements View.OnClickListener {
	private EditText editCid;
	private EditText editPwd;
	private EditText editName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_manual);
		editCid = (EditText) findViewById(R.id.add_manual_cid);
		editPwd = (EditText) findViewById(R.id.add_manual_pwd);
		editName = (EditText) findViewById(R.id.add_manual_name);
		findViewById(R.id.add_manual_back).setOnClickListener(this);
		findViewById(R.id.add_manual_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_manual_back) {
			finish();
			return;
		}
		// The id is trimmed and upper-cased before the length and duplicate checks, so " abc…" and
		// "ABC…" are the same device. The password is taken as typed.
		String cid = editCid.getText().toString().trim().toUpperCase();
		String pwd = editPwd.getText().toString();
		String name = editName.getText().toString().trim();
		// The length counts characters after trimming.
		if (cid.length() != 16) {
			Toast.makeText(this, "The device ID has 16 characters", Toast.LENGTH_LONG).show();
		} else if (pwd.length() < 5) {
			Toast.makeText(this, "The password has 5 characters or more", Toast.LENGTH_LONG).show();
		} else if (name.length() < 1) {
			Toast.makeText(this, "Enter a name for the device", Toast.LENGTH_LONG).show();
		} else if (SSUDPClientGroup.getInstance(this).getDevice(cid) != null) {
			Toast.makeText(this, "This device is already in the list", Toast.LENGTH_LONG).show();
		} else {
			DataBase.getInstance().addDevice(this, cid, name, pwd);
			// RESULT_OK tells the caller a device was added. Leaving by back gives
			// RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
		}
	}
}
