/*
 * Ad description that carries an ad source string and a DAI asset key; both are stored as passed
 * and returned by the getters, and the integration kind is fixed by the constant given to the
 * superclass constructor.
 */
package com.valsafen.android.internal.baseplayer;

import com.valsafen.android.api.source.AdIntegration;
import com.valsafen.android.api.source.addescription.AdDescription;

import org.jetbrains.annotations.NotNull;

public final class DaiAdDescription extends AdDescription {
  private final String adSrc;
  private final String daiAssetKey;

  public DaiAdDescription(String adSrc, String daiAssetKey) {
    super(AdIntegration.THEO_ADS);
    this.adSrc = adSrc;
    this.daiAssetKey = daiAssetKey;
  }

  @NotNull
  public final String getAdSrc() {
    return this.adSrc;
  }

  @NotNull
  public final String getDaiAssetKey() {
    return this.daiAssetKey;
  }
}
