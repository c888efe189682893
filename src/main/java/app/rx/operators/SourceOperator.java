/*
 * Base for Maybe operators that wrap one upstream MaybeSource, kept in source for subclasses.
 */
package app.rx.operators;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

abstract class SourceOperator extends Maybe {

    protected final MaybeSource source;

    SourceOperator(MaybeSource source) {
        this.source = source;
    }

}
