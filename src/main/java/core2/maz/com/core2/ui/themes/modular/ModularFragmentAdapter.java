/*
 * Shows a scrolling list of themed content modules, each drawn as a title above a vertical stack
 * of story rows. The adapter keeps a list of modules and picks a view type for each row. For every
 * module row, ModularViewHolder goes through the module's stories and hands each one to a feature,
 * 2up or news helper holder. Each helper inflates its own layout, colours it for the module's
 * "black" or white theme, fills it from the story and appends it to the module's LinearLayout.
 * Shared adapter state (typeface, pixel widths, context) is read by all helpers, and every
 * tappable story stores its identifier as a view tag that handleArticleClick uses to open it
 * through MainActivity.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.databinding.AdBinding;
import core2.maz.com.core2.databinding.Modular2upItemLayoutBinding;
import core2.maz.com.core2.databinding.ModularFeatureItemLayoutBinding;
import core2.maz.com.core2.databinding.ModularItemLayoutBinding;
import core2.maz.com.core2.databinding.ModularNewsItemLayoutBinding;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.modular.flowtextview.FlowTextView;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * RecyclerView adapter over ModuleAd items; only rows of type AD get their own holder class, while
 * ARTICLE and DFP_AD rows both get a ModularViewHolder, and the nested helper holders are built by
 * hand rather than by the RecyclerView.
 */
public class ModularFragmentAdapter extends RecyclerView.Adapter<ModularFragmentAdapter.MainViewHolder> {

    /**
     * Rows to display; every entry whose isModuleDfpAd() is false is cast to ModuleResponseModel,
     * so such entries must actually be of that type.
     */
    private ArrayList<ModuleAd> modularList;
    /**
     * Menu entries searched by identifier when a story is tapped; the matching index and the whole
     * list are passed on to MainActivity.handleClickEvent.
     */
    private ArrayList<Menu> menuList;
    private Context context;
    private ModularFragment modularFragment;
    /**
     * The same object as context, cast once in the constructor so theme drawables, strings and
     * MainActivity calls can use it.
     */
    private Activity activity;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int ARTICLE = 1;
    private final int AD = 2;
    private final int DFP_AD = 3;
    private int sectionIdentifier;
    private int contentType;
    /**
     * Passed unchanged as an argument to MainActivity.handleClickEvent on every story tap.
     */
    private String mazIdIdentifier;
    /**
     * Pixel widths given to LayoutParams for feature, news, news-summary and 2up-cell images; each
     * image's height is worked out from its width and the cover's aspect ratio.
     */
    private int featureWidth, newsWidth, newsSummaryWidth, upPairWidth;
    /**
     * Asset path of the font loaded once in the constructor and applied to titles, timestamps and
     * body text in every holder.
     */
    private String fontName = "BWHaasHead-55Roman.otf";
    /**
     * Stays null if the context is empty or the asset cannot be loaded; setTypeface(null) on a
     * TextView falls back to the default typeface.
     */
    private Typeface typeface = null;

    /**
     * The context must be an Activity, because it is cast straight to Activity here and later to
     * MainActivity when a story is tapped. A context of any other type throws ClassCastException
     * at that cast.
     */
    public ModularFragmentAdapter(Context context, ArrayList<ModuleAd> modularList, ArrayList<Menu> menuList, int sectionIdentifier, ModularFragment fragment, int contentType, int featureWidth, int newsWidth, int newsSummaryWidth, int upPairWidth, String mazIdentifier) {
        this.context = context;
        this.activity = ((Activity) context);
        this.modularList = modularList;
        this.menuList = menuList;
        this.modularFragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.contentType = contentType;
        this.featureWidth = featureWidth;
        this.newsWidth = newsWidth;
        this.newsSummaryWidth = newsSummaryWidth;
        this.upPairWidth = upPairWidth;
        this.mazIdIdentifier = mazIdentifier;
        // Loads the font once for the whole adapter instead of on each bind; any failure is
        // printed and leaves typeface null.
        if (!AppUtils.isEmpty(context)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows, so the adapter can be built before the data arrives
        // and filled later through notifyAdapter.
        if (this.modularList != null && this.modularList.size() > 0) {
            return this.modularList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its adapter position, so an item's id changes whenever the list is
        // replaced or reordered.
        return position;
    }

    /**
     * Picks the row type. DFP-flagged items become DFP_AD. Other modules are checked through the
     * parent menu of their first story only, so a module whose first story sits under an "ad" or
     * "extra" menu becomes AD even if later stories do not.
     */
    @Override
    public int getItemViewType(int position) {
        ModuleAd data = modularList.get(position);
        if (data.isModuleDfpAd()) {
            return DFP_AD;
        } else {
            ModuleResponseModel moduleData = (ModuleResponseModel) data;
            // A module with no stories, a null first story, or a first story with no parent menu
            // falls through to ARTICLE.
            if ((!AppUtils.isEmpty(moduleData.getStories())) && (!AppUtils.isEmpty(moduleData.getStories().get(0)))) {
                Menu menu = AppFeedManager.getParent(moduleData.getStories().get(0).getIdentifier());
                if (menu != null) {
                    String contentType = menu.getType();
                    // The menu type match ignores case, so a parent menu of type "Ad" or "EXTRA"
                    // also gives the AD row type.
                    if ("ad".equalsIgnoreCase(contentType) || "extra".equalsIgnoreCase(contentType)) {
                        return AD;
                    } else {
                        return ARTICLE;
                    }
                } else {
                    return ARTICLE;
                }
            } else {
                return ARTICLE;
            }
        }
    }

    /**
     * Swaps in the new list reference and redraws every row; the list passed in is used directly.
     */
    public void notifyAdapter(ArrayList<ModuleAd> menuModel) {
        this.modularList = menuModel;
        notifyDataSetChanged();
    }

    /**
     * Linear, case-insensitive search for the menu entry with the given identifier.
     */
    private int getPosition(ArrayList<Menu> modularResponses, String identifier) {
        for (int i = 0; i < modularResponses.size(); i++) {
            if (modularResponses.get(i).getIdentifier().equalsIgnoreCase(identifier)) {
                return i;
            }
        }
        // Returns 0 both for a match in the first slot and for no match at all, so callers cannot
        // tell the two apart; an identifier that is not found is treated as index 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The DFP flag decides whether the row is cast to ModuleResponseModel; for DFP rows data
        // stays null and the holder is left unbound.
        boolean isDfpAd = modularList.get(position).isModuleDfpAd();
        ModuleResponseModel data = null;
        String nextTheme = "";
        if (!isDfpAd){
            data = (ModuleResponseModel) modularList.get(position);
            // nextTheme stays "" when this is the last module or the next row is a DFP ad, so the
            // last story's divider is then hidden unless this module's theme is also "".
            if (position < modularList.size()-1) {
                if (!modularList.get(position+1).isModuleDfpAd()){
                    nextTheme = ((ModuleResponseModel)modularList.get(position+1)).getTheme();
                }
            }
        } else {
            ModuleResponseModel nextData = (ModuleResponseModel) modularList.get(position+1);
            ModuleResponseModel previousData = (ModuleResponseModel) modularList.get(position-1);
            "white".equalsIgnoreCase(nextData.getTheme());
            "white".equalsIgnoreCase(previousData.getTheme());
        }
        // DFP_AD rows arrive here with a ModularViewHolder from onCreateViewHolder but with data
        // null, so this branch skips them.
        if (holder instanceof ModularViewHolder && data != null) {
            ((ModularViewHolder)holder).setIsRecyclable(false);
            ((ModularViewHolder)holder).setData(data, nextTheme);
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = ((AdViewHolder) holder);
        }
    }

    /**
     * Opens a tapped story. It looks up the story's menu index, stops with a no-internet toast
     * when the device is offline and the item has no auto-cached copy, and otherwise passes the
     * identifier, menu list and index to MainActivity.
     */
    private void handleArticleClick(String identifier) {
        int index = getPosition(menuList, identifier);
        // Because getPosition returns 0 when nothing matches, this test fails only when menuList
        // is empty, and in that case a tap does nothing.
        if (index < menuList.size() && index >= 0) {
            // Offline taps still open items that AutoCacheUtils reports as cached; only uncached
            // items are blocked while offline.
            if (!AppUtils.isInternetAvailableOnDevice() && !AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), false)){
                Toast.makeText(MyApplication.getAppContext(), context.getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();

                return;
            }
            ((MainActivity) activity).handleClickEvent(identifier, ((MainActivity) context), menuList, index, 10, "", false, true, true,null, "row_click", false, this.mazIdIdentifier, false,null,null, false);
        }
    }

    /**
     * Builds the small label above a story. A non-null tag label wins; otherwise the published
     * time (epoch seconds as a string) becomes "Today", a weekday name, or a full date, depending
     * on how long ago it was. A null story gives null and an empty published time gives "", and
     * callers hide the timestamp row for both.
     */
    private String getTimeStampLabel(StoryResponseModel response) {
        if (response == null) return null;
        String article_time = response.getPublished();
        String tag = response.getTagLabel();

        // Any non-null tag is returned as is, even an empty one, and then the caller hides the row
        // without ever looking at the published time.
        if (tag != null) {
            return tag;
        }
        if (TextUtils.isEmpty(article_time)) return "";
        long currentTime = System.currentTimeMillis();
        // published is read as seconds and scaled to milliseconds; a value that is not a number
        // makes Long.parseLong throw NumberFormatException.
        Long difference = currentTime - (Long.parseLong(article_time) * 1000);
        // toDays truncates, so 47 hours gives 1 day and 23 hours gives 0; a published time in the
        // future gives a negative difference and ends up in the first branch.
        long days = TimeUnit.MILLISECONDS.toDays(difference);
        // Under 24 hours the weekday names are compared. Published at 09:00 and read at 18:00 the
        // same day gives "Today"; published at 23:00 and read at 08:00 the next day (9 hours)
        // gives the earlier day's weekday name instead.
        if (days < 1) {
            String presentDay = new SimpleDateFormat("EEEE", Locale.US).format(new Date(currentTime));
            String responseDays = new SimpleDateFormat("EEEE", Locale.US).format(new Date(Long.parseLong(article_time) * 1000));
            if (presentDay.equalsIgnoreCase(responseDays)) {
                return ("Today");
            }
            return new SimpleDateFormat("EEEE", Locale.US).format(new Date(Long.parseLong(article_time) * 1000));
        } else if (days >= 1 && days < 7) {
            return new SimpleDateFormat("EEEE", Locale.US).format(new Date(Long.parseLong(article_time) * 1000));
        } else {
            return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date(Long.parseLong(article_time) * 1000));
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only AD gets the ad layout; ARTICLE and DFP_AD both get the module layout, which is why
        // onBindViewHolder has to check data for null.
        if (viewType == AD) {
            AdBinding adBinding = AdBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new AdViewHolder(adBinding);

        } else {
            ModularItemLayoutBinding binding = ModularItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ModularViewHolder(binding);

        }
    }

    /**
     * Common base type so the adapter can be declared with a single holder type for all row kinds.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Row holder for one module: a title bar plus linLay_module, into which one sub-view per story
     * is inflated and appended at bind time.
     */
    public class ModularViewHolder extends MainViewHolder {
        TextView tv_title;
        LinearLayout linLay_module;

        public ModularViewHolder(ModularItemLayoutBinding itemBinding) {
            super(itemBinding.getRoot());
            tv_title = itemBinding.tvTitle;
            linLay_module = itemBinding.linLayModule;
        }


        /**
         * Sends a story to the helper for its layout type; the match is case-sensitive, and a null
         * or unrecognised type adds no view for that story.
         */
        private void setDataType(String theme, String type, StoryResponseModel data, boolean isLastItem) {
            LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext());
            if (type != null) {
                switch (type) {
                    case "feature":
                        setFeatureData(theme, data, layoutInflater, isLastItem);
                        break;
                    case "2up":
                        set2UpData(theme, data, layoutInflater, isLastItem);
                        break;
                    case "news":
                        setNewsData(theme, data, layoutInflater, isLastItem);
                        break;
                }
            }
        }

        /**
         * Inflates a feature layout into linLay_module without attaching it, binds it through a
         * hand-built ModularFeatureViewHolder, then appends it below any earlier stories.
         */
        private void setFeatureData(String theme, StoryResponseModel data, LayoutInflater inflater, boolean isLastItem) {
            ModularFeatureItemLayoutBinding binding = ModularFeatureItemLayoutBinding.inflate(LayoutInflater.from(inflater.getContext()), linLay_module, false);
            ModularFeatureViewHolder featureViewHolder = new ModularFeatureViewHolder(binding);
            featureViewHolder.setData(theme, data, isLastItem);
            linLay_module.addView(binding.getRoot());

        }

        /**
         * Same inflate, bind and append steps as the feature case, but the 2up helper also gets
         * the inflater so it can fill its two cells.
         */
        private void set2UpData(String theme, StoryResponseModel data, LayoutInflater inflater, boolean isLastItem) {
            Modular2upItemLayoutBinding binding = Modular2upItemLayoutBinding.inflate(LayoutInflater.from(inflater.getContext()), linLay_module, false);
            Modular2UpViewHolder upViewHolder = new Modular2UpViewHolder(binding);
            upViewHolder.setData(theme, data, inflater, isLastItem);
            linLay_module.addView(binding.getRoot());
        }

        /**
         * Same steps for a news story; stories appear in linLay_module in the order of the
         * module's story list.
         */
        private void setNewsData(String theme, StoryResponseModel data, LayoutInflater inflater, boolean isLastItem) {
            ModularNewsItemLayoutBinding newsBinding = ModularNewsItemLayoutBinding.inflate(LayoutInflater.from(inflater.getContext()), linLay_module, false);
            ModularNewsViewHolder newsViewHolder = new ModularNewsViewHolder(newsBinding);
            newsViewHolder.setData(theme, data, isLastItem);
            linLay_module.addView(newsBinding.getRoot());

        }




        /**
         * Colours the title bar for the module theme, shows or hides the title, then adds one
         * sub-view per story, passing the module theme down so each story matches its module.
         */
        public void setData(ModuleResponseModel data, String nextTheme) {
            String theme = data.getTheme();
            setThemeColor(theme);
            // An empty or null module title collapses the bar with GONE, so it takes no space.
            if (!TextUtils.isEmpty(data.getTitle())) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(data.getTitle());
                tv_title.setTypeface(typeface);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            if ((data.getStories() != null) && (data.getStories().size() > 0)) {
                // Example: a white module of three stories followed by a black module gives isSame
                // false, so only the third story loses its divider; followed by another white
                // module, all three keep theirs.
                boolean isSame = nextTheme.equalsIgnoreCase(data.getTheme());
                for (int i = 0; i < data.getStories().size(); i++) {
                    StoryResponseModel storiesDatum = data.getStories().get(i);
                    boolean isLastItem = i == data.getStories().size()-1 ? true : false;
                    // The divider is hidden only under the last story when the next module has a different theme
                    setDataType(data.getTheme(), storiesDatum.getaType(), storiesDatum, isLastItem && !isSame);
                }
            }
        }

        /**
         * Only "black", in any case, picks the dark colours; every other theme string gets the
         * white colours, and a null theme would throw here.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_title.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeColor));
            } else {
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_title.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor));
            }
        }

    }

    /**
     * Helper holder for a large feature story; it is never registered with the RecyclerView, it
     * only wraps the views of one inflated feature layout and acts as its click listener.
     */
    public class ModularFeatureViewHolder extends MainViewHolder implements View.OnClickListener {

        LinearLayout linLay_feature_item, linLay_feature_timeStamp, linLay_feature_issue;
        View squareView;
        TextView tv_timeStamp;
        TextView tv_inIssue;
        ImageView bookView;
        MazImageView iv_feature;
        TextView tv_heading, tv_description, tv_by_feature;
        View view_line;
        public ModularFeatureViewHolder(ModularFeatureItemLayoutBinding binding) {
            super(binding.getRoot());
            linLay_feature_item = binding.linLayFeatureItem;
            linLay_feature_timeStamp = binding.linLayFeatureTimeStamp;
            squareView = binding.squareView;
            tv_timeStamp = binding.tvTimeStamp;
            linLay_feature_issue = binding.linLayFeatureIssue;
            tv_inIssue = binding.tvInIssue;
            bookView = binding.bookView;
            iv_feature = binding.ivFeature;
            tv_heading = binding.tvHeading;
            tv_description = binding.tvDescription;
            tv_by_feature = binding.tvByFeature;
            view_line = binding.viewLine;
        }

        /**
         * Sets the background, every text colour, the in-issue icon, the square marker and the
         * divider to the dark or white palette; only a case-insensitive "black" selects dark.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_feature_item.setBackgroundColor(backgroundColor);
                tv_timeStamp.setTextColor(themeColor);
                tv_inIssue.setTextColor(themeColor);
                // The dark theme uses the white version of the in-issue icon so it stays visible
                // on the dark background.
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_heading.setTextColor(themeColor);
                tv_description.setTextColor(themeColor);
                tv_by_feature.setTextColor(themeColor);
                setSquareBackgroundColor(squareView, themeColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_feature_item.setBackgroundColor(backgroundColor);
                tv_timeStamp.setTextColor(themeColor);
                tv_inIssue.setTextColor(themeColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_heading.setTextColor(themeColor);
                tv_description.setTextColor(themeColor);
                tv_by_feature.setTextColor(themeColor);
                setSquareBackgroundColor(squareView, themeColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }

        }

        /**
         * Fills the feature layout. Each optional part (timestamp, in-issue badge, cover image,
         * heading, summary, byline) is shown only when its data is present and set to GONE
         * otherwise, so missing fields leave no gap.
         */
        public void setData(String theme, StoryResponseModel data, boolean isLastItem) {
            setThemeColor(theme);
            tv_timeStamp.setTypeface(typeface);
            tv_heading.setTypeface(typeface);
            tv_description.setTypeface(typeface);
            tv_by_feature.setTypeface(typeface);
            // The timestamp row is hidden both for a null label and for an empty one.
            String timestamp = getTimeStampLabel(data);

            if (!TextUtils.isEmpty(timestamp)) {
                linLay_feature_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timestamp);
            } else {
                linLay_feature_timeStamp.setVisibility(View.GONE);
            }

            if (data.isInIssue()) {
                linLay_feature_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_feature_issue.setVisibility(View.GONE);
            }

            // The cover is shown only when a cover model exists and its URL is not empty.
            if (data.getArticleCoverModel() != null && !TextUtils.isEmpty(data.getArticleCoverModel().getUrl())) {
                iv_feature.setVisibility(View.VISIBLE);
                int[] imageHeightAndWidth = AppUtils.getHeightAndWidth(data.getArticleCoverModel().getWidth(), data.getArticleCoverModel().getHeight());
                // Index 1 divided by index 0 of the returned array gives the height-to-width
                // ratio, so index 0 must not be zero. With featureWidth 1080, [0] 1600 and [1]
                // 900, the height is 1080*900/1600 = 607 after integer division.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(featureWidth, (featureWidth * imageHeightAndWidth[1]) / imageHeightAndWidth[0]);
                iv_feature.setLayoutParams(layoutParams);
                // A size variant is picked for the target width, and the original URL is passed
                // along with it to the loader.
                String url = ImageCoverHandler.getBestImageUrl(data.getArticleCoverModel().getSizes(), featureWidth, data.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(data.getArticleCoverModel().getUrl(), url, iv_feature);
            } else {
                iv_feature.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getTitle())) {
                tv_heading.setVisibility(View.VISIBLE);
                tv_heading.setText(data.getTitle());
            } else {
                tv_heading.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getSummary())) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(data.getSummary());
            } else {
                tv_description.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(data.getByLine())) {
                tv_by_feature.setVisibility(View.VISIBLE);
                // The byline is put into a string resource with a placeholder rather than shown
                // raw.
                tv_by_feature.setText(activity.getString(R.string.txt_by_modular, data.getByLine()));
            } else {
                tv_by_feature.setVisibility(View.GONE);
            }

            // isLastItem is already combined with the next module's theme by the caller, so true
            // here means the divider must be hidden.
            if (isLastItem) {
                view_line.setVisibility(View.GONE);
            }else {
                view_line.setVisibility(View.VISIBLE);
            }

            // The story identifier is stored as the row's tag so one listener can serve every row;
            // onClick reads it back.
            linLay_feature_item.setTag(data.getIdentifier());
            linLay_feature_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the identifier set in setData; the listener is only attached after the tag is
            // set.
            handleArticleClick(view.getTag().toString());
        }
    }

    /**
     * Helper holder for a news story whose heading and summary use FlowTextView; it can show a
     * cover image, a heading image, and a summary either as text or as an image with a caption.
     */
    public class ModularNewsViewHolder extends MainViewHolder  implements View.OnClickListener {
        LinearLayout linLay_module_news_item, linLay_news_timeStamp;
        View squareView;
        TextView tv_timeStamp;
        LinearLayout linLay_new_issue;
        TextView tv_inIssue;
        ImageView bookView;
        MazImageView iv_news_image, iv_view_heading;
        FlowTextView tv_heading;
        ImageView circleView;
        FlowTextView tv_description;
        LinearLayout linLay_desc_image;
        MazImageView iv_description;
        TextView tv_description_image;
        TextView tv_by_txt;
        View view_line;
        public ModularNewsViewHolder(ModularNewsItemLayoutBinding binding) {
            super(binding.getRoot());
            linLay_module_news_item = binding.linLayModuleNewsItem;
            linLay_news_timeStamp = binding.linLayNewsTimeStamp;
            squareView = binding.squareView;
            tv_timeStamp = binding.tvTimeStamp;
            linLay_new_issue = binding.linLayNewIssue;
            tv_inIssue = binding.tvInIssue;
            bookView = binding.bookView;
            iv_news_image = binding.ivNewsImage;
            iv_view_heading = binding.ivViewHeading;
            tv_heading = binding.tvHeading;
            circleView = binding.circleView;
            tv_description = binding.tvDescription;
            linLay_desc_image = binding.linLayDescImage;
            iv_description = binding.ivDescription;
            tv_description_image = binding.tvDescriptionImage;
            tv_by_txt = binding.tvByTxt;
            view_line = binding.viewLine;
        }

        /**
         * Sets the layout width itself, not a maximum, to the dp468 dimension; it is only called
         * for tablets or landscape screens.
         */
        private void setMaxWidth(FlowTextView textView) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = (int) activity.getResources().getDimension(R.dimen.dp468);
            textView.setLayoutParams(layoutParams);
        }

        /**
         * Compares display pixels directly; a square display counts as portrait.
         */
        private boolean isOrientationLandscape() {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            if (width > height) {
                return true;
            } else
                return false;
        }

        /**
         * Same palette switch as the other holders, also covering the caption under the summary
         * image and the circle marker.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_module_news_item.setBackgroundColor(backgroundColor);
                tv_timeStamp.setTextColor(themeColor);
                tv_inIssue.setTextColor(themeColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_heading.setTextColor(themeColor);
                tv_description.setTextColor(themeColor);
                tv_description_image.setTextColor(themeColor);
                tv_by_txt.setTextColor(themeColor);
                setCircleBackgroundColor(themeColor);
                setSquareBackgroundColor(squareView, themeColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_module_news_item.setBackgroundColor(backgroundColor);
                tv_timeStamp.setTextColor(themeColor);
                tv_inIssue.setTextColor(themeColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_heading.setTextColor(themeColor);
                tv_description.setTextColor(themeColor);
                tv_description_image.setTextColor(themeColor);
                tv_by_txt.setTextColor(themeColor);
                setCircleBackgroundColor(themeColor);
                setSquareBackgroundColor(squareView, themeColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }
        }
        /**
         * Recolours the circle marker's existing background in place; only ShapeDrawable,
         * GradientDrawable and ColorDrawable are handled, and any other background keeps its
         * colour.
         */
        private void setCircleBackgroundColor(int color) {
            Drawable background = circleView.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(color);
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background).setColor(color);
            }
        }

        /**
         * Fills the news layout. On tablets or in landscape the heading and summary widths are
         * fixed first, then each part is shown or hidden from the story data, and the row is
         * tagged for clicks.
         */
        public void setData(String theme,StoryResponseModel data, boolean isLastItem) {
            setThemeColor(theme);
            tv_heading.setTypeface(typeface);
            tv_description.setTypeface(typeface);
            tv_by_txt.setTypeface(typeface);
            // On a phone in portrait, neither width nor the timestamp typeface is changed here, so
            // the layout's own settings stay in force.
            if (!AppUtils.isSmartPhone(activity) || isOrientationLandscape()) {
                setMaxWidth(tv_heading);
                setMaxWidth(tv_description);
                // The timestamp typeface is set only in this branch; on phone portrait it keeps
                // the layout's font.
                tv_timeStamp.setTypeface(typeface);
            }
            String timestamp = getTimeStampLabel(data);
            if (!TextUtils.isEmpty(timestamp)) {
                linLay_news_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timestamp);
            } else {
                linLay_news_timeStamp.setVisibility(View.GONE);
            }
            if (data.isInIssue()) {
                linLay_new_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_new_issue.setVisibility(View.GONE);
            }
            // The news cover box gets an extra dp15 in height on top of the ratio height. With
            // newsWidth 1000, [0] 1200, [1] 600 and a 45-pixel dp15, the height is 1000*600/1200 +
            // 45 = 545.
            if (data.getArticleCoverModel() != null && !TextUtils.isEmpty(data.getArticleCoverModel().getUrl())) {
                iv_news_image.setVisibility(View.VISIBLE);
                int[] imageHeightAndWidth = AppUtils.getHeightAndWidth(data.getArticleCoverModel().getWidth(), data.getArticleCoverModel().getHeight());
                int padding = (int) context.getResources().getDimension(R.dimen.dp15);
                int height = (((newsWidth) * imageHeightAndWidth[1]) / imageHeightAndWidth[0]) + padding;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newsWidth, height);
                iv_news_image.setLayoutParams(layoutParams);
                String url = ImageCoverHandler.getBestImageUrl(data.getArticleCoverModel().getSizes(), newsWidth, data.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(data.getArticleCoverModel().getUrl(), url, iv_news_image);
            } else {
                iv_news_image.setVisibility(View.GONE);
            }
            // The heading image is sized from its own reported dimensions, with iv_background as a
            // placeholder and no transform.
            if ((data.getTitleCover() != null) && (!TextUtils.isEmpty(data.getTitleCover().getUrl()))) {
                iv_view_heading.setVisibility(View.VISIBLE);
                int[] headingHeightWidth = AppUtils.getHeightAndWidth(data.getTitleCover().getWidth(), data.getTitleCover().getHeight());
                ImageOptions imageOptions = new ImageOptions(R.drawable.iv_background, TransformImage.NONE, null);
                imageOptions.setDimensions(new Dimensions(headingHeightWidth[0], headingHeightWidth[1]));
                iv_view_heading.loadImage(data.getTitleCover().getUrl(), imageOptions);
            } else {
                iv_view_heading.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getTitle())) {
                tv_heading.setVisibility(View.VISIBLE);
                tv_heading.setText(data.getTitle());
                // Asks the FlowTextView to redraw after its text changes.
                tv_heading.invalidate();
            } else {
                tv_heading.setVisibility(View.GONE);
            }

            // A summary image takes priority over summary text. The plain text view is hidden and
            // the image goes into a fixed 4:3 box, so newsSummaryWidth 400 gives a 400 by 300
            // image with the summary as its caption.
            if ((data.getSummaryCover() != null) && (!TextUtils.isEmpty(data.getSummaryCover().getUrl()))) {
                tv_description.setVisibility(View.GONE);
                linLay_desc_image.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newsSummaryWidth, (newsSummaryWidth * 3) / 4);
                iv_description.setLayoutParams(layoutParams);
                int[] descriptionHeightWidth = AppUtils.getHeightAndWidth(data.getSummaryCover().getWidth(), data.getSummaryCover().getHeight());
                String url = ImageCoverHandler.getBestImageUrl(data.getSummaryCover().getSizes(), newsSummaryWidth, data.getSummaryCover().getUrl());
                ImageCoverHandler.loadImage(data.getSummaryCover().getUrl(), url, iv_description);
                tv_description_image.setText(data.getSummary());
            } else if (!TextUtils.isEmpty(data.getSummary())) {
                tv_description.setVisibility(View.VISIBLE);
                linLay_desc_image.setVisibility(View.GONE);
                tv_description.setText(data.getSummary());
                tv_description.setTextSize(activity.getResources().getDimension(R.dimen.sp18));
                tv_description.invalidate();
            } else {
                tv_description.setVisibility(View.GONE);
                linLay_desc_image.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getByLine())) {
                tv_by_txt.setVisibility(View.VISIBLE);
                tv_by_txt.setText(activity.getString(R.string.txt_by_modular, data.getByLine()));
            } else {
                tv_by_txt.setVisibility(View.GONE);
            }

            // Same divider rule as the feature row; the caller has already combined the last-item
            // and next-theme checks.
            if (isLastItem) {
                view_line.setVisibility(View.GONE);
            }else {
                view_line.setVisibility(View.VISIBLE);
            }

            // The whole news row is the click target and carries the story identifier for
            // handleArticleClick.
            linLay_module_news_item.setTag(data.getIdentifier());
            linLay_module_news_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            handleArticleClick(view.getTag().toString());
        }
    }

    /**
     * Helper holder for a two-column row: the left cell shows the story and the right cell shows
     * the story's pair, each built by a Modular2UpPairViewHolder.
     */
    public class Modular2UpViewHolder extends MainViewHolder {

        LinearLayout linLay_module_2up_item, linLay_2up_item, linLay_2up_pair_item;
        View view, view_line;

        public Modular2UpViewHolder(Modular2upItemLayoutBinding binding) {
            super(binding.getRoot());
            linLay_module_2up_item = binding.linLayModule2upItem;
            linLay_2up_item = binding.linLay2upItem;
            view = binding.view;
            linLay_2up_pair_item = binding.linLay2upPairItem;
            view_line = binding.viewLine;
        }

        /**
         * Colours the row background, the separator between the two cells (view) and the bottom
         * divider; only "black" picks the dark palette.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_module_2up_item.setBackgroundColor(backgroundColor);
                view.setBackgroundColor(themeColor);
                view_line.setBackgroundColor(themeColor);
            } else {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_module_2up_item.setBackgroundColor(backgroundColor);
                view.setBackgroundColor(themeColor);
                view_line.setBackgroundColor(themeColor);
            }
        }

        /**
         * Inflates the same pair layout twice and appends one copy to each column container. The
         * left copy is bound to the story and the right copy to data.getPair(), and each cell gets
         * its own click listener.
         */
        public void setData(String theme, StoryResponseModel data, LayoutInflater inflater,boolean isLastItem) {
            setThemeColor(theme);
            View leftModule_Item = inflater.inflate(R.layout.modular_2up_item_pair_layout, linLay_2up_item,false);
            Modular2UpPairViewHolder holder = new Modular2UpPairViewHolder(leftModule_Item);
            holder.setData(theme,data);
            linLay_2up_item.addView(leftModule_Item);

            View rightModule_Item = inflater.inflate(R.layout.modular_2up_item_pair_layout, linLay_2up_pair_item,false);
            Modular2UpPairViewHolder pairHolder = new Modular2UpPairViewHolder(rightModule_Item);
            // getPair() may return null; the pair holder then hides every part and adds no click
            // listener, leaving an empty right cell.
            pairHolder.setData(theme,data.getPair());
            linLay_2up_pair_item.addView(rightModule_Item);
            // The divider sits under both cells, so it follows the same last-item rule as
            // single-story rows.
            if (isLastItem) {
                view_line.setVisibility(View.GONE);
            }else {
                view_line.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shared by the feature, news and pair holders to recolour the square marker's existing
     * background; backgrounds that are not one of the three handled drawable types keep their
     * colour.
     */
    private void setSquareBackgroundColor(View squareView, int color) {
        Drawable background = squareView.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
        }
    }

    /**
     * Helper holder for one cell of a 2up row, built from a plain inflated View and looked up with
     * findViewById instead of a binding; every bind step allows a null story.
     */
    public class Modular2UpPairViewHolder extends MainViewHolder implements View.OnClickListener {
        LinearLayout linLay_module_2up_item_pair, linLay_2up_timeStamp, linLay_issue;
        View squareView;
        TextView tv_timeStamp;
        ImageView bookView;
        MazImageView iv_2up_pair;
        TextView tv_2up_pair_text;

        public Modular2UpPairViewHolder(View itemView) {
            super(itemView);
            linLay_module_2up_item_pair = itemView.findViewById(R.id.linLay_module_2up_item_pair);
            linLay_2up_timeStamp = itemView.findViewById(R.id.linLay_2up_timeStamp);
            squareView = itemView.findViewById(R.id.squareView);
            tv_timeStamp = itemView.findViewById(R.id.tv_timeStamp);
            linLay_issue = itemView.findViewById(R.id.linLay_issue);
            bookView = itemView.findViewById(R.id.bookView);
            iv_2up_pair = itemView.findViewById(R.id.iv_2up_pair);
            tv_2up_pair_text = itemView.findViewById(R.id.tv_2up_pair_text);
        }

        /**
         * Colours the cell background, timestamp, title and square marker, and swaps the in-issue
         * icon for dark or white; only "black" picks dark.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_module_2up_item_pair.setBackgroundColor(backgroundColor);
                tv_timeStamp.setTextColor(themeColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_2up_pair_text.setTextColor(themeColor);
                setSquareBackgroundColor(squareView, themeColor);
            } else {
                int backgroundColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int themeColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_module_2up_item_pair.setBackgroundColor(backgroundColor);
                tv_timeStamp.setTextColor(themeColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_2up_pair_text.setTextColor(themeColor);
                setSquareBackgroundColor(squareView, themeColor);
            }
        }

        /**
         * Binds one cell. A null story keeps timestamp "", so every section is hidden and no tag
         * or listener is set.
         */
        public void setData(String theme, StoryResponseModel data) {
            setThemeColor(theme);
            tv_timeStamp.setTypeface(typeface);
            tv_2up_pair_text.setTypeface(typeface);
            String timestamp = "";
            if (data != null) {
             timestamp = getTimeStampLabel(data);
            }
            if (!TextUtils.isEmpty(timestamp)) {
                linLay_2up_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timestamp);
            } else {
                linLay_2up_timeStamp.setVisibility(View.GONE);
            }

            // The in-issue badge appears only for a non-null story flagged as in an issue.
            if (data != null && data.isInIssue()) {
                linLay_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_issue.setVisibility(View.GONE);
            }

            // The cover image needs a non-null story, a cover model and a non-empty URL; otherwise
            // the image view is collapsed.
            if ((data != null && (data.getArticleCoverModel() != null)) && (!TextUtils.isEmpty(data.getArticleCoverModel().getUrl()))) {
                iv_2up_pair.setVisibility(View.VISIBLE);
                int[] imageHeightAndWidth = AppUtils.getHeightAndWidth(data.getArticleCoverModel().getWidth(), data.getArticleCoverModel().getHeight());
                // The cell image uses the 2up cell width. With upPairWidth 500, [0] 800 and [1]
                // 600, the height is 500*600/800 = 375.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(upPairWidth, (upPairWidth * imageHeightAndWidth[1]) / imageHeightAndWidth[0]);
                iv_2up_pair.setLayoutParams(layoutParams);
                String url = ImageCoverHandler.getBestImageUrl(data.getArticleCoverModel().getSizes(), upPairWidth, data.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(data.getArticleCoverModel().getUrl(), url, iv_2up_pair);
            } else {
                iv_2up_pair.setVisibility(View.GONE);
            }

            if ((data!= null) && (!TextUtils.isEmpty(data.getTitle()))) {
                tv_2up_pair_text.setVisibility(View.VISIBLE);
                tv_2up_pair_text.setText(data.getTitle());
            } else {
                tv_2up_pair_text.setVisibility(View.GONE);
            }
            // Without a story the cell gets neither a tag nor a listener, so it cannot be tapped,
            // and onClick never sees a missing tag.
            if (data != null){
                linLay_module_2up_item_pair.setTag(data.getIdentifier());
                linLay_module_2up_item_pair.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // Opens the story or pair story whose identifier was stored on this cell.
            handleArticleClick(view.getTag().toString());
        }
    }

    /**
     * Holder for AD rows; it only wraps the inflated ad layout, and onBindViewHolder binds nothing
     * into it.
     */
    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(AdBinding adBinding) {
            super(adBinding.getRoot());
        }
    }
}
