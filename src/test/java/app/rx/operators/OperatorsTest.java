/*
 * Checks the operator classes of this package against RxJava's Maybe rules. Each test subscribes
 * through test() and asserts the value, completion or error that reaches downstream, including
 * what happens when a function throws or returns null. The last test disposes each subscription at
 * once and checks that the upstream subject has lost its observer.
 */
package app.rx.operators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.MaybeSubject;
import io.reactivex.subjects.SingleSubject;

public class OperatorsTest {
    /**
     * One shared instance lets assertError check the very throwable, not just its type.
     */
    private static final IllegalStateException FAILURE = new IllegalStateException("failure");

    @Test
    public void mapReplacesTheValueAndErrsWhenTheMapperThrowsOrGivesNull() {
        // The operators work on Object, so the lambdas cast to Integer.
        new MapOperator(Maybe.just(2), value -> (Integer) value * 10).test().assertResult(20);
        new MapOperator(Maybe.just(2), value -> {
            throw FAILURE;
        }).test().assertError(FAILURE);
        // A mapper that returns null ends in NullPointerException, following RxJava's rule against
        // null values.
        new MapOperator(Maybe.just(2), value -> null).test().assertError(NullPointerException.class);
        // An empty upstream completes without a value.
        new MapOperator(Maybe.empty(), value -> value).test().assertResult();
    }

    @Test
    public void flatMapRelaysTheInnerValueEmptinessOrError() {
        new FlatMapMaybeOperator(Maybe.just(2), value -> Maybe.just("inner " + value)).test().assertResult("inner 2");
        new FlatMapMaybeOperator(Maybe.just(2), value -> Maybe.empty()).test().assertResult();
        new FlatMapMaybeOperator(Maybe.just(2), value -> Maybe.error(FAILURE)).test().assertError(FAILURE);
        // A null inner source also errs instead of completing.
        new FlatMapMaybeOperator(Maybe.just(2), value -> null).test().assertError(NullPointerException.class);
    }

    @Test
    public void filterPassesAcceptedValuesAndCompletesOnRefusedOnes() {
        new FilterOperator(Single.just(3), value -> (Integer) value > 2).test().assertResult(3);
        // assertResult with no values means completion without a value: a refused value becomes an
        // empty completion.
        new FilterOperator(Single.just(1), value -> (Integer) value > 2).test().assertResult();
        new FilterOperator(Single.just(1), value -> {
            throw FAILURE;
        }).test().assertError(FAILURE);
    }

    @Test
    public void resumeSwitchesToTheSingleOnlyWhenTheMaybeIsEmpty() {
        // The Single's value appears only when the Maybe is empty; a value or an error from the
        // Maybe is passed on.
        new ResumeOperator(Maybe.just(1), Single.just(9)).test().assertResult(1);
        new ResumeOperator(Maybe.empty(), Single.just(9)).test().assertResult(9);
        new ResumeOperator(Maybe.error(FAILURE), Single.just(9)).test().assertError(FAILURE);
    }

    @Test
    public void convertTurnsTheMaybesSignalsIntoAnObservables() {
        new ConvertOperator(Maybe.just(1)).test().assertResult(1);
        new ConvertOperator(Maybe.empty()).test().assertResult();
        new ConvertOperator(Maybe.error(FAILURE)).test().assertError(FAILURE);
    }

    @Test
    public void errorSignalsAfterADisposedHandle() {
        // The array holds the disposed state given to onSubscribe and the error, since the
        // anonymous observer cannot assign locals.
        Object[] seen = new Object[2];
        new ErrorOperator(FAILURE).subscribe(new MaybeObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                seen[0] = d.isDisposed();
            }

            @Override
            public void onSuccess(Object value) {
            }

            @Override
            public void onError(Throwable e) {
                seen[1] = e;
            }

            @Override
            public void onComplete() {
            }
        });
        // assertSame on true works because autoboxing yields Boolean.TRUE.
        assertSame(true, seen[0]);
        assertSame(FAILURE, seen[1]);
    }

    @Test
    public void disposingReachesUpstream() {
        MaybeSubject<Object> maybe = MaybeSubject.create();
        // dispose runs right after subscribing, before the subject signals, so no observer left
        // shows the dispose reached upstream.
        new MapOperator(maybe, value -> value).test().dispose();
        assertFalse(maybe.hasObservers());
        new ConvertOperator(maybe).test().dispose();
        assertFalse(maybe.hasObservers());
        new ResumeOperator(maybe, Single.just(9)).test().dispose();
        assertFalse(maybe.hasObservers());
        SingleSubject<Object> single = SingleSubject.create();
        new FilterOperator(single, value -> true).test().dispose();
        assertFalse(single.hasObservers());
        MaybeSubject<Object> inner = MaybeSubject.create();
        // Maybe.just(1) emits during test(), so inner is already subscribed when dispose runs and
        // must then be dropped.
        new FlatMapMaybeOperator(Maybe.just(1), value -> inner).test().dispose();
        assertTrue(!inner.hasObservers());
    }
}
