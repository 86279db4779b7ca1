/*
 * Fetches the city list in the background once an access token is available. onHandleIntent starts
 * request(), which either waits for a token by re-posting itself every 2 seconds on the
 * application handler, or sends a tagged, cached request whose failure calls request() again.
 * requestCount caps the waits, sends and error retries together.
 */
package com.sohu.focus.houseadvisor.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.CitiesUnit;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

/**
 * 获取城市列表
 */
public class GetCityListService extends IntentService {

    /**
     * Counts every request() call, whether it waited, sent or came from an error retry; from 20
     * on, both branches are skipped and loading stops.
     */
    private int requestCount;

    public GetCityListService() {
        super("GetCityListService");
    }

    public GetCityListService(String name) {
        super(name);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.i("Load cityList....");
        request();
    }

    private void request() {
        requestCount++;
        // No token yet, so try again in 2 s. If no token ever appears, calls 1 to 19 each schedule
        // the next, and call 20, about 38 s after the first, does nothing.
        if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) && requestCount < 20) {
            AppApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("Load cityList....AccessToken is null ,wait 2s");
                    request();
                }
            }, 2000L);
        }
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) && requestCount < 20) {
            //cancelAll
            RequestLoader.getInstance(this).getRequestQueue().cancelAll(GetCityListService.class.getSimpleName());
            new Request<CitiesUnit>(this)
                    .url("")
                    .cache(true)
                    .clazz(CitiesUnit.class)
                    .expiredTime(UrlUtils.getExpiredTime_1Hour())
                    .tag(GetCityListService.class.getSimpleName())
                    .listener(listener)
                    .exec();
        }
    }

    ResponseListener<CitiesUnit> listener = new ResponseListener<CitiesUnit>() {
        @Override
        public void loadFromCache(CitiesUnit cacheResponse, long dataTime) {

        }

        @Override
        public void loadFinish(CitiesUnit response, long dataTime) {

        }

        @Override
        public void loadError(FocusResponseError.CODE errorCode) {
            LogUtils.e("Load cityList failed with:" + errorCode);
            // Retries at once with no delay; each retry uses up one of the 20 calls.
            request();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
