/*
 * Covers the login screen's field checks and modals and the signed-in menu. Each test uses a fresh
 * MainActivity from AppScreen.launch, which opens on LoginFragment unless signIn was called first.
 * Screens are identified by the top fragment's class name through screen, and dialogs are read
 * through takeDialog.
 */
package app.screens;

import static app.Screens.dialog;
import static app.Screens.idle;
import static app.Screens.screen;
import static app.Screens.takeDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerel.compressor.MainActivity;
import com.selmerel.compressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.start.AppScreen;

@RunWith(RobolectricTestRunner.class)
public class LoginAndMenuTest {
    @Test
    public void loginWithBothFieldsShowsTheProgress() throws Exception {
        MainActivity activity = AppScreen.launch();
        ((EditText) activity.findViewById(R.id.email)).setText("user@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        // With both fields filled, the click starts the login: the button is hidden and the
        // progress shown, with no error dialog at once.
        activity.findViewById(R.id.button_login).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertNull(takeDialog());
    }

    @Test
    public void loginNeedsAnEmailThenAPassword() throws Exception {
        MainActivity activity = AppScreen.launch();
        // With both fields empty, the email is checked first, so only error_email shows; once an
        // email is set, the password error follows and the button stays visible.
        activity.findViewById(R.id.button_login).performClick();
        assertEquals(dialog(R.string.title_error, R.string.error_email), takeDialog());
        ((EditText) activity.findViewById(R.id.email)).setText("user@example.com");
        activity.findViewById(R.id.button_login).performClick();
        assertEquals(dialog(R.string.title_error, R.string.error_password), takeDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_login).getVisibility());
    }

    @Test
    public void loginOpensEachModalOnceAndBackClosesIt() throws Exception {
        MainActivity activity = AppScreen.launch();
        int[] buttons = {R.id.button_forgotten_password, R.id.button_register};
        String[] modals = {"ForgotPasswordFragment", "RegistrationFragment"};
        for (int i = 0; i < buttons.length; i++) {
            View button = activity.findViewById(buttons[i]);
            // Right after a click the button stops taking clicks and takes them again within 2000
            // ms, so a quick second tap cannot open the modal twice.
            button.performClick();
            idle(0);
            assertEquals(modals[i], screen(activity));
            assertFalse(button.isClickable());
            idle(2000);
            assertTrue(button.isClickable());
            // Back closes the modal down to LoginFragment; back on the login screen itself
            // finishes the activity.
            activity.onBackPressed();
            idle(1000);
            assertEquals("LoginFragment", screen(activity));
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensInstructionsAndScanAndHidesLogout() throws Exception {
        AppScreen.signIn();
        // Granted, so that Dexter answers at once and leaves no request open for later tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity activity = AppScreen.launch();
        // Signed in, the menu hides logout; instructions open in SimpleFragment, and OK returns to
        // the menu.
        assertEquals(View.GONE, activity.findViewById(R.id.button_logout).getVisibility());
        activity.findViewById(R.id.button_instructions).performClick();
        idle(0);
        assertEquals("SimpleFragment", screen(activity));
        assertEquals(activity.getString(R.string.instructions),
                ((TextView) activity.findViewById(R.id.instructions)).getText().toString());
        activity.findViewById(R.id.button_ok).performClick();
        idle(1000);
        assertEquals("MenuFragment", screen(activity));
        // With the permissions already held, the update button reaches ScanFragment without a
        // Dexter step.
        activity.findViewById(R.id.button_update).performClick();
        idle(0);
        assertEquals("ScanFragment", screen(activity));
    }
}
