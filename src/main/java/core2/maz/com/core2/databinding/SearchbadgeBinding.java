/*
 * Gives typed access to the searchbadge layout: a LinearLayout root and one custom image view
 * found by the id _inner_search_icon. inflate creates the tree and calls bind. bind stores both
 * views, or throws a NullPointerException naming the id if the image view is absent.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class SearchbadgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not null once constructed, since bind returns a holder only after the lookup succeeds.
   */
  @NonNull
  public final MazImageView InnerSearchIcon;

  private SearchbadgeBinding(@NonNull LinearLayout rootView,
      @NonNull MazImageView InnerSearchIcon) {
    this.rootView = rootView;
    this.InnerSearchIcon = InnerSearchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchbadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchbadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below rather than to the inflater, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.searchbadge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchbadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id._inner_search_icon;
      MazImageView InnerSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (InnerSearchIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new SearchbadgeBinding((LinearLayout) rootView, InnerSearchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
