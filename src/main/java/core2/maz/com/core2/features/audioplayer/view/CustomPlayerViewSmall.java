/*
 * Compact player bar that shows the current audio's title and logo and forwards play and
 * skip-forward taps to the PlayBack from a PlayerConfig. It also swaps groups of controls
 * according to a PlayerState. setPlayerConfig must run before any tap, since the click handlers
 * dereference playBack; it also applies the config colours. The owner drives the play/pause icon
 * and can enable or disable both buttons together with handleViewClick.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.databinding.PlayerActiveSmallBinding;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;

public class CustomPlayerViewSmall extends LinearLayout {
    PlayBack playBack;
    public PlayerActiveSmallBinding binding;
    PlayerConfig config;
    public CustomPlayerViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);


        if (attributes != null) {
            attributes.getString(0);
            attributes.recycle();
        }

         // Only play and forward get click listeners here; the lock icon is tinted in setColors
         // but has no listener in this class.
         binding =  core2.maz.com.core2.databinding.PlayerActiveSmallBinding.inflate(LayoutInflater.from(context), this, true);
        binding.ivPlay.setOnClickListener(this::onPlay);
        binding.ivForward.setOnClickListener(this::forward);


    }

    /**
     * Each colour is applied only when its config value is non-empty; otherwise the layout's
     * default stays. TVOD builds fall back to the app feed's secondary colour for the title and
     * skip the gradient overlay. Other builds show the config gradient at full opacity.
     */
    private void setColors() {
        if(!AppUtils.isEmpty(config.getBgColor()))
            binding.playerSmallActive.setBackgroundColor(CachingManager.getColor(config.getBgColor()));

        if(!AppUtils.isEmpty(config.getButtonColor())){
            int mainButtonColor = CachingManager.getColor(config.getButtonColor());
            GenericUtilsKt.setColorFilterForImageView(binding.ivPlay, mainButtonColor, Mode.SRC_IN);
            GenericUtilsKt.setColorFilterForImageView(binding.ivForward, mainButtonColor, Mode.SRC_IN);
            GenericUtilsKt.setColorFilterForImageView(binding.ivLock, mainButtonColor, Mode.SRC_IN);
        }

        if(!AppUtils.isEmpty(config.getTextColor()))
            binding.tvAudioTitle.setTextColor(CachingManager.getColor(config.getTextColor()));
        else if(AppConstants.isTvodApp())
            binding.tvAudioTitle.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));

        if(!AppUtils.isEmpty(config.getBorderColor()))
            binding.viewMargin.setBackgroundColor(CachingManager.getColor(config.getBorderColor()));

        if(!AppConstants.isTvodApp()) {
            binding.viewGradient.setBackgroundDrawable(config.getGradient());
            binding.viewGradient.setAlpha(1);
        }
    }

    /**
     * Skips ahead by the fixed 15000 offset passed to PlayBack.forward; the small bar has no
     * backward button.
     */
    public void forward(View view) {
        playBack.forward(15000);
    }

    /**
     * Enables or disables play and forward together and leaves their visibility alone.
     */
    public void handleViewClick(boolean enableClick) {
        binding.ivPlay.setEnabled(enableClick);
        binding.ivForward.setEnabled(enableClick);

    }

    /**
     * Same toggle as the large view: the icon is flipped to the next action before PlayBack is
     * told to pause or play.
     */
    public void onPlay(View plays) {
        if (playBack.isPlaying()) {
            setPlayIcon();
            playBack.pause(false);
        } else {
            setPauseIcon();
            playBack.play(false);
        }
    }

    /**
     * With a non-empty logo URL, non-TVOD builds load the logo blurred into the background image.
     * Every build loads it centre-cropped at immediate priority into the logo view, and both loads
     * cache the source on disk. An empty URL leaves both images as they were.
     */
    public void setAudioModel(CurrentAudio audioModel) {
        binding.tvAudioTitle.setText(audioModel.getTitle());
        String logoUrl = audioModel.getLogoUrl();
        if(AppUtils.isNotEmpty(logoUrl)){
            ImageOptions options = new ImageOptions(TransformImage.BLUR);
            options.setDiskStrategy(CacheStrategy.SOURCE);
            if(!AppConstants.isTvodApp()) {
                binding.ivBackground.loadImage(logoUrl, options);
                binding.ivBackground.setContentDescription(audioModel.getLogoAltTag());
            }

            options = new ImageOptions(Priority.IMMEDIATE,TransformImage.CENTER_CROP);
            options.setDiskStrategy(CacheStrategy.SOURCE);
            binding.ivLogoSmall.loadImage(logoUrl, options);
            binding.ivLogoSmall.setContentDescription(audioModel.getLogoAltTag());
        }

    }
    public void setPauseIcon() {
        binding.ivPlay.setImageResource(R.drawable.pause_mini);
    }

    public void setPlayIcon() {
        binding.ivPlay.setImageResource(R.drawable.play_mini);
    }

    /**
     * Keeps the config and its PlayBack first, because setColors reads config.
     */
    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
        this.playBack = config.getPlayBack();
        setColors();
    }

    /**
     * LOCKED hides the full controls, shows the locked group and makes play INVISIBLE so it keeps
     * its space; UNLOCKED reverses that. FULL hides both groups and SMALL shows the full group.
     * Neither of these touches ivPlay, so after LOCKED then SMALL the play button stays invisible
     * until UNLOCKED.
     */
    public void setPlayerState(PlayerState state) {
        switch (state) {
            case LOCKED:
                binding.groupFull.setVisibility(View.GONE);
                binding.groupLocked.setVisibility(View.VISIBLE);
                binding.ivPlay.setVisibility(View.INVISIBLE);
                break;
            case UNLOCKED:
                binding.groupFull.setVisibility(View.VISIBLE);
                binding.groupLocked.setVisibility(View.GONE);
                binding.ivPlay.setVisibility(View.VISIBLE);
                break;
            case FULL:
                binding.groupFull.setVisibility(View.GONE);
                binding.groupLocked.setVisibility(View.GONE);
                break;
            case SMALL:
                binding.groupLocked.setVisibility(View.GONE);
                binding.groupFull.setVisibility(View.VISIBLE);
                break;
        }
    }

}
