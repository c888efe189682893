package g0;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class a_2 extends ClickableSpan {
  private final int c;
  private final AccessibilityNodeInfoCompat d;
  private final int e;

  public a_2(int spanId, AccessibilityNodeInfoCompat listener, int position) {
    this.c = spanId;
    this.d = listener;
    this.e = position;
  }

  @Override
  public void onClick(View view) {
    // The click is passed on through performAction with the stored position, carrying the span id
    // under ACCESSIBILITY_CLICKABLE_SPAN_ID.
    Bundle arguments = new Bundle();
    arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.c);
    this.d.performAction(this.e, arguments);
  }
}
