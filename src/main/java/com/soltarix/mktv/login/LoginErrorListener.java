package com.soltarix.mktv.login;

import java.io.Serializable;

/**
 * CaptchaDialog calls onCaptchaResult with -1 and the ticket on success, or 0 and "" on cancel.
 */
public interface LoginErrorListener extends Serializable {
	public default void onCaptchaResult(int resultCode, String info) {
	}
}
