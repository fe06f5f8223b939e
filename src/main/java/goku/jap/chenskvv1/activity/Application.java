/*
 * Sets up a billing client when the app process starts and publishes subscription state through a
 * static LiveData. The value becomes true once a subscription purchase for this package is found
 * or acknowledged, and false when none is found and the offer details are fetched. Static fields
 * also hold the shared list of CellModel items that the splash activity fills and the main
 * activity reads and saves. Control flows from onCreate, which starts the connection, to
 * onBillingSetupFinished, which checks existing subscriptions, while new purchases go through
 * handlePurchases to acknowledgement, whose OK response sets the flag to true.
 */
package goku.jap.chenskvv1.activity;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import goku.jap.chenskvv1.pojomodel.CellModel;

import java.util.ArrayList;
import java.util.List;

public class Application extends android.app.Application implements AcknowledgePurchaseResponseListener, BillingClientStateListener {

    /**
     * Observed by the splash activity; it has no value until billing setup or an acknowledgement
     * sets it, so that activity shows nothing before then.
     */
    public static MutableLiveData<Boolean> mutableLiveData;

    /**
     * Null until the splash activity fills it; the main activity uses that null to send the user
     * back to the splash activity.
     */
    public static List<CellModel> list;

    public static BillingClient billingClient;
    /**
     * Set only when the details query returns the requested subscription id; while null, the start
     * button shows a toast instead of launching billing.
     */
    public static SkuDetails skuDetails;

    public static List<CellModel> getList() {
        return list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mutableLiveData = new MutableLiveData<>();
        // Every purchase update from the billing library is routed to handlePurchases.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                        handlePurchases(billingResult, purchases);
                    }
                })
                .build();
        // The result arrives in onBillingSetupFinished on this same object;
        // onBillingServiceDisconnected is empty, so a lost connection is not restarted.
        billingClient.startConnection(this);
    }

    private void handlePurchases(BillingResult billingResult, List<Purchase> purchases) {
        // Updates with a non-OK result are ignored, and a null purchase list is skipped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    acknowledgePurchase(purchase);
                }
            }
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        // Only purchases for this package in the PURCHASED state are acknowledged, so pending ones
        // are left alone; the answer comes back to onAcknowledgePurchaseResponse.
        if (purchase.getPackageName().equals(getPackageName())
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    private void markPurchased() {
        mutableLiveData.setValue(true);
    }

    public static void setList(List<CellModel> data) {
        Application.list = data;


    }


    /**
     * Builds a new list on each call, keeping list order; it expects list to have been set first.
     */
    public static List<CellModel> getDataFav() {
        List<CellModel> listFav = new ArrayList<>();
        for (int i = 0; i < Application.list.size(); i++) {
            if (Application.list.get(i).getFavorite()) {
                listFav.add(Application.list.get(i));
            }
        }
        return listFav;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only an OK acknowledgement marks the user as subscribed; any other result leaves the
        // LiveData unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            markPurchased();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Synchronous query of subscription purchases, run only after setup reported OK.
            Purchase.PurchasesResult qpr = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> allPurchases = qpr.getPurchasesList();

            if (allPurchases == null || allPurchases.isEmpty()) {
                checkSubscriptionOffer();
            } else {
                // Each matching entry publishes true; reaching the last entry without it matching
                // also triggers the offer query.
                for (int i = 0; i < allPurchases.size(); i++) {
                    if (allPurchases.get(i).getPackageName().equals(getPackageName())
                            && allPurchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        markPurchased();
                    } else if (i == allPurchases.size() - 1) {
                        checkSubscriptionOffer();
                    }
                }
            }
        }
    }

    private void checkSubscriptionOffer() {
        // Publishing false lets the splash activity show the offer at once, while the price text
        // depends on skuDetails, which the async query fills later.
        mutableLiveData.setValue(false);
        List<String> skuList = new ArrayList<>();
        skuList.add("id_on_line_active");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(BillingClient.SkuType.SUBS).setSkusList(skuList);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            // Keeps only the entry whose id equals the one requested above.
                            for (SkuDetails details : skuDetailsList) {
                                if (details.getSku().equals("id_on_line_active")) {
                                    skuDetails = details;
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void onBillingServiceDisconnected() {

    }
}
