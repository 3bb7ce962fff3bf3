/*
 * Binds a feed item layout holding a title text and a locked text under a RelativeLayout root.
 * inflate builds the tree and defers to bind, which checks the title and then the lock text,
 * throwing with the name of the first missing id.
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

public final class TextViewItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewFeedTitle;

  @NonNull
  public final TextView tvLocked;

  private TextViewItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewFeedTitle, @NonNull TextView tvLocked) {
    this.rootView = rootView;
    this.textViewFeedTitle = textViewFeedTitle;
    this.tvLocked = tvLocked;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. A true attachToParent attaches the root via addView and
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.text_view_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewItemsBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.textViewFeedTitle;
      TextView textViewFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewFeedTitle == null) {
        break missingId;
      }

      id = R.id.tvLocked;
      TextView tvLocked = ViewBindings.findChildViewById(rootView, id);
      if (tvLocked == null) {
        break missingId;
      }

      // The root is cast only after both texts are found, so a root of another type fails here
      // with ClassCastException.
      return new TextViewItemsBinding((RelativeLayout) rootView, textViewFeedTitle, tvLocked);
    }
    // If both texts were missing, only textViewFeedTitle is named, because the first failed check
    // ends the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
