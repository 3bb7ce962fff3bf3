package core2.maz.com.core2.data.model;

/**
 * The "subscription" block of configuration.json. Its presence marks an app that sells
 * subscriptions (AppConfig.kHasSubscription).
 */
public class SubscriptionConfig {
}
