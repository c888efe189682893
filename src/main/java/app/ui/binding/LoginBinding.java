/*
 * Binds the login layout, the largest in this set: three text buttons, email and password fields,
 * a progress bar, a subtitle and a title. inflate creates the view tree and passes it to bind.
 * bind resolves all eight views by id in a fixed order and throws on the first one missing, naming
 * it. Each view field has passed a null check by the time an instance exists. getRoot returns the
 * whole layout for placement.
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

public final class LoginBinding {
  /**
   * Root of the bound tree; private, reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView forgottenPasswordButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView registerButton;

  /**
   * EditText fields; bind's casts require the views under these ids to be editable text views, or
   * a ClassCastException results.
   */
  @NonNull
  public final EditText email;

  @NonNull
  public final EditText password;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Private; the nine arguments come only from bind after its checks, in the same order as the
   * fields.
   */
  private LoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView forgottenPasswordButton, @NonNull TextView loginButton,
      @NonNull TextView registerButton, @NonNull EditText email, @NonNull EditText password,
      @NonNull ProgressBar progress, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.forgottenPasswordButton = forgottenPasswordButton;
    this.loginButton = loginButton;
    this.registerButton = registerButton;
    this.email = email;
    this.password = password;
    this.progress = progress;
    this.subTitle = subTitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false; a non-null parent only shapes the root's layout params, and no
    // attaching happens inside inflate.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // Manual attach; it needs a non-null parent because addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so on failure the root stays in the parent.
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Eight lookups in order: forgotten password, login, register, email, password, progress,
    // subtitle, title. Example: with the first four found and password missing, the break leaves
    // id set to the password id, and the last three lookups never run.
    missingId: {
      id = R.id.button_forgotten_password;
      TextView forgottenPasswordButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (forgottenPasswordButton == null) {
        break missingId;
      }

      id = R.id.button_login;
      TextView loginButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.button_register;
      TextView registerButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (password == null) {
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

      // Reached only after all eight checks pass. The root cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new LoginBinding((ConstraintLayout) rootView, forgottenPasswordButton, loginButton,
          registerButton, email, password, progress, subTitle, title);
    }
    // Turns the numeric id into a package:type/entry name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
