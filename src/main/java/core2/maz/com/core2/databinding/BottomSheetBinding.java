/*
 * Inflates or binds bottom_sheet, a RelativeLayout root that holds the FrameLayout bottom_wrapper,
 * the Button btnCLose, the large and small custom player views, the image view ivTranslate and the
 * SwipeLayout swipeLayout. bind resolves these six children by id in a fixed order and throws at
 * the first one that is absent. The root itself becomes bottomSheet, so getRoot and bottomSheet
 * return the same RelativeLayout. Both inflate overloads end in bind, so every route to a binding
 * applies the same checks.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.audioplayer.view.CustomPlayerViewLarge;
import core2.maz.com.core2.features.audioplayer.view.CustomPlayerViewSmall;
import core2.maz.com.core2.features.audioplayer.view.SwipeLayout;

public final class BottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is not looked up by id; bind assigns it from the cast root.
   */
  @NonNull
  public final RelativeLayout bottomSheet;

  /**
   * This field is bound from R.id.bottom_wrapper under its camelCase name, so renaming the id in
   * the layout means changing the lookup in bind too.
   */
  @NonNull
  public final FrameLayout bottomWrapper;

  @NonNull
  public final Button btnCLose;

  @NonNull
  public final CustomPlayerViewLarge cpvsPlayerLarge;

  @NonNull
  public final CustomPlayerViewSmall cpvsPlayerSmall;

  @NonNull
  public final MazImageView ivTranslate;

  @NonNull
  public final SwipeLayout swipeLayout;

  private BottomSheetBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottomSheet,
      @NonNull FrameLayout bottomWrapper, @NonNull Button btnCLose,
      @NonNull CustomPlayerViewLarge cpvsPlayerLarge,
      @NonNull CustomPlayerViewSmall cpvsPlayerSmall, @NonNull MazImageView ivTranslate,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomWrapper = bottomWrapper;
    this.btnCLose = btnCLose;
    this.cpvsPlayerLarge = cpvsPlayerLarge;
    this.cpvsPlayerSmall = cpvsPlayerSmall;
    this.ivTranslate = ivTranslate;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the RelativeLayout root itself, which bind then
    // casts; with true it would return parent, and the cast would act on the wrong view.
    View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line fails with NullPointerException
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a RelativeLayout fails with ClassCastException
      // before any id is checked.
      RelativeLayout bottomSheet = (RelativeLayout) rootView;

      id = R.id.bottom_wrapper;
      FrameLayout bottomWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.btnCLose;
      Button btnCLose = ViewBindings.findChildViewById(rootView, id);
      if (btnCLose == null) {
        break missingId;
      }

      // Both player views are required. A layout that holds only cpvsPlayerSmall fails here with
      // id set to R.id.cpvsPlayerLarge.
      id = R.id.cpvsPlayerLarge;
      CustomPlayerViewLarge cpvsPlayerLarge = ViewBindings.findChildViewById(rootView, id);
      if (cpvsPlayerLarge == null) {
        break missingId;
      }

      id = R.id.cpvsPlayerSmall;
      CustomPlayerViewSmall cpvsPlayerSmall = ViewBindings.findChildViewById(rootView, id);
      if (cpvsPlayerSmall == null) {
        break missingId;
      }

      id = R.id.ivTranslate;
      MazImageView ivTranslate = ViewBindings.findChildViewById(rootView, id);
      if (ivTranslate == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      return new BottomSheetBinding((RelativeLayout) rootView, bottomSheet, bottomWrapper, btnCLose,
          cpvsPlayerLarge, cpvsPlayerSmall, ivTranslate, swipeLayout);
    }
    // This line is reached only through break, and id names the first missing view in lookup
    // order, from bottom_wrapper through swipeLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
