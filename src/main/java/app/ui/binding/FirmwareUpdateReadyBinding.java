/*
 * Holds the views of the firmware-update-ready layout: a back image, two text buttons and a title.
 * inflate creates the tree from that layout resource and passes it to bind. bind resolves each
 * view by id in order and stops at the first one missing. The resulting object only carries
 * references; it adds no listeners or state of its own.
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

public final class FirmwareUpdateReadyBinding {
  /**
   * Root of the bound tree, kept private and handed out only by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView updateButton;

  @NonNull
  public final TextView versionButton;

  @NonNull
  public final TextView title;

  private FirmwareUpdateReadyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView updateButton,
      @NonNull TextView versionButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.updateButton = updateButton;
    this.versionButton = versionButton;
    this.title = title;
  }

  /**
   * Gives back the root that bind cast to ConstraintLayout, for adding the whole layout to a
   * screen.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only lends its layout params to the
    // root.
    View root = inflater.inflate(R.layout.fragment_firmware_update_ready, parent, false);
    // Manual attach step; a true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateReadyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run back button, update, version, then title. The first null one ends the block with
    // id still set to its own id, so later views are not searched.
    missingId: {
      id = R.id.button_back;
      ImageView backButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.button_update;
      TextView updateButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.button_version;
      TextView versionButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (versionButton == null) {
        break missingId;
      }

      id = com.karumi.dexter.R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new FirmwareUpdateReadyBinding((ConstraintLayout) rootView, backButton, updateButton,
          versionButton, title);
    }
    // Builds a readable name for the failing id, which the thrown message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
