/*
 * Tests XGSDKHelper.sdkPay from the product list to the game's sdkPayCallback. A paid run opens
 * HostActivity case 3, buys and consumes through BillingClient, confirms the order on
 * AccountServer with the purchase token, then shows an alert and logs analytics events. Failures
 * open case 99 with a message or report code 1 to the game. Each test starts from the @Before
 * state: a signed-in player, the single product gem1, and an emptied FirebaseAnalytics event list.
 * ShadowLog is cleared after each consume and the bridge's evaluated list before a second
 * purchase, so later waits see only new entries.
 */
package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.game.xg.lib.XGLogger;
import com.game.xg.lib.XGSDKHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.resid.ResourceIds;
import app.resid.StringIds;
import app.tracking.SharedPrefs;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** The game's purchase: product list, payment screen, Play Billing stand-in, order and confirmation on the server. */
public class PaymentTest extends GameTest {
    /**
     * The purchase request the game sends: gem1 for character c1 on server 1.
     */
    static final String PAY = "{\"productId\":\"gem1\",\"characterId\":\"c1\",\"serverId\":\"1\"}";

    /** A player signs in and the game uploads its products, as it does before selling. */
    @Before
    public void signInAndListProducts() throws Exception {
        login("payer1", "secret1");
        // The server lists gem1 at 22000 for android with status 1; the uploaded id list is
        // matched against this.
        AccountServer.configure("{\"products\":{\"com.game.xg.sanguo\":[{\"productId\":\"gem1\",\"productName\":\"Gems\","
                + "\"price\":22000,\"platform\":\"android\",\"status\":1}]}}");
        // BillingClient price in micros: 990_000 / 1_000_000 gives the "0.99" later logged as
        // af_revenue in USD.
        BillingClient.setPrice("gem1", 990_000, "USD");
        XGSDKHelper.uploadProductIds("[\"gem1\"]");
        // The log line "products: 1" marks the product list as loaded with one entry, the
        // precondition for any sdkPay.
        waitFor(() -> ShadowLog.getLogsForTag(XGLogger.Tag).stream().anyMatch(l -> l.msg.equals("products: 1")));
        // Clearing here drops events from the set-up, so each test sees only its own purchase
        // events.
        FirebaseAnalytics.events.clear();
    }

    @After
    public void billingBack() {
        // Billing availability is static BillingClient state, so the test that turns it off would
        // otherwise leak into the next test.
        BillingClient.setUnavailable(false);
    }

    /** Starts a paid purchase and runs it up to the consumed purchase; returns the screen and the purchase token. */
    Pair<HostActivity, String> payUntilConsumed() throws InterruptedException {
        // Without this the next purchase is not paid, which is the unpaid test's path.
        BillingClient.payNextPurchase();
        XGSDKHelper.sdkPay(PAY);
        HostActivity host = openedScreen(3);
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("onConsumeResponse OK")));
        // reduce keeps the last matching log line, the current purchase's token, then the prefix
        // is cut off.
        String token = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("consumeAsync.purchasedToken:"))
                .reduce((a, b) -> b).get().msg.substring("consumeAsync.purchasedToken:".length());
        // Clearing the logs stops a later call from matching this purchase's "onConsumeResponse
        // OK".
        ShadowLog.clear();
        return new Pair<>(host, token);
    }

    /** Runs the screen, its clock too (the confirmation waits 100 ms after the consume), until done holds. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            // Each poll also moves the main looper's clock 100 ms, so delayed posts such as the
            // confirmation run; plain waitFor does not advance it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** What the game was told of the purchase. */
    static JSONObject payResult() throws Exception {
        runUntil(() -> told("sdkPayCallback") != null);
        return told("sdkPayCallback");
    }

    static List<String> events() {
        // Only event names, in logged order.
        return FirebaseAnalytics.events.stream().map(e -> e.first).collect(Collectors.toList());
    }

    @Test
    public void paidPurchaseIsConfirmedToldToTheGameAndLogged() throws Exception {
        Pair<HostActivity, String> paid = payUntilConsumed();
        JSONObject result = payResult();
        assertEquals(0, result.getInt("code"));
        assertEquals("gem1", result.getString("productId"));
        String orderId = result.getString("orderId");
        // The server must have confirmed this order with the very token the consume used.
        assertEquals(paid.second, AccountServer.confirmedPurchase(orderId));
        assertEquals("Ghi nhận thanh toán " + orderId + " với sản phẩm gem1", alert(shown(paid.first).getView()));

        assertEquals(Arrays.asList("af_open_payment_screen", "af_purchase", "af_payment_success"), events());
        // Index 1 is the af_purchase event's bundle.
        Bundle purchase = FirebaseAnalytics.events.get(1).second;
        assertEquals("gem1", purchase.getString("af_content_id"));
        assertTrue(purchase.getString("af_order_id").startsWith("GPA."));
        assertEquals("0.99", purchase.getString("af_revenue"));
        assertEquals("USD", purchase.getString("af_currency"));
        // OK on the result alert closes the payment screen.
        tapAlertOk(paid.first);
        assertTrue(paid.first.isFinishing());
    }

    @Test
    public void unpaidPurchaseTellsTheGameAndClosesTheScreen() throws Exception {
        // No payNextPurchase here, so billing does not pay and the game gets code 1.
        XGSDKHelper.sdkPay(PAY);
        HostActivity host = openedScreen(3);
        JSONObject result = payResult();
        assertEquals(1, result.getInt("code"));
        assertEquals("Có lỗi trong quá trình thanh toán", result.getString("message"));
        assertEquals(Arrays.asList("af_open_payment_screen", "af_error_purchase"), events());
        assertTrue(host.isFinishing());
    }

    @Test
    public void unknownProductAndMissingBillingShowTheirMessage() throws Exception {
        XGSDKHelper.sdkPay("{\"productId\":\"gem9\",\"characterId\":\"c1\",\"serverId\":\"1\"}");
        // gem9 is not in the uploaded list, so case 99 shows product_not_found.
        assertEquals(game.getString(StringIds.product_not_found), message(openedScreen(99)));
        BillingClient.setUnavailable(true);
        XGSDKHelper.sdkPay(PAY);
        // With billing unavailable even the known gem1 gives case 99 with billing_not_ready.
        assertEquals(game.getString(StringIds.billing_not_ready), message(openedScreen(99)));
    }

    @Test
    public void anEmptyProductListTellsTheGameNoPaymentResult() throws Exception {
        AccountServer.configure("{\"products\":{\"com.game.xg.sanguo\":[]}}");
        // Cleared before the upload so that a null from told refers only to this upload.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        XGSDKHelper.uploadProductIds("[]");
        waitFor(() -> ShadowLog.getLogsForTag(XGLogger.Tag).stream().anyMatch(l -> l.msg.equals("products: List products is empty")));
        // Runs posted main-thread work first, so the null check would catch a callback posted
        // late.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(told("sdkPayCallback"));
    }

    static void tapAlertOk(HostActivity host) {
        // The alert lives as a child fragment tagged FRAGMENT_TAG_ALERT inside the shown fragment.
        tap(shown(host).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALERT").getView(), ResourceIds.dialogOk);
    }

    static String message(HostActivity host) {
        return text(shown(host).getView(), ResourceIds.dialogContent);
    }

    @Test
    public void confirmationIsRetriedAfterATransportFailureAndAfterATokenRefresh() throws Exception {
        // The server's port is read from sdk.api.base so it can be restarted at the same address.
        int port = URI.create(System.getProperty("sdk.api.base")).getPort();
        Pair<HostActivity, String> first = payUntilConsumed();
        // Stopping after the consume makes the confirmation fail at the transport level.
        AccountServer.stop();
        View screen = shown(first.first).getView();
        runUntil(() -> first.first.getString(StringIds.payment_confirm_retry).equals(alert(screen)));
        AccountServer.listen(port);
        // With the server back, OK on the retry alert sends the confirmation again.
        tapAlertOk(first.first);
        assertEquals(first.second, AccountServer.confirmedPurchase(payResult().getString("orderId")));

        // Clears the first purchase's callback so payResult waits for the second one.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        Pair<HostActivity, String> second = payUntilConsumed();
        // Expiring the stored access token after the consume makes the confirmation meet an
        // expired token; code 0 proves it refreshed and retried.
        AccountServer.expire(SharedPrefs.getString(game, "PREF_ACCESS_TOKEN"));
        JSONObject result = payResult();
        assertEquals(0, result.getInt("code"));
        assertEquals(second.second, AccountServer.confirmedPurchase(result.getString("orderId")));
    }
}
