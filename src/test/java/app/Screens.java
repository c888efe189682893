/*
 * Helpers the screen tests share to drive Robolectric's main looper and to read dialogs and
 * fragments. Main-thread work runs only when the looper is idled, so waitFor and waitForDialog
 * keep idling it while other threads finish in real time, and idle and advertise move the looper's
 * clock forward. unhandledRxErrors wraps the app's RxJava error handler and collects only what is
 * reported after it is installed.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmerel.compressor.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.start.AppScreen;
import device.SimulatedDevice;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/** What the tests read off the screen. */
public final class Screens {
    private Screens() {
    }

    /** The open dialog as "title: message", which it then closes; null when none is open. */
    public static String takeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps the last dialog even after it closes, so isShowing tells a dialog
        // already taken from a new one.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        // The texts are read before dismissing, and dismissing means the next call returns null
        // until another dialog opens.
        dialog.dismiss();
        return title.getText() + ": " + message.getText();
    }

    /** Runs the main thread's due work until a dialog opens, then takes it as takeDialog does. */
    public static String waitForDialog() throws InterruptedException {
        AtomicReference<String> shown = new AtomicReference<>();
        // The text is stored because takeDialog dismisses the dialog, so it can be read only once.
        waitFor(() -> shown.updateAndGet(text -> text != null ? text : takeDialog()) != null);
        return shown.get();
    }

    public static String dialog(int title, int message) {
        return string(title) + ": " + string(message);
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String screen(MainActivity activity) {
        return AppScreen.top(activity).getClass().getSimpleName();
    }

    /** Each device advertises 0.6 s after the one before, past the scan list's 500 ms throttle. */
    public static void advertise(SimulatedDevice... devices) {
        for (SimulatedDevice device : devices) {
            // The clock moves 600 ms before each device advertises, and idle(0) afterwards runs
            // the work the advertise posted without moving it further.
            idle(600);
            device.advertise();
            idle(0);
        }
    }

    /** A view of the screen on top. */
    public static <T extends View> T onTop(MainActivity activity, int id) {
        return AppScreen.top(activity).requireView().findViewById(id);
    }

    /** Runs the main thread's due work until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock, not the looper's, so the 10 s is real time; each
        // failed check is followed by a looper idle and a 10 ms sleep.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects, until RxJavaPlugins.reset(), what RxJava hands to the app's global handler and that
     * handler does not drop: on a phone each of these errors would end the app.
     */
    public static List<Throwable> unhandledRxErrors() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Consumer<? super Throwable> app = RxJavaPlugins.getErrorHandler();
        // If no handler was set, app is null and accept throws NullPointerException, so then every
        // error is collected.
        RxJavaPlugins.setErrorHandler(error -> {
            try {
                app.accept(error);
            } catch (Exception crash) {
                errors.add(error);
            }
        });
        return errors;
    }

    /** Runs what the main thread has due within the given time. */
    public static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs the tasks due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
