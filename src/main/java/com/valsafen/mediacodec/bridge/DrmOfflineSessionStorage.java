package com.valsafen.mediacodec.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.util.Base64;

import com.valsafen.android.core.jsenv.AppContextHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Remembers the offline licences (MediaDrm key set ids) that were stored for cached content: per
 * key id the key set that holds it, and per caching task the key ids it needs. Kept in shared
 * preferences, so it outlives the process.
 */
public final class DrmOfflineSessionStorage {

    private static final String PREFERENCES_NAME = "valsafen_drm_offline_sessions";
    private static final String KEY_SET_PREFIX = "keySet:";
    private static final String TASK_PREFIX = "task:";

    private static DrmOfflineSessionStorage instance;

    private final SharedPreferences preferences;

    private DrmOfflineSessionStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null until the player's application context is known.
     */
    public static synchronized DrmOfflineSessionStorage getInstance() {
        if (instance == null) {
            Context context;
            try {
                context = AppContextHelper.getSingleTon().getContext();
            } catch (IllegalStateException notCreated) {
                return null;
            }
            instance = new DrmOfflineSessionStorage(context);
        }
        return instance;
    }

    /**
     * One key id of a task, with the key set that was stored for it, if any.
     */
    public static final class OfflineSessionInfo {
        private final UUID keyId;

        OfflineSessionInfo(UUID keyId) {
            this.keyId = keyId;
        }

        public UUID getKeyId() {
            return keyId;
        }
    }

    public boolean hasDrmInfo(String taskId) {
        return preferences.contains(TASK_PREFIX + taskId);
    }

    public List<OfflineSessionInfo> getTaskDrmData(String taskId) {
        List<OfflineSessionInfo> result = new ArrayList<>();
        for (String keyId : preferences.getStringSet(TASK_PREFIX + taskId, new LinkedHashSet<>())) {
            result.add(new OfflineSessionInfo(UUID.fromString(keyId)));
        }
        return result;
    }

    public byte[] getOfflineKeySetId(OfflineSessionInfo info) {
        String encoded = preferences.getString(KEY_SET_PREFIX + info.getKeyId(), null);
        return encoded == null ? null : Base64.decode(encoded, Base64.NO_WRAP);
    }

    /**
     * Files the key set under each key id it holds. The MediaDrm that made it is not needed to
     * restore it later, only the key set id.
     */
    public void saveSessions(Collection<UUID> keyIds, byte[] keySetId, MediaDrm mediaDrm) {
        SharedPreferences.Editor editor = preferences.edit();
        String encoded = Base64.encodeToString(keySetId, Base64.NO_WRAP);
        for (UUID keyId : keyIds) {
            editor.putString(KEY_SET_PREFIX + keyId, encoded);
        }
        editor.apply();
    }

    /**
     * Files the key set of a caching task under the task and under each key id it holds.
     */
    public void saveTaskSessions(String taskId, Collection<UUID> keyIds, byte[] keySetId) {
        saveSessions(keyIds, keySetId, null);
        Set<String> ids = new LinkedHashSet<>(preferences.getStringSet(TASK_PREFIX + taskId, new LinkedHashSet<>()));
        for (UUID keyId : keyIds) {
            ids.add(keyId.toString());
        }
        preferences.edit().putStringSet(TASK_PREFIX + taskId, ids).apply();
    }

    /**
     * Forgets a task. Key sets stay filed under their key ids, as another task may share them.
     */
    public void removeTask(String taskId) {
        preferences.edit().remove(TASK_PREFIX + taskId).apply();
    }
}
