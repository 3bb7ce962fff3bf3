package com.valsafen.android.internal.cast.chromecast;

import androidx.annotation.Nullable;

import com.valsafen.android.api.cast.CastIntegration;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.cast.chromecast.Chromecast;
import com.valsafen.android.internal.cast2.ChromecastPlayer;

/**
 * A cast integration as the player chain uses it: set up on the chain's cast layer, asked for its
 * strategy, and ended with the player.
 */
public interface InternalCastIntegration extends CastIntegration, Chromecast {
  @Nullable
  CastStrategy getCastStrategy();

  void setup(ChromecastPlayer chromecastRouter);

  /**
   * Ends casting of this player without stopping the receiver's session.
   */
  void exit();

  void destroy();
}
