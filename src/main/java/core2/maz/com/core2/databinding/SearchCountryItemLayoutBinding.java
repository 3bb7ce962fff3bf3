/*
 * Gives typed access to the search_country_item_layout views: the LinearLayout root, exposed as
 * both rootView and linLayCountry, and one TextView. bind casts the root, looks up the TextView by
 * id, and throws if it is missing. inflate builds the tree and delegates to bind.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class SearchCountryItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView, taken from the root by a cast in bind.
   */
  @NonNull
  public final LinearLayout linLayCountry;

  @NonNull
  public final TextView tvCountryName;

  private SearchCountryItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linLayCountry, @NonNull TextView tvCountryName) {
    this.rootView = rootView;
    this.linLayCountry = linLayCountry;
    this.tvCountryName = tvCountryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCountryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCountryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_country_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCountryItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up, so this step cannot reach the missing-id path. A
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout linLayCountry = (LinearLayout) rootView;

      id = R.id.tv_countryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      return new SearchCountryItemLayoutBinding((LinearLayout) rootView, linLayCountry,
          tvCountryName);
    }
    // Only the tv_countryName lookup can lead here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
