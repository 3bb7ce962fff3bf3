/*
 * Binds the fragment_select_rating layout, a ConstraintLayout root with a heading, a RecyclerView
 * of ratings, a progress bar and a selection button, to typed final fields. inflate produces the
 * tree and passes it to bind. bind resolves the four children by id and returns the binding, or
 * throws with the name of the first id it did not find.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class FragmentSelectRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonSelectRating;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvVideoRatings;

  @NonNull
  public final AppCompatTextView textViewHeading;

  private FragmentSelectRatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonSelectRating, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvVideoRatings, @NonNull AppCompatTextView textViewHeading) {
    this.rootView = rootView;
    this.buttonSelectRating = buttonSelectRating;
    this.progressBar = progressBar;
    this.rvVideoRatings = rvVideoRatings;
    this.textViewHeading = textViewHeading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_ attributes are not applied during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call. Attaching happens through addView, so the value handed
    // to bind is the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.fragment_select_rating, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectRatingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A missing view breaks to the throw below. Lookups go buttonSelectRating, progressBar,
    // rvVideoRatings, textViewHeading, and only the first failure is named.
    missingId: {
      id = R.id.buttonSelectRating;
      AppCompatButton buttonSelectRating = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectRating == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvVideoRatings;
      RecyclerView rvVideoRatings = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoRatings == null) {
        break missingId;
      }

      id = R.id.textViewHeading;
      AppCompatTextView textViewHeading = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeading == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root of another type fails with
      // ClassCastException, not the missing-view message.
      return new FragmentSelectRatingBinding((ConstraintLayout) rootView, buttonSelectRating,
          progressBar, rvVideoRatings, textViewHeading);
    }
    // Example: if rvVideoRatings is absent, id still holds R.id.rvVideoRatings, and the message
    // ends with its full name in package:id/rvVideoRatings form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
