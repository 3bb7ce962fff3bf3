/*
 * Runs the onboarding pager whose buttons move to fixed page indexes 1 to 3, and logs an analytics
 * screen view for each page reached. Back presses are ignored, so the screen ends only through
 * startNow or one of the three sub options, which return RESULT_OK with a "sub1", "sub2" or "sub3"
 * flag. The isSkippedPressed flag, shared by skipAll and the page listener, suppresses per-page
 * logging while a skip animates through the pages and logs only the final page.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.ui.adapter.HelpPagerAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.ViewPagerCustomDuration;

public class HelpActivity extends Activity {
    ViewPagerCustomDuration viewFlipper;
    private boolean isSkippedPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        AppUtils.setStatusBarColor(this);
        initializeView();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
    private void initializeView() {
        viewFlipper = findViewById(R.id.helpFlipper);
        viewFlipper.setScrollDurationFactor(2.0);
        HelpPagerAdapter adapter = new HelpPagerAdapter(HelpActivity.this);
        viewFlipper.setAdapter(adapter);
        viewFlipper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                if(!isSkippedPressed){
                    // Page positions are zero-based, so position 0 is logged as "Onboarding 1".
                    GoogleAnalyaticHandler.logScreenView("Onboarding "+ (pos+1),"");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Logged by hand because the listener is not called for the page shown first.
        GoogleAnalyaticHandler.logScreenView("Onboarding 1","");
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on the onboarding screens
    }

    public void takeTour(View v) {
        viewFlipper.setCurrentItem(1);
    }

    public void page2Next(View v) {
        viewFlipper.setCurrentItem(2);
    }

    public void page3Next(View v) {
        viewFlipper.setCurrentItem(3);
    }

    public void subOption1(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub1", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void subOption2(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub2", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void subOption3(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub3", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void startNow(View v) {
        finish();
    }

    /**
     * Posts one delayed jump per remaining page, each at i*100 ms; from page 1 it moves to page 2
     * after 100 ms and to page 3 after 200 ms.
     */
    public void skipAll(View v) {
        Handler handler = new Handler();
        for(int i=viewFlipper.getCurrentItem(); i<3;i++){
            isSkippedPressed = true;
            final int page = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewFlipper.setCurrentItem(page+1);
                    // Only the jump that lands on page 3 logs, as "Onboarding 4", then clears the
                    // flag so later swipes are logged again.
                    if(isSkippedPressed && viewFlipper.getCurrentItem() == 3){
                        GoogleAnalyaticHandler.logScreenView("Onboarding "+ (viewFlipper.getCurrentItem() +1),"");
                        isSkippedPressed = false;
                    }

                }
            }, i*100);

        }
    }
}
