package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The table of contents of an HPUB issue (book.json): its title and its chapters in reading order.
 */
public class Book {
    private String title;
    private ArrayList<Chapter> chapters;

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }
}
