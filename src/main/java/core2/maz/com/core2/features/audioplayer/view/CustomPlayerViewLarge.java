/*
 * Full-size audio player panel that inflates its layout, sends button taps and seek bar moves to a
 * shared PlayBack object, and shows the title, date, logo, elapsed time and remaining time that
 * its owner pushes in. Colours, the background gradient, the volume range and the PlayBack itself
 * all come from a PlayerConfig. Because every click handler and seek callback dereferences
 * playBack, setPlayerConfig must run before any control is touched. Playback speed is tracked
 * locally as an index into two parallel arrays, one of icons and one of rates.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.databinding.PlayerActiveLargeBinding;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;

/**
 * Acts as the listener for both seek bars, so onProgressChanged tells them apart by view id.
 */
public class CustomPlayerViewLarge extends LinearLayout  implements SeekBar.OnSeekBarChangeListener {
    public PlayerActiveLargeBinding binding;
    PlayBack playBack;
    PlayerConfig config;
    int[] speedImage;
    /**
     * Speed rates indexed by position and kept in step with speedImage; the constructor replaces
     * this initial three-element array.
     */
    float[] speedValue=new float[3];
    /**
     * Index into speedImage and speedValue; it stays within 0..2 and starts at 0, which is rate 1.
     */
    int position = 0;

    public CustomPlayerViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);
        if (attributes != null) {
            attributes.getString(0);
            attributes.recycle();
        }
        // Inflated with attachToParent set to true, so the layout becomes this view's content
        // before the listeners below are wired to its children.
        binding = PlayerActiveLargeBinding.inflate(LayoutInflater.from(context), this, true);

        speedImage= new int[]{R.drawable.normal_speed,R.drawable.medium_speed,R.drawable.max_speed} ;
        speedValue= new float[]{1,1.5f,2};

        // Both seek bars share this view as their listener.
        binding.seekBarAudio.setOnSeekBarChangeListener(this);
        binding.volSeekBar.setOnSeekBarChangeListener(this);
        binding.ivPlay.setOnClickListener(this::onPlay);
        binding.ivSpeed.setOnClickListener(this::onSpeedClicked);
        binding.ivForward.setOnClickListener(this::forward);
        binding.ivBackward.setOnClickListener(this::backward);
        binding.ivCast.setOnClickListener(this::cast);
    }

    /**
     * When a button colour is set, it tints every button and both seek bar tracks and thumbs;
     * otherwise they keep their drawable colours. The title uses the config's text colour. Without
     * one, it falls back to the app feed's secondary colour, but only in the TVOD build and only
     * when the feed is present.
     */
    private void setColors() {
        if(!AppUtils.isEmpty(config.getButtonColor())){
            int mainButtonColor = CachingManager.getColor(config.getButtonColor());
            int[] colors = {mainButtonColor};
            int[][] states = {
                    new int[]{android.R.attr.state_enabled}
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);

            GenericUtilsKt.setColorFilterForImageView(binding.ivCollapse, mainButtonColor, Mode.SRC_IN);
            GenericUtilsKt.setColorFilterForImageView(binding.ivPlay, mainButtonColor, Mode.SRC_IN);
            GenericUtilsKt.setColorFilterForImageView(binding.ivForward, mainButtonColor, Mode.SRC_IN);
            GenericUtilsKt.setColorFilterForImageView(binding.ivBackward, mainButtonColor, Mode.SRC_IN);
            GenericUtilsKt.setColorFilterForImageView(binding.ivSpeed, mainButtonColor,Mode.SRC_IN);
            GenericUtilsKt.setColorFilterForImageView(binding.ivCast, mainButtonColor,Mode.SRC_IN);

            binding.seekBarAudio.setProgressTintList(colorStateList);
            GenericUtilsKt.setColorFilterForDrawable(binding.seekBarAudio.getThumb(),mainButtonColor,Mode.SRC_IN);

            binding.volSeekBar.setProgressTintList(colorStateList);
            GenericUtilsKt.setColorFilterForDrawable(binding.volSeekBar.getThumb(),mainButtonColor,Mode.SRC_IN);
        }

        if(!AppUtils.isEmpty(config.getTextColor()))
            binding.tvAudioTitleLarge.setTextColor(CachingManager.getColor(config.getTextColor()));
        else if(AppConstants.isTvodApp()){
            if(!AppUtils.isEmpty(CachingManager.getAppFeed()))
                binding.tvAudioTitleLarge.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        }


    }

    private void setGradientBackground(DrawableGradient gradient) {
        binding.getRoot().setBackgroundDrawable(gradient);
    }

    /**
     * Moves playback back by the same fixed 15000 offset that forward uses, passed negated.
     */
    public void backward(View view) {
        playBack.forward(-(15000));
    }

    public void cast(View view) {
    }

    public void forward(View view) {
        playBack.forward(15000);
    }

    /**
     * Toggles on the current PlayBack state. The icon is switched first, so it shows the action
     * the next tap will take: the play icon while paused, the pause icon while playing.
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
     * The audio bar only seeks on user drags, so progress set by setAudioProgress does not feed
     * back into a seek. The volume bar forwards every change, including programmatic ones from
     * setVolume, so the configured volume also reaches PlayBack.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.seekBarAudio) {
            if (fromUser) {
                playBack.seek(progress);
            }
        } else if (id == R.id.volSeekBar) {
            playBack.setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Cycles the speed index 0→1→2→0. For example, from index 2 (rate 2) a tap goes to index 0,
     * which shows the normal-speed icon and sets rate 1.
     */
    public void onSpeedClicked(View view) {


        if(position<2){
            ++position;
        }
        else if(position==2){
            position=0;
        }

        binding.ivSpeed.setImageResource(speedImage[position]);
        playBack.speed(speedValue[position]);
    }

    /**
     * Date and title are always replaced. The logo and its alt text are only set for a non-empty
     * URL, so the previous logo stays when the new one is empty. The logo loads at high priority,
     * centre-cropped, with the source cached on disk.
     */
    public void setAudioModel(CurrentAudio audioModel) {
        binding.tvDate.setText(audioModel.getPublishedDate());
        binding.tvAudioTitleLarge.setText(audioModel.getTitle());

        String logoUrl = audioModel.getLogoUrl();
        if(AppUtils.isNotEmpty(logoUrl)){
            ImageOptions options = new ImageOptions(TransformImage.BLUR);
            options.setDiskStrategy(CacheStrategy.SOURCE);

            options = new ImageOptions(Priority.HIGH,TransformImage.CENTER_CROP);
            options.setDiskStrategy(CacheStrategy.SOURCE);
            binding.ivLogoLarge.loadImage(logoUrl,options);
            binding.ivLogoLarge.setContentDescription(audioModel.getLogoAltTag());
        }
    }

    public void setAudioProgress(int progress) {
        binding.seekBarAudio.setProgress(progress);
    }

    /**
     * Negative positions are ignored, which leaves the last shown elapsed time in place.
     */
    public void setCurrentPosition(int mediaPosition) {

        if (mediaPosition >= 0)
            binding.tvCurrentDuration.setText(AudioUtil.stringForTime(mediaPosition));

    }

    /**
     * Resets the speed cycle to index 0 and pushes rate 1 to PlayBack; playBack must already be
     * set, so call this after setPlayerConfig.
     */
    public void setDefaultSpeed() {
        position=0;
        binding.ivSpeed.setImageResource(speedImage[position]);
        playBack.speed(speedValue[position]);
    }

    public void setPauseIcon() {
        binding.ivPlay.setImageResource(R.drawable.pause_large);

    }

    public void setPlayIcon() {
        binding.ivPlay.setImageResource(R.drawable.play_large);
    }

    /**
     * Stores the config and its PlayBack before touching the volume bar, because setVolume can
     * fire onProgressChanged, which calls playBack.setVolume. The max is set before the progress
     * so the current level is not clamped to the old range.
     */
    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
        this.playBack = config.getPlayBack();
        setGradientBackground(this.config.gradient);
        binding.volSeekBar.setMax(config.getMaxVolume());
        setVolume(config.getCurrentVolume());
        setColors();
    }

    public void setPlayerState(PlayerState state) {
        switch (state) {
            case LOCKED:
            case UNLOCKED:
            case FULL:
            case SMALL:
                break;
        }
    }

    /**
     * Live streams show the localized live label instead of a countdown; otherwise the label is
     * "-" followed by the remaining time formatted by AudioUtil. A negative remaining time asks
     * PlayBack to play the next item with an empty argument and leaves the label unchanged.
     */
    public void setRemainingDuration(int remainingTime, boolean isLiveStream) {
        if (remainingTime >= 0)
            binding.tvTotalDuration.setText(isLiveStream ? MyApplication.getAppContext().getString(R.string.kLive) : "-" + AudioUtil.stringForTime(remainingTime));
        else
            playBack.playNext("");
        // In the TVOD build, the audio seek bar loses its listener during live streams, so drags
        // no longer seek. The listener is reattached when a non-live duration arrives.
        if(AppConstants.isTvodApp())
            binding.seekBarAudio.setOnSeekBarChangeListener(isLiveStream ? null : this);
    }

    /**
     * If the value changes, this triggers onProgressChanged, which forwards the level to PlayBack.
     */
    public void setVolume(int volumeLevel) {
        binding.volSeekBar.setProgress(volumeLevel);
    }
    public void setVolumeProgress(int volumeLevel) {

    }
}
