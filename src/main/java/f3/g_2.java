package f3;

public interface g_2 {
  void clear();

  boolean isEmpty();

  /**
   * offer returns a boolean, so an implementation may refuse an element.
   */
  boolean offer(Object obj);

  Object poll();
}
