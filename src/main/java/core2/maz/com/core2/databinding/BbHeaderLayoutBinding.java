/*
 * Inflates or binds bb_header_layout and exposes its LetterSpacingTextView textViewHeader
 * alongside the root LinearLayout. The inflate overloads differ only in whether a parent is
 * supplied. The one-argument form passes null and false, so the header is inflated without parent
 * layout params and stays detached.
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

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

public final class BbHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById's result takes its type from the receiving variable, so a view of another
   * class under textViewHeader fails with ClassCastException when it is assigned.
   */
  @NonNull
  public final LetterSpacingTextView textViewHeader;

  private BbHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LetterSpacingTextView textViewHeader) {
    this.rootView = rootView;
    this.textViewHeader = textViewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BbHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BbHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bb_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BbHeaderLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.textViewHeader;
      LetterSpacingTextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      return new BbHeaderLayoutBinding((LinearLayout) rootView, textViewHeader);
    }
    // At this point id still holds R.id.textViewHeader, the only lookup this binding makes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
