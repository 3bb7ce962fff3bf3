/*
 * Gives typed access to the refreshbadge layout: a LinearLayout root holding one custom image
 * view. inflate builds the tree and passes it to bind. bind finds that image view by id and throws
 * a NullPointerException naming the id if it is absent.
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

public final class RefreshbadgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the view whose id is _inner_refresh_icon. The field name differs from the id, so
   * search for the id when tracing it in the layout.
   */
  @NonNull
  public final MazImageView InnerRefreshIcon;

  private RefreshbadgeBinding(@NonNull LinearLayout rootView,
      @NonNull MazImageView InnerRefreshIcon) {
    this.rootView = rootView;
    this.InnerRefreshIcon = InnerRefreshIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshbadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached with no parent, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshbadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.refreshbadge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshbadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id._inner_refresh_icon;
      MazImageView InnerRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (InnerRefreshIcon == null) {
        break missingId;
      }

      return new RefreshbadgeBinding((LinearLayout) rootView, InnerRefreshIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
