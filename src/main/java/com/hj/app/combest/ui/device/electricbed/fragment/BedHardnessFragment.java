/*
 * Controls the hardness of one side of an electric bed, picked by the "left" argument, and keeps
 * up to four saved hardness presets for it. Device reports set currentHardness and the number
 * shown. The hard and soft buttons, the set dialog and the preset slots all send commands through
 * sendHardness, which records targetHardness. A loading dialog stays up until a report matches
 * targetHardness. Presets are loaded, saved and deleted through BedHardnessInfoPresenter, and its
 * callbacks change hardnessBeanList and redraw the slots. One shared tips dialog asks for
 * confirmation, and the user can turn each prompt off by a flag kept in settings prefs.
 */
package com.hj.app.combest.ui.device.electricbed.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.BedHardnessBean;
import com.hj.app.combest.biz.device.presenter.BedHardnessInfoPresenter;
import com.hj.app.combest.biz.device.view.IBedHardnessInfoView;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedCommandUtil;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.ui.dialog.BedHardnessSetDialog;
import com.hj.app.combest.ui.dialog.BedLoadingDialog;
import com.hj.app.combest.ui.dialog.BedTipsDialog;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;

public class BedHardnessFragment extends BaseElectricBedFragment implements View.OnLongClickListener, IBedHardnessInfoView, BedTipsDialog.OnConfirmListener, BedHardnessSetDialog.OnConfirmListener {

    private static final String TAG = BedHardnessFragment.class.getSimpleName();
    private static final String LEFT = "left";
    private static final int MIN_HARDNESS = 0;
    private static final int MAX_HARDNESS = 100;
    /**
     * Step for each hard or soft press. onClick clamps the result to the range from MIN_HARDNESS
     * to MAX_HARDNESS.
     */
    private static final int HARDNESS_INTERVAL = 5;

    private TextView tv_hardness;
    private TextView tv_set1, tv_set2, tv_set3, tv_set4;
    private Button btn_hard, btn_soft;

    private BedTipsDialog bedTipsDialog;
    private BedHardnessSetDialog bedHardnessSetDialog;
    private BedLoadingDialog loadingDialog;

    /**
     * The side comes from the "left" argument put in by newInstance; initData gets the arguments.
     */
    private boolean mLeft;

    /**
     * Last hardness reported for this side. It stays 0 until the first report arrives, so a step
     * press before then starts from 0.
     */
    private int currentHardness;
    /**
     * setHardness holds a preset's value while its confirm dialog is open, because onConfirm reads
     * it later. targetHardness is the last value sent, and updateViewByReportData compares it with
     * reports.
     */
    private int setHardness, targetHardness;

    /**
     * Saved presets in slot order. The slot at index size() shows "+" and adds a preset.
     * setBedHardnessInfo replaces the whole list, but only when the new one is non-empty.
     */
    private List<BedHardnessBean> hardnessBeanList = new ArrayList<>();

    private BedHardnessInfoPresenter hardnessInfoPresenter;

    public static BedHardnessFragment newInstance(boolean left) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LEFT, left);
        BedHardnessFragment fragment = new BedHardnessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_bed_hardness;
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        if (args != null) {
            mLeft = args.getBoolean(LEFT);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tv_hardness = findViewById(R.id.tv_hardness);
        tv_set1 = findViewById(R.id.tv_set1);
        tv_set2 = findViewById(R.id.tv_set2);
        tv_set3 = findViewById(R.id.tv_set3);
        tv_set4 = findViewById(R.id.tv_set4);
        btn_hard = findViewById(R.id.btn_hard);
        btn_soft = findViewById(R.id.btn_soft);

        // The view must be attached before getModules, so the presenter's callbacks can reach this
        // fragment.
        hardnessInfoPresenter = new BedHardnessInfoPresenter(mActivity);
        hardnessInfoPresenter.attachView(this);
        getModules();
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_hardness.setOnClickListener(this);
        tv_set1.setOnClickListener(this);
        tv_set1.setOnLongClickListener(this);
        tv_set2.setOnClickListener(this);
        tv_set2.setOnLongClickListener(this);
        tv_set3.setOnClickListener(this);
        tv_set3.setOnLongClickListener(this);
        tv_set4.setOnClickListener(this);
        tv_set4.setOnLongClickListener(this);
        btn_hard.setOnClickListener(this);
        btn_soft.setOnClickListener(this);
    }

    @Override
    protected void updateViewByOffline() {
        // Closes the tips, set and loading dialogs, so none is left waiting on a device that went
        // offline.
        dismissAllDialog();
    }

    @Override
    protected void updateViewByReportData(ElectricBedNodeBean bean) {
        if (bean == null) {
            return;
        }
        if (mLeft) {
            currentHardness = bean.getHardness_left();
        } else {
            currentHardness = bean.getHardness_right();
        }
        tv_hardness.setText(String.valueOf(currentHardness));
        // The loading dialog closes here when a report reaches the target value. dismissAllDialog
        // is the only other place this fragment closes it.
        if (currentHardness == targetHardness) {
            hideLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // When ifCanSendMsg is false, every click is ignored, including opening dialogs and adding
        // presets. Long clicks are not gated by this check.
        if (!ifCanSendMsg()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_hardness:
                showSetHardnessDialog();
                break;
            case R.id.tv_set1:
                onSetViewClick(0);
                break;
            case R.id.tv_set2:
                onSetViewClick(1);
                break;
            case R.id.tv_set3:
                onSetViewClick(2);
                break;
            case R.id.tv_set4:
                onSetViewClick(3);
                break;
            case R.id.btn_hard:
                // Example: at 97, 97 + 5 = 102 is not below 100, so 100 is sent. At 40, 45 is
                // sent.
                sendHardness(currentHardness + HARDNESS_INTERVAL < MAX_HARDNESS ? currentHardness + HARDNESS_INTERVAL : MAX_HARDNESS);
                break;
            case R.id.btn_soft:
                // Example: at 3, 3 - 5 = -2 is not above 0, so 0 is sent.
                sendHardness(currentHardness - HARDNESS_INTERVAL > MIN_HARDNESS ? currentHardness - HARDNESS_INTERVAL : MIN_HARDNESS);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so Android does not also deliver onClick for the
        // preset slot.
        switch (v.getId()) {
            case R.id.tv_set1:
                onSetViewLongClick(0);
                return true;
            case R.id.tv_set2:
                onSetViewLongClick(1);
                return true;
            case R.id.tv_set3:
                onSetViewLongClick(2);
                return true;
            case R.id.tv_set4:
                onSetViewLongClick(3);
                return true;
            default:
                return false;
        }
    }

    /**
     * An index equal to the list size is the "+" slot, and a lower index is a saved preset. Only
     * slots up to index size() are visible, so there is no "+" slot once four presets exist.
     */
    private void onSetViewClick(int index) {
        if (index == hardnessBeanList.size()) {
            // Refuses to save a hardness that is already a preset, and shows a toast instead.
            for (int i = 0; i < hardnessBeanList.size(); i++) {
                if (hardnessBeanList.get(i).getSoftness() == currentHardness) {
                    showToast("当前软硬度模式已保存");
                    return;
                }
            }
            // If the save prompt was turned off, saves at once. Otherwise the type 3 dialog calls
            // saveModule from onConfirm.
            if (ElectricBedUtil.isIgnoreBedHardnessSaveTip()) {
                saveModule(currentHardness);
            } else {
                showAddModuleDialog();
            }
        } else {
            // Kept in a field because the type 5 confirm path sends it after the dialog closes.
            setHardness = hardnessBeanList.get(index).getSoftness();
            if (currentHardness == setHardness) {
                showToast("正处于当前软硬度，无需调整");
                return;
            }
            // If the apply prompt was turned off, sends and shows the loading dialog at once.
            // Otherwise the type 5 dialog does the same on confirm.
            if (ElectricBedUtil.isIgnoreBedHardnessSetTip()) {
                sendHardness(setHardness);
                showLoadingDialog();
            } else {
                showSetModuleDialog();
            }
        }
    }

    /**
     * Slot chosen for deletion. It must stay set until the presenter's onSuccess, which removes
     * the list entry at this index.
     */
    private int deleteIndex;

    private void onSetViewLongClick(int index) {
        // A long press on the "+" slot (index == size) does nothing.
        if (index < hardnessBeanList.size()) {
            deleteIndex = index;
            showDeleteModuleDialog();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // Created lazily and reused on every later show.
            loadingDialog = new BedLoadingDialog(mActivity, 2);
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showSetHardnessDialog() {
        if (bedHardnessSetDialog == null) {
            bedHardnessSetDialog = new BedHardnessSetDialog(mActivity);
            bedHardnessSetDialog.setOnConfirmListener(this);
        }
        bedHardnessSetDialog.show();
    }

    private void showAddModuleDialog() {
        // One BedTipsDialog serves three actions. setType after show tells onConfirm what to do: 3
        // saves, 4 deletes, 5 applies a preset.
        if (bedTipsDialog == null) {
            bedTipsDialog = new BedTipsDialog(mActivity);
            bedTipsDialog.setOnConfirmListener(this);
        }
        bedTipsDialog.show();
        bedTipsDialog.setType(3);
        bedTipsDialog.setTipTitle("保存设置");
        bedTipsDialog.setTipMsg("是否保存当前设置？");
    }

    private void showSetModuleDialog() {
        if (bedTipsDialog == null) {
            bedTipsDialog = new BedTipsDialog(mActivity);
            bedTipsDialog.setOnConfirmListener(this);
        }
        bedTipsDialog.show();
        bedTipsDialog.setType(5);
        bedTipsDialog.setTipTitle("软硬调节");
        bedTipsDialog.setTipMsg("是否调节到指定软硬度？");
    }

    private void showDeleteModuleDialog() {
        if (bedTipsDialog == null) {
            bedTipsDialog = new BedTipsDialog(mActivity);
            bedTipsDialog.setOnConfirmListener(this);
        }
        bedTipsDialog.show();
        bedTipsDialog.setType(4);
        bedTipsDialog.setTipTitle("删除设置");
        bedTipsDialog.setTipMsg("是否删除当前设置");
    }

    private void dismissAllDialog() {
        if (bedTipsDialog != null) {
            bedTipsDialog.dismiss();
        }
        if (bedHardnessSetDialog != null) {
            bedHardnessSetDialog.dismiss();
        }
        hideLoadingDialog();
    }

    @Override
    public void onConfirm(int hardness) {
        sendHardness(hardness);
        showLoadingDialog();
    }

    @Override
    public void onConfirm(boolean ignoreTip, int type) {
        if (type == 4) {
            // Looks up the preset's server id by deleteIndex and asks the presenter to delete it.
            // The list is only changed when onSuccess arrives.
            deleteModule(hardnessBeanList.get(deleteIndex).getId());
        } else if (type == 3) {
            if (ignoreTip) {
                // Stores the flag in settings prefs so it outlasts the app run, and also in
                // ElectricBedUtil so onSetViewClick sees it at once.
                AppPrefs prefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
                prefs.settingPrefs().putBoolean("bed_hardness_save_tip", true);
                ElectricBedUtil.setIgnoreBedHardnessSaveTip(true);
            }
            // Saves currentHardness as it is at confirm time, which a report may have changed
            // since the click.
            saveModule(currentHardness);
        } else if (type == 5) {
            if (ignoreTip) {
                AppPrefs prefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
                prefs.settingPrefs().putBoolean("bed_hardness_set_tip", true);
                ElectricBedUtil.setIgnoreBedHardnessSetTip(true);
            }
            sendHardness(setHardness);
            showLoadingDialog();
        }
    }

    private void sendHardness(int hardness) {
        // The target is recorded before publishing, so a report that arrives right away can
        // already close the loading dialog.
        targetHardness = hardness;
        if (mLeft) {
            publish(ElectricBedCommandUtil.setLeftHardness(getAudioMacAddress(), hardness));
        } else {
            publish(ElectricBedCommandUtil.setRightHardness(getAudioMacAddress(), hardness));
        }
    }

    private void getModules() {
        // The side is sent as 1 for left and 2 for right, the same codes saveModule uses.
        hardnessInfoPresenter.getInfo(getDevice().getId(), mLeft ? 1 : 2);
    }

    private void saveModule(int softness) {
        hardnessInfoPresenter.saveInfo(getDevice().getId(), mLeft ? 1 : 2, softness);
    }

    private void deleteModule(int id) {
        hardnessInfoPresenter.deleteInfo(id);
    }

    @Override
    public void onSuccess() {
        // Delete callback from the presenter. It removes by the remembered index, not by id, and
        // then redraws the slots.
        hardnessBeanList.remove(deleteIndex);
        updateModuleChange();
    }

    @Override
    public void saveSuccess(BedHardnessBean bean) {
        hardnessBeanList.add(bean);
        updateModuleChange();
    }

    @Override
    public void setBedHardnessInfo(List<BedHardnessBean> list) {
        // A null or empty result keeps the current list. The slots are still redrawn, so with no
        // presets slot 1 shows "+".
        if (list != null && list.size() != 0) {
            hardnessBeanList = list;
        }
        updateModuleChange();
    }

    @Override
    public void onError(String msg, int code) {
        Log.d(TAG, "onError: " + code + " : " + msg);
    }

    /**
     * Shows one slot per preset plus a "+" in the next slot, up to four slots. Example: with 2
     * presets, slots 1 and 2 show their values, slot 3 shows "+", and slot 4 is hidden. A size
     * above 4 matches no branch and leaves the slots unchanged.
     */
    private void updateModuleChange() {
        int moduleSize = hardnessBeanList.size();
        if (moduleSize == 0) {
            tv_set1.setText("+");
            tv_set1.setVisibility(View.VISIBLE);
            tv_set2.setVisibility(View.GONE);
            tv_set3.setVisibility(View.GONE);
            tv_set4.setVisibility(View.GONE);
        } else if (moduleSize == 1) {
            tv_set1.setText(String.valueOf(hardnessBeanList.get(0).getSoftness()));
            tv_set2.setText("+");
            tv_set1.setVisibility(View.VISIBLE);
            tv_set2.setVisibility(View.VISIBLE);
            tv_set3.setVisibility(View.GONE);
            tv_set4.setVisibility(View.GONE);
        } else if (moduleSize == 2) {
            tv_set1.setText(String.valueOf(hardnessBeanList.get(0).getSoftness()));
            tv_set2.setText(String.valueOf(hardnessBeanList.get(1).getSoftness()));
            tv_set3.setText("+");
            tv_set1.setVisibility(View.VISIBLE);
            tv_set2.setVisibility(View.VISIBLE);
            tv_set3.setVisibility(View.VISIBLE);
            tv_set4.setVisibility(View.GONE);
        } else if (moduleSize == 3) {
            tv_set1.setText(String.valueOf(hardnessBeanList.get(0).getSoftness()));
            tv_set2.setText(String.valueOf(hardnessBeanList.get(1).getSoftness()));
            tv_set3.setText(String.valueOf(hardnessBeanList.get(2).getSoftness()));
            tv_set4.setText("+");
            tv_set1.setVisibility(View.VISIBLE);
            tv_set2.setVisibility(View.VISIBLE);
            tv_set3.setVisibility(View.VISIBLE);
            tv_set4.setVisibility(View.VISIBLE);
        } else if (moduleSize == 4) {
            tv_set1.setText(String.valueOf(hardnessBeanList.get(0).getSoftness()));
            tv_set2.setText(String.valueOf(hardnessBeanList.get(1).getSoftness()));
            tv_set3.setText(String.valueOf(hardnessBeanList.get(2).getSoftness()));
            tv_set4.setText(String.valueOf(hardnessBeanList.get(3).getSoftness()));
            tv_set1.setVisibility(View.VISIBLE);
            tv_set2.setVisibility(View.VISIBLE);
            tv_set3.setVisibility(View.VISIBLE);
            tv_set4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hardnessInfoPresenter != null) {
            // Detaches first, so presenter callbacks that arrive later no longer reach the views
            // of a destroyed fragment.
            hardnessInfoPresenter.detachView(this);
        }
        dismissAllDialog();
    }
}
