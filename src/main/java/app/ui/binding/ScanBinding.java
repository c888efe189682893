/*
 * Binds the scan layout, exposing a back image, a connect button, a progress bar, a RecyclerView
 * and a title as final fields. inflate loads the layout and passes the tree to bind. bind resolves
 * each view by id in order and either returns the binding or throws, naming the first missing id.
 * Callers reach the list through recyclerView; the binding itself sets no adapter or layout
 * manager.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selmerel.compressor.R;

import views.ViewFinder;

public final class ScanBinding {
  /**
   * Root of the bound tree, only exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView connectButton;

  @NonNull
  public final ProgressBar progress;

  /**
   * RecyclerView for the list; bind's cast requires the view under this id to be a RecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private ScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView connectButton, @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.connectButton = connectButton;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; a non-null parent lends only layout params to the root.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    // Attaching needs a non-null parent; a null one throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind follows the attach, so a bind error leaves the root inside the parent.
    return bind(root);
  }

  @NonNull
  public static ScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run back, connect, progress, recycler view, then title. Example: if the recycler
    // view is missing, id holds its id at the break, and the message names it even though title
    // was never checked.
    missingId: {
      id = R.id.button_back;
      ImageView backButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.button_connect;
      TextView connectButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.karumi.dexter.R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five checks pass. A root that is not a ConstraintLayout throws
      // ClassCastException at this cast.
      return new ScanBinding((ConstraintLayout) rootView, backButton, connectButton, progress,
          recyclerView, title);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
