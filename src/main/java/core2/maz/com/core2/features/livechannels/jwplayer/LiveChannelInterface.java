package core2.maz.com.core2.features.livechannels.jwplayer;

/**
 * What LiveChannelPresenter tells the player about a live channel whose stream comes and goes.
 */
public interface LiveChannelInterface {

    /**
     * The channel is on air; channelId names the stream that plays now.
     */
    void liveStreamActive(String channelId);

    /**
     * The channel is off air; the player stops and shows the channel image.
     */
    void liveStreamInActive();
}
