/*
 * Turns a Single into a Maybe that passes the value on only when the predicate accepts it, and
 * otherwise completes empty. For each subscriber a FilterObserver sits between the source and the
 * downstream MaybeObserver. It also serves as the downstream's Disposable and forwards disposal
 * and isDisposed to the upstream handle.
 */
package app.rx.operators;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.disposables.DisposableHelper;

public final class FilterOperator extends Maybe {
    final SingleSource source;
    final Predicate predicate;

    public FilterOperator(SingleSource source, Predicate predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(MaybeObserver mapperObserver) {
        // Each subscriber gets its own FilterObserver; all of them share the one predicate.
        source.subscribe(new FilterObserver(mapperObserver, predicate));
    }

    static final class FilterObserver implements SingleObserver, Disposable {

        final MaybeObserver downstream;

        final Predicate predicate;

        Disposable upstream;

        FilterObserver(MaybeObserver actual, Predicate predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // d is stored and this observer handed downstream only when
            // DisposableHelper.validate accepts it.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            boolean b;
            try {
                // A throwing predicate ends the stream with that error in place of a value;
                // throwIfFatal rethrows fatal errors such as VirtualMachineError rather than
                // signalling them.
                b = predicate.test(value);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }
            // a rejected value ends the stream empty
            if(b) {
                // With the predicate x > 0, a Single of 5 arrives downstream as 5, while -1
                // arrives as onComplete with no value.
                downstream.onSuccess(value);
            }
            else {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public boolean isDisposed() {
            // After dispose() this reads DisposableHelper.DISPOSED, which reports itself disposed.
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            Disposable d = upstream;
            upstream = DisposableHelper.DISPOSED;
            // The field is swapped to DISPOSED before d.dispose() runs, so this observer no longer
            // holds the old handle.
            d.dispose();
        }
    }
}
