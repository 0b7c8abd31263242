package com.soltarix.mktv.login;

import java.io.Serializable;

/**
 * CaptchaDialog calls onError2 with -1 and the ticket on success, or 0 and "" on cancel.
 */
public interface LoginErrorListener extends Serializable {
	/**
	 * Some listeners take the result under this name, others as onCaptchaResult; CaptchaDialog
	 * calls this one, which hands it on to onCaptchaResult unless overridden.
	 */
	public default void onError2(int errCode, String errMsg) {
		onCaptchaResult(errCode, errMsg);
	}

	public default void onCaptchaResult(int resultCode, String info) {
	}
}
