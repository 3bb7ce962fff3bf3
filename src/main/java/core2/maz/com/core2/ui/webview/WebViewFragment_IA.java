/*
 * Declares an empty final class with no fields or methods.
 */
package core2.maz.com.core2.ui.webview;

public final class WebViewFragment_IA {

}
