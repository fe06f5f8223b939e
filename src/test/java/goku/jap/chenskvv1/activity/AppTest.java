package goku.jap.chenskvv1.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.*;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.android.billingclient.api.*;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import goku.jap.chenskvv1.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String HELP = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US";

    @After
    public void clearStore() {
        BillingClient.purchases.clear();
        BillingClient.skuDetails.clear();
        Application.skuDetails = null;
    }

    // The app's own start again, after the test has put what the store holds.
    private pretty start() {
        RuntimeEnvironment.getApplication().onCreate();
        return Robolectric.buildActivity(pretty.class).setup().get();
    }

    private String opened(pretty activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<foyer> paidStart() throws InterruptedException {
        BillingClient.purchases.add(new Purchase("goku.jap.chenskvv1", Purchase.PurchaseState.PURCHASED, "t"));
        pretty activity = start();
        activity.thread.join(10000);
        idle();
        assertEquals("100%", text(activity.findViewById(R.id.tv_proc)));
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(foyer.class.getName(), intent.getComponent().getClassName());
        ActivityController<foyer> controller = Robolectric.buildActivity(foyer.class, intent).setup();
        idle();
        return controller;
    }

    private static ListView list(foyer activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    @Test
    public void unpaidStartShowsOfferWithHelpLink() {
        pretty activity = Robolectric.buildActivity(pretty.class).setup().get();
        assertFalse(Application.mutableLiveData.getValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constAbove).getVisibility());
        assertTrue(shadowOf((VideoView) activity.findViewById(R.id.kyoto)).getVideoURIString().endsWith("/" + R.raw.alintro));
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.text)).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(HELP, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(null);
        assertEquals(HELP, opened(activity));
    }

    @Test
    public void termsAndPrivacyOpenBrowserAndStartWantsDetails() {
        pretty activity = Robolectric.buildActivity(pretty.class).setup().get();
        activity.findViewById(R.id.terms).performClick();
        assertEquals("https://terms.example/document/terms", opened(activity));
        activity.findViewById(R.id.privacy).performClick();
        assertEquals("https://terms.example/document/privacy", opened(activity));
        activity.findViewById(R.id.start).performClick();
        assertEquals(activity.getString(R.string.sgjhkrsfe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerWithPriceThenFlowEndsUnpaidUntilStoreCompletesPurchase() {
        BillingClient.skuDetails.add(new SkuDetails("id_on_line_active", "1.99 EUR"));
        pretty activity = start();
        assertTrue(text(activity.findViewById(R.id.text1)).endsWith(" 1.99 EUR"));
        assertEquals(activity.getString(R.string.f2) + " 1.99 EUR " + activity.getString(R.string.s1) + " 1.99 EUR "
                + activity.getString(R.string.s2), text(activity.findViewById(R.id.text)));
        activity.findViewById(R.id.start).performClick();
        assertFalse(Application.mutableLiveData.getValue());
        Application.billingClient.completePurchase(new Purchase("goku.jap.chenskvv1", Purchase.PurchaseState.PURCHASED, "t"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.constAbove).getVisibility());
    }

    @Test
    public void purchasesOfOtherAppsOrNotCompletedLeaveAppUnpaid() {
        BillingClient.purchases.add(new Purchase("other.app", Purchase.PurchaseState.PURCHASED, "a"));
        BillingClient.purchases.add(new Purchase("goku.jap.chenskvv1", 0, "b"));
        BillingClient.skuDetails.add(new SkuDetails("id_on_line_active", "1.99 EUR"));
        BillingClient.skuDetails.add(new SkuDetails("other", "5 EUR"));
        pretty activity = start();
        assertFalse(Application.mutableLiveData.getValue());
        assertEquals("id_on_line_active", Application.skuDetails.getSku());
        Application.billingClient.completePurchase(new Purchase("other.app", Purchase.PurchaseState.PURCHASED, "c"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constAbove).getVisibility());
    }

    @Test
    public void paidStartLoadsSkinsAndOpensFoyer() throws InterruptedException {
        paidStart();
        assertEquals(3, Application.getList().size());
        assertEquals("skin_blue.png", Application.getList().get(0).getName());
    }

    @Test
    public void foyerTabsAndBottomNavigationDriveNavigation() throws InterruptedException {
        foyer activity = paidStart().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Skins", nav.getCurrentDestination().getLabel());
        tabs.getTabAt(1).select();
        assertEquals(R.id.navigation_dashboard, nav.getCurrentDestination().getId());
        assertEquals(1.0f, tabs.getTabAt(1).getCustomView().getAlpha(), 0);
        assertEquals(0.7f, tabs.getTabAt(0).getCustomView().getAlpha(), 0);
        tabs.getTabAt(0).select();
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        assertEquals(R.id.navigation_dashboard, nav.getCurrentDestination().getId());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skinsListMarksFavourite() throws InterruptedException {
        ListView list = list(paidStart().get());
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("skin_green.png", text(row.findViewById(R.id.name)));
        row.findViewById(R.id.favorite).performClick();
        assertTrue(Application.getList().get(1).getFavorite());
    }

    @Test
    public void favouritesListedAndKeptAcrossStarts() throws InterruptedException {
        ActivityController<foyer> controller = paidStart();
        ListView list = list(controller.get());
        list.getAdapter().getView(0, null, list).findViewById(R.id.favorite).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.favorite).performClick();
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop();
        Application.setList(null); // the process was killed; foyer is restored directly
        foyer restored = Robolectric.buildActivity(foyer.class).setup(saved).get();
        assertEquals(pretty.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
        foyer again = paidStart().get();
        assertTrue(Application.getList().get(2).getFavorite() && !Application.getList().get(1).getFavorite());
        ((TabLayout) again.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        list = list(again);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("skin_red.png", text(row.findViewById(R.id.name)));
        assertTrue(((CheckBox) row.findViewById(R.id.favorite)).isChecked());
    }
}
