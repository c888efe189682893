package app.http;

import java.util.ArrayList;

import k4.k_2;

public final class QueryBuilder {
    public QueryBuilder() {
    }

    /**
     * Returns the query string. An empty list gives an empty string, because the lone '?' is
     * removed rather than returned.
     */
    public String buildQuery(ArrayList parameters) {
        k_2.e(parameters, "parameters");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('?');
        if (parameters.size() > 0) {
            Object obj = parameters.get(0);
            k_2.d(obj, "get(...)");
            androidx.activity.result.d_2.a(obj);
            throw null;
        }
        // drop the lone '?' or the trailing separator
        if (stringBuilder.length() == 1) {
            stringBuilder.delete(0, 1);
        } else {
            int length = stringBuilder.length();
            stringBuilder.delete(length - 1, length);
        }
        String sb2 = stringBuilder.toString();
        k_2.d(sb2, "toString(...)");
        return sb2;
    }
}
