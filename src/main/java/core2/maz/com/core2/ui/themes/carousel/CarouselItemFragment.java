/*
 * Renders one carousel page for the menu at the position given in its arguments. It loads a cover
 * image sized to most of the screen width and works out the lock state. It shows a play icon for
 * video or audio items and applies the offline check. The fields set in onCreateView are later
 * read by the click, scaling and callback methods, so those rely on the view having been created.
 * A tap and the DefaultSectionCallback events lead to ThemeClickUtils, SaveUtils, the internal web
 * view or deep-link handling, with this page's list and identifiers passed along.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class CarouselItemFragment extends AbstractBaseFragment implements View.OnClickListener, DefaultSectionCallback {
    private ArrayList<Menu> menus;
    private int position;
    private View view;
    private boolean isParentLocked;
    private MazImageView imageView;
    private ImageView playVideo;
    private int sectionIdentifier;
    private String mazIdIdentifier;
    private boolean mazIdFeedTypeSave;
    private boolean isComingFromSave;
    private ProgressBar progressBar;

    public CarouselItemFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept because scaleImage and onClick act on the whole page rather
        // than only the image.
        view = inflater.inflate(R.layout.carousel_item_layout, container, false);
        imageView = view.findViewById(R.id.articleIcon);
        progressBar = view.findViewById(R.id.progressBar);
        if (getArguments() != null) {
            menus = (ArrayList<Menu>) getArguments().getSerializable("menus");
        }
        // position must be a valid index into menus, since menus.get(position) below throws on any
        // other value.
        position = getArguments().getInt("position");
        isParentLocked = getArguments().getBoolean("isParentLocked", false);
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        playVideo = view.findViewById(R.id.imageViewCarouselPlayVideo);

        Menu menu = menus.get(position);
        int displayWidth = AppUtils.getDisplayMetrics(getActivity()).widthPixels;
        // Multiplying before dividing keeps integer precision: a 1080 px wide display gives 80 *
        // 1080 / 100 = 864, whereas 80 / 100 first would give 0.
        int width = (80 * displayWidth) / 100;
        // Chooses a URL from the menu's available sizes for the 864-style target width, with the
        // plain image passed alongside.
        String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());
        if (getContext() != null) {
            ImageCoverHandler.loadImage(menu.getImage(), imageUrl, imageView);
        }
        imageView.setContentDescription(menu.getImageAltTag());
        // The lock flag from the arguments is replaced here. TVOD apps use the menu's own TVOD
        // lock, and other apps use the parent menu's purchase lock. The argument value stays only
        // when there is no parent.
        if (menu != null) {
            if (AppConstants.isTvodApp()) {
                isParentLocked = GenericUtilsKt.isTVODLocked(menu);
            } else {
                if (menu.getParent() != null)
                    isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
            }
        }
        // Every page starts at 80 % height; scaleImage replaces this factor later.
        view.setScaleY(0.8f);
        view.setOnClickListener(this);

        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // The play icon needs both the global setting and a type of "vid" or "audio", compared
        // without regard to case.
        if (GenericUtilsKt.isShowPlayIcon() && ("vid".equalsIgnoreCase(menus.get(position).getType())
                || "audio".equalsIgnoreCase(menu.getType()))) {
            playVideo.setVisibility(View.VISIBLE);
        } else {
            playVideo.setVisibility(View.GONE);
        }

        Menu menuOffline = menus.get(position);
        // The page view is passed for both view slots, and the remaining optional targets are left
        // null.
        ThemeUtils.checkForOffline(menuOffline.getIdentifier(), menuOffline.getType(),
                view, view, null, null, null, null);


        return view;
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }



    /**
     * menus is only set in onCreateView, so a non-null list also means view exists and can be
     * scaled.
     */
    public void scaleImage(float scale) {
        if (menus != null) {
            view.setScaleY(scale);
            view.invalidate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 60 is ignored; any other result closes the host activity.
        if (requestCode == 60) return;

        if (getActivity() != null)
            getActivity().finish();

    }

    public void openDefaultSectionHandling() {
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier,this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible with a non-empty list starts the default-section handling, and this
        // page is registered as its callback.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && menus != null && !menus.isEmpty()) {
            openDefaultSectionHandling();
        }
    }

    @Override
    public void openDefaultSection(Menu menu, int indexOfSelectedItem) {

    }

    @Override
    public void onClick(View view) {
        // Guards the click so that only an in-range position opens its menu.
        if (position < menus.size() && position >= 0) {
            onRowClickedEvent(menus.get(position), position, false,
                    null, null);
        }
    }

    @Override
    public void onClickMenuItem(int filterArticleIndex, String itemAlternate, boolean inlineVideo) {
        try {
            if (menus != null && menus.size() > 0) {
                // Looks up the item by its identifier; -1 means it is not in this page's list, and
                // then nothing opens.
                int index = AppUtils.getPositionByIdentifierForMenus(menus, itemAlternate);
                if (index > -1)
                    onRowClickedEvent(menus.get(index), index, inlineVideo,
                            null, null);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so a bad lookup never propagates to the caller.
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    public void onRowClickedEvent(Menu menu, int position, boolean isFromInline,
                                  Activity activity, ArrayList<Menu> passedMenu) {
        // A null activity falls back to the host activity and a null list to this page's full
        // list. The position argument, not the field, is forwarded.
        ThemeClickUtils.onRowClickedEvent(activity == null ? getActivity() : activity,
                menu, position, passedMenu == null ? menus : passedMenu, null,
                isComingFromSave, true, true,
                mazIdIdentifier, sectionIdentifier, getParentFragment(),
                false, isFromInline, false);
    }

    @Override
    public void onSaveMenuItemClick(int filterArticleIndex, String itemAlternate, boolean toShow) {
        // The menu is resolved from the feed by identifier rather than from this page's list.
        // Saving only proceeds when the parent fragment is still attached to an activity.
        Menu menu = AppFeedManager.getItem(itemAlternate);
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment.getActivity() != null) {
            SaveUtils.onSavedIconClickEvent(fragment.getActivity(), this,
                    new SaveActionItem(menu, filterArticleIndex,
                            toShow, true, false,
                        false));
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String passedTitle) {
        if (getActivity() != null) {
            // Only a non-empty URL opens the internal web view, and the host activity must be a
            // MainActivity for the cast to succeed.
            if (!TextUtils.isEmpty(contentUrl))
                MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), passedTitle);
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String type, int position) {

        // A negative position means no item was matched, so nothing is handled.
        if (position > -1 && menus != null && menus.size() > 0)
            ThemeClickUtils.finalEndCaseHandling(getActivity(),
                    menus.get(position), menus, null,
                    isComingFromSave, true,
                    true, false, mazIdIdentifier, sectionIdentifier
                    , getParentFragment(), false);
    }

    @Override
    public void onDeepLinkForHPub(String link) {
        // Empty links are ignored, and the context must be a MainActivity for the cast.
        if (!TextUtils.isEmpty(link))
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), link);
    }

    @Override
    public void onDeepLinkEventType(String link) {
        if (!TextUtils.isEmpty(link))
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), link);
    }
}
