/*
 * Keeps a list of listeners for each event type and delivers every dispatched event later, on a
 * Handler bound to the Looper of the thread that built the dispatcher. Adding and removing
 * listeners lock the instance while they change the shared map. Dispatch posts a task that fetches
 * the current list under the same lock and then walks it outside the lock. Because the lists are
 * copy-on-write, listeners added or removed during delivery do not disturb the walk in progress. A
 * listener that throws is logged, and the remaining listeners still get the event.
 */
package com.valsafen.mediacodec.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcherImpl implements EventDispatcher {

    private final static String TAG = "EventDispatcher";

    /**
     * Uses Looper.myLooper() at construction, so every event is delivered on the constructing
     * thread's Looper, whichever thread called dispatchEvent.
     */
    private final Handler handler;
    private final Map<EventType<?>, List<EventListener<?>>> eventListenersMap;

    public EventDispatcherImpl() {
        eventListenersMap = new HashMap<>();
        handler = injectHandler();
    }

    @Override
    public <EV extends Event<?>> void addEventListener(final EventType<EV> type, final EventListener<? super EV> listener) {
        synchronized (this) {
            List<EventListener<?>> eventListeners = eventListenersMap.get(type);
            if (null == eventListeners) {
                // The following is needed because events may be added and removed during notification.
                eventListeners = new CopyOnWriteArrayList<>();
                eventListenersMap.put(type, eventListeners);
            }
            eventListeners.add(listener);
        }
    }

    @Override
    public <EV extends Event<?>> void addEventListener(final EventType<EV>[] types, final EventListener<? super EV> listener) {
        // A listener is added once for each type in the array; giving the same type twice
        // registers it twice, because the list keeps duplicates and then delivers each event
        // twice.
        for (EventType<EV> type : types) {
            addEventListener(type, listener);
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void clearEventListeners() {
        synchronized (this) {
            eventListenersMap.clear();
        }
    }

    @Override
    public void dispatchEvent(final Event<?> event) {
        final EventType<?> type = event.getType();

        // The listener lookup happens when the posted task runs, not at dispatch time, so a
        // listener registered in between still receives the event.
        handler.post(() -> {
            List<EventListener<?>> eventListeners;
            synchronized (this) {
                eventListeners = eventListenersMap.get(type);
            }
            if (null != eventListeners) {
                for (EventListener eventListener : eventListeners) {
                    try {
                        //noinspection unchecked
                        eventListener.handleEvent(event);
                    } catch (Exception e) {
                        Log.e(TAG, "Listener failed to handle event " + type, e);
                    }
                }
            }
        });
    }

    @Override
    public void dispatchEvent(EventType<EmptyEvent> eventType) {
        dispatchEvent(new EmptyEvent(eventType));
    }

    @SuppressWarnings("WeakerAccess")
    protected Handler injectHandler() {
        return new Handler(Looper.myLooper());
    }

    @Override
    public <EV extends Event<?>> void removeEventListener(final EventType<EV> type, final EventListener<? super EV> listener) {
        synchronized (this) {
            final List<EventListener<?>> eventListeners = eventListenersMap.get(type);

            if (null != eventListeners) {
                eventListeners.remove(listener);

                // Empty lists are dropped, so the map only holds types that have listeners, and a
                // later add creates a fresh list.
                if (eventListeners.isEmpty()) {
                    eventListenersMap.remove(type);
                }
            }
        }
    }

    @Override
    public <EV extends Event<?>> void removeEventListener(final EventType<EV>[] types, final EventListener<? super EV> listener) {
        for (EventType<EV> type : types) {
            removeEventListener(type, listener);
        }
    }


}
