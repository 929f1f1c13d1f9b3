/*
 * Walks the Start, CreatAccount and Login screens under Robolectric against the rule's booking
 * service. fromStart opens Start, taps one of its buttons, checks which activity was launched and
 * builds that activity from the same intent; signIn reuses it to fill and submit the login form.
 * The tests check field errors, the toasts produced by service answers, and what a successful
 * sign-in saves to the settings model and default preferences.
 */
package base.signup;

import static base.BookingServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import base.BookingServiceRule;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.mainactivities.MainActivityNew;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.manorcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpAndSignInTest {
    @Rule
    public BookingServiceRule rule = new BookingServiceRule();

    /** Taps a Start button and opens the screen that it started. */
    private static <T extends Activity> T fromStart(int button, Class<T> screen) {
        Start start = Robolectric.setupActivity(Start.class);
        start.findViewById(button).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the next screen from the captured intent hands it whatever extras Start put on
        // that intent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static Login signIn(String name, String password) {
        Login login = fromStart(R.id.btnlogin, Login.class);
        type(login, R.id.edEmail, name);
        type(login, R.id.edSetPassword, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void signUpRefusesEmptyFieldsAndRegistersNewUser() throws Exception {
        CreatAccount signUp = fromStart(R.id.btnsignup, CreatAccount.class);
        type(signUp, R.id.edName, "bob");
        // Only the name is filled, so the email field carries the error and the name field none.
        signUp.findViewById(R.id.btnSignup).performClick();
        assertEquals("Email is missing", ((EditText) signUp.findViewById(R.id.edEmail)).getError().toString());
        assertNull(((EditText) signUp.findViewById(R.id.edName)).getError());
        type(signUp, R.id.edEmail, "bob@example.com");
        type(signUp, R.id.edMobile, "07700900456");
        type(signUp, R.id.edSetPassword, "pass2");
        signUp.findViewById(R.id.btnSignup).performClick();
        // A successful sign-up finishes the screen and starts Login.
        waitFor(signUp::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        // A wrong password leaves the user on Login with this toast.
        signIn("bob", "nope");
        waitFor(() -> "User name or Password is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        Login right = signIn("bob", "pass2");
        waitFor(right::isFinishing);
        assertEquals(MainActivityNew.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        // After sign-in the settings hold the name, email and mobile given at sign-up, and the
        // IsUserlogin preference is true.
        SettingsModel model = new SharedPrefrenceHelper(right).getSettingModel();
        assertEquals("bob", model.getName());
        assertEquals("bob@example.com", model.getEmail());
        assertEquals("07700900456", model.getMobile());
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(right).getBoolean("IsUserlogin", false));

        // A user known to the service but not stored here takes none of bob's details.
        Login other = signIn("alice", "secret1");
        waitFor(other::isFinishing);
        model = new SharedPrefrenceHelper(other).getSettingModel();
        assertEquals("alice", model.getName());
        assertEquals("", model.getEmail());
        assertEquals("", model.getMobile());
    }

    @Test
    public void signUpOfTakenNameIsRefused() throws Exception {
        CreatAccount signUp = fromStart(R.id.btnsignup, CreatAccount.class);
        type(signUp, R.id.edName, "alice");
        type(signUp, R.id.edEmail, "a@example.com");
        type(signUp, R.id.edMobile, "1");
        type(signUp, R.id.edSetPassword, "x");
        signUp.findViewById(R.id.btnSignup).performClick();
        waitFor(() -> "User already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new DatabaseOperations(new DatabaseHelper(signUp)).getUsers().size());
    }

    @Test
    public void loginRefusesEmptyFieldsAndBackOpensStart() {
        // With both fields empty, each field gets its own error in the same click.
        Login login = signIn("", "");
        assertEquals("User Name is missing", ((EditText) login.findViewById(R.id.edEmail)).getError().toString());
        assertEquals("Password is missing", ((EditText) login.findViewById(R.id.edSetPassword)).getError().toString());
        // Back from Login starts the Start screen.
        login.onBackPressed();
        assertEquals(Start.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
