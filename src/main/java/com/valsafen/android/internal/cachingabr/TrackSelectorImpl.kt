package com.valsafen.android.internal.cachingabr

import android.content.Context
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.valsafen.android.api.abr.AbrStrategyConfiguration

/**
 * A DefaultTrackSelector whose adaptive selections come from [CachingTrackSelection]. Besides the
 * common track selection parameters it takes the tunneling flag and the ABR strategy, through its
 * own [Parameters].
 */
@UnstableApi
internal class TrackSelectorImpl private constructor(
    context: Context,
    private val selectionFactory: CachingTrackSelection.CachingTrackSelectionFactory,
    private val stateHolder: StateHolder,
) : DefaultTrackSelector(context, StateAssigningFactory(selectionFactory, stateHolder)) {

    constructor(context: Context, selectionFactory: CachingTrackSelection.CachingTrackSelectionFactory) :
        this(context, selectionFactory, StateHolder())

    /**
     * Applies [Parameters] in two steps: the tunneling flag first, only when it changes, and then
     * the common parameters, which keep that flag. The ABR strategy is read by selections created
     * afterwards.
     */
    override fun setParameters(parameters: TrackSelectionParameters) {
        if (parameters is Parameters) {
            selectionFactory.abrStrategy = parameters.abrStrategy
            if (getParameters().tunnelingEnabled != parameters.tunnelingEnabled) {
                super.setParameters(buildUponParameters().setTunnelingEnabled(parameters.tunnelingEnabled))
            }
        }
        super.setParameters(parameters)
    }

    /**
     * Starts a new selection state, so the first chunk of the next source is again chosen by the
     * ABR strategy.
     */
    fun reset() {
        stateHolder.state = CachingTrackSelection.TrackSelectionState()
    }

    private class StateHolder {
        var state = CachingTrackSelection.TrackSelectionState()
    }

    /**
     * Every caching selection of one source shares the holder's current state.
     */
    private class StateAssigningFactory(
        private val factory: ExoTrackSelection.Factory,
        private val stateHolder: StateHolder,
    ) : ExoTrackSelection.Factory {
        override fun createTrackSelections(
            definitions: Array<out ExoTrackSelection.Definition?>,
            bandwidthMeter: BandwidthMeter,
            mediaPeriodId: MediaSource.MediaPeriodId,
            timeline: Timeline,
        ): Array<ExoTrackSelection?> {
            val selections = factory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline)
            for (selection in selections) {
                if (selection is CachingTrackSelection) {
                    selection.state = stateHolder.state
                }
            }
            return selections
        }
    }

    class Parameters(builder: Builder) : TrackSelectionParameters(builder) {

        val tunnelingEnabled: Boolean = builder.tunnelingEnabled

        val abrStrategy: AbrStrategyConfiguration? = builder.abrStrategy

        override fun equals(other: Any?): Boolean {
            return other is Parameters && super.equals(other) &&
                tunnelingEnabled == other.tunnelingEnabled && abrStrategy == other.abrStrategy
        }

        override fun hashCode(): Int {
            return (super.hashCode() * 31 + tunnelingEnabled.hashCode()) * 31 + abrStrategy.hashCode()
        }

        class Builder(initialValues: TrackSelectionParameters) : TrackSelectionParameters.Builder(initialValues) {

            internal var tunnelingEnabled: Boolean =
                (initialValues as? Parameters)?.tunnelingEnabled
                    ?: (initialValues as? DefaultTrackSelector.Parameters)?.tunnelingEnabled
                    ?: false

            internal var abrStrategy: AbrStrategyConfiguration? = (initialValues as? Parameters)?.abrStrategy

            fun setTunnelingEnabled(tunnelingEnabled: Boolean): Builder {
                this.tunnelingEnabled = tunnelingEnabled
                return this
            }

            fun setAbrStrategy(abrStrategy: AbrStrategyConfiguration?): Builder {
                this.abrStrategy = abrStrategy
                return this
            }

            override fun build(): Parameters {
                return Parameters(this)
            }
        }
    }
}
