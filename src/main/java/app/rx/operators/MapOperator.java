package app.rx.operators;

import z2.i_2;
import z2.j_2;

/**
 * Replaces each value with mapper's result. Errors and completion pass through unchanged.
 */
public final class MapOperator extends SourceOperator {
    final c3.e_2 mapper;

    public MapOperator(j_2 source, c3.e_2 mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    protected void f(i_2 mapperObserver) {
        source.a(new MapObserver(mapperObserver, mapper));
    }

    static final class MapObserver implements i_2, a3.c_2 {

        final i_2 downstream;

        final c3.e_2 mapper;

        a3.c_2 upstream;

        MapObserver(i_2 actual, c3.e_2 mapper) {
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
            Object v;
            try {
                // Any Throwable raised while mapping goes downstream as an error, and no value is
                // sent.
                v = e3.b_2.e(mapper.apply(value), "The mapper returned a null item");
            } catch (Throwable ex) {
                b3.b_2.a(ex);
                downstream.onError(ex);
                return;
            }
            downstream.c(v);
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
            return upstream.f();
        }

        @Override
        public void h() {
            a3.c_2 d = upstream;
            // The field is swapped to DISPOSED before d.h() runs, so this observer no longer holds
            // the old handle.
            upstream = d3.c_2.DISPOSED;
            d.h();
        }
    }
}
