/*
 * Stand-in for android-pickers (cn.addapp.pickers): told the province, city and county chosen in
 * an AddressPicker (county is null when the county column is hidden).
 */
package cn.addapp.pickers.listeners;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

public interface OnLinkageListener {
    void onAddressPicked(Province province, City city, County county);
}
