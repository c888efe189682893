package app.http;

import k4.k_2;

import org.json.JSONObject;

public final class JsonWrapper {
    public JsonWrapper() {
    }

    /**
     * JSONObject.wrap turns null into JSONObject.NULL and returns null for objects it cannot
     * represent.
     */
    public final Object toJsonValue(Object input) {
        Object wrap = JSONObject.wrap(input);
        k_2.d(wrap, "wrap(...)");
        return wrap;
    }
}
