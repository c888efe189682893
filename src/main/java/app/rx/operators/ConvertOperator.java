package app.rx.operators;

import g3.f_2;
import z2.i_2;
import z2.j_2;
import z2.k_2;
import z2.p_2;

/**
 * Adapts the source into a k_2 by relaying its signals through the f_2 base class.
 */
public final class ConvertOperator extends k_2 {
    final j_2 source;

    public ConvertOperator(j_2 source) {
        this.source = source;
    }

    public static i_2 createObserver(p_2 mapperObserver) {
        return new ConvertObserver(mapperObserver);
    }

    @Override
    protected void o0(p_2 mapperObserver) {
        source.a(createObserver(mapperObserver));
    }

    static final class ConvertObserver extends f_2 implements i_2 {

        a3.c_2 upstream;

        ConvertObserver(p_2 actual) {
            super(actual);
        }

        @Override
        public void b(a3.c_2 d) {
            if (d3.c_2.l(this.upstream, d)) {
                this.upstream = d;
                c.b(this);
            }
        }

        @Override
        public void c(Object value) {
            // Values, errors and completion map to g, j and e of the base class.
            g(value);
        }

        @Override
        public void onError(Throwable e) {
            j(e);
        }

        @Override
        public void a() {
            e();
        }

        @Override
        public void h() {
            // Base state is disposed first, then the upstream handle.
            super.h();
            upstream.h();
        }
    }
}
