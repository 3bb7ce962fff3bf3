package core2.maz.com.core2.features.autocache;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Background task that deletes the auto-cached content in the Archive folder: article pages,
 * their folders and images. Whatever belongs to a saved item stays, and so do the fonts kept in
 * the same folder. Started from Settings (with a message when done) and when a write fails for
 * lack of space (silently).
 */
public class ClearAutoCache {

    private final Activity activity;
    private final boolean showMessage;

    public ClearAutoCache(Activity activity, boolean showMessage) {
        this.activity = activity;
        this.showMessage = showMessage;
    }

    public void execute() {
        new Thread(() -> {
            doInBackground();
            if (showMessage && activity != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!activity.isFinishing()) {
                        Toast.makeText(activity, R.string.txt_clearcache, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "ClearAutoCache").start();
    }

    /**
     * Returns the number of files and folders deleted.
     */
    public int doInBackground() {
        File archive = FileManager.getFolderOnExternalDirectory("Archive");
        File[] files = archive == null ? null : archive.listFiles();
        if (files == null) {
            return 0;
        }
        int deleted = 0;
        for (File file : files) {
            if (isCache(file) && !isSaved(file.getName()) && deleteRecursively(file)) {
                deleted++;
            }
        }
        return deleted;
    }

    /**
     * Article pages and images are cache, as are the per-article folders; fonts are not.
     */
    private static boolean isCache(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        return name.endsWith(".html") || name.endsWith(".png") || name.endsWith(".jpg")
                || name.endsWith(".jpeg") || name.endsWith(".webp") || name.endsWith(".gif");
    }

    /**
     * Files of a saved item are named by its identifier (page and folder) or by the hashed name
     * of its image.
     */
    private static boolean isSaved(String fileName) {
        List<String> saveList = CachingManager.getSaveList();
        if (AppUtils.isEmpty(saveList)) {
            return false;
        }
        for (String savedId : saveList) {
            Menu saved = savedItem(savedId);
            String identifier = saved != null ? saved.getIdentifier() : savedId;
            if (fileName.equals(identifier) || fileName.startsWith(identifier + ".")) {
                return true;
            }
            if (saved != null && saved.getImage() != null && fileName.equals(AppUtils.getAutoCachedImageFile(saved).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The saved item an entry of the save list stands for: TVOD apps list content ids (cid),
     * the others identifiers. Null when the item is neither saved in full nor in the feed.
     */
    private static Menu savedItem(String savedId) {
        if (!AppConstants.isTvodApp()) {
            return AppFeedManager.getItem(savedId);
        }
        List<Menu> candidates = new ArrayList<>();
        if (CachingManager.getSaveItemList() != null) candidates.addAll(CachingManager.getSaveItemList());
        candidates.addAll(AppFeedManager.myMap.values());
        for (Menu menu : candidates) {
            if (menu != null && savedId.equals(menu.getCid())) {
                return menu;
            }
        }
        return null;
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
