/*
 * Sizes grid cells and big cards from the screen size and orientation, and picks a card style for
 * each item by cycling through its parent's comma-separated layout pattern. It also dims or
 * enables a card depending on whether its content can be shown without a network. Pattern cycling
 * keeps one cursor per section in a static array. That array is sized once, when the class loads,
 * from the section list at that moment. checkForOffline checks local PDF, hpub, audio and video
 * files and the save list, then calls setItemOffline or setItemOnline. getFragmentType and
 * getMenuType map fragment classes and item types to fixed integer codes.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.series.SeriesDetailFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.File;
import java.util.ArrayList;

public class ThemeUtils {

    /**
     * Holds the next pattern index for each section, indexed by sectionCount. Its length is fixed
     * when the class loads, so a sectionCount at or past that length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] bigCardsCount= new int[CachingManager.getSections().size()];

    /**
     * Subtracts the total gutter (dp from getSimpleGridPixelToMinus, converted to pixels) from the
     * parent width, then takes the column percentage. Example: phone in portrait, parent 1080 px,
     * 40 dp = 110 px, so (1080 - 110) * 50 / 100 = 485. Integer division truncates the result.
     */
    public static int getRegularViewWidth(Fragment context, int parent) {
        return (parent - Math.round(AppUtils.dipToPixels(context.getContext(), (float) getSimpleGridPixelToMinus(context)))) * getSimpleGridItemPercentage(context) / 100;

    }
    /**
     * Keeps the aspect ratio from AppUtils.getGridHeightWidth, where index 0 is width and index 1
     * is height. Example: 16 by 9 with width 485 gives 485 * 9 / 16 = 272. A reported width of
     * zero returns a square cell instead of dividing by zero.
     */
    public static int getRegularViewHeight(ArrayList<Menu> items, int width) {
        int[] sizes = AppUtils.getGridHeightWidth(items);
        int height = sizes[1];
        int dwidth = sizes[0];
        return dwidth==0 ? width : (width*height) / dwidth;
    }


    /**
     * Uses the same branches as getSimpleGridPixelToMinus and getSimpleGridSpanCount, so
     * percentage, gutter and span count always describe the same 2, 3 or 4 columns. An empty
     * fragment falls back to the two-column values.
     */
    public static int getSimpleGridItemPercentage(Fragment context){
        if(!AppUtils.isEmpty(context)){
            if(AppUtils.isSmartPhone(context.getContext())){
                if(isPortraitMode(context)){
                    return 50;// 2 column spec
                }else{
                    return 33;// 3 column spec
                }
            }else{
                // 4 column spec for tablets
                return 25;
            }

        }
        return 50;
    }
    /**
     * Each case removes 20 dp per column: 40/2, 60/3 and 80/4.
     */
    public static int getSimpleGridPixelToMinus(Fragment context){
        if(!AppUtils.isEmpty(context)){
            if(AppUtils.isSmartPhone(context.getContext())){
                if(isPortraitMode(context)){
                    return 40;// 2 column spec
                }else{
                    return 60;// 3 column spec
                }
            }else{
                // 4 column spec for tablets
                return 80;
            }

        }
        return 40;
    }

    public static int getSimpleGridSpanCount(Fragment context) {
        if(!AppUtils.isEmpty(context)){
            if(AppUtils.isSmartPhone(context.getContext())){
                if(isPortraitMode(context)){
                    return 2;// 2 column spec
                }else{
                    return 3;// 3 column spec
                }
            }else{
                // 4 column spec for tablets
                return 4;
            }

        }

        return 2;
    }
    /**
     * Only a height strictly greater than the width counts as portrait, so a square screen is
     * treated as landscape. A null fragment, or one without an activity, defaults to portrait.
     */
    public static boolean isPortraitMode(Fragment context){

        if(context!=null && context.getActivity()!=null){
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(context.getActivity());

            if(displayMetrics.heightPixels>displayMetrics.widthPixels){
                return true;
            }else{
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the full screen width minus a 40 dp margin. Without a fragment or context it returns
     * a fixed 335 pixels.
     */
    public static int getBigCardsWidth(Fragment context) {

        if(context!=null && context.getContext()!=null){

            return AppUtils.getDisplayMetrics(context.getActivity()).widthPixels-Math.round(AppUtils.dipToPixels(context.getContext(), 40f));
        }

        return 335;
    }


    /**
     * Only the first item is read, and it must be a Menu or the cast throws. Returns null for an
     * empty list, a missing parent or an empty pattern. "style1, style2" splits to "style1" and "
     * style2"; getViewType trims the spaces.
     */
    public static String[] getLayoutPattern(ArrayList<ItemNAd> items) {
        String[] layoutPattern=null;
        if(AppUtils.isEmpty(items)){
            return layoutPattern;
        }
        Menu item=(Menu) items.get(0);
        if(!AppUtils.isEmpty(item)){
            Menu parent=AppFeedManager.getParent(item.getIdentifier());
            if(parent!=null){
                String tmpLayoutPattern=parent.getLayoutPattern();
                if(!AppUtils.isEmpty(tmpLayoutPattern)){
                    layoutPattern=tmpLayoutPattern.split(",");
                }
            }
        }

        return layoutPattern;
    }

    /**
     * An item that already has a pattern type keeps it, so the section cursor advances only the
     * first time an item is assigned. An empty pattern gives type 5 without touching the cursor.
     */
    public static int getViewType(Menu item, String[] layoutPattern, int sectionCount) {

        if(item.getPatternType()!=0){
            return item.getPatternType();
        }

        if(AppUtils.isEmpty(layoutPattern)){
            return 5;
        }

        // The cursor wraps around. With a pattern of length 3, calls read positions 0, 1 and 2;
        // the stored value is then 3, which resets to 0 on the next call.
        int currentPosition=getBigCardsCount(sectionCount);
        if(currentPosition== layoutPattern.length){
            currentPosition=0;
        }

        String style=layoutPattern[currentPosition].trim();
        setBigCardsCount(sectionCount, currentPosition+1);
        int viewType=5;
        // style1 maps to 4, style2 to 5 and style3 to 6. An unknown style still uses up a pattern
        // slot and falls back to 5.
        switch (style){
            case "style1": viewType=4; break;
            case "style2": viewType=5; break;
            case "style3": viewType=6; break;
        }
        item.setPatternType(viewType);
        return viewType;
    }

    private static int getBigCardsCount(int sectionCount) {
            return bigCardsCount[sectionCount];
    }
    /**
     * Sets the index getViewType will read next for this section.
     */
    public static  void setBigCardsCount(int sectionCount, int count){
            bigCardsCount[sectionCount]=count;
    }

    /**
     * Checks run in order, and the first match wins. A local PDF for pdf/apdf items makes the card
     * online and returns. So does any file in the parent's Hpubs folder. After that come the save
     * list and auto-cache, then downloaded audio or video, and hpub media is handled on its own.
     */
    public static void checkForOffline(String identifier, String mediaType, View parentCard, View cover,
                                       ImageView frameCard1, ImageView frameCard2, ImageView frameCard3, ImageView frameCard4) {
        boolean isOfflineAvail = false;

        Menu parent=AppFeedManager.getParent(identifier);
        Menu item=AppFeedManager.getItem(identifier);

        if(item!=null && ("pdf".equalsIgnoreCase(item.getType()) || "apdf".equalsIgnoreCase(item.getType()))){
            String pdfFSPath=FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
            File pdfFile = new File(pdfFSPath, "/" + item.getIdentifier() +".pdf");

            if(pdfFile.exists()){
                setItemOnline(parentCard,cover,frameCard1,frameCard2,frameCard3,frameCard4);
                return;
            }
        }

        if(parent!=null){
            File htmlFolder = FileManager.getFolderOnExternalDirectory("Hpubs/"+parent.getIdentifier());
            // Any file at all in the parent's hpub folder counts as local content for this card.
            if(htmlFolder.listFiles().length!=0){
                setItemOnline(parentCard,cover,frameCard1,frameCard2,frameCard3,frameCard4);
                return;
            }
        }
        boolean isCahched = false;
        // For video in TVOD apps the save list is ignored, so only the download checks below can
        // make the item available.
        if (AppConstants.isTvodApp() && "vid".equalsIgnoreCase(mediaType)) {
            isCahched = false;
        } else{
            isCahched = CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(identifier);
        }
        boolean isAutoCacheAvailable=AutoCacheUtils.isAutoCacheAvailable(item, isCahched);

        if(!isAutoCacheAvailable){
            if("audio".equalsIgnoreCase(mediaType)){
                if(!AppUtils.isEmpty(item) && !AppUtils.isEmpty(item.getContentUrl())){
                    String contentUrl=item.getContentUrl();
                    // Takes the text after the last dot, so ".../ep1.mp3" gives "mp3". TVOD apps
                    // name the local audio file by cid instead of identifier.
                    String extensionType=contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                    String identifierOrCID = AppConstants.isTvodApp() ? item.getCid() : identifier;
                    isOfflineAvail = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + identifierOrCID + "." + extensionType);
                }
            }
        } else{
            isOfflineAvail = isAutoCacheAvailable;
        }
        if(!isAutoCacheAvailable){
            if("vid".equalsIgnoreCase(mediaType)){
                if(!AppUtils.isEmpty(item) && !AppUtils.isEmpty(item.getContentUrl())){
                    String contentUrl=item.getContentUrl();
                    String extensionType=contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                    // Removes a query string: "clip.mp4?token=x" first yields "mp4?token=x", then
                    // "mp4".
                    if(!AppUtils.isEmpty(extensionType) && extensionType.contains("?")){
                        String [] urlArray = extensionType.split("\\?");
                        extensionType =  urlArray[0];
                    }
                    isOfflineAvail = FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + identifier + "." + extensionType);

                    // check for tvod downloaded files
                    if (AppConstants.isTvodApp()) {
                        // A TVOD download also counts when the .mp4 named by getDownloadedID
                        // exists and downloadStateMap holds 1004 for the item's cid.
                        if (FileManager.getFileOnExternalDirectory(".Videos" +File.separator+GenericUtilsKt.getDownloadedID(item)+".mp4") != null
                                && AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.get(item.getCid()) != null
                                && 1004 == AppFeedManager.downloadStateMap.get(item.getCid())) {
                            isOfflineAvail = true;
                        }
                    }
                }
            }
        }

        // hpub depends only on local availability and connectivity. If it is not local but
        // internet is available, neither setter runs, and the card keeps its current state.
        if("hpub".equalsIgnoreCase(mediaType)){
            if(AppUtils.isHpubAvailLocally(identifier)){
                setItemOnline(parentCard,cover,frameCard1,frameCard2,frameCard3,frameCard4);
            }else if(!AppUtils.isInternetAvailableOnDevice()){
                setItemOffline(parentCard,cover,frameCard1,frameCard2,frameCard3,frameCard4);
            }
            return;
        }

        // Menu and deeplink cards are never dimmed. Any other card is dimmed only when there is no
        // internet and no local copy.
        if(!AppUtils.isInternetAvailableOnDevice() && !isOfflineAvail && !"menu".equalsIgnoreCase(mediaType) && !"deeplink".equalsIgnoreCase(mediaType)){
            setItemOffline(parentCard,cover,frameCard1,frameCard2,frameCard3,frameCard4);
        }else{
            setItemOnline(parentCard,cover,frameCard1,frameCard2,frameCard3,frameCard4);
        }

    }

    /**
     * Sets half opacity and turns off clicks. parentCard and cover must be non-null; a null frame
     * view is skipped.
     */
    private static void setItemOffline(View parentCard, View cover, ImageView frameCard1, ImageView frameCard2, ImageView frameCard3, ImageView frameCard4) {
        parentCard.setAlpha(0.5f);

        cover.setClickable(false);
        if(frameCard1!=null) frameCard1.setClickable(false);
        if(frameCard2!=null) frameCard2.setClickable(false);
        if(frameCard3!=null) frameCard3.setClickable(false);
        if(frameCard4!=null) frameCard4.setClickable(false);
    }
    /**
     * Undoes every change setItemOffline makes: full opacity and clicks turned back on for the
     * same views.
     */
    private static void setItemOnline(View parentCard, View cover, ImageView frameCard1, ImageView frameCard2, ImageView frameCard3, ImageView frameCard4) {

        parentCard.setAlpha(1f);
        cover.setClickable(true);
        if(frameCard1!=null) frameCard1.setClickable(true);
        if(frameCard2!=null) frameCard2.setClickable(true);
        if(frameCard3!=null) frameCard3.setClickable(true);
        if(frameCard4!=null) frameCard4.setClickable(true);

    }


    /**
     * Checks run top to bottom, and the first matching class decides the code. A null fragment or
     * any unlisted class returns 0.
     */
    public static int getFragmentType(Fragment currentFragment) {
        if(currentFragment instanceof ModularFragment){
            return 2;
        }else if(currentFragment instanceof RecyclerFragment){
            return 1;
        }else if(currentFragment instanceof PodCastFragment){
            return 5;
        }else if(currentFragment instanceof PodCastDetailFragment){
            return 6;
        }else if(currentFragment instanceof InterstitialFragment){
            return 10;
        }else if(currentFragment instanceof DetailViewItemFreagment){
            return 3;
        }else if(currentFragment instanceof CarouselItemFragment){
            return 4;
        }else if (currentFragment instanceof GridFragment) {
            return 7;
        }else if(currentFragment instanceof CarouselFragment) {
            return 9;
        }else if(currentFragment instanceof DetailViewFragment){
            return 8;
        }else if(currentFragment instanceof ImageChooserFragment){
            return 11;
        }else if (currentFragment instanceof SeriesDetailFragment) {
            return 12;
        }
        return 0;
    }

    /**
     * getType() must not be null, because a switch on a null String throws NullPointerException.
     * Any type other than pdf, apdf, image or vid returns 10.
     */
    public static int getMenuType(Menu item) {
            int viewType = 10;
            switch (item.getType()){

                case "pdf":
                case "apdf":
                    viewType = 20;
                    break;
                case "image":
                    viewType = 40;
                    break;
                case "vid":
                    viewType = 30;
                    break;
                default:

            }

            return viewType;
    }
}
