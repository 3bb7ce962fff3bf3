/*
 * Defines what a view's player exposes: the source, set either as a SourceDescription or as a src
 * string, transport controls, position, rate, volume and rendering, plus accessors for its track
 * lists and components such as ABR, ads, latency, metrics, network and THEOlive. As an
 * EventDispatcher of PlayerEvent, it is also where player-level events are listened for. Those
 * events mostly carry currentTime, so a listener learns the position along with each change.
 */
package com.valsafen.android.api.player;

import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.latency.LatencyManager;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.network.Network;
import com.valsafen.android.api.player.theolive.TheoLive;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.core.player.TimeRanges;

import java.util.Date;

/**
 * The player of a ValsaFenView: its source, playback state and components. Times are in seconds.
 */
public interface Player extends EventDispatcher<PlayerEvent> {

  void addIntegration(@Nullable Integration integration);

  void removeIntegration(@Nullable Integration integration);

  @NonNull
  Abr getAbr();

  @NonNull
  Ads getAds();

  @NonNull
  MediaTrackList<AudioQuality> getAudioTracks();

  @NonNull
  MediaTrackList<VideoQuality> getVideoTracks();

  @NonNull
  TextTrackList getTextTracks();

  /**
   * Buffered, played and seekable ranges use seconds, like currentTime.
   */
  @NonNull
  TimeRanges getBuffered();

  @NonNull
  TimeRanges getPlayed();

  @NonNull
  TimeRanges getSeekable();

  /**
   * The Date counterpart of currentTime; TimeUpdateEvent delivers both together.
   */
  @Nullable
  Date getCurrentProgramDateTime();

  void setCurrentProgramDateTime(@Nullable Date dateTime);

  double getCurrentTime();

  /**
   * Seeks are reported by SeekingEvent and SeekedEvent, and isSeeking tells whether one is under
   * way.
   */
  void setCurrentTime(double currentTime);

  double getDuration();

  @Nullable
  String getError();

  /**
   * Unlike the other components this one is nullable, so callers must check before adding
   * listeners.
   */
  @Nullable
  HespApi getHespApi();

  @NonNull
  LatencyManager getLatencyManager();

  @NonNull
  Metrics getMetrics();

  @NonNull
  Network getNetwork();

  double getPlaybackRate();

  /**
   * RateChangeEvent reports the new playbackRate.
   */
  void setPlaybackRate(double playbackRate);

  @NonNull
  PreloadType getPreload();

  void setPreload(@NonNull PreloadType preload);

  /**
   * ReadyState values rise from HAVE_NOTHING to HAVE_ENOUGH_DATA, so comparing them shows whether
   * a level has been reached; ReadyStateChangeEvent reports changes.
   */
  @NonNull
  ReadyState getReadyState();

  @Nullable
  SourceDescription getSource();

  /**
   * SourceChangeEvent carries the new description, which may be null.
   */
  void setSource(@Nullable SourceDescription sourceDescription);

  @Nullable
  String getSrc();

  void setSrc(@Nullable String src);

  @Nullable
  TextTrackStyle getTextTrackStyle();

  @NonNull
  TheoLive getTheoLive();

  /**
   * ResizeEvent reports width and height when they change.
   */
  int getVideoWidth();

  int getVideoHeight();

  double getVolume();

  /**
   * VolumeChangeEvent covers both volume and muted changes but carries only volume, so read
   * isMuted when handling it.
   */
  void setVolume(double volume);

  boolean isAutoplay();

  void setAutoplay(boolean autoplay);

  boolean isEnded();

  boolean isMuted();

  void setMuted(boolean muted);

  boolean isPaused();

  boolean isSeeking();

  void play();

  void pause();

  void stop();

  void setAspectRatio(@NonNull AspectRatio aspectRatio);

  /**
   * The Surface comes with its own width and height; RenderingTarget has a CUSTOM value next to
   * the view-based targets.
   */
  void setCustomSurface(@Nullable Surface surface, int width, int height);

  void setRenderingTarget(@NonNull RenderingTarget renderingTarget);
}
