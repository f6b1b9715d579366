/*
 * Adapts the okhttp Callback to string bodies. The body is read as text, logged, and passed to
 * onSuccess. Any error is turned into a localized message and passed to onFail with the fixed code
 * -999. Subclasses override onSuccess and onFail, which both do nothing by default.
 */
package com.dalnetro.skradio.extend.listen;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.manage.okhttp.callback.Callback;
import com.dalnetro.skradio.utils.LogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class RequestCallback extends Callback<String> {
	@Override
	public String parseNetworkResponse(Response response, int id) throws IOException {
		// Reads the whole body as text; that string is what onResponse later receives.
		return response.body().string();
	}

	@Override
	public void onResponse(String response, int id) {
		LogUtil.logE(response);
		onSuccess(response,id);
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		String message;
		// Connection, socket, host and timeout failures map to net_exception. Malformed or
		// truncated payloads map to server_error. Other exceptions map to request_exception, and a
		// null exception maps to server_down.
		if (e != null) {
			if (e instanceof ConnectException
					|| e instanceof SocketException
					|| e instanceof UnknownHostException
					|| e instanceof SocketTimeoutException) {
				message = App.getApp().getResources().getString(R.string.net_exception);
			} else if (e instanceof JSONException || e instanceof EOFException) {
				message = App.getApp().getResources().getString(R.string.server_error);
			} else {
				message = App.getApp().getResources().getString(R.string.request_exception);
			}
		} else {
			message = App.getApp().getResources().getString(R.string.server_down);
		}
		onFail(id,-999,message);
	}
	
	public void onSuccess(String response,int id) {}
	
	public void onFail(int id,int errCode,String message) {}
}
