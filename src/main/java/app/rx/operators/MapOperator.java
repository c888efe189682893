/*
 * Maybe that applies a function to the source Maybe's value and passes the result on, while errors
 * and empty completion go through unchanged. For each subscriber a MapObserver is both the
 * source's observer and the downstream's Disposable, and it delegates disposal and isDisposed to
 * the upstream handle.
 */
package app.rx.operators;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;

public final class MapOperator extends SourceOperator {
    final Function mapper;

    public MapOperator(MaybeSource source, Function mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(MaybeObserver mapperObserver) {
        source.subscribe(new MapObserver(mapperObserver, mapper));
    }

    static final class MapObserver implements MaybeObserver, Disposable {

        final MaybeObserver downstream;

        final Function mapper;

        Disposable upstream;

        MapObserver(MaybeObserver actual, Function mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first valid handle is kept; a duplicate is disposed and reported by
            // validate.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            Object v;
            try {
                // A throwing mapper or a null result becomes onError downstream, so onSuccess only
                // ever sees non-null values; for example, the mapper x -> x + 1 turns 4 into 5.
                v = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null item");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }
            downstream.onSuccess(v);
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
            // After dispose() this reads DisposableHelper.DISPOSED and so reports true.
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            Disposable d = upstream;
            // The field is swapped to DISPOSED before d.dispose() runs, so this observer no longer
            // holds the old handle.
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }
    }
}
