/*
 * Runs one HTTP call and hands its parsed result back on the main thread. execute() needs a
 * Request set first, which Request.attach() does. It sends a POST whose URL carries the query
 * string and whose payload is the JSON-wrapped body, and it registers this object as the
 * completion listener. onComplete may then show an error dialog, runs the request's parser if one
 * is set, and posts the result through a main-looper Handler to the request's ResultListener.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selmerel.compressor.LApplication;
import com.selmerel.compressor.MainActivity;
import com.selmerel.compressor.R;

import api.ApiResponse;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class RemoteCall implements HttpRequest.CompletionListener {

    public static final CallFactory factory = new CallFactory(null);

    private static final class ResponseHandler extends Handler {
        public ResponseHandler(final ResultListener callback) {
            // The callback runs on the main looper, so the listener always receives results on the
            // UI thread.
            super(Looper.getMainLooper(), new MessageCallback(callback));
        }

        private static final class MessageCallback implements Handler.Callback {
            private final ResultListener callback;

            public MessageCallback(ResultListener callback) {
                this.callback = callback;
            }

            @Override
            public boolean handleMessage(Message msg) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                // A request without a callback still has its message consumed; the result is
                // simply dropped.
                if (this.callback != null) {
                    this.callback.onResult(msg.what, msg.obj);
                }
                return true;
            }
        }

    }

    private Request request;

    /**
     * The dialog goes to the application's current activity on its UI thread; nothing is shown if
     * there is no activity or it is finishing.
     */
    private void showError(String title, String msg) {
        LApplication application = LApplication.Companion.getInstance();
        MainActivity activity = application.getActivity();
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(() -> showErrorOnUi(activity, title, msg));
    }

    private static void showErrorOnUi(MainActivity activity, String title, String msg) {
        activity.showTextDialog(title, msg);
    }

    @Override
    public void onComplete(int responseCode, String response) {
        Intrinsics.checkNotNull(request);
        Object result;
        if(request.getParser()!= null) {
            ApiResponse r = new ApiResponse(response);
            if(r.isUnparseable()) {
                if (!TextUtils.isEmpty(response)) {
                    String title = LApplication.Companion.getInstance().getResourceString(R.string.title_error);
                    Intrinsics.checkNotNull(response);
                    showError(title, response);
                }
            } else if(r.isError() && r.getMessage() != null && !StringsKt.equals(r.getMessage(),"Illegal Token", true)){
                String title = LApplication.Companion.getInstance().getResourceString(R.string.title_error);
                String errorMessage = r.getMessage();
                Intrinsics.checkNotNull(errorMessage);
                showError(title, errorMessage);
            }
            Intrinsics.checkNotNull(request);
            ResponseParser parser = request.getParser();
            Intrinsics.checkNotNull(parser);
            // Parsing runs even after an error dialog, so the parser sees the code, the wrapped
            // response and the raw text in every case; a null response fails this check and throws
            // before parsing.
            Intrinsics.checkNotNull(response);
            result = parser.parse(responseCode, r, response);
        } else {
            Intrinsics.checkNotNull(request);
            request.getErrorHandler();
            result = null;
        }
        Intrinsics.checkNotNull(request);
        // Each completion builds a fresh handler for the request's current callback; responseCode
        // becomes message.what and the result, which is null without a parser, becomes
        // message.obj.
        Message message = createHandler(request.getCallback()).obtainMessage(responseCode, result);
        Intrinsics.checkNotNullExpressionValue(message, "obtainMessage(...)");
        message.sendToTarget();
    }

    public final Handler createHandler(ResultListener listener) {
        return new ResponseHandler(listener);
    }

    public final void execute() {
        // For url u and a single pair (a, 1) the target is u?a=1; with no parameters it is u
        // unchanged, because buildQuery returns an empty string.
        HttpRequest httpRequest = (new HttpRequest()).withUrl(request.getUrl() + this.request.getQueryBuilder().buildQuery(
                this.request.getParameters())).withMethod("POST").withDoInput().withDoOutput();
        Intrinsics.checkNotNull(request);
        JsonWrapper jsonWrapper = this.request.getJsonWrapper();
        httpRequest.withPayload(jsonWrapper.toJsonValue(request.getBody())).send(this);
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public static final class CallFactory {

        public CallFactory(DefaultConstructorMarker marker) {
            this();
        }

        private CallFactory() {
        }

        /**
         * The call learns of the new Request only when attach() is later called on it.
         */
        public Request create(RemoteCall call, String url) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(url, "url");
            Request request = new Request(call);
            request.setUrl(url);
            return request;
        }
    }

}
