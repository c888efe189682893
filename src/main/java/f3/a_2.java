package f3;

import z2.k_2;

/**
 * Has a single accessor, d(), that takes no arguments and returns a z2.k_2.
 */
public interface a_2 {
  k_2 d();
}
