/*
 * Removes one item from the user's saved list and cleans up after it. Each onSavedIconClickEvent
 * overload runs the same steps: take the item out of the in-memory list, stop its player, log
 * analytics, ask the server to delete it, drop the local saved record, and delete any downloaded
 * audio or video file. The overloads differ only in how the screen is refreshed: through a plain
 * adapter and SaveFragment, through the carousel adapter, or through a local broadcast carrying
 * the remaining list. setSaveStatus draws the saved or unsaved icon.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragmentAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;

import java.io.File;
import java.util.ArrayList;

public class SaveDeleteUtils {
	/**
	 * Local broadcast action sent by the Activity overload so listening screens can redraw.
	 */
	public static final String ACTION_UPDATE_UI = "update_ui";
	public static final String ACTION_UPDATE_SAVE_UI = "update_save_ui";
	/**
	 * Extra keys for that broadcast: the caller's view name and the remaining list.
	 */
	public static final String EXTRA_VIEW_IDENTIFIER = "view_identifier";
	public static final String EXTRA_MENUS = "menu";

	/**
	 * Offline, only a toast is shown and the list comes back untouched. Any exception is caught,
	 * so the returned list may already lack the item if a later step failed.
	 */
	public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, Fragment fragment, ArrayList<Menu> mChildList, RecyclerView.Adapter adapter) {
		if (AppUtils.isInternetAvailableOnDevice()) {
			try {
				Menu menuInfo = mChildList.get(position);
				// Removal by index happens before the server call, so the screen shows the
				// deletion at once, whatever the request's outcome.
				mChildList.remove(position);
				GlobalPlayerManager.sendRemovePlayer(context, menuInfo.getIdentifier());
				adapter.notifyDataSetChanged();
				GoogleAnalyaticHandler.logEventToGA("Save", "Archive From Saved/Queue", menuInfo.getTitle(), menuInfo.getContentUrl(), "");
				ApiManager.callDeleteSavedArticleApi(menuInfo);
				AppUtils.removeSaveitem(menuInfo);
				deleteAudioFile(menuInfo);
				deleteVideoFile(menuInfo);

				// Once the last item is gone, an empty identifier is passed to the player manager
				// as well. A login screen opens instead of a refresh when sync is on but the user
				// has not authenticated.
				if (mChildList.size() == 0) {
					GlobalPlayerManager.sendRemovePlayer(context, "");
					if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
						// Needs the context to be a MainActivity; any other context throws, and
						// the catch block swallows it.
						AppUtils.launchLoginActivity((MainActivity) context, true, false);
					} else {
						((SaveFragment) fragment).refreshAdapter();
					}

				}
			} catch (Exception e) {
			}

		} else {
			Toast.makeText(context, R.string.text_offline_now, Toast.LENGTH_SHORT).show();
		}
		return mChildList;
	}

	/**
	 * Same steps as the Menu overload, for a list that can also hold non-Menu entries.
	 */
	public static ArrayList<ItemNAd> onSavedIconClickEvent(int position, Context context, Fragment fragment, ArrayList<ItemNAd> mChildList, RecyclerView.Adapter adapter) {
		if (AppUtils.isInternetAvailableOnDevice()) {
			try {
				// The cast comes before the removal, so a non-Menu entry at this position throws
				// first and the list is returned unchanged.
				Menu menuInfo = (Menu) mChildList.get(position);
				mChildList.remove(position);
				GlobalPlayerManager.sendRemovePlayer(context, menuInfo.getIdentifier());
				adapter.notifyDataSetChanged();
				GoogleAnalyaticHandler.logEventToGA("Save", "Archive From Saved/Queue", menuInfo.getTitle(), menuInfo.getContentUrl(), "");
				ApiManager.callDeleteSavedArticleApi(menuInfo);
				AppUtils.removeSaveitem(menuInfo);
				deleteAudioFile(menuInfo);
				deleteVideoFile(menuInfo);

				if (mChildList.size() == 0) {
					GlobalPlayerManager.sendRemovePlayer(context, "");
					if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
						AppUtils.launchLoginActivity((MainActivity) context, true, false);
					} else {
						((SaveFragment) fragment).refreshAdapter();
					}

				}

			} catch (Exception e) {
			}
		} else {
			Toast.makeText(context, R.string.text_offline_now, Toast.LENGTH_SHORT).show();
		}
		return mChildList;
	}

	/**
	 * Same steps as the first overload, but an empty list is handed back to the carousel adapter
	 * instead of SaveFragment.
	 */
	public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, ArrayList<Menu> menuItemArrayList, CarouselFragmentAdapter adapter) {
		if (AppUtils.isInternetAvailableOnDevice()) {
			try {
				Menu menuInfo = menuItemArrayList.get(position);
				menuItemArrayList.remove(position);
				GlobalPlayerManager.sendRemovePlayer(context, menuInfo.getIdentifier());
				adapter.notifyDataSetChanged();
				GoogleAnalyaticHandler.logEventToGA("Save", "Archive From Saved/Queue", menuInfo.getTitle(), menuInfo.getContentUrl(), "");
				ApiManager.callDeleteSavedArticleApi(menuInfo);
				AppUtils.removeSaveitem(menuInfo);
				deleteAudioFile(menuInfo);
				deleteVideoFile(menuInfo);

				if (menuItemArrayList.size() == 0) {
					GlobalPlayerManager.sendRemovePlayer(context, "");
					if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
						AppUtils.launchLoginActivity((MainActivity) context, true, false);
					} else {
						// The caller (CarouselFragment) then refreshes the saved screen itself.
						adapter.notifyAdapter(menuItemArrayList);
					}

				}
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(context, R.string.text_offline_now, Toast.LENGTH_SHORT).show();
		}
		return menuItemArrayList;
	}

	/**
	 * There is no adapter here; the UI learns of the change only through the local broadcast
	 * below.
	 */
	public static void onSavedIconClickEvent(String viewName, Activity activity, ArrayList<Menu> mChildList, int position) {
		if (AppUtils.isInternetAvailableOnDevice()) {
			try {
				Menu menuInfo = mChildList.get(position);
				mChildList.remove(position);
				GlobalPlayerManager.sendRemovePlayer(activity, menuInfo.getIdentifier());
				GoogleAnalyaticHandler.logEventToGA("Save", "Archive From Saved/Queue", menuInfo.getTitle(), menuInfo.getContentUrl(), "");
				ApiManager.callDeleteSavedArticleApi(menuInfo);
				AppUtils.removeSaveitem(menuInfo);
				deleteAudioFile(menuInfo);
				deleteVideoFile(menuInfo);

				if (mChildList.size() == 0) {
					GlobalPlayerManager.sendRemovePlayer(activity, "");
					if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
						AppUtils.launchLoginActivity((MainActivity) activity, true, false);
					}

				}


				// Sent after the empty-list check, so it still goes out when the login screen is
				// launched.
				Intent intent = new Intent(SaveDeleteUtils.ACTION_UPDATE_UI);
				intent.putExtra(SaveDeleteUtils.EXTRA_VIEW_IDENTIFIER, viewName);
				// Receivers get the shortened list, not just the removed item.
				intent.putExtra(SaveDeleteUtils.EXTRA_MENUS, mChildList);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

			} catch (Exception e) {
			}
		} else {
			Toast.makeText(activity, R.string.text_offline_now, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * When isSaved is false, the hollow icon is set first and SaveUtils then decides the final
	 * look.
	 */
	public static void setSaveStatus(Menu menu, ImageView saveIcon, Context context, boolean isSaved) {
		if (!isSaved) {
			saveIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.saved_hollow_icon_white));
			SaveUtils.handleSaveStatus(menu, saveIcon, context);
		} else {
			// The tint goes on before the tick drawable; Bloomberg builds use black, others the
			// secondary theme colour.
			if (AppConstants.isBloomberg())
				GenericUtilsKt.setColorFilterForImageView(saveIcon, Color.BLACK, Mode.SRC_ATOP);
			else
				GenericUtilsKt.setColorFilterForImageView(saveIcon, context.getResources().getColor(R.color.kSecondaryAppThemeColor), Mode.SRC_ATOP);
			saveIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_tick_transparent));
		}


	}

	//delete stored video
	public static void deleteVideoFile(Menu menuInfo) {
		// Only "vid" items are handled, outside TVOD apps, and only while video downloading is
		// enabled in settings.
		if (!AppConstants.isTvodApp() && DownloadUtils.isDownloadVideoEnabledInSettings() && "vid".equalsIgnoreCase(menuInfo.getType())) {
			// Drops the item's download progress entry, keyed by its download ID.
			AppFeedManager.progressMap.remove(GenericUtilsKt.getDownloadedID(menuInfo));
			// The content URL is preferred and the source URL is the fallback; the extension is
			// taken from whichever is used.
			String url = AppUtils.isEmpty(menuInfo.getContentUrl()) ? menuInfo.getSourceUrl() : menuInfo.getContentUrl();
			// Takes the text after the last dot; if there is no dot, lastIndexOf gives -1 and the
			// whole URL is kept.
			String videoFileExtension = url.substring(url.lastIndexOf(".") + 1);
			// For example, ".../clip.mp4?token=1" first yields "mp4?token=1", and splitting at the
			// escaped "?" leaves "mp4".
			if (!AppUtils.isEmpty(videoFileExtension) && videoFileExtension.contains("?")) {
				videoFileExtension = videoFileExtension.split("\\?")[0];
			}
			// Resolves to ".Videos/<identifier>.<extension>" under the app's external directory.
			File videoFile = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + menuInfo.getIdentifier() + "." + videoFileExtension);
			AudioUtil.deleteFile(videoFile);
		}
	}

	//delete stored audio
	public static void deleteAudioFile(Menu menuInfo) {
		// Unlike the video path, this one runs for every "audio" item, with no settings or
		// app-type check.
		if ("audio".equalsIgnoreCase(menuInfo.getType())) {
			String url = AppUtils.isEmpty(menuInfo.getContentUrl()) ? menuInfo.getSourceUrl() : menuInfo.getContentUrl();
			// No query string is stripped here, so "a.mp3?x=1" gives the extension "mp3?x=1".
			String audioFileExtension = url.substring(url.lastIndexOf(".") + 1);
			// TVOD apps name the file by cid, other apps by identifier, inside the "Audios"
			// folder.
			File audioFile = FileManager.getFileOnExternalDirectory("Audios" + File.separator + (AppConstants.isTvodApp() ? menuInfo.getCid() : menuInfo.getIdentifier()) + "." + audioFileExtension);
			AudioUtil.deleteFile(audioFile);
		}
	}
}
