/*
 * Runs the app's Request builder against stub servers started once for the class. The Answer
 * listener records the outcome, and run() idles the main looper until that outcome arrives. One
 * test checks that JSON maps into model classes and that a mismatch is reported as ParseError. The
 * other logs in two consultants with BackendLogin and expects a consultant's data to answer with
 * errorCode 0 only to that consultant's own token, and with 1 after that token is voided by
 * logout.
 */
package com.sohu.focus.houseadvisor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.houseadvisor.BackendLogin;
import com.sohu.focus.houseadvisor.model.CityUserResponse;
import com.sohu.focus.houseadvisor.model.ConsultantResponse;
import com.sohu.focus.houseadvisor.model.LoginBean;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.lib.chat.model.BaseResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	private static StubServers servers;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = StubServers.start(0);
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	/**
	 * Either loadFinish or loadError sets done. Cached answers are ignored, so only the final
	 * result counts.
	 */
	static class Answer<T> implements ResponseListener<T> {
		T response;
		FocusResponseError.CODE error;
		boolean done;

		public void loadFromCache(T response, long dataTime) {
		}

		public void loadFinish(T response, long dataTime) {
			this.response = response;
			done = true;
		}

		public void loadError(FocusResponseError.CODE errorCode) {
			error = errorCode;
			done = true;
		}
	}

	static <T> Answer<T> run(Request<T> request) throws InterruptedException {
		Answer<T> answer = new Answer<T>();
		request.listener(answer).exec();
		// Polls at most 200 times, 25 ms apart, about 5 seconds. Each pass idles the main looper
		// so callbacks posted there reach the listener.
		for (int i = 0; i < 200 && !answer.done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// Fails the test when neither callback came in time instead of returning an empty answer.
		assertEquals(true, answer.done);
		return answer;
	}

	@Test
	public void mapsTheAnswerIntoTheModelAndReportsErrors() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Answer<CityUserResponse> cities = run(new Request<CityUserResponse>(ctx).url(UrlUtils.getConsultantCityUrl())
				.clazz(CityUserResponse.class));
		assertEquals("北京", cities.response.getData().get(0).getCityName());
		assertEquals("B", cities.response.getData().get(0).getInitial());

		// the cities answer does not map into a LoginBean (data is a list, not an object)
		Answer<LoginBean> wrong = run(new Request<LoginBean>(ctx).url(UrlUtils.getConsultantCityUrl()).clazz(LoginBean.class));
		// A parse failure leaves response null and sets error, so callers must check error before
		// reading response.
		assertNull(wrong.response);
		assertEquals(FocusResponseError.CODE.ParseError, wrong.error);
	}

	@Test
	public void aConsultantsDataAnswersOnlyToALiveTokenIssuedToThatConsultant() throws Exception {
		long uid = BackendLogin.logIn(servers, "13900000003");
		// Saves the first consultant's token because the next logIn replaces the stored token with
		// the second consultant's.
		String own = AccountManger.getInstance().getAccessToken();
		assertEquals(0, consultant(uid));
		BackendLogin.logIn(servers, "13900000004");
		assertEquals("another consultant's token", 1, consultant(uid));

		// Puts the first consultant's token back so that the logout voids the first consultant's
		// own token.
		AccountManger.getInstance().setAccessToken(own, AccountManger.USER_ACCOUNT);
		run(new Request<BaseResponse>(RuntimeEnvironment.getApplication()).url(UrlUtils.getUrlLoginOut()).method(LoaderInterface.RequestMethod.POST)
				.postContent("uid=" + uid).clazz(BaseResponse.class));
		assertEquals("a token voided by logout", 1, consultant(uid));
	}

	/**
	 * Returns the backend's errorCode for that uid's data as seen with the token now stored. It
	 * reads the parsed response, so it needs the request to map successfully.
	 */
	private static int consultant(long uid) throws InterruptedException {
		return run(new Request<ConsultantResponse>(RuntimeEnvironment.getApplication())
				.url(UrlUtils.getConsultantInfoUrl(String.valueOf(uid))).clazz(ConsultantResponse.class)).response.getErrorCode();
	}
}
