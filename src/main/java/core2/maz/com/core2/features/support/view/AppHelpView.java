package core2.maz.com.core2.features.support.view;

/**
 * The app-help form as AppHelpPresenter sees it.
 */
public interface AppHelpView {

    void setErrorMessage(boolean hasError);

    void disableSendEmailButton();

    void enableSendEmailButton();

    String getMessage();

    /**
     * Label of the chosen trouble, or the typed text when "other" is chosen.
     */
    String getWhatTroubleMessage();
}
