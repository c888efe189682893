/*
 * Converts any object into a JSON-compatible value with JSONObject.wrap, and rejects a null
 * result.
 */
package app.http;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class JsonWrapper {
    public JsonWrapper() {
    }

    public final Object toJsonValue(Object input) {
        Object wrap = JSONObject.wrap(input);
        Intrinsics.checkNotNullExpressionValue(wrap, "wrap(...)");
        return wrap;
    }
}
