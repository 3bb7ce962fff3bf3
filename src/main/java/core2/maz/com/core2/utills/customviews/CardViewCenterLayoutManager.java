package core2.maz.com.core2.utills.customviews;

import android.content.Context;

/**
 * Vertical manager of the cards layout. A smooth scroll to a card, as a default-section or deep
 * link jump makes, leaves that card in the middle of the screen.
 */
public class CardViewCenterLayoutManager extends CenterLayoutManager {

    public CardViewCenterLayoutManager(Context context) {
        super(context);
    }
}
