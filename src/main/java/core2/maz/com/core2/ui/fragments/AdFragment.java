/*
 * Shows one in-feed ad image taken from a Menu serialized in the fragment arguments under "menu",
 * logging an analytics event when it is displayed. When the ad has a content URL, a tap logs a
 * second event and opens that URL with an ACTION_VIEW intent.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

public class AdFragment extends Fragment {

    private Menu menu;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_fragment_layout, container, false);
        // Without arguments the menu stays null, so the inflated layout is returned with no image
        // and no logging.
        if (null != getArguments()) {
            menu = (Menu) getArguments().getSerializable("menu");
        }
        final MazImageView adImage = (MazImageView) view.findViewById(R.id.adImage);
        if (null != menu) {
            adImage.loadImage(menu.getImage());
            adImage.setContentDescription(menu.getImageAltTag());
            GoogleAnalyaticHandler.logEventToGA("Ads","Display Ad View (in feed)", "");

            // With no content URL the image stays non-clickable.
            if (menu.getContentUrl() != null) {
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoogleAnalyaticHandler.logEventToGA("Ads","Display Ad Action (in feed)", "");
                        // An implicit view intent lets the system choose which app opens the ad's
                        // URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(menu.getContentUrl()));
                        startActivity(intent);
                    }
                });
            }
        }
        return view;
    }
}
