package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.callbacks.ResultCallback;
import app.request.AuthTokenRequest;
import app.resid.ConnectionListener;
import app.resid.ItemsListener;
import app.resid.SessionManager;
import app.tracking.SharedPrefs;
import model.data.AppConfig;
import model.data.PurchaseRecord;
import model.data.UserInfo;
import server.AccountServer;
import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;
import vlive.itap.gui.HostActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @BeforeClass
    public static void pointClientsAtStandIn() {
        System.setProperty("sdk.api.base", "http://127.0.0.1:8765/");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void unpaidPurchaseReportsTheFailure() throws Exception {
        AccountServer.start(8765);
        try {
            AccountServer.configure("{\"products\":{\"com.game.xg.sanguo\":[{\"productId\":\"gem1\","
                    + "\"productName\":\"Gems\",\"price\":22000,\"platform\":\"android\",\"status\":1}]}}");
            FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // On a device the Facebook SDK starts from its own manifest entries, which this build does not merge.
            com.facebook.FacebookSdk.setApplicationId("0");
            com.facebook.FacebookSdk.setClientToken("0");
            com.facebook.FacebookSdk.sdkInitialize(game.getApplicationContext());
            AppConfig config = new AppConfig();
            config.clientId = "client";
            config.platformOS = "android";
            config.packageId = "com.game.xg.sanguo";
            SessionManager session = SessionManager.getInstance();
            session.initSdk(game, config);

            // Sign in as a new social account, as the login screen does.
            List<String> token = new ArrayList<>();
            new AuthTokenRequest("social", "google", "payer", "client", "", "", "device", "android", "35", "127.0.0.1")
                    .execute(new ResultCallback<BaseResponse<DataWrapper>>() {
                        public void onStart2() { }
                        public void onSuccess(BaseResponse<DataWrapper> r) { token.add(r.getData().getAccessToken()); }
                        public void onError2(int code, Throwable error) { token.add(null); }
                        public void onFinish2() { }
                    }, DataWrapper.class);
            await(() -> !token.isEmpty());
            SharedPrefs.putString2(game, "PREF_ACCESS_TOKEN", token.get(0));

            List<String> toldGame = new ArrayList<>();
            session.setLogoutListener(new ConnectionListener() {
                public void onConnected(UserInfo user, String t, String expiredDate, String refCode) { }
                public void onSession(UserInfo user) { }
                public void onError(Error err) { toldGame.add("error " + err.getMessage()); }
                public void onMessage(String orderId, String productId) { toldGame.add("paid " + orderId); }
                public void onClosed() { }
            });
            List<PurchaseRecord> items = new ArrayList<>();
            session.fetchProducts(new ItemsListener() {
                public void onItems(List<PurchaseRecord> list) { items.addAll(list); }
                public void onError(Error err) { toldGame.add("items " + err.getMessage()); }
            });
            await(() -> !items.isEmpty());

            // The billing stand-in answers unpaid: the purchase comes back not purchased.
            session.purchaseProduct("gem1", "hero", "s1");
            Intent open = shadowOf(game).getNextStartedActivity();
            assertEquals(3, open.getIntExtra("KEY_ACTIVITY_EXTRA_DATA", 0));
            Robolectric.buildActivity(HostActivity.class, open).setup();
            await(() -> !toldGame.isEmpty());
            assertEquals(Collections.singletonList("error Có lỗi trong quá trình thanh toán"), toldGame);
        } finally {
            AccountServer.stop();
        }
    }
}
