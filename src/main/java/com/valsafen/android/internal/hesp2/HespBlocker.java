/*
 * Wraps an Android ConditionVariable so one thread can wait until another calls open, and records
 * in a volatile flag whether a wait is in progress. Each wait closes the condition after it
 * returns, so the next wait blocks until open is called again.
 */
package com.valsafen.android.internal.hesp2;

import android.os.ConditionVariable;

public class HespBlocker {
    public static final String TAG = "HESP_Blocker";

    public final String name;
    public ConditionVariable condition;
    public volatile boolean blocked;

    public HespBlocker(String name) {
        this.name = name;
        this.condition = new ConditionVariable();
        this.blocked = false;
    }

    public HespBlocker() {
        this(null);
    }

    public void block() {
        blocked = true;
        condition.block();
        condition.close();
        blocked = false;
    }

    public boolean blockWithTimeout(long timeoutMs) {
        blocked = true;
        // False means the timeout passed without open being called; the condition is still closed
        // afterwards.
        final boolean success = condition.block(timeoutMs);
        condition.close();
        blocked = false;
        return success;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void open() {
        condition.open();
    }
}
