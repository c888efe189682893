package f3;

/**
 * Joins c_2 with a3.c_2 and declares no members of its own.
 */
public interface b_2 extends c_2, a3.c_2 {
}
