/*
 * Runs the registration and forgotten-password forms and the latest-firmware call end to end,
 * driving MainActivity under Robolectric against a Backend on a temporary firmware folder. Each
 * test gets its own Backend and activity from start, and stop closes the server afterwards. send
 * fills in and submits a form and returns the dialog it leads to; register and latest call the
 * APIs directly and wait for their callbacks. The late-answer test swaps in an HttpServer that
 * replies only when the test releases it.
 */
package app.screens;

import static app.Screens.dialog;
import static app.Screens.idle;
import static app.Screens.screen;
import static app.Screens.onTop;
import static app.Screens.takeDialog;
import static app.Screens.waitFor;
import static app.Screens.waitForDialog;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.selmerel.compressor.MainActivity;
import com.selmerel.compressor.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import app.firmware.LatestFirmwareFetcher;
import app.firmware.RegistrationApi;
import app.http.ApiConfig;
import app.start.AppScreen;
import backend.Backend;
import kotlin.Pair;

/** Registration, forgotten password and the latest firmware, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    @Rule
    public TemporaryFolder firmware = new TemporaryFolder();
    private Backend backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // ApiConfig is set before the activity exists, so every request the activity builds reads
        // this URL.
        backend = new Backend(0, firmware.getRoot());
        ApiConfig.instance.setBaseUrl(backend.baseUrl());
        activity = AppScreen.launch();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private String send(int modalButton, String email) throws InterruptedException {
        // 0 means the form is already open, as on a retry after an error.
        if (modalButton != 0) {
            activity.findViewById(modalButton).performClick();
            // idle(0) runs the work the click posted, so the form is on top before onTop looks it
            // up.
            idle(0);
        }
        ((EditText) onTop(activity, R.id.email)).setText(email);
        onTop(activity, R.id.button_send).performClick();
        // An empty email is refused before any request, so the button and progress states are
        // checked only for real sends.
        if (!email.isEmpty()) {
            assertEquals(View.GONE, onTop(activity, R.id.button_send).getVisibility());
            assertEquals(View.VISIBLE, onTop(activity, R.id.progress).getVisibility());
        }
        String shown = waitForDialog();
        // Moving the clock one second lets delayed work after the answer, such as closing the
        // form, run before the caller checks the screen.
        idle(1000);
        return shown;
    }

    @Test
    public void registrationSendsTheEmailAndClosesOnSuccess() throws Exception {
        assertEquals(dialog(R.string.title_success, R.string.registration_success),
                send(R.id.button_register, "user@example.com"));
        assertEquals("LoginFragment", screen(activity));
    }

    private void register(String email) throws InterruptedException {
        AtomicReference<Object> registered = new AtomicReference<>();
        // SuccessParser always delivers a Boolean, so the result is non-null once the backend has
        // answered.
        RegistrationApi.Companion.request(email).setCallback((code, result) -> registered.set(result)).attach().execute();
        waitFor(() -> registered.get() != null);
    }

    @Test
    public void forgottenPasswordSendsTheEmailAndClosesOnSuccess() throws Exception {
        // The account must exist first, since the backend refuses a reset for an unknown email.
        register("user@example.com");
        assertEquals(dialog(R.string.title_success, R.string.forgotten_password_success),
                send(R.id.button_forgotten_password, "user@example.com"));
        assertEquals("LoginFragment", screen(activity));
    }

    @Test
    public void anEmptyEmailOrTheBackendsErrorKeepsTheFormOpen() throws Exception {
        register("taken@example.com");
        int[] buttons = {R.id.button_forgotten_password, R.id.button_register};
        String[] refusals = {"Error: No account uses this email.", "Error: An account with this email already exists."};
        String[] emails = {"nobody@example.com", "taken@example.com"};
        for (int i = 0; i < buttons.length; i++) {
            // An empty email is refused by the app itself, leaving progress INVISIBLE, unlike the
            // GONE it shows after a backend answer below.
            assertEquals(dialog(R.string.title_error, R.string.error_email), send(buttons[i], ""));
            String modal = screen(activity);
            assertEquals(View.INVISIBLE, onTop(activity, R.id.progress).getVisibility());
            // The backend's message reaches the dialog as "Error: " followed by its text.
            assertEquals(refusals[i], send(0, emails[i]));
            assertEquals(modal, screen(activity));
            assertEquals(View.VISIBLE, onTop(activity, R.id.button_send).getVisibility());
            assertEquals(View.GONE, onTop(activity, R.id.progress).getVisibility());
            // Back closes the modal, so the next round opens the other form from the login screen.
            activity.onBackPressed();
            idle(1000);
        }
    }

    @Test
    public void anAnswerThatComesAfterTheFormIsClosedIsDropped() throws Exception {
        // Each permit lets the server answer one request, so the test decides when the answer
        // arrives.
        Semaphore answers = new Semaphore(0);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext(Backend.API_PATH, exchange -> {
            // This blocks the server's handler thread until the test releases a permit.
            answers.acquireUninterruptibly();
            byte[] refusal = "{\"error\": {\"message\": \"Too late\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, refusal.length);
            exchange.getResponseBody().write(refusal);
            exchange.close();
        });
        slow.start();
        // Both forms now call the slow server; the Backend from start still runs until stop.
        ApiConfig.instance.setBaseUrl("http://127.0.0.1:" + slow.getAddress().getPort() + Backend.API_PATH);
        try {
            for (int button : new int[]{R.id.button_forgotten_password, R.id.button_register}) {
                activity.findViewById(button).performClick();
                idle(0);
                ((EditText) onTop(activity, R.id.email)).setText("user@example.com");
                onTop(activity, R.id.button_send).performClick();
                // The form is closed while its request still waits unanswered.
                activity.onBackPressed();
                idle(1000);
                answers.release();
                // Once the answer is let through a dialog is awaited; afterwards LoginFragment
                // must still be on top, so the closed form is not brought back.
                waitForDialog();
                idle(1000);
                assertEquals("LoginFragment", screen(activity));
            }
        } finally {
            // The finally block closes the server even when an assertion fails.
            slow.stop(0);
        }
    }

    private Object latest() throws InterruptedException {
        AtomicReference<Object> latest = new AtomicReference<>();
        // The callback receives a Pair of download URL and file name.
        LatestFirmwareFetcher.Companion.fetchLatest().setCallback((code, result) -> latest.set(result)).attach().execute();
        waitFor(() -> latest.get() != null);
        return latest.get();
    }

    @Test
    public void latestFirmwareNamesTheNewestZipOrNothing() throws Exception {
        // An empty folder gives a pair of empty strings and an error dialog.
        assertEquals(new Pair<>("", ""), latest());
        assertEquals("Error: No firmware is available.", takeDialog());
        File older = firmware.newFile("1.0.zip");
        // Setting 1.0.zip's modification time far back makes 2.0.zip the newest by time as well as
        // by name.
        older.setLastModified(1000);
        firmware.newFile("2.0.zip");
        // The download URL is the base URL with /api/json replaced by /firmware/ and the file
        // name.
        assertEquals(new Pair<>(backend.baseUrl().replace("/api/json", "/firmware/2.0.zip"), "2.0.zip"), latest());
    }
}
