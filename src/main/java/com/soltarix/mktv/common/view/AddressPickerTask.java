/*
 * Loads a province, city and county list from the bundled city.json asset on a background thread,
 * then shows an address wheel picker on the main thread with the given names preselected. The
 * String arguments given to execute pass through doInBackground into loadCities, which stores them
 * in the province, city and county fields. showPicker later passes those fields to
 * setSelectedItem. The listener given to setListener receives the final choice, or onDataEmpty
 * when the list came back empty, so it should be set before execute.
 */
package com.soltarix.mktv.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;
import cn.addapp.pickers.picker.AddressPicker;
import cn.addapp.pickers.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.soltarix.mktv.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AddressPickerTask extends AsyncTask {

    /**
     * Preselection names; they stay empty unless loadCities receives one to three arguments.
     */
    private String province = "";
    private String city = "";
    private String county = "";

    private boolean hideProvince = false;
    private boolean hideCounty = false;

    private Activity activity;
    private AddressPickerListener listener;

    @Override
    protected Object doInBackground(Object[] params) {
        // execute must be given String arguments; they are copied into a String[].
        return loadCities(params == null ? null : Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread, so the dialog is built and shown here rather than in
        // doInBackground; the cast holds because loadCities always returns an ArrayList, never
        // null.
        showPicker((ArrayList<Province>) o);
    }

    public AddressPickerTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setListener(AddressPickerListener listener) {
        this.listener = listener;
    }

    public interface AddressPickerListener extends OnLinkageListener {
        void onDataEmpty();
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * The argument count picks how many levels are preselected: one sets only the province, three
     * set all three, and zero or more than three leave the fields as they were.
     */
    protected ArrayList<Province> loadCities(String... params) {
        if (params != null) {
            switch (params.length) {
                case 1:
                    province = params[0];
                    break;
                case 2:
                    province = params[0];
                    city = params[1];
                    break;
                case 3:
                    province = params[0];
                    city = params[1];
                    county = params[2];
                    break;
            }
        }
        ArrayList<Province> data = new ArrayList<>();
        // A missing or malformed asset is only logged and leaves the list empty, which makes
        // showPicker call onDataEmpty instead of opening a picker.
        try {
            String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
            data.addAll(JSON.parseArray(json, Province.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    protected void showPicker(ArrayList<Province> list) {
        if (list.size() > 0) {
            AddressPicker picker = new AddressPicker(activity, list);
            picker.setAnimationStyle(R.style.bottom_dialog_ani);
            picker.setPressedTextColor(activity.getResources().getColor(R.color.color_orange_ff9d23));
            picker.setSelectedTextColor(activity.getResources().getColor(R.color.primary_color));
            picker.getDialog().setCanceledOnTouchOutside(true);
            picker.setCanLoop(false);//不循环
            picker.setHideProvince(hideProvince);
            picker.setHideCounty(hideCounty);
            picker.setWheelModeEnable(true);
            picker.setWeightEnable(true);
            picker.setLineColor(Color.BLACK);
            // The weights sum to 1 across the visible columns: two columns split one third to two
            // thirds, and three columns split 0.25, 0.375 and 0.375.
            if (hideCounty) {
                picker.setColumnWeight(0.33333333f, 0.66666667f);
            } else {
                picker.setColumnWeight(0.25f, 0.375f, 0.375f);//省级、地级和县级的比例
            }
            picker.setSelectedItem(province, city, county);
            picker.setOnLinkageListener(listener);
            picker.show();
        } else {
            listener.onDataEmpty();
        }
    }
}
