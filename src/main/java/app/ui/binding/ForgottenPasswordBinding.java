/*
 * Binds the forgotten-password layout, giving direct access to a send button, an email field, a
 * progress bar, a subtitle and a title. inflate loads the layout and passes the resulting tree to
 * bind. bind finds each child by id in order, fails fast with the name of the first missing one,
 * and otherwise returns an immutable holder. The class keeps no state beyond these view
 * references.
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

public final class ForgottenPasswordBinding {
  /**
   * Root of the bound tree, returned by getRoot rather than exposed as a field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sendButton;

  /**
   * The email field is an EditText, so bind's cast requires the view under that id to be an
   * editable text view.
   */
  @NonNull
  public final EditText email;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private ForgottenPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sendButton, @NonNull EditText email, @NonNull ProgressBar progress,
      @NonNull TextView subTitle, @NonNull TextView title) {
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
  public static ForgottenPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, supplies layout params only; the false flag keeps the inflater from
    // adding the view itself.
    View root = inflater.inflate(R.layout.fragment_forgotten_password, parent, false);
    // Caller's choice to attach. It requires a non-null parent, since addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs last, so a thrown error leaves any attachment already made in place.
    return bind(root);
  }

  @NonNull
  public static ForgottenPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Five lookups in order: send, email, progress, subtitle, title. For example, if progress is
    // missing, the break leaves id equal to the progress id, and subtitle and title are not
    // searched.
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

      // Every view passed here has cleared its null check; the root cast still throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ForgottenPasswordBinding((ConstraintLayout) rootView, sendButton, email, progress,
          subTitle, title);
    }
    // Resolves the id to its package:type/entry name so the exception shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
