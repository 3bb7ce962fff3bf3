/*
 * Gives typed access to the settingbadge layout: a LinearLayout root and one custom image view
 * under the id _inner_setting_icon. inflate builds the tree and calls bind. bind finds that view
 * and stores both, or throws a NullPointerException naming the id when it is absent.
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

public final class SettingbadgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MazImageView InnerSettingIcon;

  private SettingbadgeBinding(@NonNull LinearLayout rootView,
      @NonNull MazImageView InnerSettingIcon) {
    this.rootView = rootView;
    this.InnerSettingIcon = InnerSettingIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingbadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from its XML and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingbadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settingbadge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingbadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id._inner_setting_icon;
      MazImageView InnerSettingIcon = ViewBindings.findChildViewById(rootView, id);
      if (InnerSettingIcon == null) {
        break missingId;
      }

      // Reached only after the lookup succeeded; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new SettingbadgeBinding((LinearLayout) rootView, InnerSettingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
