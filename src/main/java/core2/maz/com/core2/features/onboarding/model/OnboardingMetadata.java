/*
 * Holds onboarding configuration: action strings, the skip flag, the screen list, background,
 * colours and button titles. The onboarding activity reads these to build its pages. The next and
 * skip titles start from app string resources, so the application context must be available when
 * an instance is constructed. Their getters fall back to those resources again whenever the stored
 * title is empty.
 */
package core2.maz.com.core2.features.onboarding.model;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.utills.AppUtils;

import java.util.List;

public class OnboardingMetadata {
    private String action;
    private Boolean allowSkip;
    private Background background;
    private String buttonTitle;
    private Colors colors;
    private Integer numberOfScreens;
    private Boolean onboardingWall;
    private String secondaryAction;

    private boolean showRTL;

    /**
     * Filled once from the kNext resource at construction, and final, so only the resource lookup
     * in its getter can change what callers see.
     */
    private final String nextButtonTitle=MyApplication.getAppContext().getString(R.string.kNext);

    /**
     * Starts as the kISSkip resource and may be replaced through setSkipButtonTitle.
     */
    private String skipButtonTitle=MyApplication.getAppContext().getString(R.string.kISSkip);

    private List<Screen> screens = null;

    public String getAction() {
        return action;
    }

    public Boolean getAllowSkip() {
        return allowSkip;
    }

    public Background getBackground() {
        return background;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public Colors getColors() {
        return colors;
    }

    public String getNextButtonTitle() {
        // Returns the stored title unless AppUtils.isEmpty flags it, in which case the kNext
        // resource is read again.
        return !AppUtils.isEmpty(nextButtonTitle)? nextButtonTitle:MyApplication.getAppContext().getString(R.string.kNext);
    }

    public Integer getNumberOfScreens() {
        return numberOfScreens;
    }

    public Boolean getOnboardingWall() {
        return onboardingWall;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public String getSecondaryAction() {
        return secondaryAction;
    }

    public String getSkipButtonTitle(){
        // If setSkipButtonTitle stored an empty value, the kISSkip resource text is returned
        // instead.
        return !AppUtils.isEmpty(skipButtonTitle)?skipButtonTitle:MyApplication.getAppContext().getString(R.string.kISSkip);
    }

    public void setShowRTL(boolean showRTL) {
        this.showRTL = showRTL;
    }

    public void setSkipButtonTitle(String skipButtonTitle) {
        this.skipButtonTitle = skipButtonTitle;
    }
}
