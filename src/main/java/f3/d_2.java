package f3;

/**
 * Joins c_2 with t4.c_2 and declares nothing further.
 */
public interface d_2 extends c_2, t4.c_2 {
}
