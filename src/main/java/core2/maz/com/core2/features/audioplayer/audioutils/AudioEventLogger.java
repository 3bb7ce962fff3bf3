/*
 * Turns audio playback and navigation actions into analytics calls. Each method reads the item's
 * lock state through AudioUtil.isLocked, maps the listFrom string onto saved and search flags, and
 * passes the result to GoogleAnalyaticHandler. The only state kept is the consumed-feed list in
 * PersistentManager, which logMazInternalEvent reads and extends.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

public class AudioEventLogger {
    /**
     * Fires the internal event at most once per locked parent. The parent must be locked, the item
     * itself must not be locked for this user, and the parent's identifier must not already be in
     * the consumed list. Afterwards the identifier is appended after a comma, so a stored list "a"
     * becomes "a,p" for parent "p".
     */
    public static void logMazInternalEvent(Menu menuItem) {
        Menu parent = AppFeedManager.getParent(menuItem.getIdentifier());
        if (parent != null && parent.isLocked() && !AudioUtil.isLocked(menuItem.getIdentifier())
                && !PersistentManager.isIdInList(PersistentManager.getConsumedFeed(), parent.getIdentifier())) {
            GoogleAnalyaticHandler.sendMazInternalEvent(parent);
            String consumedFeed = PersistentManager.getConsumedFeed().concat("," + parent.getIdentifier());
            PersistentManager.setConsumedFeed(consumedFeed);
        }
    }

    public static void logAudioStartTimedEvent(Menu audioItem, int categoryPosition, boolean isHeader, String listFrom,
                                               boolean isPositionMisMatchFromSaveList) {
        // The literal sits on the left of equalsIgnoreCase, so a null listFrom gives false for
        // both the saved and search flags. The saved flag is also forced on by
        // isPositionMisMatchFromSaveList.
        GoogleAnalyaticHandler.setAudioStartTimeEvent(AudioUtil
                        .isLocked(audioItem.getIdentifier()), audioItem,
                categoryPosition, "isSave".equalsIgnoreCase(listFrom) || isPositionMisMatchFromSaveList, isHeader,
                "isSearch".equalsIgnoreCase(listFrom));
    }

    public static void logAudioEndTimedEvent(Menu audioItem, int categoryPosition, boolean isHeader, String listFrom,
                                             boolean isPositionMisMatchFromSaveList) {
        GoogleAnalyaticHandler.setAudioEndTimeEvent(AudioUtil
                        .isLocked(audioItem.getIdentifier()), audioItem,
                categoryPosition, "isSave".equalsIgnoreCase(listFrom) || isPositionMisMatchFromSaveList, isHeader,
                "isSearch".equalsIgnoreCase(listFrom));
    }

    public static void logAudioPlayedInPercentageEvent(Menu audioItem, int categoryPosition, String listFrom,
                                                       boolean isHeader) {
        GoogleAnalyaticHandler.sendAudioPlayedInPercentageEvent(AudioUtil.getPercentageLabel(audioItem, listFrom, isHeader),
                categoryPosition, audioItem.getContentUrl());
    }

    public static void logScreenEvents(Menu menuItem, String fromList, boolean isClickOnHeader) {
        // Saved, search and header clicks share one label builder. Its first argument is the
        // saved-or-header flag, which yields "Saved | title"; a search click yields a "Search"
        // label, with "Locked" added when the item is locked. Any other origin goes to the section
        // screen log instead.
        if ((!AppUtils.isEmpty(fromList) && ("isSave"
                .equalsIgnoreCase(fromList) || "isSearch".equalsIgnoreCase(fromList)))
                || isClickOnHeader) {
            GoogleAnalyaticHandler.logScreenView(AudioUtil.getSearchScreenLabel(
                    "isSave".equalsIgnoreCase(fromList) || isClickOnHeader, AudioUtil.isLocked(
                            menuItem.getIdentifier()), menuItem), "");
        } else {
            GoogleAnalyaticHandler
                    .screenNameLogEvent(menuItem, AudioUtil.isLocked(
                            menuItem.getIdentifier()));
        }
    }
}
