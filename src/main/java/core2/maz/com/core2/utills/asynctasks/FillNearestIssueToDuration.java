package core2.maz.com.core2.utills.asynctasks;

import core2.maz.com.core2.utills.AppUtils;

/**
 * After a subscription starting at the given time, unlocks the locked issue nearest before that
 * time (a subscriber gets the current issue).
 */
public class FillNearestIssueToDuration {

    private final long startMillis;

    public FillNearestIssueToDuration(long startMillis) {
        this.startMillis = startMillis;
    }

    /** Runs on the calling thread. */
    public void doInBackground() {
        AppUtils.checkAnyIssueUnlockBySubscription(startMillis);
    }
}
