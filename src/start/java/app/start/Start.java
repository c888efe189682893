package app.start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in Robolectric, its host here, and prints the screen it starts on. With
 * -Dsession=true it starts signed in.
 */
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(App.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class App {
        @Test
        public void run() throws Exception {
            if (Boolean.getBoolean("session")) {
                AppScreen.signIn();
            }
            System.out.println(AppScreen.describe(AppScreen.launch()));
        }
    }
}
