/*
 * Hosts MattressMqttControllerView for one bed side, set up from the MattressControlBean that
 * newInstance stores in the fragment arguments. EventBus events are passed on to the view: a
 * DEVICE_OFFLINE connection event turns its power display off, and each MattressStatus refreshes
 * its UI. The binder given to setMqttBinder goes straight to the view, so that call is only valid
 * after onCreateView has run.
 */
package com.hj.app.combest.ui.device.mattress.mqtt.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressControlBean;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.device.mattress.mqtt.view.MattressMqttControllerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主控制页面
 */
public class MattressMqttControllerFragment extends Fragment {

    /**
     * Null until onCreateView inflates the layout.
     */
    private MattressMqttControllerView mqttControllerView;
    private static final String SETTINGS_INFO = "settings_info";
    private static final String TAG = "MattressMqttController";

    private MattressControlBean mattressControlBean;

    private Activity mActivity;

    private MqttService.LocalBinder mqttBinder;

    /**
     * The bean is stored as a Serializable argument, so it is restored when the system recreates
     * the fragment. onCreateView reads it without a null check, so the fragment must be created
     * through this method.
     */
    public static MattressMqttControllerFragment newInstance(MattressControlBean mattressControlBean) {
        MattressMqttControllerFragment mattressMqttControllerFragment = new MattressMqttControllerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SETTINGS_INFO, mattressControlBean);
        mattressMqttControllerFragment.setArguments(bundle);
        return mattressMqttControllerFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; the view needs it through setActivity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mattressControlBean = (MattressControlBean) getArguments().getSerializable(SETTINGS_INFO);
        }

        // The fragment registers for events in onCreate and unregisters when the activity is
        // finishing or the fragment is destroyed, so it keeps getting events while it is only paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mattress_mqtt_controller_fragment, container, false);
        mqttControllerView = view.findViewById(R.id.mattressControllerView);
        mqttControllerView.setActivity(mActivity);
        mqttControllerView.initBed(mattressControlBean.isLeftBed());
        mqttControllerView.setAudioMacAddress(mattressControlBean.getAudioMacAddress());
        mqttControllerView.setHeatService(mattressControlBean.getHeatService());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity().isFinishing()) {
            // 进来之前注册，页面销毁时取消注册
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // onPause may already have unregistered when the activity was finishing, so this check
        // avoids a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("当前的Fragment", this.getClass().getName() + "$(" + this.getClass().getSimpleName() + ".java:1)");

    }

    /**
     * Precondition: onCreateView must already have run, because the binder is handed to
     * mqttControllerView, which is null before then.
     */
    public void setMqttBinder(MqttService.LocalBinder mqttBinder) {
        mqttControllerView.setMqttBinder(mqttBinder);
    }

    /**
     * With no thread mode given, EventBus delivers on the thread that posted the event, whatever
     * the method name says.
     */
    @Subscribe
    public void onEventMainThread(ConnectionEvent event) {
        switch (event) {
            // Only the offline event has an effect; all other connection events fall through to
            // default and are ignored.
            case DEVICE_OFFLINE:
                mqttControllerView.setPower(false);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(MattressStatus mattressStatus) {
        // Registration happens in onCreate, before the view exists, so a status posted in that gap
        // reaches a null view and is dropped.
        if (mattressStatus != null && mqttControllerView != null) {
            mqttControllerView.updateUI(mattressStatus);
        }
    }
}
