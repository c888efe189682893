/*
 * Runs the app once without a device: main starts a Backend on the firmware folder, passes its URL
 * to the Robolectric test App through the system property backend, runs App with JUnit, and exits
 * with 0 on success or 1 after printing each failure's trace.
 */
package app.start;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import app.http.ApiConfig;
import backend.Backend;

/**
 * Runs the app in Robolectric, its host here, and prints the screen it starts on. With
 * -Dsession=true it starts signed in. The backend stand-in serves the zips of -Dfirmware.
 */
public final class Start {
    public static void main(String[] args) throws IOException {
        File firmware = new File(System.getProperty("firmware", "target/firmware"));
        firmware.mkdirs();
        Backend backend = new Backend(0, firmware);
        // A system property carries the URL because JUnitCore creates App itself, and App reads it
        // back inside the Robolectric run.
        System.setProperty("backend", backend.baseUrl());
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
            ApiConfig.instance.setBaseUrl(System.getProperty("backend"));
            // Boolean.getBoolean is true only when the property equals "true", ignoring case.
            if (Boolean.getBoolean("session")) {
                AppScreen.signIn();
            }
            System.out.println(AppScreen.describe(AppScreen.launch()));
        }
    }
}
