/*
 * Receives a finished call's response code and its parsed result.
 */
package app.http;

public interface ResultListener {
    void onResult(int what, Object obj);
}
