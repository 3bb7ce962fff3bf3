package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

import core2.maz.com.core2.data.model.ModuleAd;

/**
 * A module of a modular section: a title, a colour theme and its stories.
 */
public class ModuleResponseModel extends ModuleAd {
    private String title;
    private String theme;
    private ArrayList<StoryResponseModel> stories;

    public String getTitle() {
        return title;
    }

    public String getTheme() {
        return theme;
    }

    public ArrayList<StoryResponseModel> getStories() {
        return stories;
    }
}
