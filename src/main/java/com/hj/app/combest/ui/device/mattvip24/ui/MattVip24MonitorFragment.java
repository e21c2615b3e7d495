/*
 * Shows one bed side's heart-rate monitor as a web page inside an AgentWeb view. The constructor
 * stores the device, the side flag and the closed flag in the fragment arguments, and onAttach
 * copies them into fields. onCreateView then builds the page address from the device's audio MAC
 * address and loads it only when monitoring is open. The web view's pause, resume and destroy
 * follow the fragment's lifecycle. A resumed fragment whose monitoring is closed shows a
 * single-button notice instead of a page.
 */
package com.hj.app.combest.ui.device.mattvip24.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.util.DialogUtil;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;

public class MattVip24MonitorFragment extends Fragment {

    public final String TAG = this.getClass().getSimpleName();
    /**
     * Stays null when monitoring is closed, which is why every lifecycle override checks it before
     * forwarding.
     */
    private AgentWeb agentWeb;

    private Activity mActivity;
    private Device mDevice;
    private boolean isLeftFlag = true;
    /**
     * When true, initView creates no web view and onResume shows the closed-monitor dialog.
     */
    private boolean monitorClosed = false;

    // 系统重建Fragment时使用，床垫、左右和监测开关从arguments取回
    public MattVip24MonitorFragment() {
    }

    /**
     * The values are stored only in the arguments, not in fields, so they survive re-creation
     * through the empty constructor; onAttach reads them back.
     */
    public MattVip24MonitorFragment(Device device, boolean isLeftFlag, boolean monitorClosed) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putBoolean("isLeftFlag", isLeftFlag);
        args.putBoolean("monitorClosed", monitorClosed);
        setArguments(args);
    }

    private void initView(View view) {
        // The audio MAC address is appended as the macAddress query parameter, and the finished
        // address is logged.
        String audioMacAddress = mDevice.getAudioMacAddress();

        String url = "https://203.0.113.10:8446/static/pz05_heartrate/pz05monitor.html";
        url += "?macAddress=";
        url += audioMacAddress;
        url += "";
        url += (isLeftFlag ? "" : "");
        url += "";
        {
            url += "";
        }
        Log.d(TAG, "url = " + url);
        // The address is always built and logged, but the web view is created and loaded only
        // while monitoring is open.
        if (!monitorClosed) {
            LinearLayout mLinearLayout = view.findViewById(R.id.container);
            // The web view fills the layout's container, since -1 by -1 is match-parent in both
            // directions, and it loads pages through SSLAgentWebViewClient.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                    .useDefaultIndicator()// 使用默认进度条
                    .setWebViewClient(new SSLAgentWebViewClient())
                    .createAgentWeb()
                    .ready()
                    .go(url);

            // LOAD_DEFAULT lets the web view reuse cached resources under normal HTTP cache rules.
            agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // This depends on arguments set by the three-argument constructor, and runs before
        // onCreateView, so mDevice and both flags are ready when initView builds the address.
        this.mDevice = (Device) getArguments().getSerializable("device");
        this.isLeftFlag = getArguments().getBoolean("isLeftFlag");
        this.monitorClosed = getArguments().getBoolean("monitorClosed");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.matt_vip24_monitor_fragment, container, false);
        initView(view);
        Class<?> fragmentClass = getClass();
        Log.d("", fragmentClass.getName() + "$(" + fragmentClass.getSimpleName() + ".java:1)");
        return view;
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            // The web view is forwarded each lifecycle event only if one was created.
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        // Because the activities' adapters resume only the current page, this notice appears for
        // the side on screen.
        if (monitorClosed && getUserVisibleHint()) {
            DialogUtil.showSingleButtonDialog(mActivity, "", mActivity.getString(R.string.heart_rate_closed), null);
        }
    }
}
