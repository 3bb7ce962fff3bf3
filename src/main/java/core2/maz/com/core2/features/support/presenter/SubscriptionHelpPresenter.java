package core2.maz.com.core2.features.support.presenter;

import android.view.View;

import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

/**
 * Rules of the subscription-help form: one answer per question, and the mail can be sent once a
 * message is written and, when the subscription was bought elsewhere ("other"), that place is
 * typed in.
 */
public class SubscriptionHelpPresenter {

    private final SubscriptionHelpView subscriptionHelpView;
    /**
     * "Website" is checked when the form opens, so "other" starts unchosen.
     */
    private boolean isOtherSelected = false;

    public SubscriptionHelpPresenter(SubscriptionHelpView subscriptionHelpView) {
        this.subscriptionHelpView = subscriptionHelpView;
    }

    public void handleHowHelpRadioGroup(CustomRadioButton crCannotAccessLocked, CustomRadioButton crForgotCredentials,
                                        CustomRadioButton crCancelSubscription, View view) {
        CustomRadioButton[] rows = {crCannotAccessLocked, crForgotCredentials, crCancelSubscription};
        for (CustomRadioButton row : rows) {
            row.binding.radioButton.setChecked(row == view);
        }
        validate();
    }

    public void handleWhereBuyRadioGroup(CustomRadioButton crWebsite, CustomRadioButton crApp,
                                         CustomRadioButtonEdit crOther, View view) {
        crWebsite.binding.radioButton.setChecked(crWebsite == view);
        crApp.binding.radioButton.setChecked(crApp == view);
        isOtherSelected = crOther == view;
        crOther.binding.radioButton.setChecked(isOtherSelected);
        validate();
    }

    /**
     * Run on every change of the message or of the "other" text.
     */
    public void validate() {
        boolean otherMissing = isOtherSelected && subscriptionHelpView.getWhereBuyMessage().trim().isEmpty();
        subscriptionHelpView.setErrorMessage(otherMissing);
        if (!otherMissing && !subscriptionHelpView.getMessage().trim().isEmpty()) {
            subscriptionHelpView.enableSendEmailButton();
        } else {
            subscriptionHelpView.disableSendEmailButton();
        }
    }
}
