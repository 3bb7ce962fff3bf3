package com.valsafen.mediacodec.playerext;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A looper thread that runs messages (plain int codes) one at a time. lock() keeps the thread from
 * starting another message until unlock(), so a caller can change a player's state between two
 * steps. Without a listener, subclasses handle the messages in handleMessages.
 */
public class PlayerThread {

    public interface PlayerThreadListener {
        void handleMessage(int msg);

        void onQuit();

        void onStart();
    }

    private final PlayerThreadListener listener;
    private final int priority;
    private final String name;
    private final ReentrantLock stepLock = new ReentrantLock();
    private HandlerThread thread;
    private Handler handler;
    private volatile boolean quit;

    /**
     * @param priority a java.lang.Thread priority (1 to 10).
     */
    public PlayerThread(PlayerThreadListener listener, int priority, String name) {
        this.listener = listener;
        this.priority = priority;
        this.name = name;
    }

    public void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(name) {
            @Override
            protected void onLooperPrepared() {
                setPriority(priority);
                if (listener != null) {
                    listener.onStart();
                }
            }
        };
        thread.setPriority(priority);
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> {
            dispatch(msg.what);
            return true;
        });
    }

    private void dispatch(int what) {
        stepLock.lock();
        try {
            if (!quit) {
                handleMessages(what);
            }
        } finally {
            stepLock.unlock();
        }
    }

    public void handleMessages(int msgType) {
        if (listener != null) {
            listener.handleMessage(msgType);
        }
    }

    /**
     * Replaces a pending message of the same code, so a burst of requests runs one step.
     */
    public void removeAndSendMessage(int msg) {
        if (handler != null && !quit) {
            handler.removeMessages(msg);
            handler.sendEmptyMessage(msg);
        }
    }

    /**
     * Like removeAndSendMessage, after delayMs.
     */
    public void sendMessageDelayed(int msg, long delayMs) {
        if (handler != null && !quit) {
            handler.removeMessages(msg);
            handler.sendEmptyMessageDelayed(msg, Math.max(0, delayMs));
        }
    }

    public boolean hasMessage(int msg) {
        return handler != null && handler.hasMessages(msg);
    }

    public void removeMessage(int msg) {
        if (handler != null) {
            handler.removeMessages(msg);
        }
    }

    public void lock() {
        stepLock.lock();
    }

    public void unlock() {
        stepLock.unlock();
    }

    /**
     * Drops pending messages; the listener's onQuit runs on the thread, which then ends.
     */
    public void quit() {
        if (handler == null || quit) {
            quit = true;
            return;
        }
        quit = true;
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            if (listener != null) {
                listener.onQuit();
            }
            thread.quitSafely();
        });
    }
}
