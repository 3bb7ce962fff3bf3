/*
 * Serializable holder for one closed-caption track: a short language code, a full language name
 * and its URL.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

public class CaptionModel implements Serializable
{
    private String full_lang;
    private String lang;
    private String url;

    public String getFull_lang() {
        return full_lang;
    }

    public String getLang() {
        return lang;
    }

    public String getUrl() {
        return url;
    }

}
