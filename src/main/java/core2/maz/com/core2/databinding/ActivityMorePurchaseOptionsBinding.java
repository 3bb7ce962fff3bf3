/*
 * Binds the activity_more_purchase_options layout to typed fields. inflate builds the view tree
 * from the layout resource and passes its root to bind. bind looks up each required child by id in
 * a fixed order and stops at the first one that is absent. It calls the private constructor only
 * when every lookup succeeds, so each public field of a returned instance refers to a view inside
 * the tree that getRoot returns. A missing view is reported as a NullPointerException that names
 * its resource.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

/**
 * Instances come only from bind, because the constructor is private. All fields are final, so a
 * binding stays tied to the one view tree it was built from.
 */
public final class ActivityMorePurchaseOptionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView morePurchaseOptionsRV;

  /**
   * This is the same object as rootView. bind takes it by casting the root, not by a lookup, so it
   * is always identical to getRoot().
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final AppCompatTextView paymentChargedDecsriptionTV;

  @NonNull
  public final LinearLayoutCompat policyParentLL;

  @NonNull
  public final AppCompatTextView privacyPolicyTV;

  @NonNull
  public final View tabBarShadowView;

  @NonNull
  public final AppCompatTextView termsOfUseTV;

  @NonNull
  public final LinearLayoutCompat termsPolicyLL;

  private ActivityMorePurchaseOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull RecyclerView morePurchaseOptionsRV,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull AppCompatTextView paymentChargedDecsriptionTV,
      @NonNull LinearLayoutCompat policyParentLL, @NonNull AppCompatTextView privacyPolicyTV,
      @NonNull View tabBarShadowView, @NonNull AppCompatTextView termsOfUseTV,
      @NonNull LinearLayoutCompat termsPolicyLL) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.morePurchaseOptionsRV = morePurchaseOptionsRV;
    this.nestedScrollView = nestedScrollView;
    this.paymentChargedDecsriptionTV = paymentChargedDecsriptionTV;
    this.policyParentLL = policyParentLL;
    this.privacyPolicyTV = privacyPolicyTV;
    this.tabBarShadowView = tabBarShadowView;
    this.termsOfUseTV = termsOfUseTV;
    this.termsPolicyLL = termsPolicyLL;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMorePurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. The root comes back detached and without layout params
    // built for any container, and the caller has to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMorePurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach and does any attaching in the next step. A non-null parent
    // still goes to the inflater so the root's layout params are built for that parent's type.
    View root = inflater.inflate(R.layout.activity_more_purchase_options, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // All the id checks happen in bind, so inflate fails in the same way if the layout lacks a
    // required id.
    return bind(root);
  }

  @NonNull
  public static ActivityMorePurchaseOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if privacyPolicyTV and termsOfUseTV are both absent, the break at privacyPolicyTV
    // fires first. id still holds R.id.privacyPolicyTV, termsOfUseTV is never searched, and only
    // the first name appears in the exception.
    missingId: {
      id = R.id.constraintLayout;
      // findChildViewById searches the views beneath rootView for the id and returns null when
      // none has it. Its generic result is cast to the declared type on assignment, so a view of
      // another class under this id throws ClassCastException.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.morePurchaseOptionsRV;
      RecyclerView morePurchaseOptionsRV = ViewBindings.findChildViewById(rootView, id);
      if (morePurchaseOptionsRV == null) {
        break missingId;
      }

      // The root cast comes after two lookups. With a root of another type, a missing
      // constraintLayout or morePurchaseOptionsRV is still reported as a NullPointerException
      // before any ClassCastException can arise.
      NestedScrollView nestedScrollView = (NestedScrollView) rootView;

      id = R.id.paymentChargedDecsriptionTV;
      AppCompatTextView paymentChargedDecsriptionTV = ViewBindings.findChildViewById(rootView, id);
      if (paymentChargedDecsriptionTV == null) {
        break missingId;
      }

      id = R.id.policyParentLL;
      LinearLayoutCompat policyParentLL = ViewBindings.findChildViewById(rootView, id);
      if (policyParentLL == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTV;
      AppCompatTextView privacyPolicyTV = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTV == null) {
        break missingId;
      }

      id = R.id.tabBarShadowView;
      View tabBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarShadowView == null) {
        break missingId;
      }

      id = R.id.termsOfUseTV;
      AppCompatTextView termsOfUseTV = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseTV == null) {
        break missingId;
      }

      id = R.id.termsPolicyLL;
      LinearLayoutCompat termsPolicyLL = ViewBindings.findChildViewById(rootView, id);
      if (termsPolicyLL == null) {
        break missingId;
      }

      return new ActivityMorePurchaseOptionsBinding((NestedScrollView) rootView, constraintLayout,
          morePurchaseOptionsRV, nestedScrollView, paymentChargedDecsriptionTV, policyParentLL,
          privacyPolicyTV, tabBarShadowView, termsOfUseTV, termsPolicyLL);
    }
    // getResourceName turns the int id into a full name of the form package:type/entry, so the
    // message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
