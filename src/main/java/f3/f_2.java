package f3;

/**
 * Redeclares g_2.poll with the same signature and adds no other members.
 */
public interface f_2 extends g_2 {
  @Override
  Object poll();
}
