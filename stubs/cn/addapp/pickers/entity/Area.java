/*
 * Stand-in for android-pickers (cn.addapp.pickers): one administrative area (id and name), the
 * common part of Province, City and County. Read from JSON by field name (areaId, areaName).
 */
package cn.addapp.pickers.entity;

import java.io.Serializable;

public abstract class Area implements Serializable {

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        return areaName == null ? "" : areaName;
    }
}
