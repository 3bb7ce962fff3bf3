/*
 * Wraps single Android platform calls in static methods, each returning the platform result
 * unchanged. The wrappers cover stable display density, storage space and volume ids, HTTP content
 * length, notification channels, picture-in-picture parameters and actions for three player
 * activities, receiver registration with flags, HTML parsing with flags, handler callback checks
 * and the BlendMode constants. Most of these classes and methods exist only on newer Android
 * releases, so a caller needs a device version check before calling them. Four methods have empty
 * bodies and do nothing.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Rational;

import core2.maz.com.core2.players.bitmovin.BitmovinPlayerActivity;
import core2.maz.com.core2.ui.activities.ValsaFenActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.UUID;

// Android library API references.
public final class AppUtilsApiCompat {
    /**
     * The density the device reports without the user's display size setting applied.
     */
    public static int getStableDeviceDensity() {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }
    /**
     * Bytes that can be allocated on the volume with this UUID, which can include space the system
     * could free by clearing caches; pair with getUuidForPath to get the UUID.
     */
    public static long getAllocatableBytes(StorageManager storageManager, UUID storageUuid) throws IOException {
        return storageManager.getAllocatableBytes(storageUuid);
    }
    /**
     * The long form keeps sizes above 2 GB intact; the result is -1 when the length is unknown.
     */
    public static long getContentLength(HttpURLConnection connection) {
        return connection.getContentLengthLong();
    }
    /**
     * The channel has no effect until passed to createNotificationChannel.
     */
    public static NotificationChannel newNotificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
    public static PictureInPictureParams.Builder newPictureInPictureParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
    /**
     * The setters return the same builder, so setAspectRatio, setActions and
     * buildPictureInPictureParams can be chained in that order.
     */
    public static PictureInPictureParams.Builder setAspectRatio(PictureInPictureParams.Builder builder, Rational aspectRatio) {
        return builder.setAspectRatio(aspectRatio);
    }
    /**
     * The raw List is passed straight to the platform, which expects RemoteAction elements.
     */
    public static PictureInPictureParams.Builder setActions(PictureInPictureParams.Builder builder, List actions) {
        return builder.setActions(actions);
    }
    public static PictureInPictureParams buildPictureInPictureParams(PictureInPictureParams.Builder builder) {
        return builder.build();
    }
    /**
     * Builds one picture-in-picture control that fires the given PendingIntent when tapped.
     */
    public static RemoteAction newRemoteAction(Icon icon, CharSequence title, CharSequence contentDescription, PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }
    /**
     * Reads the field directly; it can be null when the task has no activity on top.
     */
    public static ComponentName getTopActivity(ActivityManager.RunningTaskInfo taskInfo) {
        return taskInfo.topActivity;
    }
    /**
     * The flags argument goes straight to the platform's three-argument registerReceiver overload.
     */
    public static Intent registerReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
    public static BlendMode srcOutBlendMode() {
        return BlendMode.SRC_OUT;
    }
    public static BlendModeColorFilter newBlendModeColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
    /**
     * The flags select how block-level HTML elements are separated in the resulting Spanned text.
     */
    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags);
    }
    public static UUID getUuidForPath(StorageManager storageManager, File file) throws IOException {
        return storageManager.getUuidForPath(file);
    }
    /**
     * Empty body, so calling it has no effect.
     */
    public static void noOpFirst() {
    }
    /**
     * Creating a channel whose id already exists does not replace it.
     */
    public static void createNotificationChannel(NotificationManager notificationManager, NotificationChannel channel) {
        notificationManager.createNotificationChannel(channel);
    }
    /**
     * There are three setters because each player activity is a separate parameter type; each one
     * forwards unchanged.
     */
    public static void setBitmovinPictureInPictureParams(BitmovinPlayerActivity activity, PictureInPictureParams params) {
        activity.setPictureInPictureParams(params);
    }
    public static void setTheoPictureInPictureParams(ValsaFenActivity activity, PictureInPictureParams params) {
        activity.setPictureInPictureParams(params);
    }
    public static void setVideoPictureInPictureParams(VideoActivity activity, PictureInPictureParams params) {
        activity.setPictureInPictureParams(params);
    }
    /**
     * True while the runnable is still queued on this handler.
     */
    public static boolean hasCallbacks(Handler handler, Runnable action) {
        return handler.hasCallbacks(action);
    }
    public static boolean isBitmovinInPictureInPictureMode(BitmovinPlayerActivity activity) {
        return activity.isInPictureInPictureMode();
    }
    /**
     * Returns whether the activity actually entered picture-in-picture mode.
     */
    public static boolean enterBitmovinPictureInPictureMode(BitmovinPlayerActivity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }
    public static boolean isTheoInPictureInPictureMode(ValsaFenActivity activity) {
        return activity.isInPictureInPictureMode();
    }
    public static boolean enterTheoPictureInPictureMode(ValsaFenActivity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }
    public static boolean isVideoInPictureInPictureMode(VideoActivity activity) {
        return activity.isInPictureInPictureMode();
    }
    public static boolean enterVideoPictureInPictureMode(VideoActivity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }
    /**
     * This and the following getters each return one BlendMode constant, such as SRC_OUT or
     * MULTIPLY, for use with newBlendModeColorFilter.
     */
    public static BlendMode dstOutBlendMode() {
        return BlendMode.DST_OUT;
    }
    public static void noOpSecond() {
    }
    public static BlendMode plusBlendMode() {
        return BlendMode.PLUS;
    }
    public static BlendMode overlayBlendMode() {
        return BlendMode.OVERLAY;
    }
    public static BlendMode srcBlendMode() {
        return BlendMode.SRC;
    }
    public static BlendMode dstBlendMode() {
        return BlendMode.DST;
    }
    public static BlendMode srcOverBlendMode() {
        return BlendMode.SRC_OVER;
    }
    public static BlendMode dstOverBlendMode() {
        return BlendMode.DST_OVER;
    }
    public static BlendMode srcInBlendMode() {
        return BlendMode.SRC_IN;
    }
    public static BlendMode dstInBlendMode() {
        return BlendMode.DST_IN;
    }
    public static BlendMode srcAtopBlendMode() {
        return BlendMode.SRC_ATOP;
    }
    public static void noOpThird() {
    }
    public static BlendMode clearBlendMode() {
        return BlendMode.CLEAR;
    }
    public static void noOpFourth() {
    }
    public static BlendMode dstAtopBlendMode() {
        return BlendMode.DST_ATOP;
    }
    public static BlendMode xorBlendMode() {
        return BlendMode.XOR;
    }
    public static BlendMode darkenBlendMode() {
        return BlendMode.DARKEN;
    }
    public static BlendMode lightenBlendMode() {
        return BlendMode.LIGHTEN;
    }
    public static BlendMode screenBlendMode() {
        return BlendMode.SCREEN;
    }
    public static BlendMode multiplyBlendMode() {
        return BlendMode.MULTIPLY;
    }
}
