package core2.maz.com.core2.players.bitmovin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent

import core2.maz.com.core2.R
import core2.maz.com.core2.databinding.BitmovinPlayerControlsBinding

/**
 * The app's own controls over a Bitmovin PlayerView (its built-in UI is disabled): play/pause,
 * 10 second skips, a seek bar with position and duration, and a subtitle on/off button. While a
 * player is set, position and duration are read once a second.
 */
class BitmovinPlayerControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = BitmovinPlayerControlsBinding.inflate(LayoutInflater.from(context), this, true)
    private val handler = Handler(Looper.getMainLooper())
    private var player: Player? = null
    private var isPlaying = false
    private var subtitlesOn = true
    private val playListener = EventListener<PlayerEvent.Play> { setPlaying(true) }
    private val pausedListener = EventListener<PlayerEvent.Paused> { setPlaying(false) }
    private val finishedListener = EventListener<PlayerEvent.PlaybackFinished> { setPlaying(false) }

    private val updateRunnable: Runnable = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, 1000L)
        }
    }

    init {
        binding.playButton.setOnClickListener {
            if (isPlaying) player?.pause() else player?.play()
        }
        binding.skipBackwardButton.setOnClickListener { skipBy(-SKIP_SECONDS) }
        binding.skipForwardButton.setOnClickListener { skipBy(SKIP_SECONDS) }
        binding.subtitleButton.setOnClickListener {
            // Off selects no track; on selects the first side-loaded track again.
            subtitlesOn = !subtitlesOn
            val source = player?.source
            source?.setSubtitleTrack(if (subtitlesOn) source.availableSubtitleTracks.firstOrNull()?.id else null)
        }
        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) player?.seek(progress.toDouble())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Binds the controls to a newly configured player; null unbinds them. The play button follows
     * the player's Play and Paused events.
     */
    fun setPlayer(player: Player?) {
        this.player?.let { old ->
            old.off(PlayerEvent.Play::class.java, playListener)
            old.off(PlayerEvent.Paused::class.java, pausedListener)
            old.off(PlayerEvent.PlaybackFinished::class.java, finishedListener)
        }
        this.player = player
        isPlaying = false
        subtitlesOn = true
        binding.playButton.setImageResource(R.drawable.play_large)
        handler.removeCallbacks(updateRunnable)
        if (player == null) return
        player.on(PlayerEvent.Play::class.java, playListener)
        player.on(PlayerEvent.Paused::class.java, pausedListener)
        player.on(PlayerEvent.PlaybackFinished::class.java, finishedListener)
        handler.post(updateRunnable)
    }

    /**
     * The subtitle button is shown only when the source has side-loaded subtitle tracks.
     */
    fun handleSubtitleButtonVisibility(subtitleSize: Int) {
        binding.subtitleButton.visibility = if (subtitleSize > 0) View.VISIBLE else View.GONE
    }

    private fun setPlaying(playing: Boolean) {
        isPlaying = playing
        binding.playButton.setImageResource(if (playing) R.drawable.pause_large else R.drawable.play_large)
    }

    /**
     * Skips are clamped to the start and, once the duration is known, to the end.
     */
    private fun skipBy(seconds: Double) {
        val player = player ?: return
        var target = (player.currentTime + seconds).coerceAtLeast(0.0)
        if (player.duration > 0) target = target.coerceAtMost(player.duration)
        player.seek(target)
    }

    private fun updateProgress() {
        val player = player ?: return
        val duration = player.duration.toLong()
        val position = player.currentTime.toLong()
        binding.seekbar.max = duration.toInt()
        binding.seekbar.progress = position.toInt()
        binding.positionView.text = DateUtils.formatElapsedTime(position)
        binding.durationView.text = DateUtils.formatElapsedTime(duration)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(updateRunnable)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (player != null) {
            handler.removeCallbacks(updateRunnable)
            handler.post(updateRunnable)
        }
    }

    private companion object {
        const val SKIP_SECONDS = 10.0
    }
}
