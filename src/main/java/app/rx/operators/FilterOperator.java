package app.rx.operators;

import z2.h_2;
import z2.i_2;
import z2.t_2;
import z2.v_2;

/**
 * Forwards each value that passes predicate. A rejected value completes the stream instead.
 */
public final class FilterOperator extends h_2 {
    final v_2 source;
    final c3.g_2 predicate;

    public FilterOperator(v_2 source, c3.g_2 predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void f(i_2 mapperObserver) {
        source.a(new FilterObserver(mapperObserver, predicate));
    }

    static final class FilterObserver implements t_2, a3.c_2 {

        final i_2 downstream;

        final c3.g_2 predicate;

        a3.c_2 upstream;

        FilterObserver(i_2 actual, c3.g_2 predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void b(a3.c_2 d) {
            // d is stored and this observer handed downstream only when d3.c_2.l accepts it.
            if (d3.c_2.l(this.upstream, d)) {
                this.upstream = d;
                downstream.b(this);
            }
        }

        @Override
        public void c(Object value) {
            boolean b;
            try {
                b = predicate.test(value);
            } catch (Throwable ex) {
                // A throwing predicate becomes a downstream error, and the value is neither
                // forwarded nor completed.
                b3.b_2.a(ex);
                downstream.onError(ex);
                return;
            }
            // a rejected value ends the stream empty
            if(b) {
                downstream.c(value);
            }
            else {
                downstream.a();
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public boolean f() {
            return upstream.f();
        }

        @Override
        public void h() {
            a3.c_2 d = upstream;
            upstream = d3.c_2.DISPOSED;
            // The field is swapped to DISPOSED before d.h() runs, so this observer no longer holds
            // the old handle.
            d.h();
        }
    }
}
