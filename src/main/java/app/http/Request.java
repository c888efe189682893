/*
 * Carries one remote call's settings: URL, body, query parameters, parser and result listener.
 * Each instance gets its own query builder, parameter list and JSON wrapper. Setters return this
 * so calls can be chained, and attach() hands the finished request to its RemoteCall and returns
 * that call, ready for execute().
 */
package app.http;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Request {
    public static final RequestFactory factory = new RequestFactory(null);

    private final RemoteCall call;

    private ResultListener callback;

    private ResponseParser parser;

    private String url;

    private Object body;

    private QueryBuilder queryBuilder;

    /**
     * Holds name/value Pair entries that QueryBuilder turns into the query string; it starts empty
     * and, having no setter, is filled through getParameters().
     */
    private ArrayList parameters;

    private JsonWrapper jsonWrapper;

    public Request(RemoteCall mRemoteCall) {
        super();
        Intrinsics.checkNotNullParameter(mRemoteCall, "mRemoteCall");
        this.call = mRemoteCall;
        this.parameters = new ArrayList();
        this.queryBuilder = new QueryBuilder();
        this.jsonWrapper = new JsonWrapper();
    }

    /**
     * The call keeps this same object, so setter changes made after attaching still apply when
     * execute() runs.
     */
    public final RemoteCall attach() {
        this.call.setRequest(this);
        return this.call;
    }

    public final ResultListener getCallback() {
        return this.callback;
    }

    public final QueryBuilder getQueryBuilder() {
        return this.queryBuilder;
    }

    public final ArrayList getParameters() {
        return this.parameters;
    }

    public final Object getBody() {
        return this.body;
    }

    public final JsonWrapper getJsonWrapper() {
        return this.jsonWrapper;
    }

    public final ErrorHandler getErrorHandler() {
        return null;
    }

    public final ResponseParser getParser() {
        return this.parser;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Request setCallback(ResultListener callback) {
        this.callback = callback;
        return this;
    }

    public final Request setBody(Object body) {
        this.body = body;
        return this;
    }

    public final Request setParser(ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    public final Request setUrl(String url) {
        this.url = url;
        return this;
    }

    public static final class RequestFactory {

        public RequestFactory(DefaultConstructorMarker marker) {
            this();
        }

        private RequestFactory() {
        }

    }


}
