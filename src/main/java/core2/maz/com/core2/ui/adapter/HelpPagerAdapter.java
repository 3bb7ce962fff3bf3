package core2.maz.com.core2.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.HelpActivity;

/**
 * The four pages of the older onboarding tour. Their buttons call the HelpActivity step
 * methods: page 1 starts the tour or skips it, pages 2 and 3 go on, and page 4 offers subscribing,
 * signing in as a subscriber or registering (returned as sub1, sub2, sub3), or starting right away.
 */
public class HelpPagerAdapter extends PagerAdapter {

    private static final int PAGES = 4;
    private final HelpActivity activity;

    public HelpPagerAdapter(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setText(activity.getString(R.string.app_name) + "  " + (position + 1) + "/" + PAGES);
        title.setGravity(Gravity.CENTER);
        page.addView(title);
        switch (position) {
            case 0:
                addButton(page, R.string.kNext, activity::takeTour);
                addButton(page, R.string.kISSkip, activity::skipAll);
                break;
            case 1:
                addButton(page, R.string.kNext, activity::page2Next);
                break;
            case 2:
                addButton(page, R.string.kNext, activity::page3Next);
                break;
            default:
                addButton(page, R.string.subscribe, activity::subOption1);
                addButton(page, R.string.kISSubscriberSignIn, activity::subOption2);
                addButton(page, R.string.txt_register, activity::subOption3);
                addButton(page, R.string.label_done, activity::startNow);
                break;
        }
        container.addView(page);
        return page;
    }

    private void addButton(LinearLayout page, int text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        page.addView(button);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
