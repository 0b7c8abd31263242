/*
 * Marks the backpack model as a BaseModel that adds no members.
 */
package com.soltarix.mktv.backpack.model.inter;

import com.soltarix.mktv.common.base.model.BaseModel;

public interface IBackpackModel extends BaseModel {
}
