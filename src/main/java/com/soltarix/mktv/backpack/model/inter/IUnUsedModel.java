/*
 * Adds requestExtendCode, which takes one code string, to the IBaseUserModel requests.
 */
package com.soltarix.mktv.backpack.model.inter;

public interface IUnUsedModel extends IBaseUserModel {


	public void requestExtendCode(String code);
}
