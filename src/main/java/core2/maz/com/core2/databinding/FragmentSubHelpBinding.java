/*
 * Binds the fragment_sub_help layout, whose root is a ScrollView, to fourteen typed child views.
 * These are two RadioGroups, five CustomRadioButton views plus one CustomRadioButtonEdit, a
 * message EditText and its label, a send button, two further labels, and a plain View. inflate
 * builds the tree and passes it to bind. bind resolves every child by id in a fixed order, then
 * either constructs the binding or throws with the resource name of the first id it could not
 * find. The binding holds only these final references.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;

public final class FragmentSubHelpBinding implements ViewBinding {
  /**
   * The ScrollView root, stored by bind after a cast and returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomRadioButton crApp;

  @NonNull
  public final CustomRadioButton crCancelSubscription;

  @NonNull
  public final CustomRadioButton crCannotAccessLocked;

  @NonNull
  public final CustomRadioButton crForgotCredentials;

  /**
   * Unlike the five other radio fields, this is a CustomRadioButtonEdit, so the layout must
   * declare that class under crOther.
   */
  @NonNull
  public final CustomRadioButtonEdit crOther;

  @NonNull
  public final CustomRadioButton crWebsite;

  @NonNull
  public final EditText edtMessage;

  @NonNull
  public final RadioGroup rgHowHelp;

  @NonNull
  public final RadioGroup rgWhereBuySubscription;

  @NonNull
  public final Button sendEmailButton;

  @NonNull
  public final TextView tvHowHelpText;

  @NonNull
  public final TextView tvMessageText;

  @NonNull
  public final TextView tvWhereBuySubscriptionText;

  @NonNull
  public final View viewMessage;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private FragmentSubHelpBinding(@NonNull ScrollView rootView, @NonNull CustomRadioButton crApp,
      @NonNull CustomRadioButton crCancelSubscription,
      @NonNull CustomRadioButton crCannotAccessLocked,
      @NonNull CustomRadioButton crForgotCredentials,
      @NonNull CustomRadioButtonEdit crOther, @NonNull CustomRadioButton crWebsite,
      @NonNull EditText edtMessage, @NonNull RadioGroup rgHowHelp,
      @NonNull RadioGroup rgWhereBuySubscription, @NonNull Button sendEmailButton,
      @NonNull TextView tvHowHelpText, @NonNull TextView tvMessageText,
      @NonNull TextView tvWhereBuySubscriptionText, @NonNull View viewMessage) {
    this.rootView = rootView;
    this.crApp = crApp;
    this.crCancelSubscription = crCancelSubscription;
    this.crCannotAccessLocked = crCannotAccessLocked;
    this.crForgotCredentials = crForgotCredentials;
    this.crOther = crOther;
    this.crWebsite = crWebsite;
    this.edtMessage = edtMessage;
    this.rgHowHelp = rgHowHelp;
    this.rgWhereBuySubscription = rgWhereBuySubscription;
    this.sendEmailButton = sendEmailButton;
    this.tvHowHelpText = tvHowHelpText;
    this.tvMessageText = tvMessageText;
    this.tvWhereBuySubscriptionText = tvWhereBuySubscriptionText;
    this.viewMessage = viewMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_ attributes are not applied during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout's own root. The parent only
    // supplies layout params, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_sub_help, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the throw after this block, with id still holding the id that
    // failed. Lookups run from crApp to viewMessage, so with several views missing only the first
    // is reported.
    missingId: {
      id = R.id.crApp;
      CustomRadioButton crApp = ViewBindings.findChildViewById(rootView, id);
      if (crApp == null) {
        break missingId;
      }

      id = R.id.crCancelSubscription;
      CustomRadioButton crCancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (crCancelSubscription == null) {
        break missingId;
      }

      id = R.id.crCannotAccessLocked;
      CustomRadioButton crCannotAccessLocked = ViewBindings.findChildViewById(rootView, id);
      if (crCannotAccessLocked == null) {
        break missingId;
      }

      id = R.id.crForgotCredentials;
      CustomRadioButton crForgotCredentials = ViewBindings.findChildViewById(rootView, id);
      if (crForgotCredentials == null) {
        break missingId;
      }

      id = R.id.crOther;
      // The generic result is cast to CustomRadioButtonEdit on assignment. A view of another class
      // under this id throws ClassCastException instead of the missing-view message.
      CustomRadioButtonEdit crOther = ViewBindings.findChildViewById(rootView, id);
      if (crOther == null) {
        break missingId;
      }

      id = R.id.crWebsite;
      CustomRadioButton crWebsite = ViewBindings.findChildViewById(rootView, id);
      if (crWebsite == null) {
        break missingId;
      }

      id = R.id.edtMessage;
      EditText edtMessage = ViewBindings.findChildViewById(rootView, id);
      if (edtMessage == null) {
        break missingId;
      }

      id = R.id.rgHowHelp;
      RadioGroup rgHowHelp = ViewBindings.findChildViewById(rootView, id);
      if (rgHowHelp == null) {
        break missingId;
      }

      id = R.id.rgWhereBuySubscription;
      RadioGroup rgWhereBuySubscription = ViewBindings.findChildViewById(rootView, id);
      if (rgWhereBuySubscription == null) {
        break missingId;
      }

      id = R.id.sendEmailButton;
      Button sendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (sendEmailButton == null) {
        break missingId;
      }

      id = R.id.tvHowHelpText;
      TextView tvHowHelpText = ViewBindings.findChildViewById(rootView, id);
      if (tvHowHelpText == null) {
        break missingId;
      }

      id = R.id.tvMessageText;
      TextView tvMessageText = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageText == null) {
        break missingId;
      }

      id = R.id.tvWhereBuySubscriptionText;
      TextView tvWhereBuySubscriptionText = ViewBindings.findChildViewById(rootView, id);
      if (tvWhereBuySubscriptionText == null) {
        break missingId;
      }

      id = R.id.viewMessage;
      View viewMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewMessage == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all fourteen lookups succeed. A root of another
      // type throws ClassCastException here.
      return new FragmentSubHelpBinding((ScrollView) rootView, crApp, crCancelSubscription,
          crCannotAccessLocked, crForgotCredentials, crOther, crWebsite, edtMessage, rgHowHelp,
          rgWhereBuySubscription, sendEmailButton, tvHowHelpText, tvMessageText,
          tvWhereBuySubscriptionText, viewMessage);
    }
    // Example: if edtMessage is absent, the six radio lookups have passed, id holds
    // R.id.edtMessage, and the message ends with a name of the form package:id/edtMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
