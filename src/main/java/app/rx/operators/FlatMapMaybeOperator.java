/*
 * Maybe that maps the outer Maybe's value to another MaybeSource and relays that inner source's
 * result. FlatMapMaybeObserver subscribes upstream and hands itself downstream as the Disposable.
 * On a value it calls the mapper and subscribes an InnerObserver, which stores its handle in the
 * parent's atomic reference and forwards success, error or completion. An outer error or empty
 * completion passes straight through, so the mapper runs only when the outer source emits a value.
 */
package app.rx.operators;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapMaybeOperator extends SourceOperator {
    final Function mapper;

    public FlatMapMaybeOperator(MaybeSource source, Function mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(MaybeObserver mapperObserver) {
        // Each subscriber gets its own observer; the mapper is shared.
        source.subscribe(new FlatMapMaybeObserver(mapperObserver, mapper));
    }

    /**
     * The atomic reference holds the inner source's handle, which isDisposed() and dispose() use.
     * upstream holds the outer handle.
     */
    static final class FlatMapMaybeObserver extends AtomicReference implements MaybeObserver, Disposable {

        final MaybeObserver downstream;

        final Function mapper;

        Disposable upstream;

        FlatMapMaybeObserver(MaybeObserver actual, Function mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            MaybeSource ms;
            try {
                // A mapper that throws or returns null ends downstream with an error, a null
                // becoming a NullPointerException with this message; for example, the mapper x ->
                // Maybe.just(x * 2) turns outer 3 into downstream 6.
                ms = (MaybeSource) ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null MaybeSource");
            } catch (Exception ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }
            // The inner source is not subscribed when isDisposed() reports this observer disposed.
            if (!isDisposed()) {
                ms.subscribe(new InnerObserver());
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed((Disposable)get());
        }

        @Override
        public void dispose() {
            // Disposing the reference marks it DISPOSED, so an inner handle that arrives later is
            // disposed by setOnce; then the outer handle is cancelled.
            DisposableHelper.dispose(this);
            upstream.dispose();
        }

        /**
         * It is an inner, non-static class so that it can reach the parent's downstream and atomic
         * reference directly.
         */
        final class InnerObserver implements MaybeObserver {

            @Override
            public void onSubscribe(Disposable d) {
                // The inner handle goes into the parent's reference, which is what isDisposed()
                // and dispose() read.
                DisposableHelper.setOnce(FlatMapMaybeObserver.this, d);
            }

            @Override
            public void onSuccess(Object value) {
                downstream.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }
        }
    }
}
