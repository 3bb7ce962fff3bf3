/*
 * Video ad configuration: an ad type string, a string named android, a vid parameter string, and
 * nested Advanced and AdSettings objects. Every field has a getter, and every field except
 * adSettings has a setter. toString prints all five fields, with the three strings in single
 * quotes.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class VideoAds {


    /**
     * The three strings are kept as raw values; nothing here checks or parses them.
     */
    private String videoAdtype, android, vidParameter;
    private Advanced advanced;
    /**
     * adSettings has a getter but no setter, so it is set only from outside this class's methods.
     */
    private AdSettings adSettings;

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public Advanced getAdvanced() {
        return advanced;
    }

    public String getAndroid() {
        return android;
    }

    public String getVidParameter() {
        return vidParameter;
    }

    public String getVideoAdtype() {
        return videoAdtype;
    }

    public void setAdvanced(Advanced advanced) {
        this.advanced = advanced;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public void setVidParameter(String vidParameter) {
        this.vidParameter = vidParameter;
    }

    public void setVideoAdtype(String videoAdtype) {
        this.videoAdtype = videoAdtype;
    }

    @Override public String toString() {
        return "VideoAds{" + "videoAdtype='" + videoAdtype + '\'' + ", android='" + android + '\''
            + ", vidParameter='" + vidParameter + '\'' + ", advanced=" + advanced + ", adSettings="
            + adSettings + '}';
    }
}
