/*
 * Gives feed fragments a common base: subclasses supply the click, save, deep-link and
 * displayed-items handlers, while this class decides whether the hosting MainActivity shows or
 * hides a banner and a call-to-action for a given position. Both display helpers reach
 * MainActivity through the parent fragment's activity and do nothing when that host is missing or
 * of another type. The CTA decision rests on the first feed item that is neither an ad nor a
 * header. isFeedOpen tells whether a feed list starts with ordinary content rather than a menu or
 * PDF.
 */
package core2.maz.com.core2.ui.fragments;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public abstract class AbstractBaseFragment extends Fragment {

    public abstract void onClickMenuItem(int position, String  contentUrl, boolean isSaveItem);

    public abstract void onSaveMenuItemClick(int position, String contentUrl, boolean isSaveItem);

    public abstract void articleDoesNotExistOpenContentUrl(String menuName, String contentUrl);

    public abstract RefreshModel getDisplayedItems();

    public abstract void onDeepLinkForHPub(String deepLink);

    public abstract void onDeepLinkEventType(String eventId);

    public abstract void onDeepLinkTypeForOther(String webUrl,int position);

    /**
     * Shows the banner only when the template has a banner id; on smartphones the device must also
     * be in portrait, so a landscape phone hides it even with an id.
     */
    public void displayBannerHandling(Menu template, int position){
        if (null != getParentFragment() && getParentFragment().getActivity() != null && getParentFragment().getActivity() instanceof MainActivity
                && (MainActivity)getParentFragment().getActivity() != null) {
            if (AppUtils.isSmartPhone(getContext())) {
                //For smartphones
                if (null != template && template.getBannerId() != null && AppUtils.isDeviceInPortraitView()) {
                    ((MainActivity) getParentFragment().getActivity()).showBanner(position, template);
                } else {
                    ((MainActivity) getParentFragment().getActivity()).hideBanner(position);
                }
            } else {
                //For tablet devices
                if (null != template && template.getBannerId() != null) {
                    ((MainActivity) getParentFragment().getActivity()).showBanner(position, template);
                } else {
                    ((MainActivity) getParentFragment().getActivity()).hideBanner(position);
                }
            }
        }
    }

    public void displayCtaHandling(ArrayList<Menu> menu, Menu ctaMenuItem, int position, boolean isPrimary, boolean isFullWidth){

        // A null or empty list leaves the CTA untouched, since no show or hide call is made.
        if (!AppUtils.isEmpty(menu)){
            for (Menu feed: menu){
                if (null != getParentFragment() && getParentFragment().getActivity() != null && getParentFragment().getActivity() instanceof MainActivity
                        && (MainActivity)getParentFragment().getActivity() != null){
                    // For TVOD apps the CTA is hidden once per feed item and is never shown.
                    if (AppConstants.isTvodApp()){
                        ((MainActivity)getParentFragment().getActivity()).hideCta(position);
                        continue;
                    }
                    // Ad and header items are skipped; the first other item decides the CTA
                    if (!AppUtils.isEmpty(menu) && ("ad".equalsIgnoreCase(feed.getType()) || "header".equalsIgnoreCase(feed.getType()))){
                        continue;
                    }else {

                        // For Bloomberg the CTA is shown, never full width, as soon as the first
                        // non-ad, non-header item is reached, whatever its type.
                        if (AppConstants.isBloomberg()){
                            ((MainActivity)getParentFragment().getActivity()).handleCta(ctaMenuItem, position, false,false);
                            return;
                        }
                        // For a non-menu item, a primary CTA keeps the given full-width flag; a
                        // secondary one is shown non-full-width only in portrait and hidden in
                        // landscape.
                        if (!"menu".equalsIgnoreCase(feed.getType())) {
                            if (isPrimary) {
                                ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenuItem, position, false,isFullWidth);
                                return;
                            } else if (AppUtils.isDeviceInPortraitView()) {
                                ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenuItem, position, false,false);
                                return;
                            }else {
                                // This branch hides through the fragment's own activity, not the
                                // parent's.
                                if (null != getActivity() && (MainActivity)getActivity() != null){
                                    ((MainActivity)getActivity()).hideCta(position);
                                }
                                return;
                            }
                        }else {
                            // For a menu item the CTA is shown only when it is both full width and
                            // primary; full width but not primary leaves it unchanged, and not
                            // full width hides it.
                            if (isFullWidth){
                                if (isPrimary) {
                                    ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenuItem, position, false,isFullWidth);
                                }
                                return;
                            }else {
                                ((MainActivity)getParentFragment().getActivity()).hideCta(position);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first item's type counts, compared case-insensitively: a list starting with
     * "article" returns true, while one starting with "PDF" or "menu" returns false, as does a
     * null or empty list.
     */
    protected boolean isFeedOpen(ArrayList<Menu> feedsList){
        if (feedsList != null && feedsList.size() > 0 && !"menu".equalsIgnoreCase(feedsList.get(0).getType()) &&
                !"pdf".equalsIgnoreCase(feedsList.get(0).getType()) && !"apdf".equalsIgnoreCase(feedsList.get(0).getType())){
            return true;
        }
        return false;

    }
}
