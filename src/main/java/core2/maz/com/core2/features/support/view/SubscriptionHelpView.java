package core2.maz.com.core2.features.support.view;

/**
 * The subscription-help form as SubscriptionHelpPresenter sees it.
 */
public interface SubscriptionHelpView {

    void setErrorMessage(boolean hasError);

    void disableSendEmailButton();

    void enableSendEmailButton();

    String getMessage();

    String getHowHelpMessage();

    /**
     * Label of the chosen shop, or the typed text when "other" is chosen.
     */
    String getWhereBuyMessage();
}
