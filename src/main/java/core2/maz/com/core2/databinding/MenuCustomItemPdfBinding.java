/*
 * Binds the menu_custom_item_pdf layout: its RelativeLayout root, also published as contents, an
 * image child and a text child. inflate produces the view tree and bind validates it, throwing
 * NullPointerException for the first absent child, checking the image before the text.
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

public final class MenuCustomItemPdfBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contents;

  @NonNull
  public final ImageView ivPdf;

  @NonNull
  public final TextView txtPdf;

  private MenuCustomItemPdfBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contents, @NonNull ImageView ivPdf, @NonNull TextView txtPdf) {
    this.rootView = rootView;
    this.contents = contents;
    this.ivPdf = ivPdf;
    this.txtPdf = txtPdf;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCustomItemPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCustomItemPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is attached by hand below, and
    // only after inflation has returned.
    View root = inflater.inflate(R.layout.menu_custom_item_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCustomItemPdfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Because the cast comes before the lookups, a root that is not a RelativeLayout raises
      // ClassCastException rather than the missing-view error.
      RelativeLayout contents = (RelativeLayout) rootView;

      id = R.id.iv_pdf;
      ImageView ivPdf = ViewBindings.findChildViewById(rootView, id);
      if (ivPdf == null) {
        break missingId;
      }

      id = R.id.txt_pdf;
      TextView txtPdf = ViewBindings.findChildViewById(rootView, id);
      if (txtPdf == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as contents, so both fields refer to
      // the same view.
      return new MenuCustomItemPdfBinding((RelativeLayout) rootView, contents, ivPdf, txtPdf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
