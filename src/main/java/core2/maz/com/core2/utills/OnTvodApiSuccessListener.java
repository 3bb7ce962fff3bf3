package core2.maz.com.core2.utills;

import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash;
import core2.maz.com.core2.features.tvod.model.responseModel.TVODModel;

/**
 * Answers of the TVOD stream and download-URL calls. Every method has an empty default, so a
 * listener implements only the answers it handles.
 */
public interface OnTvodApiSuccessListener {

    /** A playable answer: DRM licence URL, stream URL and token (empty when not DRM protected). */
    default void onSuccess(String licenseUrl, String url, String token, String error, String videoId,
                           String episodeNumber, BitmovinConfigHash analytics3Config, String player3ConfigKey) {
    }

    default void onSuccess(String message, int code) {
    }

    /** An HTTP error code, e.g. the number of allowed streams when the limit is reached. */
    default void onError(int code) {
    }

    default void onError(TVODModel error) {
    }

    default void onTokenExpire(String errorMsg) {
    }
}
