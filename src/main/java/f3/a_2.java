package f3;

import io.reactivex.Observable;

/**
 * Has a single accessor, d(), that takes no arguments and returns an Observable.
 */
public interface a_2 {
  Observable d();
}
