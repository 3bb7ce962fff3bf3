package core2.maz.com.core2.features.support.presenter;

import android.view.View;

import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.AppHelpView;

/**
 * Rules of the app-help form: one trouble is chosen at a time, and the mail can be sent once a
 * message is written and, for "other", the trouble is typed in.
 */
public class AppHelpPresenter {

    private final AppHelpView appHelpView;
    /**
     * The first row is checked when the form opens, so "other" starts unchosen.
     */
    private boolean isOtherSelected = false;

    public AppHelpPresenter(AppHelpView appHelpView) {
        this.appHelpView = appHelpView;
    }

    /**
     * Checks the tapped row and unchecks the others.
     */
    public void handleWhatTroubleRadioGroup(CustomRadioButton crInAppPurchases, CustomRadioButton crkAppStore,
                                           CustomRadioButton crSaveDownload, CustomRadioButton crSharingContent,
                                           CustomRadioButton crGeneralFeedback, CustomRadioButtonEdit crOther, View view) {
        CustomRadioButton[] rows = {crInAppPurchases, crkAppStore, crSaveDownload, crSharingContent, crGeneralFeedback};
        for (CustomRadioButton row : rows) {
            row.binding.radioButton.setChecked(row == view);
        }
        isOtherSelected = crOther == view;
        crOther.binding.radioButton.setChecked(isOtherSelected);
        validate();
    }

    /**
     * Run on every change of the message or of the "other" text.
     */
    public void validate() {
        boolean otherMissing = isOtherSelected && appHelpView.getWhatTroubleMessage().trim().isEmpty();
        appHelpView.setErrorMessage(otherMissing);
        if (!otherMissing && !appHelpView.getMessage().trim().isEmpty()) {
            appHelpView.enableSendEmailButton();
        } else {
            appHelpView.disableSendEmailButton();
        }
    }
}
