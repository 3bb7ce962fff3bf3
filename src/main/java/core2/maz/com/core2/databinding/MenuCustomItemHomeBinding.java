/*
 * Wraps the menu_custom_item_home layout in typed references: the RelativeLayout root, which is
 * also exposed as home, plus an image child and a text child. Both inflate overloads end in bind,
 * which resolves each child by id and throws if one is absent, so an instance never holds a null
 * view.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class MenuCustomItemHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout home;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final TextView txtHome;

  private MenuCustomItemHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout home, @NonNull ImageView ivHome, @NonNull TextView txtHome) {
    this.rootView = rootView;
    this.home = home;
    this.ivHome = ivHome;
    this.txtHome = txtHome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCustomItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCustomItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params from parent.
    // addView then attaches it, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_custom_item_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCustomItemHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      RelativeLayout home = (RelativeLayout) rootView;

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.txt_home;
      TextView txtHome = ViewBindings.findChildViewById(rootView, id);
      if (txtHome == null) {
        break missingId;
      }

      return new MenuCustomItemHomeBinding((RelativeLayout) rootView, home, ivHome, txtHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with iv_home present and txt_home absent, id still holds R.id.txt_home here, so
    // the message ends with that view's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
