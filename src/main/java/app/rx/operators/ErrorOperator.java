/*
 * Maybe that fails at once: each subscriber gets an already-disposed handle and then the stored
 * error, never a value.
 */
package app.rx.operators;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposables;

public final class ErrorOperator extends Maybe {

    final Throwable error;

    public ErrorOperator(Throwable error) {
        this.error = error;
    }

    @Override
    protected void subscribeActual(MaybeObserver observer) {
        observer.onSubscribe(Disposables.disposed());
        observer.onError(error);
    }
}
