/*
 * Stand-in for android-pickers (cn.addapp.pickers): a city with its counties (JSON field
 * "counties").
 */
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {

    private List<County> counties = new ArrayList<>();

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties == null ? new ArrayList<County>() : counties;
    }
}
