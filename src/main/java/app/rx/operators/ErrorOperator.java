package app.rx.operators;

import z2.h_2;
import z2.i_2;

public final class ErrorOperator extends h_2 {

    final Throwable error;

    public ErrorOperator(Throwable error) {
        this.error = error;
    }

    @Override
    protected void f(i_2 observer) {
        // The observer always receives a handle before the error, never the error alone.
        observer.b(a3.d_2.a());
        observer.onError(error);
    }
}
