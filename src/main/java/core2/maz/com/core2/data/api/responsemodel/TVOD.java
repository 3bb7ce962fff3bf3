package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The "tvod" block of the app feed: the tiers of offers (subscriptions, purchases, rentals,
 * events, externals) an item's access bundles refer to by identifier, and per store the texts
 * about purchases made outside the app.
 */
public class TVOD {
    public static class Tiers {
        private ArrayList<SubscriptionsModel> subscriptions;
        private ArrayList<PurchasesModel> purchases;
        private ArrayList<RentalsModel> rentals;
        private ArrayList<EventsModel> events;
        private ArrayList<ExternalsModel> externals;
        public ArrayList<SubscriptionsModel> getSubscriptions() {
            return subscriptions;
        }
        public ArrayList<PurchasesModel> getPurchases() {
            return purchases;
        }
        public ArrayList<RentalsModel> getRentals() {
            return rentals;
        }
        public ArrayList<EventsModel> getEvents() {
            return events;
        }
        public ArrayList<ExternalsModel> getExternals() {
            return externals;
        }
    }

    private Tiers tiers;
    private PlatformsModel platforms;

    public Tiers getTiers() {
        return tiers;
    }

    public PlatformsModel getPlatforms() {
        return platforms;
    }
}
