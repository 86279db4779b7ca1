/*
 * Reads the customers flagged for sync from the local database, turns the list into JSON with
 * Jackson, and posts it URL-encoded as the customers form field to the sync URL. The result
 * reaches the caller through PostDataState: true only when the server's error code is 0, false
 * after a serialisation or network error.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.lib.chat.model.BaseResponse;

import java.net.URLEncoder;
import java.util.List;

/**
 * 把本地标记为待同步的客户上传到服务器，结果通过PostDataState告知
 */
public class SynchronousData {

	private Context mContext;

	public SynchronousData(Context context) {
		mContext = context;
	}

	/** 没有待同步的客户时不发请求 */
	public void synchrodata(final PostDataState state) {
		List<Customer> customers = DBManager.getInstance(mContext).getCustomersByIsSync();
		// In this case the callback is never called, so callers get no result at all.
		if (customers == null || customers.isEmpty()) {
			return;
		}
		String body;
		try {
			// The JSON is URL-encoded because it travels in a form body, where a raw "&" or "="
			// would split it.
			body = "customers=" + URLEncoder.encode(new ObjectMapper().writeValueAsString(customers), "UTF-8");
		} catch (Exception e) {
			state.getPostSate(false);
			return;
		}
		// With cache(false) and an empty loadFromCache, only the network answer is reported.
		new Request<BaseResponse>(mContext).url(UrlUtils.getCustomerSyncUrl()).cache(false)
				.clazz(BaseResponse.class).method(LoaderInterface.RequestMethod.POST).postContent(body)
				.listener(new ResponseListener<BaseResponse>() {
					@Override
					public void loadFromCache(BaseResponse response, long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {
						// Any non-zero error code counts as a failure.
						state.getPostSate(response.getErrorCode() == 0);
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						state.getPostSate(false);
					}
				}).exec();
	}

	public interface PostDataState {
		boolean getPostSate(boolean state);
	}
}
