package app.rx.operators;

import z2.h_2;
import z2.j_2;

/**
 * Holds the upstream source that each subclass subscribes to when it is subscribed.
 */
abstract class SourceOperator extends h_2 {

    protected final j_2 source;

    SourceOperator(j_2 source) {
        this.source = source;
    }

}
