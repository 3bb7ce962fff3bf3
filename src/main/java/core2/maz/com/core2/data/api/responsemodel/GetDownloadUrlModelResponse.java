package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinPlayerConfig;

/**
 * The file URL of an item to download, with the player licence configuration.
 */
public class GetDownloadUrlModelResponse {
    private String url;
    private BitmovinPlayerConfig player3Config;

    public String getUrl() {
        return url;
    }

    public BitmovinPlayerConfig getPlayer3Config() {
        return player3Config;
    }
}
