/*
 * Turns a Maybe into a Single: a value or error from the source goes straight downstream, and an
 * empty completion subscribes the fallback SingleSource, whose result is delivered instead.
 * ResumeObserver extends AtomicReference and holds the current upstream handle, first the source's
 * and then the fallback's. A single dispose() call therefore cancels whichever is active. For
 * example, an empty source with Single.just(0) as fallback yields 0.
 */
package app.rx.operators;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import java.util.concurrent.atomic.AtomicReference;

public final class ResumeOperator extends Single {
    final MaybeSource source;
    final SingleSource resumeFunction;

    public ResumeOperator(MaybeSource source, SingleSource resumeFunction) {
        this.source = source;
        this.resumeFunction = resumeFunction;
    }

    @Override
    protected void subscribeActual(SingleObserver mapperObserver) {
        source.subscribe(new ResumeObserver(mapperObserver, resumeFunction));
    }

    static final class ResumeObserver extends AtomicReference implements MaybeObserver, Disposable {

        final SingleObserver downstream;

        final SingleSource resumeFunction;

        ResumeObserver(SingleObserver actual, SingleSource resumeFunction) {
            this.downstream = actual;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The handle is kept in the reference, and downstream gets this observer only if
            // DisposableHelper.setOnce accepts it.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        // completing without a value switches to the fallback source
        @Override
        public void onComplete() {
            // The reference is cleared only if it still holds the handle just read; if dispose()
            // ran in between it holds DISPOSED, and the fallback is never subscribed.
            Disposable c = (Disposable)get();
            if (c != DisposableHelper.DISPOSED) {
                if (compareAndSet(c, null)) {
                    // The inner observer does not call onSubscribe downstream again, because
                    // downstream already holds this parent as its Disposable.
                    resumeFunction.subscribe(new ResumeInnerObserver(downstream, this));
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed((Disposable)get());
        }

        @Override
        public void dispose() {
            // This covers the fallback too, because its handle is stored in the same reference.
            DisposableHelper.dispose(this);
        }

        static final class ResumeInnerObserver implements SingleObserver {

            final SingleObserver downstream;

            final AtomicReference parent;

            ResumeInnerObserver(SingleObserver downstream, AtomicReference parent) {
                this.downstream = downstream;
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The reference was cleared in onComplete, so setOnce accepts the fallback's
                // handle; after a dispose it holds DISPOSED, and the new handle is disposed at
                // once.
                DisposableHelper.setOnce(parent, d);
            }

            @Override
            public void onSuccess(Object value) {
                downstream.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        }
    }
}
