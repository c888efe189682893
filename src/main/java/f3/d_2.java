package f3;

/**
 * Joins c_2 with Subscription and declares nothing further.
 */
public interface d_2 extends c_2, org.reactivestreams.Subscription {
}
