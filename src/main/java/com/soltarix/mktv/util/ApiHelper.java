/*
 * Wraps a few backend calls and a web-page launcher as static helpers. getThirdToken and
 * getUserInfo each build a GET request through ApiClient.RequestBuilder and turn the ResultData
 * envelope into the small ResultCallback interface at the end of the class. A non-null data
 * payload goes to onSuccess; otherwise the envelope's code and message go to onFailure, and
 * transport failures pass their status code through. getDebugCaptcha only sends anything when
 * isTestServer reads the "servertype" meta-data as "0". openWebPage chains getThirdToken into an
 * activity launch when the page needs a third-party token.
 */
package com.soltarix.mktv.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.login.model.Captcha;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
	/**
	 * 获取第三方接入的token
	 * @param appId
	 * @param callback
	 */
	public static void getThirdToken(String appId, final ResultCallback<ThirdTokenBean> callback) {
		new ApiClient.RequestBuilder()
				.addParam("appid", appId)
				.setUrl(ApiUrls.userAuthThirdToken)
				.build()
				.getWithQuery(new JsonCallback<ResultData<ThirdTokenBean>>() {
					@Override
					public void onSuccess(ResultData<ThirdTokenBean> resultData, String responseBody, int statusCode) {
						// A null envelope calls neither callback, so the caller gets no answer at
						// all; an envelope with null data is reported through onFailure with the
						// server's own code and message.
						if(resultData != null) {
							if(resultData.getData() != null) {
								if (callback != null) {
									callback.onSuccess(resultData.getData());
								}
							} else {
								if (callback != null) {
									callback.onFailure(resultData.getCode(), resultData.getMessage());
								}
							}
						}
					}

					// Transport or HTTP failures reach the caller with the raw status code in
					// place of a server code, so errorCode in ResultCallback can be either kind.
					@Override
					public void onFailure(int statusCode, String message) {
						if (callback != null) {
							callback.onFailure(statusCode, message);
						}
					}
				});
	}
	/**
	 * 获取用户信息
	 * @param userId
	 * @param callback
	 */
	public static void getUserInfo(int userId, final ResultCallback<SimpleUser> callback) {
		// Same envelope handling as getThirdToken, with the user id sent as the "uid" query
		// parameter.
		new ApiClient.RequestBuilder()
				.addParam("uid", userId)
				.setUrl(ApiUrls.userInfoSimple)
				.build()
				.getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
					@Override
					public void onSuccess(ResultData<SimpleUser> resultData, String responseBody, int statusCode) {
						if(resultData != null) {
							if(resultData.getData() != null) {
								if (callback != null) {
									callback.onSuccess(resultData.getData());
								}
							} else {
								if (callback != null) {
									callback.onFailure(resultData.getCode(), resultData.getMessage());
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						if (callback != null) {
							callback.onFailure(statusCode, message);
						}
					}
				});
	}

	/**
	 * 是测试环境
	 * @return
	 */
	public static boolean isTestServer() {
		String serverType = AppUtils.getMetaData(App.getContext(), "servertype");
		// Only the exact string "0" counts as the test server; every other value means a non-test
		// server.
		return (serverType.equals("0"));
	}

	/**
	 * 获取调试模式下的验证码
	 * @param phone
	 * @param callback
	 */
	public static void getDebugCaptcha(String phone, final ResultCallback<String> callback) {
		// Outside the test server no request is sent and the callback is never called.
		if (isTestServer()) {
			new ApiClient.RequestBuilder()
					.setUrl(ApiUrls.userAuthPhoneCaptcha)
					.addParam("phonenum", phone)
					.setKeepData(false)
					.build()
					.getWithQuery(new JsonCallback<ResultData<Captcha>>() {
						@Override
						public void onSuccess(ResultData resultData, String responseBody, int statusCode) {
							LogUtils.logError("devtag", "getDebugCaptcha str=" + responseBody);
							try {
								// The typed resultData is ignored and the raw body is parsed
								// again, so that the "data" field can be read as a plain string.
								JSONObject jsonObject = new JSONObject(responseBody);
								String data = jsonObject.getString("data");
								// The last two characters of data are dropped and the rest is
								// passed on and shown in a toast; a data value of "abcdef" yields
								// "abcd".
								String verificationCode = data.substring(0, data.length()-2);
								if (callback != null) {
									callback.onSuccess(verificationCode);
								}
								Toast.makeText(App.getContext(), "验证码是：" + verificationCode, Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
								// On a parse error the toast still appears, with the label only,
								// and the callback gets the HTTP status code with the exception
								// message.
								Toast.makeText(App.getContext(), "验证码是：", Toast.LENGTH_LONG).show();
								if (callback != null) {
									callback.onFailure(statusCode, e.getMessage());
								}
							}
						}

						@Override
						public void onFailure(int statusCode, String message) {
							LogUtils.logError("devtag", "getDebugCaptcha 获取验证码失败！message=" + message + " statusCode=" + statusCode);
							ToastUtils.showMessage("获取验证码失败！");
							if (callback != null) {
								callback.onFailure(statusCode, message);
							}
						}
					});
		}
	}

	/**
	 * Opens url in an in-app page. With isThird equal to 1 and a non-empty appId it first fetches
	 * a third-party token and opens NoJSHtml5Activity with the token added; in every other case it
	 * opens TreasureHtml5Activity with the url unchanged.
	 */
	public static void openWebPage(Context context, String appId, int isThird, String title, String url) {

		LogUtils.logInfo("devtag", "isThird=" + isThird);

		if (isThird == 1 && !TextUtils.isEmpty(appId)) {
			ApiHelper.getThirdToken(appId, new ApiHelper.ResultCallback<ThirdTokenBean>() {
				@Override
				public void onSuccess(ThirdTokenBean data) {
					// A missing or empty token opens nothing and shows nothing.
					if (data != null && !TextUtils.isEmpty(data.getThirdToken())) {
						String tmpLinkUrl;
						// The token becomes a query parameter: a url with no '?' gets "?token="
						// plus the token, and a url that already has a query gets "&token=" plus
						// the token.
						if (url.indexOf("?") == -1) {
							tmpLinkUrl = url + "?token=" + data.getThirdToken();
						} else {
							tmpLinkUrl = url + "&token=" + data.getThirdToken();
						}
						LogUtils.logInfo("devtag", "tmpLinkUrl=" + tmpLinkUrl);
						if (context != null) {
							Intent intent = NoJSHtml5Activity.newIntent(context, title, tmpLinkUrl);
							// FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity
							// context such as the application context, which Android otherwise
							// rejects.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}

				@Override
				public void onFailure(int errorCode, String errMsg) {
					// Server and transport errors from getThirdToken alike are shown to the user
					// as a toast of the message only.
					ToastUtils.showMessage(errMsg);
				}
			});
		} else {
			Intent intent = TreasureHtml5Activity.createUrlIntent(context, title, url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Result sink for the request helpers above; errorCode is either the server's code from the
	 * envelope or an HTTP status code.
	 */
	public interface ResultCallback<T> {
		void onSuccess(T data);

		void onFailure(int errorCode, String errMsg);
	}
}
