package com.zenrovex.indiasdk.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.zenrovex.indiasdk.AvenueOrder;
import com.zenrovex.indiasdk.URLLoader;
import com.zenrovex.indiasdk.model.CCCTCModel;
import com.zenrovex.indiasdk.model.CCGatewaySettings;
import com.zenrovex.indiasdk.model.CCMerchantSettings;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPaytmTokenModel;
import com.zenrovex.indiasdk.model.CCRootObject;
import com.zenrovex.indiasdk.model.CCTxnVerificationModel;
import com.zenrovex.indiasdk.utility.ServiceUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The SDK's calls to the gateway, at the addresses URLLoader gives for the order's environment.
 * Every call runs on the io scheduler and answers on the main thread.
 */
public class AvenuesApiClient {

    interface AvenuesApi {
        @FormUrlEncoded
        @POST
        Observable<String> postForm(@Url String url, @FieldMap Map<String, String> fields);

        @POST
        Observable<String> postBody(@Url String url, @Body RequestBody body);
    }

    private static final Gson GSON = new Gson();
    private static AvenuesApiClient instance;
    private final AvenuesApi api;

    private AvenuesApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(URLLoader.getBaseUrl() + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(AvenuesApi.class);
    }

    public static synchronized AvenuesApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new AvenuesApiClient();
        }
        return instance;
    }

    public Observable<CCMerchantSettings> getMerchantSetting(AvenueOrder order) {
        return post(URLLoader.getMerchantSettingsUrl(), orderFields(order), CCMerchantSettings.class);
    }

    public Observable<CCRootObject> getPaymentOptions(AvenueOrder order) {
        return post(URLLoader.getPaymentOptionsUrl(), orderFields(order), CCRootObject.class);
    }

    public Observable<CCCTCModel> getChargeToCustomer(HashMap<?, ?> params) {
        return post(URLLoader.getChargeToCustomerUrl(), fields(params), CCCTCModel.class);
    }

    public Observable<CCGatewaySettings> getGatewaySettings(HashMap<?, ?> params) {
        return post(URLLoader.getGatewaySettingUrl(), fields(params), CCGatewaySettings.class);
    }

    public Observable<CCTxnVerificationModel> getOrderStatus(HashMap<?, ?> params) {
        return post(URLLoader.getOrderStatus(), fields(params), CCTxnVerificationModel.class);
    }

    /** The RSA public key for the order, from the order's RSA key address. */
    public Observable<String> getRsa(CCPayDataModel payData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_code", payData.getAccessCode());
        params.put("order_id", payData.getOrderId());
        return schedule(api.postForm(payData.getRsaKeyUrl(), fields(params)));
    }

    /** Starts the transaction for the Paytm app; the reply is "token json|mid|order id". */
    public Observable<String> getPayTmToken(byte[] payload) {
        return schedule(api.postBody(URLLoader.getInitTransUrl(),
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), payload)));
    }

    /** The gateway's page for a payment made in the Paytm app. */
    public Observable<String> getGetPayTmResponse(CCPaytmTokenModel tokenModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", tokenModel.getMid());
        params.put("orderId", tokenModel.getOrderId());
        params.put("txnToken", tokenModel.getBody().getTxnToken());
        return schedule(api.postForm(URLLoader.getPayTmResponse(), fields(params)));
    }

    private static HashMap<String, String> orderFields(AvenueOrder order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.getOrderId());
        params.put("amount", order.getAmount());
        params.put("currency", order.getCurrency());
        params.put("accessCode", order.getAccessCode());
        params.put("request_hash", order.getResponseHash());
        params.put("customerIdentifier", order.getCustomerId());
        return fields(params);
    }

    /** Form fields as strings; a null value is sent empty. */
    private static HashMap<String, String> fields(Map<?, ?> params) {
        HashMap<String, String> fields = new HashMap<>();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            fields.put(String.valueOf(entry.getKey()), ServiceUtility.chkNull(entry.getValue()));
        }
        return fields;
    }

    /** Posts the form and reads the reply as JSON of the given type. */
    private <T> Observable<T> post(String url, Map<String, String> fields, Class<T> type) {
        return schedule(api.postForm(url, fields).map(reply -> GSON.getAdapter(type).fromJson(reply)));
    }

    private static <T> Observable<T> schedule(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
