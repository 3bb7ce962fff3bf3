/*
 * Supplies banner images to a RecyclerView, choosing an image variant sized to the screen and
 * scaling each one to a fixed height that depends on the device type. Binding builds a URL with
 * getDeviceOptimizedUrl, loads it into the holder's MazImageView, and on success sizes the view to
 * keep the image's aspect ratio. A tap hands the banner's action URL to DeepLinkUtils and logs a
 * "Banner Action" event. sendBannerVisibleEventToMParticle logs a "Banner View" event once per
 * banner name, tracked in bannerList until restBannerListVariable starts a new list.
 */
package core2.maz.com.core2.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Banner;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BannerViewPagerAdapter extends RecyclerView.Adapter<BannerViewPagerAdapter.BannerViewHolder> {

    private ArrayList<Banner> banners;
    private Context context;
    private MainActivity activity;
    private Menu menu;
    /**
     * Names of banners whose view event was already logged, so repeated visibility calls for the
     * same banner send nothing.
     */
    private ArrayList<String> bannerList;

    /**
     * The one MainActivity argument serves both as the plain Context and as the activity whose
     * customViewPager is checked.
     */
    public BannerViewPagerAdapter(ArrayList<Banner> banners, MainActivity context, Menu menu) {
        this.banners = banners;
        this.context = context;
        this.activity = context;
        this.menu = menu;
        bannerList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A list that AppUtils.isEmpty reports as empty yields zero items rather than its size.
        if (!AppUtils.isEmpty(banners) && banners.size() > 0) {
            return banners.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerViewHolder holder, int position) {
        // Clears the image and tag first, so a recycled holder does not show the previous banner
        // while the new one loads.
        holder.imageViewBanner.setImageBitmap(null);
        holder.imageViewBanner.setTag(null);
        final Banner banner = banners.get(position);
        holder.imageViewBanner.setContentDescription(banner.getImageAltTag());
        String deviceOptimizedUrl = getDeviceOptimizedUrl(banner.getSizes(), banner.getAsset());
        holder.imageViewBanner.loadImage(deviceOptimizedUrl, new ImageLoaderCallbacks() {
            @Override
            public void onSuccess(Drawable drawable) {
                // Target height in pixels: 94dp on a smartphone, otherwise 150dp when
                // AppConstants.isAmazon is set, else 225dp.
                float px = convertDpToPixel(AppUtils.isSmartPhone(context) ? 94 : AppConstants.isAmazon ? 150 : 225, context);
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                // Width is scaled to keep the aspect ratio, e.g. a height of 282px with a 100x400
                // image gives 282 / 100 * 400 = 1128px.
                float v = px / intrinsicHeight * intrinsicWidth;
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int)v, (int) px);
                parms.gravity = Gravity.CENTER_HORIZONTAL;
                holder.imageViewBanner.setLayoutParams(parms);
                holder.imageViewBanner.setImageDrawable(drawable);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
        holder.itemView.setTag(position);
    }

    /**
     * Scales by densityDpi / 160, e.g. 94dp at 480 dpi gives 94 * 3 = 282px.
     */
    public static  float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.banner_layout, parent, false);
        return new BannerViewHolder(view);
    }

    public void restBannerListVariable(){
        if(bannerList!=null){
            bannerList = new ArrayList<>();
        }
    }

    /**
     * Logs only when the position is the activity pager's current item, menu is non-null, and the
     * banner's name is not yet in bannerList.
     */
    public void sendBannerVisibleEventToMParticle(int position){
        if(activity.customViewPager!=null && activity.customViewPager.getCurrentItem()==position) {
            Banner image = banners.get(position);
            if (menu!=null && (bannerList.size()==0 || !bannerList.contains(image.getName()))) {
                bannerList.add(image.getName());
                GoogleAnalyaticHandler.logEventToGA("Banners","Banner View",image.getName(),"","");
            }
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        MazImageView imageViewBanner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageViewBanner = itemView.findViewById(R.id.imageViewBanner);
            imageViewBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the banner at the holder's current adapter position at click time, not
                    // the position it was bound at.
                    Banner banner = banners.get(getAbsoluteAdapterPosition());
                    String actionUrl = banner.getActionUrl();
                    DeepLinkUtils.handleDeeplink((MainActivity) context, actionUrl);
                    GoogleAnalyaticHandler.logEventToGA("Banners","Banner Action",banner.getName(),"","");
                }
            });
        }
    }

    /**
     * Returns name unchanged when there are no sizes, and "DummyText" when name is empty.
     */
    private String getDeviceOptimizedUrl( int[] sizes, String name) {
        if(sizes==null || sizes.length==0){
            if(TextUtils.isEmpty(name)){
                return "DummyText";
            }
            return name;
        }
        if(TextUtils.isEmpty(name)){
            return "DummyText";
        }

        int minSize = 0;
        DisplayMetrics displayMetrics =  AppUtils.getDisplayMetrics(activity);
        int densityDpi = 0;
        // Uses the longer screen side in pixels, whatever the orientation, as the size to cover.
        if(displayMetrics.heightPixels>displayMetrics.widthPixels){
            densityDpi = displayMetrics.heightPixels;
        }else{
            densityDpi = displayMetrics.widthPixels;
        }


        // Sorts the caller's array in place, ascending, so the loop finds the smallest covering
        // size. If no size covers the longer side, minSize ends as the largest size. Example:
        // sizes {480, 1080, 1920} on a 1080x2340 screen give 1920.
        Arrays.sort(sizes);
        for (int i =0 ; i < sizes.length; i++){
            minSize = sizes[i];

            // first size that covers the longer screen side
            if(minSize == densityDpi || minSize > densityDpi){
                break;
            }
        }

        StringBuilder url = new StringBuilder();
        if(name != null && name.length()>0){
            int index = name.lastIndexOf(".");
            if(index!=-1){
                url = new StringBuilder(name);
                // Inserts the size before the last dot, e.g. "img.jpg" becomes "img-1920.jpg". A
                // name with no dot gives an empty string.
                url.insert(index,("-"+minSize));
            }
        }
        return url.toString();

    }
}
