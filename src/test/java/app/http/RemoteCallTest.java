/*
 * Checks how RemoteCall delivers a finished call, and how QueryBuilder encodes parameters.
 * complete attaches a request whose parser echoes the code and body, calls onComplete from a new
 * thread, then idles the main looper until the callback fires.
 */
package app.http;

import static app.Screens.takeDialog;
import static app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiResponse;
import app.start.AppScreen;

@RunWith(RobolectricTestRunner.class)
public class RemoteCallTest {
    /** Completes a call on a worker thread, as HttpRequest does; gives [parsed body, callback thread]. */
    private static Object[] complete(String response) throws InterruptedException {
        AtomicReference<Object[]> delivered = new AtomicReference<>();
        RemoteCall call = new RemoteCall() { };
        // execute is not called here; onComplete supplies the response directly.
        RemoteCall.factory.create(call, "http://127.0.0.1:1/api/json")
                .setParser(new ResponseParser() {
                    @Override
                    public Object parse(int code, ApiResponse apiRes, String res) {
                        return code + " " + res;
                    }
                })
                .setCallback((what, obj) -> delivered.set(new Object[]{obj, Looper.myLooper()}))
                .attach();
        // join ensures that onComplete has returned before polling, so the main looper's delivery
        // is the only thing waited for.
        Thread worker = new Thread(() -> call.onComplete(200, response));
        worker.start();
        worker.join();
        waitFor(() -> delivered.get() != null);
        return delivered.get();
    }

    @Test
    public void errorsAreShownExceptAnIllegalTokenAndTheParserStillRuns() throws Exception {
        AppScreen.launch();
        Object[] delivered = complete("<html>Bad gateway</html>");
        assertEquals("200 <html>Bad gateway</html>", delivered[0]);
        // The callback runs on the main looper even though onComplete ran on the worker.
        assertSame(Looper.getMainLooper(), delivered[1]);
        // A non-JSON body is shown raw in the error dialog.
        assertEquals("Error: <html>Bad gateway</html>", takeDialog());
        // An empty body opens no dialog.
        complete("");
        assertNull(takeDialog());
        // An error with the message "illegal token" stays silent while "Expired" is shown; the
        // parser's result is delivered in both cases.
        complete("{\"error\": {\"message\": \"illegal token\"}}");
        assertNull(takeDialog());
        assertEquals("200 {\"error\": {\"message\": \"Expired\"}}", complete("{\"error\": {\"message\": \"Expired\"}}")[0]);
        assertEquals("Error: Expired", takeDialog());
    }

    @Test
    public void queryBuilderAppendsEachParameterEncoded() {
        QueryBuilder builder = new QueryBuilder();
        // An empty list gives an empty string, with no question mark.
        assertEquals("", builder.buildQuery(new ArrayList()));
        // A space becomes %20 rather than +, and an & inside a value becomes %26.
        assertEquals("?a%20b=1%262&c=d",
                builder.buildQuery(new ArrayList(Arrays.asList(new Pair<>("a b", "1&2"), new Pair<>("c", "d")))));
    }
}
