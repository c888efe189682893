package app.http;

import android.net.Uri;

import androidx.core.util.Pair;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class QueryBuilder {
    public QueryBuilder() {
    }

    /**
     * Returns the query string, such as ?a=1&b=2 for the Pairs (a, 1) and (b, 2). An empty list
     * gives an empty string, because the lone '?' is removed rather than returned.
     */
    public String buildQuery(ArrayList parameters) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('?');
        // Each name/value Pair is appended URL-encoded as name=value&.
        for (int i = 0; i < parameters.size(); i++) {
            Object obj = parameters.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            Pair parameter = (Pair) obj;
            stringBuilder.append(Uri.encode(String.valueOf(parameter.first))).append('=')
                    .append(Uri.encode(String.valueOf(parameter.second))).append('&');
        }
        // drop the lone '?' or the trailing separator
        if (stringBuilder.length() == 1) {
            stringBuilder.delete(0, 1);
        } else {
            int length = stringBuilder.length();
            stringBuilder.delete(length - 1, length);
        }
        String sb2 = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }
}
