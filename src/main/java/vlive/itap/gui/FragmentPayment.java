/*
 * Runs one in-app purchase from order creation to backend confirmation. initData shows loading and
 * connects a Play Billing client; when setup succeeds, createOrder asks the backend for an order,
 * keeps its orderId and launches the billing flow with product details found in the session's
 * product list. Play reports back through onPurchasesUpdated, purchased items are consumed, and
 * ConsumeCallback later calls confirmPurchase, which sends the order id and purchase token to the
 * backend and hands the answer to PurchaseConfirmCallback. Callers must set productCode,
 * characterId and serverId before the order is created; most exits go through navigateBack, which
 * hides loading and pops the fragment.
 */
package vlive.itap.gui;

import app.resid.ConnectionListener;
import app.resid.LayoutIds;
import app.resid.SessionManager;
import app.resid.StringIds;

import app.callbacks.ResultCallback;

import app.request.ConfirmIapPaymentRequest;
import app.request.InitIapOrderRequest;

import model.data.AppConfig;
import model.data.PurchaseRecord;

import app.tracking.AppHelper;
import app.tracking.Logger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.CreateOrderResponse;
import vlive.itap.gui.core.BaseFragment;

/**
 * Registered as the billing client's purchases listener in connectBillingClient, so the outcome of
 * launchBillingFlow arrives in onPurchasesUpdated rather than at the launch call.
 */
public class FragmentPayment extends BaseFragment implements PurchasesUpdatedListener {

    /**
     * Inputs read by createOrder and confirmTransaction and put into the request maps as they are;
     * productCode is also the key for the product lookup and the content id in analytics events.
     */
    public String productCode, characterId, serverId;
    /**
     * Built lazily once per fragment instance in connectBillingClient and ended in onDestroyView
     * when it is ready.
     */
    private BillingClient billingClient;

    /**
     * Both setup outcomes are run on the activity's main executor, so the order request and any
     * alert start on the main thread.
     */
    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            Logger.log(tag, "onBillingServiceDisconnected");
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.log(tag, "onBillingSetupFinished");
                ContextCompat.getMainExecutor(getActivity()).execute(new Runnable() {
                    @Override
                    public void run() {
                        onBillingReady();
                    }
                });
            } else {
                ContextCompat.getMainExecutor(getActivity()).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (getResources() != null) {
                            showAlert(null, getString(StringIds.billing_setup_failed), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    navigateBack();
                                }
                            });
                        }
                    }
                });
            }
        }
    };
    /**
     * Backend order id set in createOrder's success path; it is sent as transId on confirmation
     * and shown in the success alert and onMessage call, and stays null if the order response
     * carried no data.
     */
    private String orderId;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragment_payment, container, false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Loading stays visible through ordering, billing and confirmation until navigateBack
        // hides it.
        showLoading();
        connectBillingClient();
    }

    /**
     * Does nothing without an attached activity; an existing client is reused and only reconnected
     * when not ready, so repeated calls never build a second client.
     */
    private void connectBillingClient() {
        if (getActivity() != null) {
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(getActivity())
                        .setListener(this)
                        .enablePendingPurchases()
                        .build();
                billingClient.startConnection(billingStateListener);

            } else if (!billingClient.isReady()) {
                billingClient.startConnection(billingStateListener);
            }
        }
    }

    private void onBillingReady() {
        createOrder();
    }

    /**
     * Creates the backend order, then starts the billing flow from the order response; without an
     * access token no request is sent and the login_required alert closes the screen.
     */
    private void createOrder() {
        String jwt = SessionManager.getInstance().getAccessToken();
        final AppConfig appInfo = SessionManager.getInstance().getAppInfo();
        if (!TextUtils.isEmpty(jwt)) {
            HashMap<String, Object> datas = new HashMap<>();
            datas.put("jwt", jwt);
            datas.put("makercode", productCode);
            datas.put("os", appInfo.platformOS.toLowerCase());
            datas.put("cid", appInfo.clientId);
            datas.put("client_id", appInfo.clientId);
            datas.put("characterId", characterId);
            datas.put("serverId", serverId);
            InitIapOrderRequest request = new InitIapOrderRequest(datas);
            request.execute(new ResultCallback<BaseResponse<CreateOrderResponse>>() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onSuccess(BaseResponse<CreateOrderResponse> result) {
                    // A response without data sets no order id and launches no billing flow.
                    if (result.getData() != null) {
                        orderId = result.getData().getOrderId();
                        // Product details must already be in the session's product list; a missing
                        // product is reported to the logout listener as an error, without closing
                        // the screen.
                        PurchaseRecord product = AppHelper.findProductById(SessionManager.getInstance().getProducts(), productCode);
                        if (product != null) {
                            // If the client lost readiness between setup and the order response,
                            // no flow is launched.
                            if (billingClient != null && billingClient.isReady()) {
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        new ArrayList<>();
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(product.getProductDetails())
                                                .build()
                                );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                // The af_open_payment_screen event is logged right after the
                                // launch, before the user has finished or cancelled the purchase.
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                                Bundle bundle = new Bundle();
                                bundle.putString("af_content_id", productCode);
                                SessionManager.getInstance().logEvent("af_open_payment_screen", bundle);
                            }
                        } else {
                            ConnectionListener connectionListener = SessionManager.getInstance().getLogoutListener();
                            if (connectionListener != null) {
                                connectionListener.onError(new Error("Không tìm thấy sản phẩm :" + productCode));
                            }
                        }
                    }
                }

                @Override
                public void onRequestFinish() {

                }

                @Override
                public void onRequestError(int responseCode, Throwable error) {
                    // Codes -1001 and 403 go to the base class token refresh; once
                    // onTokenRefreshed runs, createOrder is called again and a new order replaces
                    // this attempt.
                    if (responseCode == -1001 || responseCode == 403) {
                        refreshToken();

                    } else {

                        // Any other error code shows the payment error, and its button closes the
                        // screen.
                        showPaymentError(responseCode, error, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateBack();
                            }
                        });
                    }
                }
            }, CreateOrderResponse.class);
        } else {
            if (getActivity() != null) {
                showAlert(null, getString(StringIds.login_required), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateBack();
                    }
                });
            }
        }
    }

    @Override
    public void navigateBack() {
        hideLoading();
        if (router != null) {
            router.popFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a ready client is ended here; one still connecting is left as it is.
        if (billingClient != null && billingClient.isReady()) {
            Logger.log(tag, "onDestroyView onBillingServiceDisconnected");
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a list handles each purchase; USER_CANCELED logs af_cancel_purchase once per
        // product id across all returned purchases and closes; any other code, or OK with a null
        // list, closes without logging.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Logger.log("devpayment", "check111111");
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    for (String productId : purchase.getProducts()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("af_content_id", productId);
                        SessionManager.getInstance().logEvent("af_cancel_purchase", bundle);
                    }
                }
            }
            Logger.log(tag, "Cancel payment");
            navigateBack();
        } else {
            navigateBack();
        }
    }


    /**
     * Routes each purchase by its state before anything is consumed or confirmed.
     */
    private void handlePurchase(Purchase purchase) {
        Logger.log(tag, "handlePurchase");
        ConnectionListener connectionListener = SessionManager.getInstance().getLogoutListener();
        // Only PURCHASED goes on to consume and confirm. PENDING reports an error but logs no
        // event. Any other state reports an error, logs af_error_purchase for each product and
        // closes the screen.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            consumePurchase(purchase, purchase.getPurchaseToken());
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            if (connectionListener != null) {
                connectionListener.onError(new Error("Có lỗi trong quá trình thanh toán"));
            }

        } else {
            if (connectionListener != null) {
                connectionListener.onError(new Error("Có lỗi trong quá trình thanh toán"));
            }
            for (String productId : purchase.getProducts()) {
                Bundle bundle = new Bundle();
                bundle.putString("af_content_id", productId);
                SessionManager.getInstance().logEvent("af_error_purchase", bundle);
            }
            navigateBack();
        }
    }

    /**
     * Consuming lets the same product be bought again; the result arrives in ConsumeCallback. If
     * the client is not ready nothing is sent and the screen stays in loading.
     */
    private void consumePurchase(Purchase purchase, String purchasedToken) {
        Logger.log(tag, "consumeAsync.purchasedToken:" + purchasedToken);
        if (billingClient != null && billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchasedToken)
                    .build();
            billingClient.consumeAsync(consumeParams, new ConsumeCallback(this, purchase));
        }
    }

    // Lets the callback classes read the order created for the current purchase.
    String getCurrentOrderId() {
        return orderId;
    }

    // Lets the callback classes run the private confirmation step.
    void confirmPurchase(Purchase purchase, String purchaseToken) {
        confirmTransaction(purchase, purchaseToken);
    }

    /**
     * Builds the confirmation request. b_code takes the token from the purchase itself, while the
     * purchaseToken parameter only travels into PurchaseConfirmCallback so a retry or refresh can
     * call this again with the same values.
     */
    private void confirmTransaction(Purchase purchase, String purchaseToken) {
        Logger.log(tag, "confirmTransaction");
        AppConfig appInfo = SessionManager.getInstance().getAppInfo();
        String jwt = SessionManager.getInstance().getAccessToken();
        HashMap<String, Object> datas = new HashMap<>();
        datas.put("jwt", jwt);
        datas.put("os", appInfo.platformOS.toLowerCase());
        datas.put("transId", orderId);
        datas.put("cid", appInfo.clientId);
        datas.put("client_id", appInfo.clientId);
        datas.put("b_code", purchase.getPurchaseToken());
        datas.put("characterId", characterId);
        datas.put("serverId", serverId);

        // makercode is the first product id, for example "gem_100" when the products are
        // ["gem_100"]; a purchase with no products omits the key.
        if (purchase.getProducts().size() > 0) {
            datas.put("makercode", purchase.getProducts().get(0));
        }
        ConfirmIapPaymentRequest request = new ConfirmIapPaymentRequest(datas);
        request.execute(new PurchaseConfirmCallback(this, purchase, purchaseToken));
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        createOrder();
    }

    @Override
    public void onRefreshFailed(int statusCode, Throwable error) {
        super.onRefreshFailed(statusCode, error);
        showErrorMessage(statusCode, new Throwable("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusCode == -1008) {
                    SessionManager.getInstance().forceLogout();
                }
                navigateBack();
            }
        });
    }
}
