package app.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnLoginWithoutSessionAndOnMenuWithOne() throws Exception {
        assertTrue(AppScreen.describe(AppScreen.launch()).startsWith("LoginFragment\n"));
        AppScreen.signIn();
        assertTrue(AppScreen.describe(AppScreen.launch()).startsWith("MenuFragment\n"));
    }
}
