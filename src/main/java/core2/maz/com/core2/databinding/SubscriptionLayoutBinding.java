/*
 * Binds the subscription screen layout under a RelativeLayout root: a toolbar with a header image,
 * cancel and skip texts, a shadow view and a frame container. The inflate overloads build the tree
 * and pass it to bind, which looks up the six children in a fixed order and throws as soon as one
 * is missing.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class SubscriptionLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fContainer;

  /**
   * Typed as plain View, so any widget carrying the tabBarShadowView id satisfies the lookup.
   */
  @NonNull
  public final View tabBarShadowView;

  @NonNull
  public final MazImageView toolBarHeader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSkip;

  private SubscriptionLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fContainer, @NonNull View tabBarShadowView,
      @NonNull MazImageView toolBarHeader, @NonNull Toolbar toolbar, @NonNull TextView tvCancel,
      @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.fContainer = fContainer;
    this.tabBarShadowView = tabBarShadowView;
    this.toolBarHeader = toolBarHeader;
    this.toolbar = toolbar;
    this.tvCancel = tvCancel;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below with addView, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionLayoutBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below as soon as a required child view is missing.
    int id;
    missingId: {
      // Resource ids written with underscores, such as f_container, tv_cancel and tv_skip, map to
      // camel-case fields like fContainer.
      id = R.id.f_container;
      FrameLayout fContainer = ViewBindings.findChildViewById(rootView, id);
      if (fContainer == null) {
        break missingId;
      }

      id = R.id.tabBarShadowView;
      View tabBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarShadowView == null) {
        break missingId;
      }

      id = R.id.toolBarHeader;
      MazImageView toolBarHeader = ViewBindings.findChildViewById(rootView, id);
      if (toolBarHeader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a RelativeLayout throws ClassCastException
      // only after all six children were found.
      return new SubscriptionLayoutBinding((RelativeLayout) rootView, fContainer, tabBarShadowView,
          toolBarHeader, toolbar, tvCancel, tvSkip);
    }
    // If the toolbar were absent, id would be R.id.toolbar here, and the later text lookups would
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
