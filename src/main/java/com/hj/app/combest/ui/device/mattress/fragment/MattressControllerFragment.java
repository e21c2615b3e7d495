package com.hj.app.combest.ui.device.mattress.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressControlBean;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.device.mattress.PowerChangeListener;
import com.hj.app.combest.ui.device.mattress.Mattress2Activity;
import com.hj.app.combest.view.MattressControllerViewNew;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一侧床垫的控制页（动磁、加热）：电源变化由 Mattress2Activity 通知，床垫上报的状态经 EventBus 送达，
 * 操作发出的指令也经 EventBus 交给连接床垫的界面
 */
public class MattressControllerFragment extends Fragment implements PowerChangeListener {
    private static final String CONTROL_BEAN = "controlBean";

    private MattressControlBean controlBean;
    private MattressControllerViewNew controllerView;
    private OnFragmentInteractionListener mListener;

    public static MattressControllerFragment newInstance(MattressControlBean controlBean) {
        MattressControllerFragment fragment = new MattressControllerFragment();
        Bundle args = new Bundle();
        // The bean travels in the arguments, so it must be Serializable. This also lets a
        // re-created fragment read it back in onCreate.
        args.putSerializable(CONTROL_BEAN, controlBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        // Power changes are only received with a Mattress2Activity host. onDetach removes the
        // registration.
        if (context instanceof Mattress2Activity) {
            ((Mattress2Activity) context).addPowerChangeListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controlBean = (MattressControlBean) requireArguments().getSerializable(CONTROL_BEAN);
        // Registered from onCreate to onDestroy, so events can arrive before onCreateView. The
        // null checks on controllerView drop those early events.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mattress_controller_fragment, container, false);
        controllerView = view.findViewById(R.id.mattress_controller_view);
        controllerView.initBed(controlBean.isLeftBed());
        controllerView.setActivity(getActivity());
        controllerView.setHeatService(controlBean.getHeatService());
        return view;
    }

    @Override
    public void onPowerChange(boolean power) {
        // Power changes that arrive before the view exists are dropped, not queued.
        if (controllerView != null) {
            controllerView.setPower(power);
        }
    }

    /**
     * 床垫上报的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMattressStatus(MattressStatus status) {
        if (controllerView != null) {
            controllerView.updateUI(status);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the power listener registration made in onAttach.
        if (getActivity() instanceof Mattress2Activity) {
            ((Mattress2Activity) getActivity()).removePowerChangeListener(this);
        }
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
