package core2.maz.com.core2.utills;

/**
 * A tap on a page thumbnail of a PDF issue.
 */
public interface PageTapListener {

    void pageTapCallback(int position);
}
