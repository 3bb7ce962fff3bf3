/*
 * Static helpers for the audio player. They cover theme colours and gradients from the cached app
 * feed, date and duration labels, analytics labels, queue building from a section or search list,
 * lock and metering checks, and moving MainActivity to an item's section. Lock state is decided in
 * two ways: in TVOD apps by the item's own TVOD lock, otherwise by the purchase lock on the item's
 * parent. getLineage feeds moveToCurrentItem, getTimeRemaining relies on getTimeInMilliSeconds,
 * and stringForTime reuses the class-level StringBuilder and Formatter on every call.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AudioUtil {

    /**
     * Buffer behind timeFormatter. stringForTime empties it before each format so results do not
     * pile up from earlier calls.
     */
    private static StringBuilder timeFormat = new StringBuilder();
    private static Formatter timeFormatter = new Formatter(timeFormat, Locale.getDefault());

    /**
     * Returns quietly when the file is null or absent. The boolean from delete is ignored, so a
     * failed delete is not reported.
     */
    public static void deleteFile(File delFile) {
        if (delFile != null && delFile.exists())
            delFile.delete();
    }

    /**
     * Builds a two-stop gradient from the feed background colour. The first stop is the same
     * colour string with a leading "#FF" rewritten to "#E6", cut to at most nine characters (a '#'
     * plus eight hex digits). The second stop is the unchanged colour. With no background colour
     * it falls back to white and holo green light.
     */
    public static DrawableGradient getAudioGradient() {
        String gradientStart = getBgColor();
        if (!AppUtils.isEmpty(gradientStart)) {
            String gradientTransparentStart = gradientStart.replace("#FF", "#E6");
            if (gradientTransparentStart.length() > 8)
                gradientTransparentStart = gradientTransparentStart.substring(0, 9);
            return new DrawableGradient(new int[]{CachingManager.getColor(gradientTransparentStart), CachingManager.getColor(gradientStart)}, 0);
        }
        return new DrawableGradient(new int[]{MyApplication.getAppContext().getResources().getColor(R.color.white), MyApplication.getAppContext().getResources().getColor(android.R.color.holo_green_light)}, 0);
    }

    /**
     * Returns an empty string when the cached feed is empty; getAudioGradient checks for this
     * empty value before building colours.
     */
    public static String getBgColor() {
        String bgColor = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed))
            bgColor = appFeed.getBgColor();
        return bgColor;
    }

    public static String getButtonColor() {
        String buttonColor = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed))
            buttonColor = appFeed.getButtonColor();
        return buttonColor;
    }

    /**
     * Produces the "today" text or a "MMMM dd, yyyy" date in US locale from the published field,
     * which holds epoch seconds and is multiplied by 1000 here. The today text is chosen only when
     * less than a whole day has passed and both instants fall on the same weekday name. For
     * example, an item published 20 hours ago on the previous weekday gets the full date. A null
     * menu or empty published value gives an empty string, and a non-numeric value makes parseLong
     * throw.
     */
    public static String getDateLabel(Menu menu) {
        String dateStr= "";
        if (menu == null)
            return dateStr;
        String publishedDate = menu.getPublished();
        if (TextUtils.isEmpty(publishedDate))
            return dateStr;
        Long currentDate = System.currentTimeMillis();
        Long pubDate = Long.parseLong(publishedDate) * 1000L;

        long diffInDays = TimeUnit.DAYS.convert(currentDate - pubDate, TimeUnit.MILLISECONDS);
        if (diffInDays < 1) {
            SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.US);
            String day1 = format.format(new Date(currentDate));
            String day2 = format.format(new Date(pubDate));
            if (day1.equalsIgnoreCase(day2))
                dateStr = MyApplication.getAppContext().getString(R.string.text_today);
            else {
                SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                dateStr = format1.format(new Date(pubDate));
            }
        } else {
            SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            dateStr = format1.format(new Date(pubDate));
        }

        return dateStr;
    }

    /**
     * Walks parent links upward, so the list runs from the nearest parent at index 0 to the
     * top-level ancestor at the end. The item itself is included only when it has no parent and is
     * a section audio event, in which case it is the only entry. Any other item without a parent
     * yields an empty list.
     */
    public static ArrayList<Menu> getLineage(Menu audioItem) {
        Menu mParent;
        ArrayList<Menu> lineage = new ArrayList<>();
        Menu parent = AppFeedManager.getParent(audioItem.getIdentifier());
        if (parent == null) {
            if (GenericUtilsKt.isSectionAudioEvent(audioItem)) {
                lineage.add(audioItem);
            }
        }
        while (parent != null) {
            lineage.add(parent);
            mParent = AppFeedManager.getParent(parent.getIdentifier());
            parent = mParent;
        }
        return lineage;
    }

    /**
     * Makes the same choice as AudioEventLogger.logScreenEvents. Because && binds tighter than ||,
     * a full-player click alone is enough to select the search-screen label. A null listFrom is
     * harmless because the literals call equalsIgnoreCase. Other origins are labelled with the
     * current AppFeedManager.sectionTitle and the item's analytics title.
     */
    public static String getPercentageLabel(Menu audioItem, String listFrom, boolean isClickFromFullPlayer) {
        if(!AppUtils.isEmpty(listFrom) && ("isSave"
                .equalsIgnoreCase(listFrom) || "isSearch".equalsIgnoreCase(listFrom))
                || isClickFromFullPlayer) {
            return getSearchScreenLabel(
                    ("isSave".equalsIgnoreCase(listFrom) || isClickFromFullPlayer), AudioUtil.isLocked(
                            audioItem.getIdentifier()), audioItem);
        } else {
            return AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(audioItem);
        }
    }

    /**
     * Works like getAudioGradient but starts from the primary colour. The first stop rewrites
     * "#FF" to "#1A" and the second to "#00", and only the "#00" string is cut to nine characters.
     */
    public static DrawableGradient getPodcastAudioGradient() {
        String gradientStart = CachingManager.getAppFeed().getPrimaryColor();
        if (!AppUtils.isEmpty(gradientStart)) {
            String gradientTransparentStart = gradientStart.replace("#FF", "#00");
            String gradientTransparentEnd = gradientStart.replace("#FF", "#1A");

            if (gradientTransparentStart.length() > 8) {
                gradientTransparentStart = gradientTransparentStart.substring(0, 9);
            }
            return new DrawableGradient(new int[]{CachingManager.getColor(gradientTransparentEnd), CachingManager.getColor(gradientTransparentStart)}, 0);
        }
        return new DrawableGradient(new int[]{MyApplication.getAppContext().getResources().getColor(R.color.white), MyApplication.getAppContext().getResources().getColor(android.R.color.holo_green_light)}, 0);
    }

    /**
     * Returns black in a light colour theme, otherwise the feed's primary colour; it is empty when
     * no feed is cached.
     */
    public static String getProgressColor() {
        String progressColor = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed)) {
            if(ColorUtils.isLightColorTheme()){
                progressColor = "#000000";
            }else {
                progressColor = appFeed.getPrimaryColor();
            }
        }
        return progressColor;
    }

    /**
     * Builds the play queue from the current item onward, working on a copy of the list. Items
     * before currentPlayingIndex are skipped, DFP ads and non-"audio" types are dropped, and in
     * TVOD apps TVOD-locked items are dropped too. For example, [audio, ad, audio, article, audio]
     * with index 1 keeps the entries at 2 and 4.
     */
    public static ArrayList<Menu> getSaveAudioMenus(ArrayList<Menu> allMenuList, int currentPlayingIndex) {
        ArrayList<Menu> mMenuList = new ArrayList<>(allMenuList);
        ArrayList<Menu> saveAudios = new ArrayList<>();
        if (AppConstants.isTvodApp()) {
            for (int i = 0; i < mMenuList.size(); i++) {
                if(i >= currentPlayingIndex) {
                    Menu audioItem =  mMenuList.get(i);
                    boolean isLocked = GenericUtilsKt.isTVODLocked(audioItem);
                    if (!mMenuList.get(i).isDfpAd() && "audio".equalsIgnoreCase(audioItem.getType()) && !isLocked) {
                        saveAudios.add(mMenuList.get(i));
                    }
                }
            }
        }else {
            for (int i = 0; i < mMenuList.size(); i++) {
                if (i >= currentPlayingIndex && !mMenuList.get(i).isDfpAd() && "audio".equalsIgnoreCase(mMenuList.get(i).getType())) {
                    saveAudios.add(mMenuList.get(i));
                }
            }
        }
        return saveAudios;
    }

    /**
     * Search queue rules differ by app type. In TVOD apps, audio items from currentPlayingIndex on
     * are kept unless TVOD-locked, with no ad check. In other apps the current item's parent is
     * checked first: if it is locked but not expired, the queue is that single item. Otherwise the
     * queue holds every audio item from the index on whose parent is not locked. The non-TVOD path
     * reads allMenuList at currentPlayingIndex directly, so the index must be valid there.
     */
    public static ArrayList<Menu> getSearchAudioMenus(ArrayList<Menu> allMenuList, int currentPlayingIndex) {
        ArrayList<Menu> mMenuList = new ArrayList<>(allMenuList);
        ArrayList<Menu> saveAudios = new ArrayList<>();
        if (AppConstants.isTvodApp()) {
            for (int i = 0; i < mMenuList.size(); i++) {
                if(i >= currentPlayingIndex) {
                    Menu audioItem =  mMenuList.get(i);
                    boolean isLocked = GenericUtilsKt.isTVODLocked(audioItem);
                    if ("audio".equalsIgnoreCase(audioItem.getType()) && !isLocked) {
                        saveAudios.add(mMenuList.get(i));
                    }
                }
            }
        }else {
            PurchaseHelper purchase = PurchaseHelper.getInstance();
            Menu audioParent = AppFeedManager.getParent(allMenuList.get(currentPlayingIndex).getIdentifier());
            boolean isLocked = purchase.isLocked(audioParent);
            boolean isExpired = AppUtils.isExpired(audioParent, purchase);
            if (isLocked && !isExpired) {
                saveAudios.add(allMenuList.get(currentPlayingIndex));
            } else {
                for (int i = 0; i < mMenuList.size(); i++) {
                    if (i >= currentPlayingIndex) {
                        Menu audioParentInList = AppFeedManager.getParent(mMenuList.get(i).getIdentifier());
                        boolean isAudioParentLocked = purchase.isLocked(audioParentInList);
                        if ("audio".equalsIgnoreCase(mMenuList.get(i).getType()) && ! isAudioParentLocked) {
                            saveAudios.add(mMenuList.get(i));
                        }
                    }
                }
            }
        }
        return saveAudios;
    }

    /**
     * Returns "Saved | title" whenever the first flag is set, whatever the lock state. Otherwise
     * it returns "Search | Locked | title" or "Search | title".
     */
    public static String getSearchScreenLabel(boolean isClickOnHeader, boolean isLocked, Menu audioItem) {
        String label;
        if(isClickOnHeader){
            label = "Saved"+" | "+Utils.getTitleForAnalytics(audioItem);
        }else {
            String search = "Search";
            String locked = "Locked";
            if(isLocked) {
                label = search +" | "+ locked+" | "+Utils.getTitleForAnalytics(audioItem);
            }else{
                label = search +" | "+ Utils.getTitleForAnalytics(audioItem);
            }
        }
        return label;
    }

    /**
     * Formats a millisecond string as hours plus minutes remaining, rounding any leftover seconds
     * up to the next minute. For example, "5430000" is 1 h 30 min 30 s and gives 1 with the hour
     * text, " 31" with the minute text, then the remaining text. "30000" gives "1" with the minute
     * text.
     */
    public static String getTimeInHourMin(String timeInMsecs) {
        long millis = Long.parseLong(timeInMsecs);
        final long hr = TimeUnit.MILLISECONDS.toHours(millis);
        millis = millis - TimeUnit.HOURS.toMillis(hr);
        final long min = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis = millis - TimeUnit.MINUTES.toMillis(min);
        final long sec = TimeUnit.MILLISECONDS.toSeconds(millis);
        StringBuilder stringBuilder = new StringBuilder(64);

        String text = "";
        if (hr > 0) {
            stringBuilder.append(hr);
            stringBuilder.append(MyApplication.getAppContext().getString(R.string.text_hr));
        }

        if (min > 0) {
            if (sec > 0) {
                stringBuilder.append(" " + (min + 1));
            } else {
                stringBuilder.append(" " + min);
            }
            stringBuilder.append(MyApplication.getAppContext().getString(R.string.text_min));
        } else {
            if (sec > 0) {
                stringBuilder.append(1);
                stringBuilder.append(MyApplication.getAppContext().getString(R.string.text_min));
            } else if (hr == 0) {
                stringBuilder.append(0).append(MyApplication.getAppContext().getString(R.string.text_min));
                return text;
            }
        }

        stringBuilder.append(" " + MyApplication.getAppContext().getString(R.string.text_remaining));
        return stringBuilder.toString();
    }

    /**
     * Parses an "hh:mm:ss" clock string in UTC, so the parsed Date's epoch time equals the
     * duration: "01:00:05" becomes "3605000". A parse failure is printed and gives "0".
     */
    public static String getTimeInMilliSeconds(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = dateFormat.parse(time);
            long timeInMilliSeconds = date.getTime();
            time = String.valueOf(timeInMilliSeconds);
            return time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Gets milliseconds from the clock string through getTimeInMilliSeconds. A string that fails
     * to parse yields 0 rather than an exception.
     */
    public static long getTimeRemaining(String digit) {
        long remaining = Long.parseLong(getTimeInMilliSeconds(digit));
        return remaining;
    }

    /**
     * TVOD apps judge the item itself by its TVOD lock. Other apps ask PurchaseHelper whether the
     * item's parent is locked.
     */
    public static boolean isLocked(String identifier) {
        boolean isAudioLocked = false;
        if(AppConstants.isTvodApp()){
            Menu audioMenuItem = AppFeedManager.getItem(identifier);
            isAudioLocked = GenericUtilsKt.isTVODLocked(audioMenuItem);
        }else {
            PurchaseHelper purchase = PurchaseHelper.getInstance();
            Menu audioParent = AppFeedManager.getParent(identifier);
            isAudioLocked = purchase.isLocked(audioParent);
        }
        return isAudioLocked;
    }

    /**
     * Decides whether the user may open the audio item and returns true to proceed. An active
     * print subscription, a subscriber or a secret-code holder passes straight through. For other
     * users, a free-view count of zero blocks without opening any screen. If a registration
     * threshold is set and reached, the user is not authenticated, the item is new, the call is
     * not from the menu and user sync is on, the login screen opens and false is returned. A user
     * within the free-view count, already-viewed content or a menu call passes. Everything else
     * opens the subscription wall with request code 85.
     */
    public static boolean isMeteringConditionVerify(Activity activity, String identifier, int lastVisibleItemIndex, String activityFrom) {
        Bundle bundle;
        PurchaseHelper purchase = PurchaseHelper.getInstance();
        if (purchase.isPrintSubActive()) {
            return true;
        } else if (!purchase.checkSubscriber() && !purchase.hasSecretCode()) {
            if (MeteringManager.getFreeViewsCount() != 0) {
                if (MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount() && !PersistentManager.isUserAuthenticationDone() && !MeteringManager.isAlreadyContentViewed(identifier) && !"menu".equalsIgnoreCase(activityFrom) && AppUtils.isUserSyncOn()) {
                    ((BaseActivity) activity).launchLoginActivity(lastVisibleItemIndex, "audio_click", identifier, "", true, true);
                    return false;
                } else if (MeteringManager.getViewedCount() < MeteringManager.getFreeViewsCount() || MeteringManager.isAlreadyContentViewed(identifier) || "menu".equalsIgnoreCase(activityFrom)) {
                    return true;
                } else {
                    // Both wall flags go into one bundle together with the click position and
                    // identifier for the subscription screen. The activity is cast to BaseActivity
                    // both here and for the login launch.
                    Bundle meteringBundle = new Bundle();
                    bundle = meteringBundle;
                    meteringBundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                    bundle.putInt("position", lastVisibleItemIndex);
                    bundle.putString("identifier", identifier);
                    bundle.putString("event_type", "audio_click");
                    bundle.putString("deep_link_content_url", "");

                    ((BaseActivity) activity).launchActivityForResult(activity, SubscriptionActivity.class, bundle, 85);
                    return false;
                }

            }
            return false;
        }
        return true;
    }

    /**
     * Brings MainActivity to the section that holds the item. The target is the item named by
     * MainActivity.audioIdentifier when that resolves to a section audio event, otherwise
     * audioMenu. The top-level ancestor, the last lineage entry, picks the tab through
     * positionList. That tab's fragment stack is cleared and the pager switches to it; for a
     * section audio event nothing more is done.
     */
    public static void moveToCurrentItem(MainActivity mainActivity, Menu audioMenu) {
        if(mainActivity == null || AppUtils.isEmpty(audioMenu))
            return;
        Menu audioMenuItem;
        if(!AppUtils.isEmpty(MainActivity.audioIdentifier)
                && !AppUtils.isEmpty(AppFeedManager.getItem(MainActivity.audioIdentifier))
                && GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(MainActivity.audioIdentifier))){
            audioMenuItem = AppFeedManager.getItem(MainActivity.audioIdentifier);
        }else{
            audioMenuItem = audioMenu;
        }

        ArrayList<Menu> lineage = getLineage(audioMenuItem);

        // return if the lineage or the position list is empty
        if (AppUtils.isEmpty(lineage) || AppUtils.isEmpty(mainActivity.positionList))
            return;

        int lastIndex = lineage.size() - 1;
        int mCurrentIndex = mainActivity.positionList.indexOf(lineage.get(lastIndex).getIdentifier());

        if (mCurrentIndex > -1) {
            if(mainActivity.mStacks.get(mCurrentIndex) != null) {
                mainActivity.mStacks.get(mCurrentIndex).clear();
                mainActivity.viewPager.setCurrentItem(mCurrentIndex);
                if(GenericUtilsKt.isSectionAudioEvent(audioMenuItem))
                    return;
            }
        }
        // open the lineage screens from the top-level section down
        for (int i = lastIndex; i >= 0; i--) {

            Menu lineageItem = lineage.get(i);
            ArrayList<Menu> menuList = AppFeedManager.getMenus(lineageItem.getIdentifier());
            String layoutType = lineageItem.getLayout();
            // Each screen opens through the fragment at mCurrentIndex. The top-level entry uses
            // replaceAndFragment and ends the walk when its layout is "epg". Entries with a
            // "module" layout pass the menu object itself, and all others pass the identifier.
            if (mainActivity.sectionFragment.get(mCurrentIndex) instanceof BaseFragment) {
                BaseFragment baseFragment = ((BaseFragment) mainActivity.sectionFragment.get(mCurrentIndex));
                if (i == lastIndex) {
                    baseFragment.replaceAndFragment(lineageItem.getTitle(), lineageItem.getIdentifier(), mCurrentIndex, menuList, layoutType, mainActivity);

                    if("epg".equalsIgnoreCase(lineageItem.getLayout())){
                        break;
                    }
                } else {
                    if (lineageItem.getLayout() != null && lineageItem.getLayout().equalsIgnoreCase("module")) {
                        baseFragment.replaceFragment(lineageItem.getTitle(), mCurrentIndex, menuList, layoutType, null, null, lineageItem, mainActivity, null, null);
                    }

                    else {
                        baseFragment.replaceFragment(lineageItem.getTitle(), mCurrentIndex, menuList, layoutType, lineageItem.getIdentifier(), null, null, null, null, null);
                    }
                }
            }
        }
    }

    /**
     * Formats milliseconds as "h:mm:ss" when the time is at least an hour, else "mm:ss": 3725000
     * gives "1:02:05" and 65000 gives "01:05". Integer division drops any sub-second remainder.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        timeFormat.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }


}
