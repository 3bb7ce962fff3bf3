/*
 * Public player facade that builds a chain of players and forwards most calls to the outermost
 * one. A SwitchablePlayer draws content players from the registry, a ChromecastPlayer wraps it,
 * and an IntegrationPlayer wraps that; events from the outermost layer are re-dispatched from this
 * object. Until a source set reports back through onSourceSetResult or onSourceSetFailed, play,
 * pause and seeks are queued in pendingActions and getSource returns null. flushPendingActions
 * then applies autoplay and replays the queue in call order.
 */
package com.valsafen.android.internal.baseplayer;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.R;
import com.valsafen.android.api.Integration;
import com.valsafen.android.api.IntegrationType;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.DestroyEvent;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.latency.LatencyManager;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.network.Network;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.player.RenderingTarget;
import com.valsafen.android.api.player.theolive.TheoLive;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.core.player.TimeRanges;
import com.valsafen.android.internal.adscontrol.AdsManager;
import com.valsafen.android.internal.cast2.ChromecastPlayer;
import com.valsafen.android.internal.y.EventDispatcherImpl;
import com.valsafen.android.internal.httpnetwork.EngineSwitchingHTTPClient;
import com.valsafen.android.internal.httpnetwork.HttpNetwork;
import com.valsafen.android.internal.integration.IntegrationPlayer;
import com.valsafen.android.internal.licenseselection.LicenseHandler;
import com.valsafen.android.internal.lifecycle.LifecycleManager;
import com.valsafen.android.internal.logging.SourceTypeResolver;
import com.valsafen.android.internal.media.Media3Player;
import com.valsafen.android.internal.overlay.RenderingSurfaceManager;
import com.valsafen.android.internal.player.ContentPlayer;
import com.valsafen.android.internal.event.DestroyEventImpl;
import com.valsafen.android.internal.theolive.TheoLiveController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayerImpl extends EventDispatcherImpl<PlayerEvent> implements Player {
  private final ValsaFenConfig config;

  private final ContentPlayerRegistry contentPlayerRegistry;
  private final HttpNetwork network;
  private final RenderingSurfaceManager viewsHolder;
  @NonNull
  private final SwitchablePlayer basePlayer;
  @NonNull
  private final ChromecastPlayer chromecastRouter;
  @NonNull
  private final ContentPlayer player;
  private final AdsManager ads;
  private final LicenseHandler licenseHandler;
  /**
   * False from each setSource call until one of the two source callbacks runs flushPendingActions;
   * it gates both queuing and getSource.
   */
  private boolean sourceSetCompleted = false;
  /**
   * Actions recorded before the source is ready; at most one of playAction or pauseAction is
   * present, while every seek is kept.
   */
  private final List<Runnable> pendingActions = new ArrayList<>();
  /**
   * Stored once so that pendingActions.remove can find it; a fresh method reference would be a
   * different object and would never match.
   */
  private final Runnable playAction = this::play;
  private final Runnable pauseAction = this::pause;
  private final TheoLiveController theoLive;
  private final LifecycleManager lifecycleManager;
  private boolean autoPlay = false;

  /**
   * Kept only in this object; it is set and read back without being passed to any player layer,
   * and it is null until set.
   */
  private TextTrackStyle textTrackStyle;

  public PlayerImpl(Context context, FrameLayout valsafenView, ValsaFenConfig config, LifecycleManager lifecycleManager, FrameLayout externalView) {
    this.config = config;
    this.lifecycleManager = lifecycleManager;
    network = new HttpNetwork(config.getNetworkConfiguration(),
      new EngineSwitchingHTTPClient(context)
    );
    ads = new AdsManager();
    contentPlayerRegistry = new ContentPlayerRegistry();
    // Three content player factories are registered, in this order, into the registry that
    // SwitchablePlayer and IntegrationPlayer share.
    contentPlayerRegistry.register(Media3Player.Media3PlayerFactory.INSTANCE);
    contentPlayerRegistry.register(SecondaryContentPlayer.Factory.INSTANCE);
    contentPlayerRegistry.register(TertiaryContentPlayer.Factory.INSTANCE);

    viewsHolder = new RenderingSurfaceManager(context, valsafenView, R.id.theo_content_player_view);
    basePlayer = new SwitchablePlayer(
      context,
      viewsHolder,
      config,
      lifecycleManager,
      network,
      contentPlayerRegistry
    );

    // Wraps basePlayer and receives onSourceSetResult, one of the two callbacks that end the
    // queuing phase.
    chromecastRouter = new ChromecastPlayer(
      basePlayer,
      externalView,
      config,
      lifecycleManager,
      this::onSourceSetResult
    );
    player = new IntegrationPlayer(
      chromecastRouter,
      lifecycleManager,
      ads,
      contentPlayerRegistry
    );

    // Every event from the outer player is re-sent from this dispatcher, so listeners attach here
    // rather than to the inner layers.
    player.addAllEventListener(event -> this.dispatchEvent((PlayerEvent) event));
    this.licenseHandler = new LicenseHandler(this, config);
    // Picks a license as soon as the player is built; setSource later picks one for each source
    // through selectSourceLicense.
    this.licenseHandler.selectLicense();

    TheoLiveIntegration integration = new TheoLiveIntegration(
      this,
      network,
      lifecycleManager,
      context);
    theoLive = new TheoLiveController(integration);
    // Goes through addIntegration, so player must already exist at this point.
    addIntegration(integration);
  }

  /**
   * Asks basePlayer directly, bypassing the cast and integration layers.
   */
  @NonNull
  public ContentPlayer getContentPlayer() {
    return basePlayer.getContentPlayer();
  }

  /**
   * Target of queued seeks; by the time the queue runs, sourceSetCompleted is already true, so
   * setCurrentTime goes straight to player.
   */
  public final void applyPendingCurrentTime(double currentTime) {
    this.setCurrentTime(currentTime);
  }

  /**
   * Runs on this object's own destroy event and drops the listeners of this dispatcher and of the
   * ads manager.
   */
  public final void onDestroy(DestroyEvent destroyEvent) {
    removeAllEventListeners();
    ads.removeAllEventListeners();
  }

  /**
   * Success callback handed to ChromecastPlayer; the Void argument is ignored.
   */
  public final void onSourceSetResult(Void output) {
    flushPendingActions();

  }

  @Override
  public void addIntegration(@Nullable Integration integration) {
    // A null integration is ignored instead of being forwarded.
    if (integration == null) {
      return;
    }
    player.addIntegration(integration);
  }


  /**
   * Plays only when autoplay is on, a source is reported and the player is paused; while a source
   * set is in flight getSource is null, so nothing happens.
   */
  public final void playIfReady() {
    if (getSource() == null || !isPaused()) {
      return;
    }
    if (this.autoPlay) {
      play();
    }
  }

  public final void onSourceSetFailed(Void output) {
    flushPendingActions();
  }

  public final void flushPendingActions() {
    // Set before the replay so that queued play, pause and seeks reach player instead of being
    // queued again.
    sourceSetCompleted = true;
    // Autoplay is applied before the queue, so a queued pause runs after it; with autoplay on and
    // a pause called early, play runs first and the queued pause then leaves the player paused.
    playIfReady();
    for (final Runnable action : pendingActions) {
      action.run();
    }
    pendingActions.clear();
  }

  /**
   * The destroy listener is added just before dispatching, so the event both reaches the
   * registered listeners and triggers onDestroy; after that the queue, the lifecycle listeners and
   * the player chain are released.
   */
  public void destroy() {
    final EventType<DestroyEvent> EVENT_TYPE = PlayerEventTypes.DESTROY;
    final EventListener<DestroyEvent> eventListener = this::onDestroy;
    addEventListener(EVENT_TYPE, eventListener);
    dispatchEvent(new DestroyEventImpl(EVENT_TYPE, new Date()));
    pendingActions.clear();
    lifecycleManager.removeAllListeners();
    player.destroy(null);
  }

  @Override
  public Abr getAbr() {
    return player.getAbr();
  }

  /**
   * Returns the same AdsManager that was handed to IntegrationPlayer, not an object obtained from
   * player.
   */
  @Override
  public Ads getAds() {
    return ads;
  }

  @Override
  public MediaTrackList<AudioQuality> getAudioTracks() {
    return player.getAudioTracks();
  }

  @Override
  public TimeRanges getBuffered() {
    return player.getBuffered();
  }

  public Cast getCast() {
    return chromecastRouter.getCast();
  }

  public ValsaFenConfig getConfig() {
    return config;
  }

  public ContentPlayerRegistry getContentPlayerRegistry() {
    return contentPlayerRegistry;
  }

  @Override
  public Date getCurrentProgramDateTime() {
    return player.getCurrentProgramDateTime();
  }

  @Override
  public double getCurrentTime() {
    return player.getCurrentTime();
  }

  @Override
  public double getDuration() {
    return player.getDuration();
  }

  @Override
  public String getError() {
    return player.getError();
  }

  @Override
  public HespApi getHespApi() {
    return player.getHespApi();
  }

  @Nullable
  public Integration getIntegration(IntegrationType type) {
    return player.getIntegration(type);
  }

  @Override
  public LatencyManager getLatencyManager() {
    return player.getLatencyManager();
  }

  public LicenseHandler getLicenseHandler() {
    return this.licenseHandler;
  }

  @Override
  public Metrics getMetrics() {
    return player.getMetrics();
  }

  @Override
  public Network getNetwork() {
    return network;
  }

  @Override
  public double getPlaybackRate() {
    return player.getPlaybackRate();
  }

  @Override
  public TimeRanges getPlayed() {
    return player.getPlayed();
  }

  @Override
  public PreloadType getPreload() {
    return player.getPreload();
  }

  @Override
  public ReadyState getReadyState() {
    return player.getReadyState();
  }

  @Override
  public TimeRanges getSeekable() {
    return player.getSeekable();
  }

  @Nullable
  @Override
  public SourceDescription getSource() {
    // Hides the outer player's source while a source set is in flight, which also makes
    // playIfReady do nothing.
    if (sourceSetCompleted) {
      return player.getSource();
    }
    return null;
  }

  @Override
  public String getSrc() {
    // The result is the src of the first typed source, or the empty string while getSource is
    // null, for example before the source set completes.
    String src = "";
    SourceDescription sourceDescription = null;
    try {
      sourceDescription = getSource();
      TypedSource source = sourceDescription.getSources().get(0);
      src = source.getSrc();
    } catch (NullPointerException e) {
      // getSource and source can be null, so this is fine.
    }
    return src;
  }

  @Override
  public TextTrackStyle getTextTrackStyle() {
    return this.textTrackStyle;
  }

  @Override
  public TextTrackList getTextTracks() {
    return player.getTextTracks();
  }

  @Override
  public TheoLive getTheoLive() {
    return theoLive;
  }

  @Override
  public int getVideoHeight() {
    return player.getVideoHeight();
  }

  @Override
  public MediaTrackList<VideoQuality> getVideoTracks() {
    return player.getVideoTracks();
  }

  @Override
  public int getVideoWidth() {
    return player.getVideoWidth();
  }

  public RenderingSurfaceManager getViewsHolder() {
    return viewsHolder;
  }

  @Override
  public double getVolume() {
    return player.getVolume();
  }

  public void invalidatePlayer(ValsaFenException valsafenException) {
    player.invalidatePlayer(valsafenException);
  }

  @Override
  public boolean isAutoplay() {
    return this.autoPlay;
  }

  @Override
  public boolean isEnded() {
    return player.isEnded();
  }

  @Override
  public boolean isMuted() {
    return player.isMuted();
  }

  @Override
  public boolean isPaused() {
    return player.isPaused();
  }

  @Override
  public boolean isSeeking() {
    return player.isSeeking();
  }

  @Override
  public void pause() {
    // Before the source is ready, both play and pause entries are removed and pause is appended,
    // so only the latest request survives, at the end of the queue; play, then a seek to 10, then
    // pause gives [seek 10, pause].
    if (!sourceSetCompleted) {
      pendingActions.remove(playAction);
      pendingActions.remove(pauseAction);
      pendingActions.add(pauseAction);
      return;
    }
    player.pause();
  }

  @Override
  public void play() {
    // Mirror of pause: play, then pause, then play leaves a single play at the end of the queue.
    if (!sourceSetCompleted) {
      pendingActions.remove(pauseAction);
      pendingActions.remove(playAction);
      pendingActions.add(playAction);
      return;
    }
    player.play();
  }

  @Override
  public void removeIntegration(@Nullable Integration integration) {
    if (integration == null) {
      return;
    }
    player.removeIntegration(integration);
  }

  @Override
  public void setAspectRatio(AspectRatio aspectRatio) {
    player.setAspectRatio(aspectRatio);
  }

  @Override
  public void setAutoplay(boolean autoPlay) {
    // Stored first so that playIfReady sees it; if the source is not ready yet,
    // flushPendingActions applies it later.
    this.autoPlay = autoPlay;
    playIfReady();
  }

  @Override
  public void setCurrentProgramDateTime(Date dateTime) {
    player.setCurrentProgramDateTime(dateTime);
  }

  @Override
  public void setCurrentTime(double currentTime) {
    if (!sourceSetCompleted) {
      // Unlike play and pause, every seek is queued, so several seeks replay in call order and the
      // last one sets the final position.
      pendingActions.add(() -> applyPendingCurrentTime(currentTime));
      return;
    }
    player.setCurrentTime(currentTime);
  }

  @Override
  public void setCustomSurface(@Nullable Surface surface, int width, int height) {
    // Goes straight to basePlayer, skipping the cast and integration layers.
    basePlayer.setCustomSurface(surface, width, height);
  }

  @Override
  public void setMuted(boolean muted) {
    player.setMuted(muted);
  }

  @Override
  public void setPlaybackRate(double playbackRate) {
    player.setPlaybackRate(playbackRate);
  }

  @Override
  public void setPreload(PreloadType preload) {
    player.setPreload(preload);
  }

  @Override
  public void setRenderingTarget(RenderingTarget renderingTarget) {
    player.setRenderingTarget(renderingTarget);
  }

  @Override
  public void setSource(@Nullable SourceDescription sourceDescription) {
    // Ignored while player reports itself invalid; the license, the flag and the queue are then
    // left untouched.
    if (player.isInvalid()) {
      return;
    }
    licenseHandler.selectSourceLicense(sourceDescription);
    // The flag is reset and the queue cleared before the call, so actions queued for an earlier
    // source are dropped and new play, pause and seeks wait for this source's callback.
    sourceSetCompleted = false;
    pendingActions.clear();
    // onSourceSetFailed ends queuing when the set fails; success is reported through
    // onSourceSetResult, which was given to ChromecastPlayer.
    player.setSource(sourceDescription, config, this::onSourceSetFailed);
  }

  @Override
  public void setSrc(@Nullable String src) {
    if (src == null) {
      setSource(null);
    } else {
      // A bare URL becomes a one-entry SourceDescription whose type is guessed from the URL.
      final SourceType sourceType = SourceTypeResolver.INSTANCE.guessSourceTypeFromUrl(src);
      final TypedSource typedSource = new TypedSource.Builder(src)
        .type(sourceType)
        .build();
      final SourceDescription sourceDescription = new SourceDescription.Builder(typedSource).build();
      setSource(sourceDescription);
    }
  }

  public void setTextTrackStyle(TextTrackStyle style) {
    this.textTrackStyle = style;
  }

  @Override
  public void setVolume(double volume) {
    player.setVolume(volume);
  }

  @Override
  public void stop() {
    // Clearing the source also resets sourceSetCompleted, so later play or seek calls are queued
    // until a source callback runs.
    setSource(null);
  }
}
