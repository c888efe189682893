/*
 * Binds the welcome layout, exposing instructions, logout and update buttons and a title as final
 * fields. inflate loads the layout and always finishes in bind. bind resolves the four views by id
 * in a fixed order, throwing with the first missing id's name, or returns the binding. getRoot
 * returns the whole layout so callers can place it.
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

public final class WelcomeBinding {
  /**
   * Root of the bound tree; private, reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView instructionsButton;

  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final TextView updateButton;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, so each view argument has already been null-checked.
   */
  private WelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView instructionsButton, @NonNull TextView logoutButton,
      @NonNull TextView updateButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.instructionsButton = instructionsButton;
    this.logoutButton = logoutButton;
    this.updateButton = updateButton;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; a non-null parent only provides layout params.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    // Manual attach; it requires a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs last, so a missing view throws with the root already in place.
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks instructions, logout, update, then title. Example: if logout is missing, the break
    // fires with id holding the logout id, and neither update nor title is searched.
    missingId: {
      id = R.id.button_instructions;
      TextView instructionsButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (instructionsButton == null) {
        break missingId;
      }

      id = R.id.button_logout;
      TextView logoutButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.button_update;
      TextView updateButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = com.karumi.dexter.R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All four views were found; the root cast throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new WelcomeBinding((ConstraintLayout) rootView, instructionsButton, logoutButton,
          updateButton, title);
    }
    // Converts the id left at the break into its resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
