package f3;

/**
 * This is a g_2 that adds an int-to-int lookup, i(index).
 */
public interface c_2 extends g_2 {
  int i(int index);
}
