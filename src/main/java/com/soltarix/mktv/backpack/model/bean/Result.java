package com.soltarix.mktv.backpack.model.bean;

import java.io.Serializable;

/**
 * The answer of a LeanCloud cloud function: what the function returned, under "result".
 */
public class Result<T> implements Serializable {

	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
