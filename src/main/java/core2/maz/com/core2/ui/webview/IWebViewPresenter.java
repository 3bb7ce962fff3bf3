package core2.maz.com.core2.ui.webview;

import java.io.File;

/**
 * What the reader screen asks of its presenter: the menu actions and the issue PDF file it keeps.
 */
public interface IWebViewPresenter {

    void deletaPdfFile(String name);

    File getPdfFilePath(String name);

    void performClickOnContentMenuOption(String deepLinkUrlForViewPager);

    void performClickOnHomeMenuOption();

    void performClickOnImageCropOption();
}
