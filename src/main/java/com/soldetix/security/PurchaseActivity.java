/*
 * Started only through start, which tracks the reason and opens the screen for
 * LicenseRestorer.PURCHASE_REQUEST, so that handleActivityResult consumes its answer. onCreate
 * puts the cached price into the offer text when PriceCache has one; otherwise the layout's own
 * text stays. onBuy runs the purchase and then reads the licence again to decide whether to
 * finish.
 */
package com.soldetix.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ThemeHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;
import net.robotmedia.billing.a_2;

/**
 * The pro offer. Buying goes through the billing library; the screen closes with RESULT_OK only
 * once the purchase store holds the pro product.
 */
public class PurchaseActivity extends Activity {

    private static final String logTag = LogTag.withTag("PurchaseActivity");

    public static void start(Activity activity, String reason) {
        EventTracker.trackStartPurchase(activity, reason);
        activity.startActivityForResult(new Intent(activity, PurchaseActivity.class),
                LicenseRestorer.PURCHASE_REQUEST);
    }

    private TextView offerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window is built with it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.purchase);
        offerView = (TextView) findViewById(R.id.purchase_text);
        String price = PriceCache.getPrice();
        if (price != null) {
            offerView.setText(getString(R.string.purchase_offer_price, price));
        }
    }

    public void onBuy(View view) {
        a_2.a(this, LicenseCheck.PRO_PRODUCT_ID);
        // Only PRO closes the screen; a promo licence is not enough. Otherwise the screen stays
        // open with the not-completed text, so the user can try again.
        if (LicenseCheck.getLicense(this) == LicenseType.PRO) {
            Logger.info(logTag, "Purchase completed");
            setResult(RESULT_OK);
            finish();
        } else {
            Logger.info(logTag, "Purchase not completed");
            offerView.setText(R.string.purchase_not_completed);
        }
    }
}
