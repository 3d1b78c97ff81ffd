package app.api;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.tracking.Logger;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps one Retrofit service. Every request method returns null instead of a Call when
 * construction failed and service is null.
 */
public class ApiClient {
    Retrofit retrofit;

    private ApiService service;

    /**
     * The overridable baseUrl2() is called from this constructor, so a subclass override runs
     * before the subclass's own fields are set and must not read them. The base URL is fixed here,
     * and a later change of mode is not seen by this instance. The system property sdk.api.base
     * (e.g. "http://127.0.0.1:8080/"), when set, replaces the host of every client.
     */
    public ApiClient() {
        try {
            OkHttpClient client = createHttpClient();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("sdk.api.base", baseUrl2()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            service = retrofit.create(ApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OkHttpClient createHttpClient() {
        final CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep bearer tokens out of the HTTP log
        logInterceptor.redactHeader("Authorization");

        // Application interceptors run in the order they were added, so the logger sees the Accept
        // and Content-Type headers that addHeaders has just put on. Each of the three timeouts is
        // 30 seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ApiClient::addHeaders)
                .addInterceptor(logInterceptor)
                .build();
    }

    /**
     * addHeader appends rather than replaces, so a request that already carries one of these
     * headers ends up with both values.
     */
    private static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request newRequest = chain.request()
                .newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build();
        return chain.proceed(newRequest);
    }

    public Call<ResponseBody> get(String url, HashMap<String, Object> db, String token) {
        Logger.log("TAG","base Url: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = null;
            // A null token leaves auth null instead of producing "Bearer null".
            if (token != null)
                auth = String.format("Bearer %s", token);

            // A non-null map selects the query-parameter variant. A null map sends the bare path.
            if (db != null) {
                return service.getWithParams(url, db, auth);
            } else {
                return service.get(url, auth);
            }
        }
        return null;
    }

    public Call<ResponseBody> getWithToken(String url, String token) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = null;
            if (token != null)
                auth = String.format("Bearer %s", token);

            return service.getWithToken(url, auth);
        }
        return null;
    }

    public Call<ResponseBody> postJson(String url, HashMap<String, Object> db, String token) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            // The map is serialised with org.json, not Gson, so its values go through JSONObject's
            // own conversion.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(db).toString());
            String auth = null;
            if (token != null)
                auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.postJson(url, body, auth);
            return repos;
        }
        return null;
    }

    public Call<ResponseBody> requestWithAuth(String url, String token, String clientId, String clientKey,String guestId, String lang, String locale, String ver) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            // Unlike get and postJson, this method and the ones that format auth the same way do
            // not check the token, so a null token is sent as "Bearer null".
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.requestWithAuth(url, auth, clientId,clientKey, guestId,lang,  locale,  ver);
            return repos;
        }
        return null;
    }
    public Call<ResponseBody> patchWithAuth(String url, String token, String clientId, String clientKey,String guestId, String lang, String locale, String ver) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.patchWithAuth(url, auth, clientId,clientKey, guestId,lang,  locale,  ver);
            return repos;
        }
        return null;
    }
    public Call<ResponseBody> deleteWithAuth(String url, String token, String clientId, String clientKey,String guestId, String lang, String locale, String ver) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.deleteWithAuth(url, auth, clientId,clientKey, guestId,lang,  locale,  ver);
            return repos;
        }
        return null;
    }


    public Call<ResponseBody> postForm(String url, String token,  String clientKey, String guestId, String lang, String ver) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.postForm(url, auth, clientKey, guestId,lang,  ver);
            return repos;
        }
        return null;
    }

    public Call<ResponseBody> putJson(String url, HashMap<String, Object> db, String token) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(db).toString());
            String auth = null;
            if (token != null)
                auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.putJson(url, body, auth);
            return repos;
        }
        return null;
    }

    public Call<ResponseBody> getDetail(String url, String role, String guestId, String xId, String token, String lang,
                                       String ver, String os, String isWebSite) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            // The token is passed through with no prefix, so callers add any "Bearer " scheme
            // themselves. The getters below do the same.
            return service.getDetail(url, role, guestId, xId, token, lang, ver, os, isWebSite);
        }
        return null;
    }

    public Call<ResponseBody> getList(String url, String guestId, String role, String xId, String token, String lang,
                                  String ver, String os) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.getList(url, guestId, role, xId, token, lang, ver, os);
        }
        return null;
    }

    public Call<ResponseBody> getPaged(String url, String page, String offset, String isWebSite, String guestId, String role, String xId, String token, String lang,
                                   String ver, String os) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.getPaged(url, page, offset, isWebSite, guestId, role, xId, token, lang, ver, os);
        }
        return null;
    }
    public Call<ResponseBody> searchItems(String url, String svid, String keyword, String page, String offset, String guestId, String role, String xId, String token, String lang,
                                   String ver) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.searchItems(url, svid, keyword, page, offset, guestId, role, xId, token, lang, ver);
        }
        return null;
    }

    public Call<ResponseBody> getPublic(String url, String guestId, String token, String lang, String ver) {
        // This method and submitForm write nothing to the log, unlike the other request methods.
        if (service != null) {
            return service.getPublic(url, guestId, token,lang, ver);
        }
        return null;
    }

    public Call<ResponseBody> submitForm(String url, String guestId, String token, String capacity,String floor,String order_code,  String b,
                                         String lang, String ver) {
        if (service != null) {
            // The service takes capacity and floor ahead of guestId and token, so this order
            // differs from this method's own parameter order.
            return service.submitForm(url, capacity, floor, guestId, token, order_code,  b,  lang,  ver);
        }
        return null;
    }
    public Call<ResponseBody> uploadWithAuth(String url, String token, String title, String desc, String type, String fileType, String key, String path, String filename,String fileData,  String fileType2) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.uploadWithAuth(url,token,title, desc, type, fileType,  key,  path,  filename,fileData,  fileType2);
        }
        return null;
    }

    public Call<ResponseBody> dispatchByType(String url, String token, String capacity,Integer limitTime,  String lang,
                                     String locale, String ver, String parentType) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if(service != null){
            String auth = String.format("Bearer %s", token);
            // Comparing the Integer with 0 unboxes it, so a null limitTime throws a
            // NullPointerException. Any value other than 0 or 1 returns null.
            if(limitTime == 0)
                return service.dispatchTypeZero(url, auth,capacity,limitTime,  lang,  locale,  ver,  parentType);
            else if(limitTime == 1)
                return service.dispatchTypeOne(url, auth,capacity,limitTime,  lang,  locale,  ver,  parentType) ;
            }
            return null;
    }

    // ignored is accepted but not sent with the request
    public Call<ResponseBody> deleteItem(String url, String token,  String password, String id, String ignored,  String lang, String ver,String os, String xId) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.deleteItem(url, auth, password, id, lang, ver,os,xId);
            return repos;
        }
        return null;
    }
    public Call<ResponseBody> getBanner(String url, String token,  String lang, String ver, String os, String site_id, String check_target) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.getBanner(url, auth, lang, ver, os, site_id, check_target);
            return repos;
        }
        return null;
    }
    public Call<ResponseBody> getUserInfo(String url, String m,  String guestId, String role, String lang,
                                           String ver,String os,String uid) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.getUserInfo(url, m, guestId,role, lang, ver,os,uid);
        }
        return null;
    }

    public Call<ResponseBody> postVerify(String url, String token,  String lang, String ver, String guestId, String role, String os) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.postVerify(url, auth, lang, ver, guestId, role, os);
            return repos;
        }
        return null;
    }

    public Call<ResponseBody> sendRequest(String url, String token, String transaction_code, String token_bank,String amount, String order_code,  String voucher,
                                        String lang, String ver, String lang_code, String os, String ip) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);
            Call<ResponseBody> repos = service.sendRequest(url, auth, transaction_code, token_bank,amount, order_code,  voucher,  lang,  ver,  lang_code, os, ip);
            return repos;
        }
        return null;
    }

    // Each client subclass supplies its own base URL
    public String baseUrl2(){
        // Throwing null raises a NullPointerException, so constructing ApiClient itself leaves
        // retrofit and service null.
        throw null;
    }
}
