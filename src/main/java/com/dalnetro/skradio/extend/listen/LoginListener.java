/*
 * Callback pair for a login attempt: success, or failure with a code and message.
 */
package com.dalnetro.skradio.extend.listen;

public interface LoginListener {
	void onSuccess();
	void onFail(int errorCode,String message);
}
