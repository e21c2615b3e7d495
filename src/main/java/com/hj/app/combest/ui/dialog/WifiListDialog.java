/*
 * Lists Wi-Fi scan results in a bottom dialog and reports the SSID the user taps. The constructor
 * only stores the activity and the list. Each show() call inflates a new view and creates a new
 * Dialog and WifiAdapter over that list. A tap on a row closes the dialog and then passes that
 * row's SSID to the listener, if one is set.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.WifiAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.util.DensityUtil;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;

import java.util.List;

public class WifiListDialog {
    private Activity mActivity;
    private Dialog dialog;
    /**
     * Scan results shown in the given order; click positions from the adapter index into this
     * list.
     */
    private List<ScanResult> wifiList;
    private WifiAdapter adapter;
    private OnSelectWifiListener listener;

    public WifiListDialog(Activity activity, List<ScanResult> wifiList) {
        mActivity = activity;
        this.wifiList = wifiList;
    }

    public void setOnSelectWifiListener(OnSelectWifiListener listener) {
        this.listener = listener;
    }

    public interface OnSelectWifiListener {
        void selectWifi(String ssid);
    }

    /**
     * Each call builds a new dialog and replaces the dialog and adapter fields; it does not
     * dismiss a dialog from an earlier call.
     */
    public void show() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.alert_wifi_list, null);
        dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获得window窗口对象
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fixed height of 500 dp turned into pixels, for example 1500 px at density 3; longer
        // lists scroll inside the RecyclerView.
        wl.height = DensityUtil.dp2px(mActivity, 500.0F);
        // 设置显示位置
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口的属性
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new WifiAdapter(mActivity, wifiList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Adds a gray divider between rows, passing the value 5 to DividerDecoration unchanged.
        recyclerView.addItemDecoration(new DividerDecoration(mActivity, R.color.gray, 5));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dismisses before notifying, so the listener runs while the dialog closes; with
                // no listener a tap only closes the list.
                dialog.dismiss();
                if (listener != null) {
                    listener.selectWifi(adapter.getItem(position).SSID);
                }
            }
        });
    }
}
