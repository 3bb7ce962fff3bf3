package core2.maz.com.core2.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BBAnywhereSub;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import java.util.LinkedHashSet;


/**
 * The account and subscription screens from the launcher against the stand-in server: the TVOD
 * sign-up form, the existing-subscriber, subscriber-PIN and print-subscription screens and their
 * toolbar buttons, and the purchase lists of the locked Premiere (purchases answer unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTestBase {

    /** Leaves no list of the signed-in user for the next test: the process's caches outlive a test here. */
    @After
    public void forgetLists() {
        DynamicListUtils.resetDynamicListBasedOnCids();
    }

    /** The sign-in screen, from Settings' sign-in row of the main screen. */
    private static Activity openSignIn(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = StartApp.start(shadowOf(main).getNextStartedActivityForResult().intent);
        return tapOn(settings, R.id.textViewSettingLogIn);
    }

    /** The Premiere's page (shown in the Watch tab), from its row there; returns the main screen. */
    private static Activity openPremiere() throws Exception {
        MainActivity main = StartApp.launchMain();
        int watch = main.positionList.indexOf("sec-watch");
        main.viewPager.setCurrentItem(watch, false);
        StartApp.idle(200);
        View tab = main.sectionFragment.get(watch).getView();
        // It is the third of the Featured row: the row is scrolled along until it shows.
        for (int i = 0; i < 10 && StartApp.findText(tab, "Premiere: The Lighthouse Keeper") == null; i++, StartApp.idle(50)) {
            View featured = StartApp.findText(tab, "Night Market");
            while (!(featured instanceof RecyclerView)) featured = (View) featured.getParent();
            featured.scrollBy(featured.getWidth() / 2, 0);
        }
        assertTrue(StartApp.clickText(tab, "Premiere: The Lighthouse Keeper"));
        StartApp.idle(300);
        return main;
    }

    /** Waits until the list {@code id} of {@code screen} shows rows; returns the texts on the screen. */
    private static java.util.List<String> listed(Activity screen, int id) throws Exception {
        RecyclerView list = screen.findViewById(id);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) StartApp.idle(50);
        return StartApp.visibleTexts(screen.getWindow().getDecorView());
    }

    /** Taps {@code id} and builds the screen the tap started. */
    private static Activity tapOn(Activity screen, int id) throws Exception {
        assertTrue(screen.findViewById(id).performClick());
        StartApp.idle(100);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("tap started a screen", next);
        return StartApp.start(next);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for a dialog that shows {@code text}. */
    private static boolean dialogShows(String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            StartApp.idle(50);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && StartApp.findText(dialog.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    /**
     * When {@code screen} asked for consent on the privacy screen (the privacy texts are loaded),
     * the user gives it there and the screen gets the privacy screen's result.
     */
    private static void consentIfAsked(Activity screen) throws Exception {
        StartApp.idle(100);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        while (asked != null && !asked.intent.getComponent().getClassName().equals(DataPrivacyActivity.class.getName())) {
            asked = shadowOf(screen).getNextStartedActivityForResult();
        }
        if (asked == null) return;
        Activity privacy = StartApp.start(asked.intent);
        privacy.findViewById(R.id.submitButton).performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
    }

    /**
     * Settings' sign-in row opens the TVOD form; its "create an account" button turns it into the
     * sign-up form, which registers a new user with the server and says the sign-in worked.
     */
    @Test
    public void theTvodFormSignsUpANewUser() throws Exception {
        Activity login = openSignIn(StartApp.launchMain());
        assertTrue(login.findViewById(R.id.signUpTvodTextView).isShown());
        login.findViewById(R.id.signUpTvodTextView).performClick();
        type(login, R.id.editTextLoginTvodEmail, "new.viewer@example.com");
        type(login, R.id.editTextLoginTvodPassword, "harbour-secret");
        assertTrue(login.findViewById(R.id.textViewCreateAccount).performClick());
        consentIfAsked(login);
        assertTrue(dialogShows(login.getString(R.string.kLoginMessage)));
        assertTrue(PersistentManager.isUserAuthenticationDone());
    }

    /**
     * An account made on another device, Night Market half watched there, signs in through the
     * same form, with its password checked; the Watch tab, tall enough to draw all its rows
     * before, then shows Night Market under Continue Watching.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void theTvodFormSignsInAnExistingUser() throws Exception {
        CachingManager.setDynamicList("c-list-watching", new LinkedHashSet<>());
        MainActivity main = StartApp.launchMain();
        Activity login = openSignIn(main);
        String token = TvodConnectAPIClient.getRequest().registerUserTvod(new LoginRequest(new AppUsers("old.viewer@example.com", "harbour-secret", AppConfig.AppId, null), 1, "en", "android", AppConfig.TVOD_API_KEY)).execute().body().getToken();
        TvodConnectAPIClient.getRequest().saveStreams(token, new SaveStreamRequestModel(null, "c-night-market", 50, 1, "en", "android", true)).execute();
        type(login, R.id.editTextLoginTvodEmail, "old.viewer@example.com");
        type(login, R.id.editTextLoginTvodPassword, "harbour-secret");
        assertTrue(login.findViewById(R.id.textViewLogInWithEmail).performClick());
        consentIfAsked(login);
        assertTrue(dialogShows(login.getString(R.string.kLoginMessage)));
        assertTrue(PersistentManager.isUserAuthenticationDone());
        View watch = main.sectionFragment.get(main.positionList.indexOf("sec-watch")).getView();
        TextView row = StartApp.findText(watch, "Continue Watching");
        for (int i = 0; i < 50 && !row.isShown(); i++) StartApp.idle(100);
        assertTrue(row.isShown());
        assertNotNull(StartApp.findText((View) row.getParent(), "Night Market"));
    }

    /**
     * "Already a subscriber" (LoginActivity.printSubLoginCall) opens the existing-subscriber screen
     * in the publisher flavour; this TVOD app hides that button, so the screen is started as the
     * button starts it. Its PIN row opens the PIN screen, whose Next asks the publisher: a wrong
     * PIN gets its refusal, a right one goes on to the sign-in. The back buttons close each screen.
     */
    @Test
    public void thePinScreenChecksThePinWithThePublisher() throws Exception {
        StartApp.launchMain();
        Activity existing = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), BloombergExistingSubscriberActivity.class));
        Activity pin = tapOn(existing, R.id.type3);
        assertTrue(pin instanceof BBAnywhereSub);
        type(pin, R.id.anywhereEmail, "reader@example.com");
        type(pin, R.id.pin, "1111");
        pin.findViewById(R.id.nextButton).performClick();
        consentIfAsked(pin);
        assertTrue(dialogShows("The publisher has no record of this subscription"));
        ShadowDialog.getLatestDialog().dismiss();
        type(pin, R.id.pin, "4242");
        pin.findViewById(R.id.nextButton).performClick();
        consentIfAsked(pin);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++, StartApp.idle(50)) next = shadowOf(pin).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromPrint", false));
        pin.findViewById(R.id.backBBAny).performClick();
        assertTrue(pin.isFinishing());
        existing.findViewById(R.id.backBBExisting).performClick();
        assertTrue(existing.isFinishing());
    }

    /**
     * A subscriber login type on the sign-in screen opens the print-subscription screen; its Done
     * checks the form (a TVOD app sends no print credentials: makePrintSubApiCall) and its back
     * button closes it.
     */
    @Test
    public void thePrintSubscriptionScreenChecksItsForm() throws Exception {
        Activity login = openSignIn(StartApp.launchMain());
        assertTrue(StartApp.clickText(login.getWindow().getDecorView(), "Email and zip code"));
        StartApp.idle(100);
        ActivityController<PrintSubActivity> screen = Robolectric.buildActivity(PrintSubActivity.class, shadowOf(login).getNextStartedActivityForResult().intent).setup();
        PrintSubActivity print = screen.get();
        type(print, R.id.email2, "reader");
        print.findViewById(R.id.printSubRightButton).performClick();
        assertNotNull(((EditText) print.findViewById(R.id.email2)).getError());
        print.findViewById(R.id.printback).performClick();
        assertTrue(print.isFinishing());
        // The system ends the finished screen (with the field's error popup).
        screen.pause().stop().destroy();
    }

    /** The Premiere's "More purchase options" lists its three offers: the subscription, rent and buy. */
    @Test
    public void morePurchaseOptionsListsItsOptions() throws Exception {
        Activity more = tapOn(openPremiere(), R.id.tvodLLMorePurchaseOptions);
        assertTrue(listed(more, R.id.morePurchaseOptionsRV).containsAll(java.util.List.of("Harbour Premium", "Rent $2.99", "Buy $9.99")));
    }

    /** The Premiere's subscription button opens the subscription-length screen with its two lengths. */
    @Test
    public void theSubscriptionLengthScreenListsItsLengths() throws Exception {
        Activity lengths = tapOn(openPremiere(), R.id.tvodLLBundleTierSingleView);
        assertTrue(listed(lengths, R.id.subscriptionDurationOptionsRV).containsAll(java.util.List.of("$4.99 / month", "$49.99 / year")));
    }
}
