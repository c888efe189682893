package app.http;

/**
 * What Request.getErrorHandler() returns; no request sets one.
 */
public interface ErrorHandler {
}
