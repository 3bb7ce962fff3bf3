// Stand-in for the NPAW analytics plugin for Media3 (not served by any registry here): the adapter that follows an ExoPlayer.
package com.npaw.media3.exoplayer

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.npaw.analytics.video.PlayerAdapter

class Media3ExoPlayerAdapter(val context: Context, player: ExoPlayer) : PlayerAdapter<ExoPlayer>(player)
