/*
 * Binds the registration layout, exposing a send button, an email field, a progress bar, a
 * subtitle and a title. inflate loads the layout and ends in bind. bind finds each view by id in
 * order and returns the binding only if all five are present. Otherwise it throws with the name of
 * the first missing id. The object stores view references only.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selmerel.compressor.R;

import views.ViewFinder;

public final class RegistrationBinding {
  /**
   * Root of the bound tree, private behind getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sendButton;

  /**
   * An EditText, so the view under this id must be an editable text view for bind's cast to
   * succeed.
   */
  @NonNull
  public final EditText email;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private RegistrationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sendButton,
      @NonNull EditText email, @NonNull ProgressBar progress, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.sendButton = sendButton;
    this.email = email;
    this.progress = progress;
    this.subTitle = subTitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; a given parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    // When true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind comes after any attach, so a missing view throws after the root is already attached.
    return bind(root);
  }

  @NonNull
  public static RegistrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks send, email, progress, subtitle, then title. For example, if email is the first null
    // result, id holds the email id at the break, and the progress, subtitle and title lookups are
    // skipped.
    missingId: {
      id = R.id.button_send;
      TextView sendButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = com.karumi.dexter.R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five views are non-null here; the root cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new RegistrationBinding((ConstraintLayout) rootView, sendButton, email, progress,
          subTitle, title);
    }
    // Maps the id left by the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
