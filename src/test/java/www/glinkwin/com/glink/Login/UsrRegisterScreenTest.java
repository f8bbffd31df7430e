/*
 * Starts UsrRegister through Robolectric with an empty Intent. It checks that the inflated layout
 * has the edit fields and buttons the screen looks up by id, and that the confirm button and title
 * carry the OK and reset-password strings. A screen opened with no extras is therefore expected to
 * come up in its reset-password form.
 */
package www.glinkwin.com.glink.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.doorway.com.doorway.R;

@RunWith(RobolectricTestRunner.class)
public class UsrRegisterScreenTest {

    @Test
    public void resetScreenOpensWithTheViewsItsCodeLooksUp() {
        // setup() runs the activity through create, start and resume, so the views checked below
        // are the ones present once the screen is showing.
        UsrRegister screen = Robolectric.buildActivity(UsrRegister.class, new Intent()).setup().get();

        assertTrue(screen.findViewById(R.id.accountedit) instanceof EditText);
        assertTrue(screen.findViewById(R.id.passwordedit) instanceof EditText);
        assertTrue(screen.findViewById(R.id.regcode) instanceof EditText);
        assertTrue(screen.findViewById(R.id.btn_regcode) instanceof Button);
        Button ok = screen.findViewById(R.id.btn_login);
        assertEquals(screen.getString(R.string.str_ok), ok.getText().toString());
        TextView title = screen.findViewById(R.id.login_type_change);
        assertEquals(screen.getString(R.string.str_reset_pwd), title.getText().toString());
    }
}
