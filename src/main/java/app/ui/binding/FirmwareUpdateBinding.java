/*
 * Wraps the inflated firmware-update layout and exposes its five child views, two text labels, two
 * progress bars and a title, as final fields, so callers do not repeat lookups. inflate builds the
 * view tree and hands it to bind. bind looks up each required child in a fixed order and either
 * builds the binding or throws, naming the first id it could not find. The constructor is private,
 * so instances come only from bind, and each public view field has passed a null check by then.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.karumi.dexter.R;

import views.ViewFinder;

public final class FirmwareUpdateBinding {
  /**
   * Root of the bound tree, cast to ConstraintLayout in bind; it is reachable only through
   * getRoot, not as a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView info;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarIndeterminate;

  @NonNull
  public final TextView progressBarTitle;

  @NonNull
  public final TextView title;

  private FirmwareUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView info,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBarIndeterminate,
      @NonNull TextView progressBarTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.info = info;
    this.progressBar = progressBar;
    this.progressBarIndeterminate = progressBarIndeterminate;
    this.progressBarTitle = progressBarTitle;
    this.title = title;
  }

  /**
   * Returns the same view that bind received, so the whole layout can be placed or shown as one
   * unit.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent then only supplies layout
    // params for the root, and the addView below does the attaching. With a null parent the root
    // gets no layout params from it.
    View root = inflater.inflate(com.selmerel.compressor.R.layout.fragment_firmware_update, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if info is found but progressBar is not, id still holds the progressBar id at the
    // break, so the message names progressBar and the last three lookups never run.
    missingId: {
      id = R.id.info;
      TextView info = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = com.selmerel.compressor.R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.selmerel.compressor.R.id.progressBarIndeterminate;
      ProgressBar progressBarIndeterminate = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBarIndeterminate == null) {
        break missingId;
      }

      id = com.selmerel.compressor.R.id.progressBarTitle;
      TextView progressBarTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (progressBarTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout; each
      // child cast above fails the same way if the view under that id has another type.
      return new FirmwareUpdateBinding((ConstraintLayout) rootView, info, progressBar,
          progressBarIndeterminate, progressBarTitle, title);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
