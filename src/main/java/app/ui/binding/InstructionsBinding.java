/*
 * Binds the instructions layout, exposing an ok button, the instructions text, its heading and a
 * title as final fields. inflate loads the layout resource and hands the tree to bind. bind checks
 * each view by id in sequence and throws on the first missing one, or returns the finished
 * binding. Callers read the text views directly and place the layout through getRoot.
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

public final class InstructionsBinding {
  /**
   * Private root of the bound tree, given out only by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView instructionsTitle;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, so the arguments have already been null-checked there.
   */
  private InstructionsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView okButton,
      @NonNull TextView instructions, @NonNull TextView instructionsTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.instructions = instructions;
    this.instructionsTitle = instructionsTitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a non-null parent only provides layout params for the root.
    View root = inflater.inflate(R.layout.fragment_instructions, parent, false);
    // Attach happens here instead of in the inflater; a null parent with true throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attaching, so a missing view throws with the root already in the parent.
    return bind(root);
  }

  @NonNull
  public static InstructionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks ok button, instructions, instructions title, then title. For example, if only the
    // last is missing, three lookups succeed and id ends on the title id when the break fires.
    missingId: {
      id = R.id.button_ok;
      TextView okButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (instructions == null) {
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

      // The root cast throws ClassCastException if the root element is not a ConstraintLayout.
      return new InstructionsBinding((ConstraintLayout) rootView, okButton, instructions,
          instructionsTitle, title);
    }
    // Resource name of the failing id, put into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
