/*
 * Bottom-sheet dialog with three cascading wheels for province, city and district, built from
 * CitySelect data, that writes the chosen area to a TextView and announces it over EventBus.
 * Changing the province reloads the city wheel and resets it to the first entry, which then
 * reloads the districts. Changing the city reloads only the districts. The select* strings track
 * the names under the current wheel positions. Only the complete button turns them into the
 * displayed text and the slash-separated area string.
 */
package com.hj.app.combest.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.view.wheel.adapters.ArrayWheelAdapter;
import com.hj.app.combest.view.wheel.util.CitySelect;

import java.util.ArrayList;

import app.common.EventType;
import org.greenrobot.eventbus.EventBus;

public class WheelAreaDialog implements View.OnClickListener, OnWheelChangedListener {

    private Activity activity;
    private TextView textView;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    // 实际上是市
    private ArrayList<CitySelect.CityElement> mCityData;

    private ArrayList<CitySelect.CityElement> mProvinceData;
    private ArrayList<CitySelect.CityElement> mDistrictData;

    private String selectProvince;
    private String selectCity;
    private String selectDistrict;
    /**
     * Null until the complete button is pressed; after that it holds province/city/district.
     */
    private String area;
    private Dialog dialog;
    private TextView tv_cancel;
    private TextView tv_complete;


    public WheelAreaDialog(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    private void initProvinceData() {
        // Passing null asks CitySelect for the top level, which is used here as the province list.
        mProvinceData = CitySelect.getSubCity(null);
    }

    /**
     * 初始化城市数据
     */
    private void setUpData() {
        initProvinceData();
        // Uses the wheel fields, so it runs only after showAreaDialog has looked the wheels up.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(activity, mProvinceData));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * 市改变后，同时改变区
     */
    private void updateAreas() {
        // Reads the city index, so mCityData must already match the city wheel; updateCities sets
        // both before calling here.
        int pCurrent = mViewCity.getCurrentItem();
        CitySelect.CityElement cityElement = mCityData.get(pCurrent);

        selectCity = cityElement.name;

        mDistrictData = CitySelect.getSubCity(cityElement);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(activity, mDistrictData));
        // The districts return to the first entry whenever the city changes.
        mViewDistrict.setCurrentItem(0);
        // The first district becomes the selection only when the list exists and has entries.
        if (mDistrictData != null && mDistrictData.size() != 0) {
            selectDistrict = mDistrictData.get(0).name;
        }

    }

    /**
     * 省改变时，同时改变市
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        CitySelect.CityElement provinceElement = mProvinceData.get(pCurrent);
        selectProvince = provinceElement.name;

        mCityData = CitySelect.getSubCity(provinceElement);
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(activity, mCityData));
        // Resetting to the first city before updateAreas keeps the city index inside the new list,
        // which may be shorter.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    public String getArea() {
        return area;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // A district change only updates the selected name; no other wheel depends on it.
            int pCurrent = mViewDistrict.getCurrentItem();
            selectDistrict = mDistrictData.get(pCurrent).name;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            // 点击完成之后，在这里获取当前的省市区
            case R.id.tv_complete:
                dialog.dismiss();
                // The displayed text joins the three names with no separator, while area joins
                // them with slashes.
                textView.setText(selectProvince + selectCity + selectDistrict);
                area = selectProvince + "/" + selectCity + "/" + selectDistrict;
                // Subscribers to AREA_SELECTED can read the result through getArea after this
                // post.
                EventBus.getDefault().post(EventType.AREA_SELECTED);

                break;
            default:
                break;
        }

    }

    public void showAreaDialog() {
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_area_wheel, null);
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset of the full display height pushes the window toward the bottom edge of the
        // screen.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The wheels are looked up from the inflated root after show(), and they must be assigned
        // before setUpData fills them.
        mViewProvince = rootView.findViewById(R.id.id_province);
        mViewCity = rootView.findViewById(R.id.id_city);
        mViewDistrict = rootView.findViewById(R.id.id_district);

        // One listener serves all three wheels; onChanged tells them apart by identity.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_complete = rootView.findViewById(R.id.tv_complete);

        tv_cancel.setOnClickListener(this);
        tv_complete.setOnClickListener(this);

        setUpData();
    }

}
