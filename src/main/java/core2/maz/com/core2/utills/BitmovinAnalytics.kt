/*
 * Builds Bitmovin analytics metadata for a Media3 ExoPlayer from either a feed item or a menu,
 * with a BitmovinConfigHash overriding most fields when it is present. Each attach overload
 * creates a fresh collector in the shared analyticsCollector field, sets source metadata, then
 * sets default metadata whose custom data comes from buildCustomDataConfig, and attaches the
 * player last. detachAnalyticsCollector later acts on whichever collector was stored most
 * recently. getDefaultMetadata and getSourceMetadata produce the same kind of metadata without
 * creating a collector, and mark the player slot as bitmovin.
 */
package core2.maz.com.core2.utills

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.LogLevel
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.analytics.media3.exoplayer.api.IMedia3ExoPlayerCollector

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GAMPWrapper
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.managers.PersistentManager

object BitmovinAnalytics {

    /**
     * Holds the collector from the latest attach call. Each attach replaces it, so a detach
     * reaches only the most recently created collector.
     */
    private var analyticsCollector :IMedia3ExoPlayerCollector ?=null

    @JvmStatic
    fun attachAnalyticsCollector(player: ExoPlayer?, context: Context?, item: Item?, isEPG: Boolean?,bitmovinConfig: BitmovinConfigHash?) {
        // A null context sets the field to null and overwrites any earlier collector, so the
        // metadata and attach steps below are skipped by the safe calls. With no config, the key
        // falls back to an empty string.
        analyticsCollector = context?.let {
            IMedia3ExoPlayerCollector.Factory.create(it, AnalyticsConfig(
                key = (bitmovinConfig?.key ?: ""),
                logLevel = LogLevel.DEBUG
            ));
        }

        // Each field takes the config value first, then the item's value, then "NA". isLive is
        // true when on_air is true. When on_air is false or null, it is true only if the item type
        // equals "live", ignoring case.
        analyticsCollector?.sourceMetadata = SourceMetadata(
            title = bitmovinConfig?.title ?: item?.title ?: "NA",
            videoId = bitmovinConfig?.videoId ?: item?.identifier ?: "NA",
            path = GoogleAnalyaticHandler.getItemPath(item),
            isLive = if (bitmovinConfig?.on_air == true) bitmovinConfig.on_air else "live".equals(item?.type, ignoreCase = true)

        )

        // The persisted consumer id is used when it is non-empty, otherwise the GAMPWrapper user
        // id. A customUserId from the config overrides both.
        val customUserId = if (!AppUtils.isEmpty(PersistentManager.getUsersConsumerId())) PersistentManager.getUsersConsumerId() else GAMPWrapper.getUserId()
        analyticsCollector?.defaultMetadata = DefaultMetadata(
            customUserId = bitmovinConfig?.customUserId ?: customUserId,
            customData = buildCustomDataConfig(null, item, isEPG, bitmovinConfig, false)
        )

        // The player is attached only after both metadata objects are set, so the first data the
        // collector gathers already carries them.
        player?.let { analyticsCollector?.attachPlayer(it) }
    }


    @JvmStatic
    fun attachAnalyticsCollector(player: ExoPlayer?, context: Context?, menu: Menu?, isEPG: Boolean?,bitmovinConfig: BitmovinConfigHash?) {

        analyticsCollector = context?.let {
            IMedia3ExoPlayerCollector.Factory.create(it, AnalyticsConfig(
                key = (bitmovinConfig?.key ?: ""),
                logLevel = LogLevel.DEBUG
            ));
        }

        analyticsCollector?.sourceMetadata = SourceMetadata(
            title = bitmovinConfig?.title ?: menu?.title ?: "NA",
            videoId = bitmovinConfig?.videoId ?: menu?.identifier ?: "NA",
            path = GoogleAnalyaticHandler.getItemPath(menu),
            isLive = if (bitmovinConfig?.on_air == true) bitmovinConfig.on_air else "live".equals(menu?.type, ignoreCase = true)

        )

        val customUserId = if (!AppUtils.isEmpty(PersistentManager.getUsersConsumerId())) PersistentManager.getUsersConsumerId() else GAMPWrapper.getUserId()
        analyticsCollector?.defaultMetadata = DefaultMetadata(
            customUserId = bitmovinConfig?.customUserId ?: customUserId,
            customData = buildCustomDataConfig(menu, null, isEPG, bitmovinConfig, false)
        )

        player?.let { analyticsCollector?.attachPlayer(it) }
    }



    /**
     * Fills up to 25 custom data slots. A slot copied from the config is set only when the value
     * is non-empty, so null or empty config entries leave that slot unset. Slots 2, 3, 4, 12 and
     * 18 fall back to monetization, catalog or persisted data when the config has no value.
     */
    private fun buildCustomDataConfig(
        menu: Menu?,
        item: Item?,
        isEPG: Boolean?,
        bitmovinConfigHash: BitmovinConfigHash?,
        isBitmovinPlayer: Boolean
    ): CustomData {
        // Only the first monetization entry for the menu is used. getMonetizationData is called
        // twice, once for the emptiness check and once to index into the result.
        val monetization =
            if (!AppUtils.isEmpty(getMonetizationData(menu))) getMonetizationData(menu)!![0] else null
        return CustomData.Builder().apply {
            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData1))
                setCustomData1(bitmovinConfigHash?.customData1)

            val subscriptionId =
                bitmovinConfigHash?.customData2 ?: monetization?.subscriptionId

            if (!AppUtils.isEmpty(subscriptionId))
                setCustomData2(subscriptionId)

            val transactionId =
                bitmovinConfigHash?.customData3 ?: monetization?.transactionId

            if (!AppUtils.isEmpty(transactionId))
                setCustomData3(transactionId)

            // With customData4 equal to FREE, ignoring case, the monetizationId is used, or FREE
            // if there is none. With customData4 set to "abc", "abc" is used. With customData4
            // null, the monetizationId is used, otherwise FREE.
            val asetIdToUse =
                if (AppConstants.FREE.equals(bitmovinConfigHash?.customData4, true)) monetization?.monetizationId
                    ?: AppConstants.FREE else bitmovinConfigHash?.customData4 ?: monetization?.monetizationId
            ?: AppConstants.FREE
            if (!AppUtils.isEmpty(asetIdToUse))
                setCustomData4(asetIdToUse)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData5))
                setCustomData5(bitmovinConfigHash?.customData5)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData6))
                setCustomData6(bitmovinConfigHash?.customData6)

            if (!AppUtils.isEmpty(AppConfig.AppId))
                setCustomData7(AppConfig.AppId)

            if (!AppUtils.isEmpty(AppConfig.kAppName))
                setCustomData8(AppConfig.kAppName)

            // Slots 9 and 11 always carry fixed strings. Slot 10 names the player according to
            // isBitmovinPlayer.
            if (!AppUtils.isEmpty("22.0"))
                setCustomData9("22.0")

            if (isBitmovinPlayer)
                setCustomData10("bitmovin")
            else
                setCustomData10("ExoPlayer_Mobile")

            setCustomData11("1.8.0")

            // A config catalog wins. Otherwise getFallbackCatalog picks one from the menu, the
            // item or the EPG parent.
            val catalog =
                (bitmovinConfigHash?.customData12) ?: getFallbackCatalog(
                    menu,
                    item,
                    isEPG
                )

            if (!AppUtils.isEmpty(catalog))
                setCustomData12(catalog)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData13))
                setCustomData13(bitmovinConfigHash?.customData13)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData14))
                setCustomData14(bitmovinConfigHash?.customData14)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData15))
                setCustomData15(bitmovinConfigHash?.customData15)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData16))
                setCustomData16(bitmovinConfigHash?.customData16)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData17))
                setCustomData17(bitmovinConfigHash?.customData17)

            // The config member id wins. Otherwise the persisted member id is used, and it is
            // skipped if empty.
            val memberId = bitmovinConfigHash?.customData18 ?: PersistentManager.getUsersMemberId()
            if (!AppUtils.isEmpty(memberId))
                setCustomData18(memberId)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData19))
                setCustomData19(bitmovinConfigHash?.customData19)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData20))
                setCustomData20(bitmovinConfigHash?.customData20)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData21))
                setCustomData21(bitmovinConfigHash?.customData21)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData22))
                setCustomData22(bitmovinConfigHash?.customData22)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData23))
                setCustomData23(bitmovinConfigHash?.customData23)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData24))
                setCustomData24(bitmovinConfigHash?.customData24)

            if (!AppUtils.isEmpty(bitmovinConfigHash?.customData25))
                setCustomData25(bitmovinConfigHash?.customData25)

        }.build()
    }

    /**
     * Detaches only when isBitmovinAnalyticsKeyAvailable accepts this config. It acts on the
     * stored collector, which belongs to the last attach call and not necessarily to the same
     * config.
     */
    @JvmStatic
    fun detachAnalyticsCollector(bitmovinConfigHash: BitmovinConfigHash?) {
        if (isBitmovinAnalyticsKeyAvailable(bitmovinConfigHash)) {
            analyticsCollector?.detachPlayer()
        }
    }

    /**
     * Passes true, so slot 10 reads "bitmovin". No item is supplied, so the catalog fallback
     * depends only on the menu and isEPG.
     */
    @JvmStatic
    fun getDefaultMetadata(menu : Menu?, isEPG : Boolean?, bitmovinConfig: BitmovinConfigHash?): DefaultMetadata {
        val customUserId = if (!AppUtils.isEmpty(PersistentManager.getUsersConsumerId())) PersistentManager.getUsersConsumerId() else GAMPWrapper.getUserId()
        return DefaultMetadata(
            customUserId = bitmovinConfig?.customUserId ?: customUserId,
            customData = buildCustomDataConfig(menu, null, isEPG, bitmovinConfig, true)
        )
    }

    /**
     * When isEPG is true, returns the catalog of the parent found by the menu identifier, or by
     * the item identifier when menu is null. When isEPG is false or null, returns the menu catalog
     * first, then the item catalog.
     */
    private fun getFallbackCatalog(menu: Menu?, item: Item?, isEPG: Boolean?) : String? {

        return if(isEPG == true) {

            val channel = if(menu != null) AppFeedManager.getParent(menu.identifier) else AppFeedManager.getParent(item?.identifier)

            channel?.catalog

        }else if(menu != null) {

            val catalog =  menu.catalog
            // The early return skips the item lookup. In the menu call paths item is null, so a
            // menu with no catalog yields null.
            if (catalog != null) return catalog
            item?.catalog
        }else {
            item?.catalog
        }

    }

    /**
     * Applies the same title, id, path and isLive rules as the menu attach overload, but only
     * builds the object and stores nothing.
     */
    @JvmStatic
    fun getSourceMetadata(menu: Menu?, isEPG: Boolean?, bitmovinConfig: BitmovinConfigHash?): SourceMetadata {
        return SourceMetadata(
            title = bitmovinConfig?.title ?: menu?.title ?: "NA",
            videoId = bitmovinConfig?.videoId ?: menu?.identifier ?: "NA",
            path = GoogleAnalyaticHandler.getItemPath(menu),
            isLive = if (bitmovinConfig?.on_air == true) bitmovinConfig.on_air else "live".equals(menu?.type, ignoreCase = true)
        )
    }

}
