package app.rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import z2.i_2;
import z2.j_2;
import z2.r_2;
import z2.t_2;
import z2.v_2;

/**
 * Relays the source. If it completes without a value, it subscribes to resumeFunction and relays
 * that instead.
 */
public final class ResumeOperator extends r_2 {
    final j_2 source;
    final v_2 resumeFunction;

    public ResumeOperator(j_2 source, v_2 resumeFunction) {
        this.source = source;
        this.resumeFunction = resumeFunction;
    }

    @Override
    protected void B(t_2 mapperObserver) {
        source.a(new ResumeObserver(mapperObserver, resumeFunction));
    }

    /**
     * The reference holds the live handle, first the source's, then the fallback's.
     */
    static final class ResumeObserver extends AtomicReference implements i_2, a3.c_2 {

        final t_2 downstream;

        final v_2 resumeFunction;

        ResumeObserver(t_2 actual, v_2 resumeFunction) {
            this.downstream = actual;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public void b(a3.c_2 d) {
            // The handle is kept in the reference, and downstream gets this observer only if
            // d3.c_2.j accepts it.
            if (d3.c_2.j(this, d)) {
                downstream.b(this);
            }
        }

        @Override
        public void c(Object value) {
            downstream.c(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        // completing without a value switches to the fallback source
        @Override
        public void a() {
            a3.c_2 c = (a3.c_2)get();
            // Nothing starts after disposal, and compareAndSet lets one caller start the fallback.
            // The cleared slot then takes the fallback's handle.
            if (c != d3.c_2.DISPOSED) {
                if (compareAndSet(c, null)) {
                    resumeFunction.a(new ResumeInnerObserver(downstream, this));
                }
            }
        }

        @Override
        public boolean f() {
            return d3.c_2.b((a3.c_2)get());
        }

        @Override
        public void h() {
            // Disposes whichever handle the reference holds, the source's or the fallback's.
            d3.c_2.a(this);
        }

        static final class ResumeInnerObserver implements t_2 {

            final t_2 downstream;

            final AtomicReference parent;

            ResumeInnerObserver(t_2 downstream, AtomicReference parent) {
                this.downstream = downstream;
                this.parent = parent;
            }

            @Override
            public void b(a3.c_2 d) {
                // The fallback's handle goes into the parent's reference so disposing the parent
                // reaches it.
                d3.c_2.j(parent, d);
            }

            @Override
            public void c(Object value) {
                downstream.c(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        }
    }
}
