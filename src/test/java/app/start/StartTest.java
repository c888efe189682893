/*
 * Checks the first screen: LoginFragment with no session, and MenuFragment once signIn has run,
 * also after the activity is recreated.
 */
package app.start;

import static app.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmerel.compressor.LApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnLoginWithoutSessionAndOnMenuWithOneAlsoWhenRecreated() throws Exception {
        assertTrue(AppScreen.describe(AppScreen.launch()).startsWith("LoginFragment\n"));
        AppScreen.signIn();
        AppScreen.launch().recreate();
        idle(0);
        // recreate makes a new activity, which is read back through LApplication; exactly one
        // fragment shows that the menu was not added twice.
        assertTrue(AppScreen.describe(LApplication.Companion.getInstance().getActivity()).startsWith("MenuFragment\n"));
        assertEquals(1, LApplication.Companion.getInstance().getActivity().getSupportFragmentManager().getFragments().size());
    }
}
