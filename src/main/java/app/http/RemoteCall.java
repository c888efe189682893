package app.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selmerel.compressor.LApplication;
import com.selmerel.compressor.MainActivity;
import com.selmerel.compressor.R;

import api.ApiResponse;
import k4.g_2;
import k4.k_2;
import q4.d_2;

/**
 * Base for one HTTP POST call. setRequest must run before execute, which reads the request without
 * checking it.
 */
public abstract class RemoteCall implements HttpRequest.CompletionListener {

    public static final CallFactory factory = new CallFactory(null);

    private static final class ResponseHandler extends Handler {
        public ResponseHandler(final ResultListener callback) {
            // Bound to the main looper, so the listener runs on the UI thread whichever thread
            // finished the request.
            super(Looper.getMainLooper(), new MessageCallback(callback));
        }

        private static final class MessageCallback implements Handler.Callback {
            private final ResultListener callback;

            public MessageCallback(ResultListener callback) {
                this.callback = callback;
            }

            @Override
            public boolean handleMessage(Message msg) {
                k_2.e(msg, "msg");
                // With no listener the result is dropped, but the message still counts as handled.
                if (this.callback != null) {
                    this.callback.onResult(msg.what, msg.obj);
                }
                return true;
            }
        }

    }

    private Request request;

    private void showError(String title, String msg) {
        LApplication application = LApplication.Companion.getInstance();
        MainActivity activity = application.getActivity();
        // No dialog appears when no activity is attached or it is finishing, so late errors are
        // silently dropped.
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(() -> showErrorOnUi(activity, title, msg));
    }

    private static void showErrorOnUi(MainActivity activity, String title, String msg) {
        activity.showTextDialog(title, msg);
    }

    @Override
    public void onComplete(int responseCode, String response) {
        k_2.b(request);
        Object result;
        if(request.getParser()!= null) {
            ApiResponse r = new ApiResponse(response);
            // An unparseable body is shown raw as the error text, but only when it is non-empty.
            if(r.isUnparseable()) {
                if (!TextUtils.isEmpty(response)) {
                    String title = LApplication.Companion.getInstance().getResourceString(R.string.title_error);
                    k_2.b(response);
                    showError(title, response);
                }
            } else if(r.isError() && r.getMessage() != null && !d_2.b(r.getMessage(),"Illegal Token", true)){
                String title = LApplication.Companion.getInstance().getResourceString(R.string.title_error);
                String errorMessage = r.getMessage();
                k_2.b(errorMessage);
                showError(title, errorMessage);
            }
            k_2.b(request);
            ResponseParser parser = request.getParser();
            k_2.b(parser);
            k_2.b(response);
            // The parser runs even after an error dialog, so it must cope with error and
            // unparseable responses.
            result = parser.parse(responseCode, r, response);
        } else {
            k_2.b(request);
            request.getErrorHandler();
            // Without a parser no dialog is shown and the listener receives null.
            result = null;
        }
        k_2.b(request);
        // A new handler is made per response. The response code travels as what and the result as
        // obj.
        Message message = createHandler(request.getCallback()).obtainMessage(responseCode, result);
        k_2.d(message, "obtainMessage(...)");
        message.sendToTarget();
    }

    public final Handler createHandler(ResultListener listener) {
        return new ResponseHandler(listener);
    }

    public final void execute() {
        // The URL is the request URL plus the built query, which is empty when there are no
        // parameters.
        HttpRequest httpRequest = (new HttpRequest()).withUrl(request.getUrl() + this.request.getQueryBuilder().buildQuery(
                this.request.getParameters())).withMethod("POST").withDoInput().withDoOutput();
        k_2.b(request);
        JsonWrapper jsonWrapper = this.request.getJsonWrapper();
        // The body is sent as JSON, and passing this routes the reply to onComplete.
        httpRequest.withPayload(jsonWrapper.toJsonValue(request.getBody())).send(this);
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public static final class CallFactory {

        /**
         * The marker argument is ignored. It only delegates to the private constructor.
         */
        public CallFactory(g_2 marker) {
            this();
        }

        private CallFactory() {
        }

        /**
         * The new request is not yet known to call; attach() must be invoked before execute.
         */
        public Request create(RemoteCall call, String url) {
            k_2.e(call, "call");
            k_2.e(url, "url");
            Request request = new Request(call);
            request.setUrl(url);
            return request;
        }
    }

}
