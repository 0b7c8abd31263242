/*
 * Stand-in for android-pickers (cn.addapp.pickers): a linked province / city / county wheel
 * picker over a list of provinces. Turning the province wheel refills the cities, turning the city
 * wheel refills the counties. The province column or the county column can be hidden (a hidden
 * province column keeps the first, or the preselected, province). Confirm reports the choice to
 * the OnLinkageListener (county null when its column is hidden or the city has none).
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker extends WheelPicker {

    private final List<Province> provinces = new ArrayList<>();
    private boolean hideProvince;
    private boolean hideCounty;
    private float[] columnWeights;
    private OnLinkageListener onLinkageListener;

    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;

    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        if (provinces != null) {
            this.provinces.addAll(provinces);
        }
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** Width shares of the visible columns, left to right. */
    public void setColumnWeight(float... weights) {
        this.columnWeights = weights;
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        this.onLinkageListener = listener;
    }

    /** Preselects by name; a name not found (or empty) selects the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = indexOf(provinces, province);
        List<City> cities = cities();
        cityIndex = indexOf(cities, city);
        countyIndex = indexOf(counties(), county);
    }

    private Province getSelectedProvince() {
        return provinces.isEmpty() ? null : provinces.get(provinceIndex);
    }

    private City getSelectedCity() {
        List<City> cities = cities();
        return cities.isEmpty() ? null : cities.get(cityIndex);
    }

    private County getSelectedCounty() {
        List<County> counties = counties();
        return counties.isEmpty() ? null : counties.get(countyIndex);
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        for (int i = 0; i < areas.size(); i++) {
            String areaName = areas.get(i).getAreaName();
            if (areaName != null && (areaName.equals(name) || areaName.contains(name) || name.contains(areaName))) {
                return i;
            }
        }
        return 0;
    }

    private List<City> cities() {
        Province province = getSelectedProvince();
        return province == null || province.getCities() == null ? new ArrayList<City>() : province.getCities();
    }

    private List<County> counties() {
        List<City> cities = cities();
        if (cities.isEmpty()) {
            return new ArrayList<>();
        }
        City city = cities.get(Math.min(cityIndex, cities.size() - 1));
        return city.getCounties() == null ? new ArrayList<County>() : city.getCounties();
    }

    private static String[] names(List<? extends Area> areas) {
        String[] out = new String[areas.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = areas.get(i).toString();
        }
        return out;
    }

    private float weight(int column) {
        if (columnWeights != null && column < columnWeights.length) {
            return columnWeights[column];
        }
        return 1f;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int column = 0;

        provinceWheel = makeWheel(names(provinces), provinceIndex);
        cityWheel = makeWheel(names(cities()), cityIndex);
        countyWheel = makeWheel(names(counties()), countyIndex);

        if (!hideProvince) {
            row.addView(provinceWheel, columnParams(weight(column++)));
        }
        row.addView(cityWheel, columnParams(weight(column++)));
        if (!hideCounty) {
            row.addView(countyWheel, columnParams(weight(column)));
        }

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                provinceIndex = newVal;
                cityIndex = 0;
                countyIndex = 0;
                fillWheel(cityWheel, names(cities()), 0);
                fillWheel(countyWheel, names(counties()), 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityIndex = newVal;
                countyIndex = 0;
                fillWheel(countyWheel, names(counties()), 0);
            }
        });
        countyWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                countyIndex = newVal;
            }
        });
        return row;
    }

    @Override
    protected void onSubmit() {
        if (onLinkageListener != null) {
            onLinkageListener.onAddressPicked(getSelectedProvince(), getSelectedCity(),
                    hideCounty ? null : getSelectedCounty());
        }
    }
}
