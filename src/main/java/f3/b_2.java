package f3;

/**
 * Joins c_2 with Disposable and declares no members of its own.
 */
public interface b_2 extends c_2, io.reactivex.disposables.Disposable {
}
