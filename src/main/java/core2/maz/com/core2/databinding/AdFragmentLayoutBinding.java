/*
 * Inflates or binds ad_fragment_layout and holds its root LinearLayout plus the one required image
 * view with id adImage. Both inflate overloads end in bind, which is the only place the child is
 * looked up. A binding object therefore exists only once adImage has been found.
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

public final class AdFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MazImageView adImage;

  private AdFragmentLayoutBinding(@NonNull LinearLayout rootView, @NonNull MazImageView adImage) {
    this.rootView = rootView;
    this.adImage = adImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdFragmentLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A missing view leaves this labeled block by break, which skips the constructor call and
    // falls through to the throw below.
    missingId: {
      id = R.id.adImage;
      MazImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      return new AdFragmentLayoutBinding((LinearLayout) rootView, adImage);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception text
    // names the absent view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
