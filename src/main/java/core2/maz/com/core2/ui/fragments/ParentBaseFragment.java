package core2.maz.com.core2.ui.fragments;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.features.feedrefresh.RefreshModel;

import java.util.List;

/**
 * Base of the section fragments. The click and deep-link events a result brings back are meant
 * for the screen the user sees, so a fragment that does not handle them itself hands them to its
 * topmost child feed fragment, if it has one.
 */
public class ParentBaseFragment extends AbstractBaseFragment {

    /**
     * The most recently added child that is a feed fragment, or null.
     */
    private AbstractBaseFragment getTopChild() {
        if (!isAdded()) return null;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof AbstractBaseFragment) {
                return (AbstractBaseFragment) fragments.get(i);
            }
        }
        return null;
    }

    @Override
    public void onClickMenuItem(int position, String contentUrl, boolean isSaveItem) {
        AbstractBaseFragment child = getTopChild();
        if (child != null) child.onClickMenuItem(position, contentUrl, isSaveItem);
    }

    @Override
    public void onSaveMenuItemClick(int position, String contentUrl, boolean isSaveItem) {
        AbstractBaseFragment child = getTopChild();
        if (child != null) child.onSaveMenuItemClick(position, contentUrl, isSaveItem);
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String menuName, String contentUrl) {
        AbstractBaseFragment child = getTopChild();
        if (child != null) child.articleDoesNotExistOpenContentUrl(menuName, contentUrl);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        AbstractBaseFragment child = getTopChild();
        return child != null ? child.getDisplayedItems() : null;
    }

    @Override
    public void onDeepLinkForHPub(String deepLink) {
        AbstractBaseFragment child = getTopChild();
        if (child != null) child.onDeepLinkForHPub(deepLink);
    }

    @Override
    public void onDeepLinkEventType(String eventId) {
        AbstractBaseFragment child = getTopChild();
        if (child != null) child.onDeepLinkEventType(eventId);
    }

    @Override
    public void onDeepLinkTypeForOther(String webUrl, int position) {
        AbstractBaseFragment child = getTopChild();
        if (child != null) child.onDeepLinkTypeForOther(webUrl, position);
    }
}
