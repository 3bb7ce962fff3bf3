/*
 * Declares everything a player layer offers its caller: event listening, integrations, teardown
 * and reset, track lists, time ranges, position, rate and volume, source loading and preloading,
 * the rendering surface, and state flags. Extending both EventDispatcher and BasicContentPlayer
 * lets a caller hold any layer as one type. Teardown, reset and source loading report their
 * outcome through a ResultCallback instead of a return value.
 */
package com.valsafen.android.internal.player;

import android.view.Surface;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.IntegrationType;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.latency.LatencyManager;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.player.RenderingTarget;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.core.player.BasicContentPlayer;
import com.valsafen.android.core.player.TimeRanges;
import com.valsafen.android.internal.texttracklist.TextTrackListImpl;
import com.valsafen.android.internal.tracklist.AbstractTrackList;
import com.valsafen.android.internal.tracklist.VideoTrackList;
import com.valsafen.android.internal.util.ResultCallback;

import java.util.Date;

/**
 * One layer of the player chain: an engine that plays a source (Media3Player), or a layer that
 * passes calls on to the next one (ForwardingContentPlayer and its subclasses). Declared with
 * getters and setters so that Kotlin implementations override functions (override fun getX()) and
 * Kotlin callers still use property syntax. Callbacks are left unannotated, so implementations may
 * take ResultCallback<Void> or ResultCallback<Void?>. Times are in seconds.
 */
public interface ContentPlayer extends EventDispatcher<PlayerEvent<?>>, BasicContentPlayer {

  /**
   * The super-bounded wildcard accepts a listener typed for PlayerEvent or any supertype of it, so
   * a listener of broader events can also be registered.
   */
  void addAllEventListener(EventListener<? super PlayerEvent<?>> listener);

  void removeAllEventListener(EventListener<? super PlayerEvent<?>> listener);

  void addIntegration(Integration integration);

  void removeIntegration(Integration integration);

  Integration getIntegration(IntegrationType integrationType);

  /**
   * The outcome arrives through the callback, not as a return value.
   */
  void destroy(ResultCallback<Void> callback);

  void reset(ResultCallback<Void> callback);

  Abr getAbr();

  AbstractTrackList getAudioTracks();

  VideoTrackList getVideoTracks();

  TextTrackListImpl getTextTracks();

  TimeRanges getBuffered();

  TimeRanges getPlayed();

  TimeRanges getSeekable();

  Date getCurrentProgramDateTime();

  void setCurrentProgramDateTime(Date currentProgramDateTime);

  double getCurrentTime();

  void setCurrentTime(double currentTime);

  double getDuration();

  String getError();

  HespApi getHespApi();

  LatencyManager getLatencyManager();

  Metrics getMetrics();

  double getPlaybackRate();

  void setPlaybackRate(double playbackRate);

  PreloadType getPreload();

  void setPreload(PreloadType preload);

  ReadyState getReadyState();

  RenderingTarget getRenderingTarget();

  void setRenderingTarget(RenderingTarget renderingTarget);

  SourceDescription getSource();

  /**
   * The config travels with the source, so each call can carry its own settings; the outcome is
   * reported through the callback.
   */
  void setSource(SourceDescription source, ValsaFenConfig config, ResultCallback<Void> callback);

  void preloadSource(SourceDescription source, ValsaFenConfig config);

  /**
   * Counterpart of preloadSource, which takes the same source and config pair as setSource but has
   * no callback.
   */
  void switchToPreloaded();

  Surface getSurface();

  /**
   * The width and height are passed with the surface.
   */
  void setCustomSurface(Surface surface, int width, int height);

  int getVideoWidth();

  int getVideoHeight();

  double getVolume();

  void setVolume(double volume);

  boolean isMuted();

  void setMuted(boolean muted);

  boolean isEnded();

  boolean isPaused();

  boolean isSeeking();

  boolean isInvalid();

  /**
   * The exception goes with the invalidation; isInvalid reports the flag.
   */
  void invalidatePlayer(ValsaFenException exception);

  void play();

  void pause();
}
