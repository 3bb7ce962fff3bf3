/*
 * Drives the label on time-limited feed items using a per-item string saved through
 * PersistentManager. The string holds one of these states: empty or "0" (not started), a number of
 * milliseconds remaining, "Expired" or "Locked". Display texts come from the feed's CTA model,
 * with string resources as fallback. A "^" placeholder in those texts is replaced by minutes or a
 * space.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

public class CtaUtils {

    /**
     * True only for a non-null item that has a register wall.
     */
    public static boolean isRegistrationLocked(Menu menuItem) {
        return menuItem != null && menuItem.isRegisterWall();
    }

    /**
     * The first call for an item with no saved state stores either the full duration or "Locked".
     * Later calls read that saved state to choose the text, color and visibility.
     */
    public static void showCounterForLockedFeedGrid(Menu menuItem, TextView binding, boolean isDetailView, Context context) {
        String lockedText = PersistentManager.getFeedUnLockedTime(menuItem.getIdentifier());
        MenuAccess menuAccessInfo = menuItem.getMenuAccess();
        Feed feed = CachingManager.getAppFeed();

        // An empty or "0" saved value goes to the else branch, which seeds the state again from
        // the item's timed value.
        if (!lockedText.equals("")  && !lockedText.equals("0")) {

            // An expired item shows the completed text in the detail view and the locked text
            // elsewhere.
            if (lockedText.equals("Expired") && isDetailView) {
                binding.setVisibility(View.VISIBLE);
                String content = (feed == null || feed.getCtaModel() == null || TextUtils.isEmpty(feed.getCtaModel().getCompletedText())) ? context.getResources().getString(R.string.default_complete_text_key) : feed.getCtaModel().getCompletedText();
                binding.setText(content);
                binding.setTextColor(Color.parseColor("#717171"));
                return;
            }

            if (lockedText.equals("Expired")) {
                binding.setVisibility(View.VISIBLE);
                binding.setText(context.getString(R.string.locked));
                binding.setTextColor(Color.parseColor("#717171"));
                return;
            }

            // "Locked" is stored when the timed value is zero or less, and it just hides the
            // label.
            if (lockedText.equals("Locked")) {
                binding.setVisibility(View.GONE);
                return;
            }

            binding.setVisibility(View.VISIBLE);

            final long milliSeconds = Long.valueOf(lockedText);
            binding.setVisibility(View.VISIBLE);
            if (milliSeconds == 0) {
                binding.setVisibility(View.VISIBLE);
                binding.setText(context.getString(R.string.locked));
                binding.setTextColor(Color.parseColor("#717171"));
                // Saves "Expired" so later calls take the expired branch instead of parsing a
                // number.
                PersistentManager.setFeedUnLockedTime(menuItem.getIdentifier(),"Expired");
                return;
            }
            // A saved value equal to the full duration means the countdown has not started.
            // Example: timed 300 gives 300000; a saved 120000 means the countdown is running and
            // shows the remaining time.
            if (milliSeconds != menuAccessInfo.getTimed()*1000) {
                // counter is running
                String time = AppUtils.convertSecondsToMinutes(milliSeconds);
                binding.setText(time + context.getString(R.string.text_remaining));
                if (isDetailView) {
                    String label = (feed == null || feed.getCtaModel() == null || TextUtils.isEmpty(feed.getCtaModel().getRemainingText())) ? context.getResources().getString(R.string.default_remaining_text_key) : feed.getCtaModel().getRemainingText();
                    // The detail view swaps in the CTA remaining label, with "^" replaced by a
                    // space.
                    binding.setText(time + label.replace("^", " "));
                }
                binding.setTextColor(Color.BLACK);
                return;
            } else {
                String time = AppUtils.convertSecondsToMinutes(milliSeconds, "%d : %d");
                String content = (feed == null || feed.getCtaModel() == null || TextUtils.isEmpty(feed.getCtaModel().getFullText())) ? context.getResources().getString(R.string.default_full_text_key) : feed.getCtaModel().getFullText();
                // "^" becomes the part of the formatted time before the colon.
                binding.setText(content.replace("^", time.split(":")[0]));

                if (isDetailView) {
                    // The detail view shows whole minutes from the full duration instead, for
                    // example 300 seconds becomes 5.
                    int totalTime = menuAccessInfo.getTimed() / 60;
                    String content1 = (feed == null || feed.getCtaModel() == null || TextUtils.isEmpty(feed.getCtaModel().getFullText())) ? context.getResources().getString(R.string.default_full_text_key) : feed.getCtaModel().getFullText();
                    binding.setText(content1.replace("^", totalTime + ""));
                }
                return;
            }

        } else {
            if (menuAccessInfo != null) {
                // timed is in seconds; multiplying by 1000 gives the milliseconds that are saved.
                long milliSeconds = menuAccessInfo.getTimed()*1000;

                if (milliSeconds > 0) {
                    PersistentManager.setFeedUnLockedTime(menuItem.getIdentifier(), String.valueOf(milliSeconds));
                    String time = AppUtils.convertSecondsToMinutes(milliSeconds, "%d : %d");
                    binding.setVisibility(View.VISIBLE);
                    String content = (feed == null || feed.getCtaModel() == null || TextUtils.isEmpty(feed.getCtaModel().getFullText())) ? context.getResources().getString(R.string.default_full_text_key) : feed.getCtaModel().getFullText();
                    binding.setText(content.replace("^", time.split(":")[0]));
                } else {
                    binding.setVisibility(View.GONE);
                    // Saves "Locked" so later calls hide the label right away.
                    PersistentManager.setFeedUnLockedTime(menuItem.getIdentifier(), "Locked");
                }

            }

        }
    }

}
