/*
 * Screen that only inflates its own layout. Every lifecycle and result hook it overrides is empty,
 * so it has no views, data, listeners or feedback of its own.
 */
package com.hj.app.combest.ui.device.mattress;

import android.os.Bundle;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;

public class MonitorConfigNetworkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Like the other mattress screens, the layout is set before super.onCreate.
        setContentView(R.layout.activity_monitor_config_network);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onError(String errorMessage, int errorCode) {

    }

    @Override
    public void onSuccess() {

    }
}
