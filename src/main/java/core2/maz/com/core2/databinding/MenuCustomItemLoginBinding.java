/*
 * Wraps the menu_custom_item_login layout, whose RelativeLayout root is exposed both through
 * getRoot and as skip, with one required text child. Both inflate overloads pass the inflated view
 * to bind, which checks that child before building the instance.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class MenuCustomItemLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout skip;

  @NonNull
  public final TextView txtSkip;

  private MenuCustomItemLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout skip, @NonNull TextView txtSkip) {
    this.rootView = rootView;
    this.skip = skip;
    this.txtSkip = txtSkip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCustomItemLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCustomItemLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_custom_item_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCustomItemLoginBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the code after the block can name the view that was
    // missing.
    int id;
    missingId: {
      // The root itself is the skip view. A root of any other type fails this cast with
      // ClassCastException before any lookup runs.
      RelativeLayout skip = (RelativeLayout) rootView;

      id = R.id.txt_skip;
      TextView txtSkip = ViewBindings.findChildViewById(rootView, id);
      if (txtSkip == null) {
        break missingId;
      }

      return new MenuCustomItemLoginBinding((RelativeLayout) rootView, skip, txtSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
