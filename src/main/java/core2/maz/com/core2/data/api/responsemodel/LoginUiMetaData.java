/*
 * Groups one metadata object per login situation, plus shared colours, links and a header text,
 * into a read-only holder. Four situation fields use subclasses of the TVOD login metadata and
 * tvodLogin uses that type itself, so code written for that shape accepts any of the five. The new
 * subscriber screen instead carries its own colour and string pair in a nested class. Every getter
 * returns the stored reference, and any field left unfilled reads as null.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginStrings;

/**
 * Texts, colours and links of the login screens in each situation.
 */
public class LoginUiMetaData {
    /**
     * The new subscriber screen: its colours and texts.
     */
    public static class NewSub {
        /**
         * Colours of the new subscriber screen alone, kept apart from the shared
         * unifiedLoginColor.
         */
        private UnifiedLoginColor colors;
        private UnifiedLoginStrings strings;
        public UnifiedLoginColor getColors() {
            return colors;
        }
        public UnifiedLoginStrings getStrings() {
            return strings;
        }
    }
    /**
     * Links shown on the login screens.
     */
    public static class UnifiedLoginUrls {
        private String policyUrl;
        private String termsUrl;
        public String getPolicyUrl() {
            return policyUrl;
        }
        public String getTermsUrl() {
            return termsUrl;
        }
    }

    /**
     * One plain string, not split by language like the localised texts elsewhere.
     */
    private String barrierHeaderText;
    /**
     * This field and the three below share TvodLoginResponseModel's shape; their distinct
     * subclasses only keep each situation's type separate.
     */
    private AfterExistSubLoginResponseModel afterExistSubLoginResponseModel;
    private AfterNewSubPurchaseResponseModel afterNewSubPurchaseResponseModel;
    private ExistingSubscriberResponseModel existingSubscriberResponseModel;
    private FirstSaveResponseModel firstSaveResponseModel;
    private RegisterResponseModel registrationWall;
    private NewSub newSub;
    private TvodLoginResponseModel tvodLogin;
    /**
     * Colours shared by the login screens; the new subscriber screen has its own inside newSub.
     */
    private UnifiedLoginColor unifiedLoginColor;
    private UnifiedLoginUrls unifiedLoginUrls;

    public String getBarrierHeaderText() {
        return barrierHeaderText;
    }

    public AfterExistSubLoginResponseModel getAfterExistSubLoginResponseModel() {
        return afterExistSubLoginResponseModel;
    }

    public AfterNewSubPurchaseResponseModel getAfterNewSubPurchaseResponseModel() {
        return afterNewSubPurchaseResponseModel;
    }

    public ExistingSubscriberResponseModel getExistingSubscriberResponseModel() {
        return existingSubscriberResponseModel;
    }

    public FirstSaveResponseModel getFirstSaveResponseModel() {
        return firstSaveResponseModel;
    }

    public RegisterResponseModel getRegistrationWall() {
        return registrationWall;
    }

    public NewSub getNewSub() {
        return newSub;
    }

    public TvodLoginResponseModel getTvodLogin() {
        return tvodLogin;
    }

    public UnifiedLoginColor getUnifiedLoginColor() {
        return unifiedLoginColor;
    }

    public UnifiedLoginUrls getUnifiedLoginUrls() {
        return unifiedLoginUrls;
    }
}
