package com.soltarix.mktv.login;

import java.io.Serializable;

/**
 * CaptchaDialog calls onError2 with -1 and the ticket on success, or 0 and "" on cancel.
 */
public interface LoginErrorListener extends Serializable {
	public void onError2(int errCode, String errMsg);
}
