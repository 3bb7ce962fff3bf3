package core2.maz.com.core2.ui.webview;

import android.content.SharedPreferences;

import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * The reader screen as WebViewPresenter sees it: its pages, the page shown, and the actions the
 * presenter hands back to it.
 */
public interface IWebView {

    ArrayList<Menu> getMenuList();

    Menu getSelectedMenu();

    void setCurrentItem(int position);

    void setWebResult(int result);

    void showAlertDialog(int stringId);

    void cropArticle();

    boolean isLocked();

    SharedPreferences getSharedPreferenceObject(String key);
}
