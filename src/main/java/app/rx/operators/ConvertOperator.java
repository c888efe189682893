/*
 * Turns a Maybe source into an Observable of at most one item. Each subscription subscribes the
 * source with a fresh ConvertObserver, which is also the Disposable handed downstream. Its
 * DeferredScalarDisposable base holds the downstream Observer and emits the value followed by
 * completion.
 */
package app.rx.operators;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.DeferredScalarDisposable;

/**
 * Adapts the source into an Observable by relaying its signals through the
 * DeferredScalarDisposable base class.
 */
public final class ConvertOperator extends Observable {
    final MaybeSource source;

    public ConvertOperator(MaybeSource source) {
        this.source = source;
    }

    public static MaybeObserver createObserver(Observer mapperObserver) {
        return new ConvertObserver(mapperObserver);
    }

    @Override
    protected void subscribeActual(Observer mapperObserver) {
        source.subscribe(createObserver(mapperObserver));
    }

    static final class ConvertObserver extends DeferredScalarDisposable implements MaybeObserver {

        Disposable upstream;

        ConvertObserver(Observer actual) {
            super(actual);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first non-null handle while upstream is still null; a
            // second handle is disposed and reported instead of replacing the first.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                // Downstream gets this observer, not the raw handle, so its dispose() runs the
                // override below.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            // Values, errors and completion map to complete(value), error and complete() of the base
            // class.
            complete(value);
        }

        @Override
        public void onError(Throwable e) {
            error(e);
        }

        @Override
        public void onComplete() {
            complete();
        }

        @Override
        public void dispose() {
            // The base is marked disposed first so that no value or completion reaches downstream,
            // and then the upstream Maybe is cancelled.
            super.dispose();
            upstream.dispose();
        }
    }
}
