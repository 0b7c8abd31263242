/*
 * Holds a single code string behind a plain setter and getter.
 */
package com.soltarix.mktv.backpack.model.bean;

public class ExchangeCode {

	String code;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
