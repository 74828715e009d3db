package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.AppVersionInfo;
import com.jalnorel.alicungu.bank.BankCardParams;
import com.jalnorel.alicungu.bank.DataItemResult;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.bank.OrderResponse;
import com.jalnorel.alicungu.bank.PaymentInfo;
import com.jalnorel.alicungu.bank.SkeyParams;
import com.jalnorel.alicungu.bank.UploadParams;
import com.jalnorel.alicungu.info.BtResponse;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.AliPayAccountResponse;
import com.jalnorel.alicungu.info.ApiResult;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.DetailResult;
import com.jalnorel.alicungu.info.ItemResult;
import com.jalnorel.alicungu.info.LfidRequest;
import com.jalnorel.alicungu.info.ListResponseWrapper;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.info.ItemsResponse;
import com.jalnorel.alicungu.info.EmptyResult;
import com.jalnorel.alicungu.info.OrderParams;
import com.jalnorel.alicungu.info.ChannelResult;
import com.jalnorel.alicungu.info.PayInfoListResponse;
import com.jalnorel.alicungu.info.RandomStrResponse;
import com.jalnorel.alicungu.info.ReferralResponse;
import com.jalnorel.alicungu.info.FeeListResponse;
import com.jalnorel.alicungu.info.QueryResponse;
import com.jalnorel.alicungu.info.DetailResponse;
import com.jalnorel.alicungu.info.paychannel.PayChannelResponse;
import com.jalnorel.alicungu.info.TransferParams;
import com.jalnorel.alicungu.info.TypeParams;
import com.jalnorel.alicungu.info.UploadResultResponse;
import com.jalnorel.alicungu.info.UserProfileResponse;
import com.jalnorel.alicungu.info.VersionResponse;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request carries a numeric flag that drives two switches: buildParams picks the form fields
 * and handleResponse picks the JSON type and what reaches the callback. A flag handled in only one
 * of them goes out with just "os", or is parsed by nobody: 8 and 34 are parsed but get no fields,
 * while 10, 11, 15, 28, 29, 42 and 43 send fields but never get a callback once the server
 * answers.
 */
public class ApiClient {
    private static ApiClient instance;
    private Handler.Callback callback;
    private Handler handler;

    private final int MSG_TEXT = 0;
    private final int MSG_BITMAP = 1;

    private ApiClient() {
        // Messages for this Handler carry a HashMap whose "object" key holds the ResponseCallback
        // and whose "message" key holds the payload. A MSG_TEXT message must hold a String and a
        // MSG_BITMAP message a Bitmap, or the cast throws. Any other what is ignored and no
        // callback runs.
        callback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The raw HashMap casts are not checked, so a message built with other keys or
                // value types throws here on the Handler's thread.
                HashMap map = (HashMap) msg.obj;
                ResponseCallback callback = (ResponseCallback) map.get("object");
                switch (msg.what) {
                    case MSG_TEXT:
                        callback.onFailure2((String) map.get("message"));
                        break;
                    case MSG_BITMAP:
                        callback.onSuccess2((Bitmap) map.get("message"));
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler, so this callback does all the work.
                return false;
            }
        };

        // Handler(Callback) binds to the Looper of the thread that builds it and throws if that
        // thread has none. So the first getInstance() call decides which thread delivers these
        // messages.
        handler = new Handler(callback);
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Built lazily on first use, and that first call also creates the Handler. It must therefore
     * come from a thread that has a Looper, such as the main thread.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    synchronized (ApiClient.class) {
                        instance = new ApiClient();
                    }
                }
            }
        }
        return instance;
    }

    public void request(final ApiRequest request, final ResponseCallback responseCallback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        final Context context = request.getContext();
        // The offline check runs first, so with no network onFailure2 is called at once on the
        // caller's thread and nothing is sent. It uses the same string as a transport failure, so
        // callers cannot tell the two cases apart.
        if (NetworkUtils.isConnected(context)) {
            client.post(request.getContext(), request.getUrl(), buildParams(request), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String content) {
                    // The Throwable and the response body are dropped, and every transport failure
                    // becomes the same resource string.
                    responseCallback.onFailure2(context.getResources().getString(R.string.connet_host_fail));
                }

                @Override
                public void onSuccess(String content) {
                    // The raw body is passed on as it is. The flag read here must match the flag
                    // buildParams used for this request.
                    handleResponse(request.getFlag(), responseCallback, content);
                }
            });
        } else {
            responseCallback.onFailure2(context.getResources().getString(R.string.connet_host_fail));
        }

    }

    /**
     * Builds the form fields for one request from its flag. The getParams() object must be the
     * type each case casts to, or a ClassCastException is thrown before anything is sent. A flag
     * with no case here sends only "os".
     */
    private RequestParams buildParams(ApiRequest apiRequest) {
        RequestParams params = new RequestParams();
        // Put first so every request has an "os" field. Flags 2 and 22 put "os" again, and since
        // RequestParams keeps one value per key, their value replaces "Android".
        params.put("os", "Android");
        switch (apiRequest.getFlag()) {
            case 0:
                // Flags 0 and 41 send the same fields: a mobile number taken as a plain String,
                // plus is_app "1", with no session fields. The getParams() cast fails unless the
                // request holds a String.
                params.put("mobile", (String) apiRequest.getParams());
                params.put("is_app", "1");
                break;
            case 1:
                //注册
                LfidRequest registParams = (LfidRequest) apiRequest.getParams();
                params.put("mobile", registParams.getMobile());
                params.put("password", registParams.getPassword());
                params.put("code", registParams.getCode());
                params.put("invite_mobile", registParams.getInvite_mobile());
                params.put("lfid", registParams.getLfid());
                params.put("type", registParams.getType());
                break;
            case 2:
                //登录
                LfidRequest loginParams = (LfidRequest) apiRequest.getParams();
                params.put("mobile", loginParams.getMobile());
                params.put("password", loginParams.getPassword());
                params.put("machine_code", loginParams.getMachine_code());
                params.put("os", loginParams.getOs());
                params.put("country", loginParams.getCountry());
                params.put("province", loginParams.getProvince());
                params.put("city", loginParams.getCity());
                params.put("district", loginParams.getDistrict());
                params.put("street", loginParams.getStreet());
                params.put("randomstr", loginParams.getRandomstr());
                break;
            case 3:
                // Flags 3, 4, 20, 21, 24, 28, 29, 30, 33, 40, 67 and 99 send only "os" plus the
                // session fields.
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 4:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 5:
                addAuthParams(apiRequest.getContext(), params);
                // The session fields go first, then the relation fields taken from an LfidRequest.
                LfidRequest doRelationParams = (LfidRequest) apiRequest.getParams();
                params.put("lfid", doRelationParams.getLfid());
                params.put("randomstr", doRelationParams.getRandomstr());
                break;
            case 6:
                addAuthParams(apiRequest.getContext(), params);
                LfidRequest lfidParams = (LfidRequest) apiRequest.getParams();
                params.put("lfid", lfidParams.getLfid());
                break;
            case 10:
                addAuthParams(apiRequest.getContext(), params);
                OrderParams orderParams = (OrderParams) apiRequest.getParams();
                params.put("status", orderParams.getStatus());
                params.put("p", orderParams.getP());
                break;
            case 11:
                addAuthParams(apiRequest.getContext(), params);
                orderParams = (OrderParams) apiRequest.getParams();
                params.put("sn", orderParams.getSn());
                break;
            case 12:
                addAuthParams(apiRequest.getContext(), params);
                OrderParams kefuParams = (OrderParams) apiRequest.getParams();
                params.put("money", kefuParams.getMoney());
                params.put("message", kefuParams.getMessage());
                params.put("chk", kefuParams.getChk());
                params.put("verify", kefuParams.getVerify());
                break;
            case 13:
                addAuthParams(apiRequest.getContext(), params);
                OrderParams saleParams = (OrderParams) apiRequest.getParams();
                params.put("status", saleParams.getStatus());
                params.put("p", saleParams.getP());
                break;
            case 14:
                addAuthParams(apiRequest.getContext(), params);
                orderParams = (OrderParams) apiRequest.getParams();
                params.put("sn", orderParams.getSn());
                break;
            case 15:
                addAuthParams(apiRequest.getContext(), params);
                TypeParams typeRequest = (TypeParams) apiRequest.getParams();
                params.put("type", typeRequest.getType());
                break;
            case 16:
                addAuthParams(apiRequest.getContext(), params);
                TransferParams transferParams = (TransferParams) apiRequest.getParams();
                params.put("ptid", transferParams.getPtid());
                params.put("ctid", transferParams.getCtid());
                params.put("status", transferParams.getStatus());
                break;
            case 17:
                addAuthParams(apiRequest.getContext(), params);
                transferParams = (TransferParams) apiRequest.getParams();
                params.put("ptid", transferParams.getPtid());
                params.put("ctid", transferParams.getCtid());
                params.put("money", transferParams.getMoney());
                break;
            case 18:
                addAuthParams(apiRequest.getContext(), params);
                PaymentInfo paymentInfoParams = (PaymentInfo) apiRequest.getParams();
                params.put("mobile", paymentInfoParams.getMobile());
                params.put("order_sn", paymentInfoParams.getOrder_sn());
                // Appending "" turns order_type into its String form before it is put.
                params.put("order_type", paymentInfoParams.getOrder_type() + "");
                break;
            case 19:
                addAuthParams(apiRequest.getContext(), params);
                paymentInfoParams = (PaymentInfo) apiRequest.getParams();
                params.put("mobile", paymentInfoParams.getMobile());
                params.put("order_sn", paymentInfoParams.getOrder_sn());
                params.put("order_type", paymentInfoParams.getOrder_type() + "");
                params.put("credit_no", paymentInfoParams.getCredit_no());
                params.put("credit_time", paymentInfoParams.getCredit_year());
                params.put("credit_cvv", paymentInfoParams.getCredit_cvv());
                params.put("card_no", paymentInfoParams.getCard_no());
                params.put("name", paymentInfoParams.getCard_name());
                break;
            case 20:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 21:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 22:
                addAuthParams(apiRequest.getContext(), params);
                AppVersionInfo appVersion = (AppVersionInfo) apiRequest.getParams();
                params.put("version_code", appVersion.getVersion_code());
                params.put("os", AppConfig.OS);
                break;
            case 23:
                addAuthParams(apiRequest.getContext(), params);
                UploadParams uploadParams = (UploadParams) apiRequest.getParams();
                // Appending "" turns the upload type into its String form.
                params.put("type", uploadParams.getType() + "");
                try {
                    // If the file cannot be opened, the error is only logged and the request is
                    // still sent with type but no file. The outcome then comes only from the
                    // server's reply under flag 23.
                    params.put("file", uploadParams.getFile());
                } catch (FileNotFoundException e) {
                    Logger.debug("上传的文件没有找到");
                    e.printStackTrace();
                }
                break;
            case 24:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 25:
                addAuthParams(apiRequest.getContext(), params);
                LfidRequest pageParams = (LfidRequest) apiRequest.getParams();
                params.put("lfid", pageParams.getLfid());
                params.put("p", pageParams.getP());
                break;
            case 26:
                // Sends mobile, code and password with no session fields. Flag 26 succeeds or
                // fails only on the server's code.
                LfidRequest regParams = (LfidRequest) apiRequest.getParams();
                params.put("mobile", regParams.getMobile());
                params.put("code", regParams.getCode());
                params.put("password", regParams.getPassword());
                break;
            case 27:
                addAuthParams(apiRequest.getContext(), params);
                BankCardParams cardParams = (BankCardParams) apiRequest.getParams();
                params.put("name", cardParams.getName());
                params.put("card_no", cardParams.getCard_no());
                params.put("bank", cardParams.getBank());
                params.put("bank_name", cardParams.getBank_name());
                params.put("bank_no", cardParams.getBank_no());
                params.put("bank_address", cardParams.getBank_address());
                params.put("card_front", cardParams.getCard_front());
                params.put("card_back", cardParams.getCard__back());
                params.put("card_hand", cardParams.getCard_hand());
                params.put("bank_hand", cardParams.getBank_hand());
                params.put("arrival_front", cardParams.getArrival_front());
                params.put("video", cardParams.getVideo());
                break;
            case 28:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 29:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 30:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 33:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 36:
                addAuthParams(apiRequest.getContext(), params);
                // The skey comes from a SkeyParams object. The reply under flag 36 returns the
                // whole data object.
                params.put("skey", ((SkeyParams) apiRequest.getParams()).getSkey());
                break;
            case 37:
                addAuthParams(apiRequest.getContext(), params);
                transferParams = (TransferParams) apiRequest.getParams();
                params.put("ctid", transferParams.getCtid());
                params.put("money", transferParams.getMoney());
                break;
            case 38:
                addAuthParams(apiRequest.getContext(), params);
                transferParams = (TransferParams) apiRequest.getParams();
                params.put("ctid", transferParams.getCtid());
                params.put("money", transferParams.getMoney());
                break;
            case 39:
                addAuthParams(apiRequest.getContext(), params);
                // class is always "1" for flag 39. Nothing from the request is sent besides the
                // session fields.
                params.put("class", "1");
                break;
            case 40:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 41:
                params.put("mobile", (String) apiRequest.getParams());
                params.put("is_app", "1");
                break;
            case 42:
                addAuthParams(apiRequest.getContext(), params);
                // Only order_sn is read from the PaymentInfo object. Its other fields are not sent
                // for flag 42.
                params.put("order_sn", ((PaymentInfo) apiRequest.getParams()).getOrder_sn());
                break;
            case 43:
                params.put("mobile", (String) apiRequest.getParams());
                params.put("is_app", "1");
                // Unlike flags 0 and 41, type comes from the request itself, not from its params
                // object.
                params.put("type", apiRequest.getType());
                break;
            case 60:
                addAuthParams(apiRequest.getContext(), params);
                params.put("id", (String) apiRequest.getParams());
                break;
            case 66:
                addAuthParams(apiRequest.getContext(), params);
                params.put("b_mobile", (String) apiRequest.getParams());
                break;
            case 67:
                addAuthParams(apiRequest.getContext(), params);
                break;
            case 68:
                // Fetching the random string needs no session, since it comes before login.
                params.put("randomstr", ((LfidRequest) apiRequest.getParams()).getRandomstr());
                break;
            case 99:
                addAuthParams(apiRequest.getContext(), params);
                break;
            default:
                break;
        }
        Logger.debug("url=" + apiRequest.getUrl());
        Log.e("url=", apiRequest.getUrl());
        return params;
    }

    private ExecutorService executor;


    /**
     * Code 10000 means success for every flag, and any other code hands the server's msg to
     * onFailure2. Only flag 60 catches JsonSyntaxException, so for other flags malformed JSON, or
     * a body without "result", throws out of the HTTP handler and no callback runs.
     */
    private void handleResponse(final int flag, final ResponseCallback responseCallback, final String json) {
        // A new Gson is made for each response, so there is no shared parser state between
        // responses.
        Gson gson = new Gson();
        switch (flag) {
            case 0:
                BaseResponse baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 1:
                //注册
                BaseResponse response = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                ApiResult apiResult = response.getResult();
                if (apiResult.getCode() == 10000) {
                    // Registration reports fixed text on success and ignores the server's msg.
                    // Flag 8 does the same with its own text.
                    responseCallback.onSuccess2("注册成功");
                } else {
                    responseCallback.onFailure2(apiResult.getMsg());
                }
                break;
            case 2:
                //登录
                LoginResponse loginResponse = gson.fromJson(json, new TypeToken<LoginResponse>() {
                }.getType());
                ApiResult baseResult = loginResponse.getResult();
                if (baseResult.getCode() == 10000) {
                    // Flags 2, 5 and 68 accept a success only if the signature over nonstr
                    // verifies. If it fails, the process ends through System.exit(0) and the
                    // callback is never told.
                    if (RsaSignatureVerifier.verify(baseResult.getSign(), baseResult.getNonstr())) {
                        Logger.info("login_success:" + loginResponse.getData());
                        responseCallback.onSuccess2(loginResponse.getData());
                    } else {
                        //签名校验不通过则退出
                        System.exit(0);
                    }
                } else {
                    Logger.info("login_failure:" + baseResult.getMsg());
                    responseCallback.onFailure2(baseResult.getMsg());
                }
                break;
            case 3:
                AliPayAccountResponse accountResponse = gson.fromJson(json, new TypeToken<AliPayAccountResponse>() {
                }.getType());
                ApiResult accountResult = accountResponse.getResult();
                if (accountResult.getCode() == 10000) {
                    Logger.debug("Account_Info:" + accountResponse.getData());
                    responseCallback.onSuccess2(accountResponse.getData());
                } else {
                    Logger.debug("Account_Info:" + accountResult.getMsg());
                    responseCallback.onFailure2(accountResult.getMsg());
                }
                break;
            case 4:
                ReferralResponse relationListResponse = gson.fromJson(json, new TypeToken<ReferralResponse>() {
                }.getType());
                ApiResult relationListResult = relationListResponse.getResult();
                if (relationListResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + relationListResponse.getData());
                    responseCallback.onSuccess2(relationListResponse.getData());
                } else {
                    Logger.debug("doRelation:" + relationListResult.getMsg());
                    responseCallback.onFailure2(relationListResult.getMsg());
                }
                break;
            case 5:
                FeeListResponse relationResponse = gson.fromJson(json, new TypeToken<FeeListResponse>() {
                }.getType());
                ApiResult relationResult = relationResponse.getResult();
                if (relationResult.getCode() == 10000) {
                    if (RsaSignatureVerifier.verify(relationResult.getSign(), relationResult.getNonstr())) {
                        Logger.debug("doRelation:" + relationResponse.getData());
                        responseCallback.onSuccess2(relationResponse.getData());
                    } else {
                        //签名校验不通过则退出
                        System.exit(0);
                    }
                } else {
                    Logger.debug("doRelation:" + relationResult.getMsg());
                    responseCallback.onFailure2(relationResult.getMsg());
                }
                break;
            case 6:
                PayChannelResponse snResponse = gson.fromJson(json, new TypeToken<PayChannelResponse>() {
                }.getType());
                ApiResult snResult = snResponse.getResult();
                if (snResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + snResponse.getData().getSn());
                    // Only the sn string reaches the caller, not the whole data object. An answer
                    // without data throws here.
                    responseCallback.onSuccess2(snResponse.getData().getSn());
                } else {
                    Logger.debug("doRelation:" + snResult.getMsg());
                    responseCallback.onFailure2(snResult.getMsg());
                }
                break;
            case 8:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2("添加成功");
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 12:
                EmptyResult moneyResponse = gson.fromJson(json, new TypeToken<EmptyResult>() {
                }.getType());
                ApiResult moneyResult = moneyResponse.getResult();
                if (moneyResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + moneyResponse.getData());
                    responseCallback.onSuccess2(moneyResponse.getData());
                } else {
                    Logger.debug("doRelation:" + moneyResult.getMsg());
                    responseCallback.onFailure2(moneyResult.getMsg());
                }
                break;
            case 13:
                OrderResponse statusListResponse = gson.fromJson(json, new TypeToken<OrderResponse>() {
                }.getType());
                ApiResult statusResult = statusListResponse.getResult();
                if (statusResult.getCode() == 10000) {
                    // The list is read from inside data, so an answer with code 10000 but no data
                    // throws instead of reporting failure.
                    responseCallback.onSuccess2(statusListResponse.getData().getList());
                } else {
                    Logger.debug("doRelation:" + statusResult.getMsg());
                    responseCallback.onFailure2(statusResult.getMsg());
                }
                break;
            case 14:
                DetailResponse snDetailResponse = gson.fromJson(json, new TypeToken<DetailResponse>() {
                }.getType());
                ApiResult snDetailResult = snDetailResponse.getResult();
                if (snDetailResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + snDetailResponse.getData());
                    responseCallback.onSuccess2(snDetailResponse.getData());
                } else {
                    Logger.debug("doRelation:" + snDetailResult.getMsg());
                    responseCallback.onFailure2(snDetailResult.getMsg());
                }
                break;
            case 16:
                PayInfoListResponse infoListResponse = gson.fromJson(json, new TypeToken<PayInfoListResponse>() {
                }.getType());
                ApiResult infoListResult = infoListResponse.getResult();
                if (infoListResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + infoListResponse.getData());
                    responseCallback.onSuccess2(infoListResponse.getData());
                } else {
                    Logger.debug("doRelation:" + infoListResult.getMsg());
                    responseCallback.onFailure2(infoListResult.getMsg());
                }
                break;
            case 17:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 18:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 19:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 20:
                UserProfileResponse userDataResponse = gson.fromJson(json, new TypeToken<UserProfileResponse>() {
                }.getType());
                ApiResult userDataResult = userDataResponse.getResult();
                if (userDataResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + userDataResponse.getData());
                    responseCallback.onSuccess2(userDataResponse.getData());
                } else {
                    Logger.debug("doRelation:" + userDataResult.getMsg());
                    responseCallback.onFailure2(userDataResult.getMsg());
                }
                break;
            case 21:
                ItemResult itemResult = gson.fromJson(json, new TypeToken<ItemResult>() {
                }.getType());
                ApiResult itemApiResult = itemResult.getResult();
                if (itemApiResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + itemResult.getData());
                    responseCallback.onSuccess2(itemResult.getData());
                } else {
                    Logger.debug("doRelation:" + itemApiResult.getMsg());
                    responseCallback.onFailure2(itemApiResult.getMsg());
                }
                break;
            case 22:
                VersionResponse versionResponse = gson.fromJson(json, new TypeToken<VersionResponse>() {
                }.getType());
                ApiResult versionResult = versionResponse.getResult();
                if (versionResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + versionResponse.getData());
                    responseCallback.onSuccess2(versionResponse.getData());
                } else {
                    Logger.debug("doRelation:" + versionResult.getMsg());
                    responseCallback.onFailure2(versionResult.getMsg());
                }
                break;
            case 23:
                UploadResultResponse uploadResponse = gson.fromJson(json, new TypeToken<UploadResultResponse>() {
                }.getType());
                ApiResult uploadResult = uploadResponse.getResult();
                if (uploadResult.getCode() == 10000) {
                    Logger.info("上传文件成功:" + uploadResponse.getData());
                    responseCallback.onSuccess2(uploadResponse.getData());
                } else {
                    Logger.debug("上传文件失败:" + uploadResult.getMsg());
                    responseCallback.onFailure2(uploadResult.getMsg());
                }
                break;
            case 24:
                OrderResponse orderResponse = gson.fromJson(json, new TypeToken<OrderResponse>() {
                }.getType());
                ApiResult orderResult = orderResponse.getResult();
                if (orderResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + orderResponse.getData().getList());
                    responseCallback.onSuccess2(orderResponse.getData().getList());
                } else {
                    Logger.debug("doRelation:" + orderResult.getMsg());
                    responseCallback.onFailure2(orderResult.getMsg());
                }
                break;
            case 25:
                ChannelResult pageListResponse = gson.fromJson(json, new TypeToken<ChannelResult>() {
                }.getType());
                ApiResult pageResult = pageListResponse.getResult();
                if (pageResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + pageListResponse.getData().getList());
                    responseCallback.onSuccess2(pageListResponse.getData().getList());
                } else {
                    Logger.debug("doRelation:" + pageResult.getMsg());
                    responseCallback.onFailure2(pageResult.getMsg());
                }
                break;
            case 26:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 27:
                UserProfileResponse profileResponse = gson.fromJson(json, new TypeToken<UserProfileResponse>() {
                }.getType());
                if (profileResponse.getResult().getCode() == 10000) {
                    // Only the user_profile inside data is passed on, not data itself.
                    responseCallback.onSuccess2(profileResponse.getData().getUser_profile());
                } else {
                    responseCallback.onFailure2(profileResponse.getResult().getMsg());
                }
                break;
            case 30:
                ItemsResponse messageListResponse = gson.fromJson(json, new TypeToken<ItemsResponse>() {
                }.getType());
                ApiResult messageResult = messageListResponse.getResult();
                if (messageResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + messageListResponse.getData().getList());
                    responseCallback.onSuccess2(messageListResponse.getData().getList());
                } else {
                    Logger.debug("doRelation:" + messageResult.getMsg());
                    responseCallback.onFailure2(messageResult.getMsg());
                }
                break;
            case 33:
                ItemsResponse recordListResponse = gson.fromJson(json, new TypeToken<ItemsResponse>() {
                }.getType());
                ApiResult recordResult = recordListResponse.getResult();
                if (recordResult.getCode() == 10000) {
                    Logger.debug("doRelation:" + recordListResponse.getData().getList());
                    responseCallback.onSuccess2(recordListResponse.getData().getList());
                } else {
                    Logger.debug("doRelation:" + recordResult.getMsg());
                    responseCallback.onFailure2(recordResult.getMsg());
                }
                break;
            case 34:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 36:
                QueryResponse skeyResponse = gson.fromJson(json, new TypeToken<QueryResponse>() {
                }.getType());
                if (skeyResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(skeyResponse.getData());
                } else {
                    responseCallback.onFailure2(skeyResponse.getResult().getMsg());
                }
                break;
            case 37:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 38:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 39:
                ListResponseWrapper listResponse = gson.fromJson(json, new TypeToken<ListResponseWrapper>() {
                }.getType());
                if (listResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(listResponse.getData().getList());
                } else {
                    responseCallback.onFailure2(listResponse.getResult().getMsg());
                }
                break;
            case 40:
                DetailResult detailListResponse = gson.fromJson(json, new TypeToken<DetailResult>() {
                }.getType());
                if (detailListResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(detailListResponse.getData().getList());
                } else {
                    responseCallback.onFailure2(detailListResponse.getResult().getMsg());
                }
                break;
            case 41:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 60:
                // The only case that guards parsing. Malformed JSON becomes a network hint for the
                // user. A body with no "result" still throws, because only JsonSyntaxException is
                // caught.
                DataItemResult idQueryResponse = null;
                Type type = new TypeToken<DataItemResult>() {
                }.getType();
                try {
                    idQueryResponse = gson.fromJson(json, type);
                    if (idQueryResponse.getResult().getCode() == 10000) {
                        responseCallback.onSuccess2(idQueryResponse.getData());
                    } else {
                        responseCallback.onFailure2(idQueryResponse.getResult().getMsg());
                    }
                } catch (JsonSyntaxException e) {
                    responseCallback.onFailure2("请检查网络连接情况");
                    e.printStackTrace();
                }
                break;
            case 66:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponse>() {
                }.getType());
                if (baseResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(baseResponse.getResult().getMsg());
                } else {
                    responseCallback.onFailure2(baseResponse.getResult().getMsg());
                }
                break;
            case 67:
                BtResponse urlResponse = gson.fromJson(json, new TypeToken<BtResponse>() {
                }.getType());
                if (urlResponse.getResult().getCode() == 10000) {
                    // Only the URL string inside data is passed on.
                    responseCallback.onSuccess2(urlResponse.getData().getUrl());
                } else {
                    responseCallback.onFailure2(urlResponse.getResult().getMsg());
                }
                break;
            case 68:
                RandomStrResponse randomStrResponse = gson.fromJson(json, new TypeToken<RandomStrResponse>() {
                }.getType());
                ApiResult randomResult = randomStrResponse.getResult();
                if (randomResult.getCode() == 10000) {
                    if (RsaSignatureVerifier.verify(randomResult.getSign(), randomResult.getNonstr())) {
                        // The data object is passed on only after the nonstr signature has
                        // verified.
                        responseCallback.onSuccess2(randomStrResponse.getData());
                    } else {
                        //签名校验不通过则退出
                        System.exit(0);
                    }
                } else {
                    responseCallback.onFailure2(randomResult.getMsg());
                }
                break;
            case 99:
                DetailResult itemListResponse = gson.fromJson(json, new TypeToken<DetailResult>() {
                }.getType());
                if (itemListResponse.getResult().getCode() == 10000) {
                    responseCallback.onSuccess2(itemListResponse.getData().getList());
                } else {
                    responseCallback.onFailure2(itemListResponse.getResult().getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds access_token and usid only when a login session exists. Without one the request still
     * goes out, just without these fields, and the server's reply decides the result. When a
     * session exists, its profile must not be null, because getId() is called on it.
     */
    private void addAuthParams(Context context, RequestParams params) {
        LoginSession session = UserManager.getInstance(context).getLoginSession();
        if (session != null) {
            params.put("access_token", session.getAccess_token());
            params.put("usid", session.getProfile().getId());
        }
    }

    /**
     * The type passed to onSuccess2 depends on the flag, so callers must cast to match the flag
     * they sent. Flags 0, 17, 18, 19, 26, 34, 37, 38, 41 and 66 pass the server msg as a String,
     * and flags 1 and 8 pass fixed text. Flags 6 and 67 pass a single String field (sn and url).
     * The list flags (13, 24, 25, 30, 33, 39, 40, 99) pass data.getList(), and the rest pass the
     * data object.
     */
    public interface ResponseCallback {
        void onSuccess2(Object data);

        void onFailure2(String error);
    }

}
