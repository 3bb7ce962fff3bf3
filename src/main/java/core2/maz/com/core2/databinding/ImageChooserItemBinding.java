/*
 * Wraps an inflated image_chooser_item layout in typed references to its image, lock icon,
 * containers and text. Both inflate overloads end in bind, which looks up each required child by
 * id in a fixed order and throws, naming the first id it cannot find. The root LinearLayout is
 * also exposed as linLayImgChooser. Every reference is final and set once by the private
 * constructor, so a binding always reflects the view tree it was built from.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class ImageChooserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MazImageView ivChooser;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final LinearLayout linLayImgChooser;

  @NonNull
  public final RelativeLayout relImgChooser;

  @NonNull
  public final TextView tvChooser;

  private ImageChooserItemBinding(@NonNull LinearLayout rootView, @NonNull MazImageView ivChooser,
      @NonNull ImageView ivLock, @NonNull LinearLayout linLayImgChooser,
      @NonNull RelativeLayout relImgChooser, @NonNull TextView tvChooser) {
    this.rootView = rootView;
    this.ivChooser = ivChooser;
    this.ivLock = ivLock;
    this.linLayImgChooser = linLayImgChooser;
    this.relImgChooser = relImgChooser;
    this.tvChooser = tvChooser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageChooserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageChooserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply layout params, while the
    // inflated root, not the parent, is returned for bind. Attaching is done afterwards only on
    // request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.image_chooser_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageChooserItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_chooser;
      MazImageView ivChooser = ViewBindings.findChildViewById(rootView, id);
      if (ivChooser == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is taken by cast and is the
      // same object as rootView. A root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout linLayImgChooser = (LinearLayout) rootView;

      id = R.id.rel_img_chooser;
      RelativeLayout relImgChooser = ViewBindings.findChildViewById(rootView, id);
      if (relImgChooser == null) {
        break missingId;
      }

      id = R.id.tv_chooser;
      TextView tvChooser = ViewBindings.findChildViewById(rootView, id);
      if (tvChooser == null) {
        break missingId;
      }

      return new ImageChooserItemBinding((LinearLayout) rootView, ivChooser, ivLock,
          linLayImgChooser, relImgChooser, tvChooser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
