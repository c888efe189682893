/*
 * Binds the software-version layout, exposing ok and update buttons, a heading, a title and a
 * versions text as final fields. inflate loads the layout resource and hands the tree to bind.
 * bind checks each view by id in sequence, throwing on the first missing one. If all five are
 * found it returns a binding that holds only view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selmerel.compressor.R;

import views.ViewFinder;

public final class SwVersionBinding {
  /**
   * Private root of the bound tree, handed out by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final TextView updateButton;

  @NonNull
  public final TextView instructionsTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView versions;

  /**
   * Private; only bind creates instances, after checking every view argument.
   */
  private SwVersionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView okButton,
      @NonNull TextView updateButton, @NonNull TextView instructionsTitle,
      @NonNull TextView title, @NonNull TextView versions) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.updateButton = updateButton;
    this.instructionsTitle = instructionsTitle;
    this.title = title;
    this.versions = versions;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the inflater never attaches; the parent only informs the root's
    // layout params.
    View root = inflater.inflate(R.layout.fragment_sw_version, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a failure here leaves the root attached.
    return bind(root);
  }

  @NonNull
  public static SwVersionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order is ok, update, instructions title, title, then versions. For example, if versions is
    // the only missing view, four lookups succeed and id ends on the versions id.
    missingId: {
      id = R.id.button_ok;
      TextView okButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.button_update;
      TextView updateButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.instructions_title;
      TextView instructionsTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (instructionsTitle == null) {
        break missingId;
      }

      id = com.karumi.dexter.R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.versions;
      TextView versions = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (versions == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new SwVersionBinding((ConstraintLayout) rootView, okButton, updateButton,
          instructionsTitle, title, versions);
    }
    // Gives the package:type/entry name of the missing id for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
