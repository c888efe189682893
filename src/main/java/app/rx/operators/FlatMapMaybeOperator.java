package app.rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import z2.i_2;
import z2.j_2;

/**
 * Maps each source value to another source and relays that source's signals downstream.
 */
public final class FlatMapMaybeOperator extends SourceOperator {
    final c3.e_2 mapper;

    public FlatMapMaybeOperator(j_2 source, c3.e_2 mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    protected void f(i_2 mapperObserver) {
        source.a(new FlatMapMaybeObserver(mapperObserver, mapper));
    }

    /**
     * The atomic reference holds the inner source's handle, which f() and h() use. upstream holds
     * the outer handle.
     */
    static final class FlatMapMaybeObserver extends AtomicReference implements i_2, a3.c_2 {

        final i_2 downstream;

        final c3.e_2 mapper;

        a3.c_2 upstream;

        FlatMapMaybeObserver(i_2 actual, c3.e_2 mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void b(a3.c_2 d) {
            if (d3.c_2.l(this.upstream, d)) {
                this.upstream = d;
                downstream.b(this);
            }
        }

        @Override
        public void c(Object value) {
            j_2 ms;
            try {
                // Only Exception is caught here. Other Throwables from the mapper escape to the
                // caller.
                ms = (j_2) e3.b_2.e(mapper.apply(value), "The mapper returned a null MaybeSource");
            } catch (Exception ex) {
                b3.b_2.a(ex);
                downstream.onError(ex);
                return;
            }
            // The inner source is not subscribed when f() reports this observer disposed.
            if (!f()) {
                ms.a(new InnerObserver());
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void a() {
            downstream.a();
        }

        @Override
        public boolean f() {
            return d3.c_2.b((a3.c_2)get());
        }

        @Override
        public void h() {
            // This releases both the inner handle held in this reference and the outer upstream.
            d3.c_2.a(this);
            upstream.h();
        }

        final class InnerObserver implements i_2 {

            @Override
            public void b(a3.c_2 d) {
                // The inner handle goes into the parent's reference, which is what f() and h()
                // read.
                d3.c_2.j(FlatMapMaybeObserver.this, d);
            }

            @Override
            public void c(Object value) {
                downstream.c(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void a() {
                downstream.a();
            }
        }
    }
}
