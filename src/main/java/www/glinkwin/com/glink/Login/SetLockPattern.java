/*
 * Sets the unlock pattern. The first drawing is kept in first, and a second identical drawing is
 * saved to preferences before the activity closes. A short first drawing, or a second drawing that
 * differs, returns to the first step.
 */
package www.glinkwin.com.glink.Login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import www.doorway.com.doorway.R;

/**
 * Sets the unlock pattern that LockPatternLogin checks: drawn twice, then stored in "USERINFO"
 * ("password") with loginMode "login_pic".
 */
public class SetLockPattern extends Activity {
	/**
	 * null means the next drawing is the first of the pair.
	 */
	private String first = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_lock_pattern);
		final TextView hint = (TextView) findViewById(R.id.set_lock_hint);
		final LocusPassWordView lpwv = (LocusPassWordView) findViewById(R.id.set_lock_view);
		findViewById(R.id.set_lock_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String password) {
				if (first == null) {
					// Only the first drawing is checked for length. The second must equal it, so
					// it also has 4 points or more.
					if (password.length() < 4) {
						hint.setText("Join 4 points or more");
						lpwv.markError();
						return;
					}
					first = password;
					hint.setText("Draw the pattern again to confirm");
				} else if (first.equals(password)) {
					// commit writes before finish, so the pattern is stored when the activity
					// closes.
					getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit()
							.putString("password", password)
							.putString("loginMode", "login_pic")
							.commit();
					Toast.makeText(SetLockPattern.this, "Pattern saved", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// A mismatch drops the first drawing, so both must be drawn again.
					first = null;
					hint.setText("The patterns differ, draw a new one");
					lpwv.markError();
				}
			}
		});
	}
}
