/*
 * Declares a limit setter and a request that takes a tag and a skip count.
 */
package com.soltarix.mktv.backpack.model.inter;

import com.soltarix.mktv.common.base.model.BaseModel;

public interface IBaseUserModel extends BaseModel {

	public void setLimit(int limit);

	public void request(String tag, int skip);
}
