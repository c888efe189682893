/*
 * Turns a status code, wrapped response and raw text into a result.
 */
package app.http;

import api.ApiResponse;

public abstract class ResponseParser {
    public abstract Object parse(int code, ApiResponse apiRes, String res);
}
