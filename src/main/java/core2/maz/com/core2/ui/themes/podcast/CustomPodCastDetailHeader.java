package core2.maz.com.core2.ui.themes.podcast;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.LayoutPodcastDetailHeaderBinding;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Header of a podcast episode page: the episode's image, play/pause, save and download buttons,
 * how much of it was heard and the time left. The page keeps it in step with the audio player.
 */
public class CustomPodCastDetailHeader extends LinearLayout {

    public final LayoutPodcastDetailHeaderBinding binding;

    public CustomPodCastDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = LayoutPodcastDetailHeaderBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setData(Menu menu) {
        if (menu == null) {
            return;
        }
        if (menu.getImage() != null) {
            ImageOptions options = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            options.setDiskStrategy(CacheStrategy.SOURCE);
            binding.ivDetailHeader.loadImage(menu.getImage(), options);
            binding.ivDetailHeader.setContentDescription(menu.getImageAltTag());
        }
        SaveUtils.handleSaveStatus(menu, binding.ivSave, getContext());
        updateDownloadProgress(menu);
        showSavedSpot(menu);
        updatePlayPause(menu.getIdentifier().equalsIgnoreCase(MainActivity.audioIdentifier));
    }

    /**
     * Pause while this episode plays, play otherwise.
     */
    public void updatePlayPause(boolean isPlaying) {
        binding.ivPlay.setImageResource(isPlaying ? R.drawable.podcast_pause : R.drawable.podcast_play);
    }

    /**
     * progress in percent, remaining in milliseconds, as the player reports them.
     */
    public void updateProgress(int progress, int remaining) {
        binding.rememberSpot.setProgress(progress);
        binding.tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remaining)));
    }

    /**
     * The episode played to its end: the header shows the spot kept for it and offers play again.
     */
    public void updatePlayerPreviousItem(Menu menu) {
        showSavedSpot(menu);
        updatePlayPause(false);
    }

    /**
     * Download button, progress while it downloads, or the offline mark once it is stored.
     */
    public void updateDownloadProgress(Menu menu) {
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        DownloadUtils.handleDownloadIcon(menu, binding.rememberSpot, null, binding.ivSave, binding.ivDownload,
                binding.offlineAvail, binding.downloading, activity, true);
        if (binding.rememberSpot.getVisibility() != VISIBLE) {
            // Out of a download the bar shows how much was heard again.
            binding.rememberSpot.setVisibility(VISIBLE);
            binding.rememberSpot.setProgress((int) (RememberSpot.getInstance(getContext()).getPercentage(menu) * 100));
        }
    }

    /**
     * The saved listening position, as a share of the episode and as the time left.
     */
    private void showSavedSpot(Menu menu) {
        RememberSpot rememberSpot = RememberSpot.getInstance(getContext());
        binding.rememberSpot.setProgress((int) (rememberSpot.getPercentage(menu) * 100));
        if (!AppUtils.isEmpty(menu.getDuration())) {
            long remaining = AudioUtil.getTimeRemaining(menu.getDuration()) - (long) (rememberSpot.getCurrentTimeInSeconds(menu) * 1000);
            binding.tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remaining)));
        } else {
            binding.tvTime.setText("");
        }
    }
}
