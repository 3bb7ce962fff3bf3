/*
 * Binds the menu_custom_item_text layout to an image child, a text child and the RelativeLayout
 * root, which is exposed both from getRoot and as text. Creation always passes through bind, so a
 * failed lookup surfaces as an exception there instead of as a null field later.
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

public final class MenuCustomItemTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivText;

  @NonNull
  public final RelativeLayout text;

  @NonNull
  public final TextView txtText;

  private MenuCustomItemTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivText,
      @NonNull RelativeLayout text, @NonNull TextView txtText) {
    this.rootView = rootView;
    this.ivText = ivText;
    this.text = text;
    this.txtText = txtText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCustomItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the returned root has no parent yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCustomItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_custom_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCustomItemTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_text;
      ImageView ivText = ViewBindings.findChildViewById(rootView, id);
      if (ivText == null) {
        break missingId;
      }

      // The cast comes after the iv_text lookup, so a missing iv_text is reported even when the
      // root is not a RelativeLayout.
      RelativeLayout text = (RelativeLayout) rootView;

      id = R.id.txt_text;
      TextView txtText = ViewBindings.findChildViewById(rootView, id);
      if (txtText == null) {
        break missingId;
      }

      return new MenuCustomItemTextBinding((RelativeLayout) rootView, ivText, text, txtText);
    }
    // Reached only through a break, when id names iv_text or txt_text, whichever was found missing
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
