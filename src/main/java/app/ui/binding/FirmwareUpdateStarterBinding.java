/*
 * Binds the firmware-update-starter layout, exposing a back image, an ok button, a title and a
 * warning text as final fields. inflate loads the layout and always ends in bind. bind checks each
 * view in a fixed order and throws on the first absent id. Holders of the binding read the views
 * directly and use getRoot to place the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selmerel.compressor.R;

import views.ViewFinder;

public final class FirmwareUpdateStarterBinding {
  /**
   * Root of the bound tree; private, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView warning;

  /**
   * Private so that only bind, after its null checks, can create an instance.
   */
  private FirmwareUpdateStarterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView okButton, @NonNull TextView title,
      @NonNull TextView warning) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.okButton = okButton;
    this.title = title;
    this.warning = warning;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateStarterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching, when asked for, is done by addView below instead.
    View root = inflater.inflate(R.layout.fragment_firmware_update_starter, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a bind failure leaves the root inside the parent.
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateStarterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order matters only for which id the error reports. For example, if both title and warning
    // are missing, the message names title, since it is checked first.
    missingId: {
      id = R.id.button_back;
      ImageView backButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.button_ok;
      TextView okButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = com.karumi.dexter.R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new FirmwareUpdateStarterBinding((ConstraintLayout) rootView, backButton, okButton,
          title, warning);
    }
    // Converts the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
