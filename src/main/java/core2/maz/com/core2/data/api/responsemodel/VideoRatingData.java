package core2.maz.com.core2.data.api.responsemodel;

/**
 * One rating offered as the parental lock limit, with its image; selected marks the pick.
 */
public class VideoRatingData {
    private String rating;
    private String imageUrl;
    private Boolean selected;

    public VideoRatingData(String rating, String imageUrl, Boolean selected) {
        this.rating = rating;
        this.imageUrl = imageUrl;
        this.selected = selected;
    }

    public String getRating() {
        return rating;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Boolean getSelected() {
        return selected;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
