/*
 * Extends IBaseUserModel with a request that takes a single extend-code string.
 */
package com.soltarix.mktv.backpack.model.inter;

public interface IUsedModel extends IBaseUserModel {
	public void requestExtendCode(String code);
}
