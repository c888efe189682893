package f4;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public abstract class a_2 extends PlatformImplementations {
  /**
   * Returns true when the SDK level is unknown (off Android) or is at least currentApi.
   */
  private final boolean c(int currentApi) {
    Integer sdkInt = a_3.b;
    return sdkInt == null || sdkInt.intValue() >= currentApi;
  }

  @Override
  public void addSuppressed(Throwable cause, Throwable exception) {
    Intrinsics.checkNotNullParameter(cause, "cause");
    Intrinsics.checkNotNullParameter(exception, "exception");
    // Throwable.addSuppressed exists on Android only from API 19; older levels fall back to the
    // base class.
    if (!c(19)) {
      super.addSuppressed(cause, exception);
    } else {
      cause.addSuppressed(exception);
    }
  }

  private static final class a_3 {
    public static final a_3 a = new a_3();

    public static final Integer b;

    static {
      Integer sdkInt;
      try {
        Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        if (value instanceof Integer) {
          sdkInt = (Integer) value;
        } else {
          sdkInt = null;
        }
      } catch (Throwable th) {
        sdkInt = null;
      }
      // A missing, non-Integer, zero or negative value becomes null, and c then treats it as new
      // enough.
      b = (sdkInt == null || sdkInt.intValue() <= 0) ? null : sdkInt;
    }
  }
}
