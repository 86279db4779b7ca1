/*
 * Obtains or refreshes the access token in the background and stores it in the account manager.
 * The "token_request_type" extra chooses between requestToken (POST, type 2) and refreshToken
 * (GET, type 1). Both set requestType and share one listener, which reads requestType to repeat
 * the same kind of call after a refused answer or an error. requestCount limits the sends of both
 * kinds together to 40 per service instance.
 */
package com.sohu.focus.houseadvisor.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.LoginAndRegistedModel;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

/**
 * 获取token
 * <p/>
 * detail 典型的后台任务，网络请求任务在唯一的线程中执行，一次一个
 */
public class TokenRequestService extends IntentService {

    /**
     * Values expected in the "token_request_type" extra; any other or missing value makes
     * onHandleIntent do nothing.
     */
    public static String TOKEN_REQUEST_GET_TOKEN = "get_token";
    public static String TOKEN_REQUEST_REFRESH_TOKEN = "refresh_token";

    /**
     * Shared by both request kinds: for example, 25 gets and 15 refreshes also reach the cap of
     * 40, after which both methods return without sending.
     */
    private int requestCount;
    /**
     * Set to 1 by refreshToken and to 2 by requestToken, and 0 before either runs; the listener
     * uses it to pick which call to repeat.
     */
    private int requestType = 0;

    public TokenRequestService() {
        super("TokenRequestService");
    }

    public TokenRequestService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through started intents.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (TOKEN_REQUEST_GET_TOKEN.equals(intent.getStringExtra("token_request_type"))) {
            requestToken();
        } else if (TOKEN_REQUEST_REFRESH_TOKEN.equals(intent.getStringExtra("token_request_type"))) {
            refreshToken();
        }
    }

    private void refreshToken() {
        requestType = 1;
        requestCount++;
        if (requestCount <= 40) {
            new Request<LoginAndRegistedModel>(this).url(UrlUtils.getRefreshTokenUrl()).method(LoaderInterface.RequestMethod.GET)
                    .cache(false).listener(mAccessTokenListener).clazz(LoginAndRegistedModel.class).exec();
        }
    }

    private void requestToken() {
        requestType = 2;
        requestCount++;
        if (requestCount <= 40) {
            new Request<LoginAndRegistedModel>(this).url(UrlUtils.getAccessTokenUrl())
                    .postContent(UrlUtils.getAccessTokenParam(0, null, null, null)).method(LoaderInterface.RequestMethod.POST)
                    .cache(false).listener(mAccessTokenListener).clazz(LoginAndRegistedModel.class).exec();
        }
    }

    ResponseListener<LoginAndRegistedModel> mAccessTokenListener = new ResponseListener<LoginAndRegistedModel>() {
        @Override
        public void loadFromCache(LoginAndRegistedModel cacheResponse, long dataTime) {

        }

        @Override
        public void loadFinish(LoginAndRegistedModel response, long dataTime) {
            LogUtils.i("getTokenSucceed........" + response.getErrorCode() + "......" + response.getErrorMessage());
            // An error code of 1 is handled as a refused answer and retried at once, but only
            // while no token is stored yet.
            if (response.getErrorCode() == 1) {
                if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
                    if (requestType == 2) {
                        requestToken();
                    }
                    if (requestType == 1) {
                        refreshToken();
                    }
                }
            } else {
                String uid = response.getData().getUid();
                String token = response.getData().getAccess_token();
                long expireTime = response.getData().getExpire_in();
                AccountManger.getInstance().setAccessToken(token, AccountManger.USER_ACCOUNT);
                AccountManger.getInstance().setUid(uid, AccountManger.USER_ACCOUNT);
                // The expiry is stored in seconds: with the clock at 1,000 s and expire_in 7200,
                // the saved expiry is 8200.
                AccountManger.getInstance().setExpireTime((System.currentTimeMillis() / 1000) + expireTime, AccountManger.USER_ACCOUNT);
                if (requestType == 2) {
                    // Only the get-token path calls the application's reGetTokenBlockingRequest
                    // with true; a refresh just stores the values.
                    AppApplication.getInstance().reGetTokenBlockingRequest(true);
                }
            }

        }

        @Override
        public void loadError(FocusResponseError.CODE errorCode) {
            LogUtils.i("getTokenError........" + errorCode);
            // Network errors are retried after 2 s, and only while no token is stored; once any
            // token exists, an error ends the sequence.
            if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
                AppApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestType == 2) {
                            requestToken();
                        }
                        if (requestType == 1) {
                            refreshToken();
                        }
                    }
                }, 2000L);

            }
        }
    };
}
