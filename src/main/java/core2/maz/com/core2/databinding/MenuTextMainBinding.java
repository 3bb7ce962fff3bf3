/*
 * Binds the menu_text_main layout, whose RelativeLayout root is exposed as text and must contain
 * one MazImageView child with id iv_text. inflate builds the view tree and hands it to bind, the
 * single place where that requirement is checked.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class MenuTextMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MazImageView ivText;

  @NonNull
  public final RelativeLayout text;

  private MenuTextMainBinding(@NonNull RelativeLayout rootView, @NonNull MazImageView ivText,
      @NonNull RelativeLayout text) {
    this.rootView = rootView;
    this.ivText = ivText;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuTextMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuTextMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_text_main, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuTextMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_text;
      // findChildViewById returns a generic type, so this assignment casts to MazImageView. A view
      // with this id of another type fails with ClassCastException, not the missing-view error.
      MazImageView ivText = ViewBindings.findChildViewById(rootView, id);
      if (ivText == null) {
        break missingId;
      }

      RelativeLayout text = (RelativeLayout) rootView;

      return new MenuTextMainBinding((RelativeLayout) rootView, ivText, text);
    }
    // With only one lookup, id here is always R.id.iv_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
