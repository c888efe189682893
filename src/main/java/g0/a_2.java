package g0;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class a_2 extends ClickableSpan {
  private final int c;
  private final i0_2 d;
  private final int e;

  public a_2(int spanId, i0_2 listener, int position) {
    this.c = spanId;
    this.d = listener;
    this.e = position;
  }

  @Override
  public void onClick(View view) {
    // The click is passed on through b0 with the stored position, carrying the span id under
    // ACCESSIBILITY_CLICKABLE_SPAN_ID.
    Bundle arguments = new Bundle();
    arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.c);
    this.d.b0(this.e, arguments);
  }
}
