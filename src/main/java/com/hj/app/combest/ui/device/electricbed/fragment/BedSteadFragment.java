/*
 * Drives one side of an electric bed's frame: it sends head and foot height commands, turns
 * reported heights into angle pictures, and manages the built-in and user-saved positions. Taps on
 * built-in or saved modes go through onModuleClick. It either sends the heights at once or stores
 * them and asks for confirmation in a shared BedTipsDialog, whose onConfirm callback sends them.
 * Sent heights are kept as targets, and updateViewByReportData compares each device report with
 * them to close the loading dialog and highlight the matching mode. Saved modes are loaded, saved
 * and deleted through BedsteadInfoPresenter, whose callbacks keep moduleList, customModuleViews
 * and the children of add_func_ll aligned by index.
 */
package com.hj.app.combest.ui.device.electricbed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.BedsteadInfoBean;
import com.hj.app.combest.biz.device.presenter.BedsteadInfoPresenter;
import com.hj.app.combest.biz.device.view.IBedsteadInfoView;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedCommandUtil;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.ui.dialog.BedLoadingDialog;
import com.hj.app.combest.ui.dialog.BedTipsDialog;
import com.hj.app.combest.ui.dialog.BedsteadAddCustomModeDialog;

import app.prefs.AppPrefs;
import app.util.ActivityConstants;
import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class BedSteadFragment extends BaseElectricBedFragment implements IBedsteadInfoView, BedTipsDialog.OnConfirmListener, BedsteadAddCustomModeDialog.OnConfirmListener {

    private static final String TAG = BedSteadFragment.class.getSimpleName();

    /**
     * Bundle key shared by newInstance and initData for the side flag.
     */
    private static final String LEFT = "left";

    /**
     * Height range for both actuators; onClick clamps stepped values to it and
     * updateHeadAndFootImage divides by the maxima.
     */
    private static final int MIN_HEAD_HEIGHT = 0;
    private static final int MAX_HEAD_HEIGHT = 100;
    private static final int MIN_FOOT_HEIGHT = 0;
    private static final int MAX_FOOT_HEIGHT = 100;

    /**
     * Largest angles pictured; a height of 100 maps to these, e.g. foot 100 gives 60 degrees.
     */
    private static final int MAX_HEAD_ANGLE = 80;
    private static final int MAX_FOOT_ANGLE = 60;

    /**
     * Height change per up or down tap; e.g. head at 97 tapped up goes to 100, not 102, because
     * onClick clamps.
     */
    private static final int INCREASE_OR_DECREASE_INTERVAL = 5;
    /**
     * Degrees per picture step in the angle image arrays, so each index step adds 6 degrees up to
     * the last entry.
     */
    private static final int ANGLE_INTERVAL = 6;

    /**
     * Which of the two images shows the head and which the foot depends on mLeft; see
     * updateHeadAndFootImage.
     */
    private ImageView iv_left_head_or_right_foot;
    private ImageView iv_right_head_or_left_foot;

    /**
     * Icons of the five built-in modes, switched between normal and click drawables by
     * updateOriginalModuleViews.
     */
    private ImageView iv_watch_tv;

    private ImageView iv_read_book;

    private ImageView iv_zero_g;

    private ImageView iv_reset;

    private ImageView iv_stop_snore;

    /**
     * Gets MyOnTouchListener so vertical swipes fold or unfold the second row of buttons.
     */
    private ScrollView content_sv;
    /**
     * Row holding the saved-mode views, the add button and two spacers; indexOfChild on this row
     * gives the positions used for moduleList.
     */
    private LinearLayout add_func_ll;


    /**
     * True while second_rows_func_ll is visible; flipped both by the show_more_iv click and by the
     * swipe listener.
     */
    private boolean isShow = false;
    private ImageView show_more_iv;

    private LinearLayout second_rows_func_ll;

    /**
     * One BedTipsDialog serves both mode confirmation (type 1) and deletion (type 2); onConfirm
     * branches on the type argument.
     */
    private BedTipsDialog bedTipsDialog;
    private BedLoadingDialog loadingDialog;
    private BedsteadAddCustomModeDialog addCustomModeDialog;

    /**
     * Views parallel to the custom part of add_func_ll: saved-mode views first, then the add
     * button and two empty spacers. Only the first three are shown.
     */
    private List<LinearLayout> customModuleViews = new ArrayList<>();
    /**
     * Saved modes in display order; for saved entries, index i here matches index i in
     * customModuleViews.
     */
    private List<BedsteadInfoBean> moduleList = new ArrayList<>();

    private BedsteadInfoPresenter bedsteadInfoPresenter;

    /**
     * True for the left side: selects the left head command, the left head report value, the left
     * image set and side code 1 (2 otherwise) for the presenter.
     */
    private boolean mLeft;

    /**
     * Parallel tables of the five built-in modes, indexed 0 to 4 in the order of the onClick
     * cases; originalHead and originalFoot hold each mode's head and foot height.
     */
    private String[] originalName;
    private int[] originalHead;
    private int[] originalFoot;

    /**
     * Last heights reported by the device, used for stepping, the already-in-mode check and saving
     * a new mode.
     */
    private int currentHead;
    private int currentFoot;

    /**
     * Last heights sent; a report equal to both closes the loading dialog.
     */
    private int targetHeadHeight;
    private int targetFootHeight;

    /**
     * Positions held while the add or delete dialog is open, until the presenter's callback uses
     * them.
     */
    private int addIndex;
    private int deleteIndex;

    /**
     * Heights of the mode awaiting confirmation, sent by onConfirm when the type is 1.
     */
    private int setHead;
    private int setFoot;

    /**
     * Loads the built-in mode tables from ActivityConstants; onClick reads indices 0 to 4 of them.
     */
    public BedSteadFragment() {
        originalName = ActivityConstants.ACTIVITY_NAMES;
        originalHead = ActivityConstants.ACTIVITY_DURATIONS;
        originalFoot = ActivityConstants.ACTIVITY_INTERVALS;
    }

    /**
     * Stores the side flag under LEFT in the arguments, where initData reads it back.
     */
    public static BedSteadFragment newInstance(boolean left) {
        BedSteadFragment fragment = new BedSteadFragment();
        Bundle args = new Bundle();
        args.putBoolean(LEFT, left);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        // mLeft is the "left" argument newInstance put in. It is set before getCustomModuleInfo
        // runs, because that call picks the stored modes by side.
        if (args != null) {
            mLeft = args.getBoolean(LEFT);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {


        content_sv = (ScrollView) findViewById(R.id.content_sv);

        // The listener returns false unless a swipe toggles the row, so ordinary scrolling still
        // reaches the ScrollView.
        MyOnTouchListener onTouchListener = new MyOnTouchListener();
        content_sv.setOnTouchListener(onTouchListener);

        findViewById(R.id.watch_tv_ll).setOnClickListener(this);
        findViewById(R.id.read_book_ll).setOnClickListener(this);
        findViewById(R.id.zero_g_ll).setOnClickListener(this);
        findViewById(R.id.reset_ll).setOnClickListener(this);
        findViewById(R.id.stop_snoring_ll).setOnClickListener(this);

        iv_left_head_or_right_foot = (ImageView) findViewById(R.id.iv_left_head_or_right_foot);
        iv_right_head_or_left_foot = (ImageView) findViewById(R.id.iv_right_head_or_left_foot);
        // Shows the flat position until the first report arrives.
        updateHeadAndFootImage(0, 0);

        iv_watch_tv = (ImageView) findViewById(R.id.iv_watch_tv);
        iv_read_book = (ImageView) findViewById(R.id.iv_read_book);
        iv_zero_g = (ImageView) findViewById(R.id.iv_zero_g);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);
        iv_stop_snore = (ImageView) findViewById(R.id.iv_stop_snore);

        findViewById(R.id.add_func_ll).setOnClickListener(this);
        add_func_ll = (LinearLayout) findViewById(R.id.add_func_ll);

        second_rows_func_ll = (LinearLayout) findViewById(R.id.second_rows_func_ll);
        show_more_iv = (ImageView) findViewById(R.id.show_more_iv);
        show_more_iv.setOnClickListener(this);

        findViewById(R.id.head_up_iv).setOnClickListener(this);
        findViewById(R.id.head_down_iv).setOnClickListener(this);
        findViewById(R.id.foot_up_iv).setOnClickListener(this);
        findViewById(R.id.foot_down_iv).setOnClickListener(this);


        // Builds the add button and spacers before the presenter loads saved modes, because
        // addCustomModule inserts saved views in front of them.
        initCustomModuleViews();

        // This fragment is attached as the presenter's view, and its IBedsteadInfoView methods
        // receive the results.
        bedsteadInfoPresenter = new BedsteadInfoPresenter(mActivity);
        bedsteadInfoPresenter.attachView(this);

        getCustomModuleInfo();
    }

    @Override
    public void onClick(View v) {
        // When ifCanSendMsg returns false, every click here is dropped, including the show-more
        // toggle.
        if (!ifCanSendMsg()) {
            return;
        }
        switch (v.getId()) {
            case R.id.watch_tv_ll:
                // Built-in modes pass -1 as the custom index, so onModuleClick names and
                // highlights the built-in one.
                onModuleClick(-1, 0, originalHead[0], originalFoot[0]);
                break;
            case R.id.read_book_ll:
                onModuleClick(-1, 1, originalHead[1], originalFoot[1]);
                break;
            case R.id.zero_g_ll:
                onModuleClick(-1, 2, originalHead[2], originalFoot[2]);
                break;
            case R.id.reset_ll:
                onModuleClick(-1, 3, originalHead[3], originalFoot[3]);
                break;
            case R.id.stop_snoring_ll:
                onModuleClick(-1, 4, originalHead[4], originalFoot[4]);
                break;
            case R.id.head_up_iv:
                // Steps from the last reported height, not the last target, clamped to 0..100;
                // e.g. 97 up gives 100, and 3 down gives 0.
                sendHeadHeight((currentHead + INCREASE_OR_DECREASE_INTERVAL) < MAX_HEAD_HEIGHT ? currentHead + INCREASE_OR_DECREASE_INTERVAL : MAX_HEAD_HEIGHT);
                break;
            case R.id.head_down_iv:
                sendHeadHeight((currentHead - INCREASE_OR_DECREASE_INTERVAL) > MIN_HEAD_HEIGHT ? currentHead - INCREASE_OR_DECREASE_INTERVAL : MIN_HEAD_HEIGHT);
                break;
            case R.id.foot_up_iv:
                sendFootHeight((currentFoot + INCREASE_OR_DECREASE_INTERVAL) < MAX_FOOT_HEIGHT ? currentFoot + INCREASE_OR_DECREASE_INTERVAL : MAX_FOOT_HEIGHT);
                break;
            case R.id.foot_down_iv:
                sendFootHeight((currentFoot - INCREASE_OR_DECREASE_INTERVAL) > MIN_FOOT_HEIGHT ? currentFoot - INCREASE_OR_DECREASE_INTERVAL : MIN_FOOT_HEIGHT);
                break;
            // Toggles the second row with the same animations and arrow drawables as a swipe in
            // MyOnTouchListener.
            case R.id.show_more_iv:
                if (isShow) {
                    isShow = false;
                    Animation animBottomOut = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_out);
                    second_rows_func_ll.startAnimation(animBottomOut);
                    second_rows_func_ll.setVisibility(View.GONE);
                    show_more_iv.setImageResource(R.drawable.drop_down);
                } else {
                    isShow = true;
                    Animation animBottomIn = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in);
                    second_rows_func_ll.startAnimation(animBottomIn);
                    second_rows_func_ll.setVisibility(View.VISIBLE);
                    show_more_iv.setImageResource(R.drawable.drop_up);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback from the add-mode dialog: saves the current reported heights under the entered
     * name, and saveSuccess later inserts the view at addIndex.
     */
    @Override
    public void onConfirm(String name) {
        saveCustomModuleInfo(name, currentHead, currentFoot);
    }

    /**
     * Callback from bedTipsDialog: type 2 deletes the saved mode at deleteIndex through the
     * presenter, and type 1 sends the heights stored by onModuleClick.
     */
    @Override
    public void onConfirm(boolean isCheck, int type) {
        if (type == 2) {
            deleteCustomModuleInfo(moduleList.get(deleteIndex).getId());
        } else if (type == 1) {
            // A checked box writes the skip flag to settings and sets it in ElectricBedUtil, so
            // later onModuleClick calls send at once without this dialog.
            if (isCheck) {
                ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE")).settingPrefs().putBoolean("bedstead_mode_set_tip", true);
                ElectricBedUtil.setIgnoreBedsteadModeSetTip(true);
            }
            // No icon is highlighted here; updateModuleCheckedByHeight does that once a report
            // reaches these targets.
            sendHeadHeight(setHead);
            sendFootHeight(setFoot);
            showLoadingDialog();
        }
    }

    /**
     * Delete result: removes the view and list entry at deleteIndex, the position recorded when
     * the long-press dialog opened.
     */
    @Override
    public void onSuccess() {
        showToast("删除成功");
        deleteCustomModule(deleteIndex);
    }

    /**
     * Presenter errors are only logged; the views stay as they were.
     */
    @Override
    public void onError(String msg, int code) {
        Log.d(TAG, "onError: " + code + " : " + msg);
    }

    /**
     * Replaces moduleList with the given list and inserts each bean's view at position 0, going
     * from last to first, which leaves them in list order ahead of the add button; e.g. [A, B]
     * inserts B, then A, giving A, B. A null or empty list changes nothing.
     */
    @Override
    public void setBedsteadInfo(List<BedsteadInfoBean> beans) {
        if (beans != null && beans.size() != 0) {
            moduleList = beans;
            for (int i = beans.size() - 1; i >= 0; i--) {
                addCustomModule(0, beans.get(i).getName());
            }
        }
    }

    /**
     * Inserts the new view at addIndex, which was the add button's position, and appends the bean;
     * the add button sits after all saved views, so both land at the same index.
     */
    @Override
    public void saveSuccess(BedsteadInfoBean bean) {
        if (null == bean) {
            return;
        }
        addCustomModule(addIndex, bean.getName());
        moduleList.add(bean);
    }

    /**
     * Turns a vertical swipe on the scroll view into the same fold or unfold as show_more_iv,
     * comparing the down and up points of one gesture.
     */
    class MyOnTouchListener implements View.OnTouchListener {
        private float x1 = 0;
        private float x2 = 0;
        private float y1 = 0;
        private float y2 = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x1 = event.getX();
                y1 = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = event.getX();
                y2 = event.getY();
                // Finger moved up more than 50 pixels: hide the row if it is shown. Returning true
                // only when the row changed leaves other gestures to the ScrollView.
                if ((y1 - y2) > 50) {
                    if (isShow) {
                        isShow = false;
                        Animation animBottomOut = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_out);
                        second_rows_func_ll.startAnimation(animBottomOut);
                        second_rows_func_ll.setVisibility(View.GONE);
                        show_more_iv.setImageResource(R.drawable.drop_down);
                        return true;
                    }
                }
                // Finger moved down more than 50 pixels: show the row if it is hidden.
                if ((y2 - y1) > 50) {
                    if (!isShow) {
                        isShow = true;
                        Animation animBottomIn = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in);
                        second_rows_func_ll.startAnimation(animBottomIn);
                        second_rows_func_ll.setVisibility(View.VISIBLE);
                        show_more_iv.setImageResource(R.drawable.drop_up);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Builds the add button plus two empty weighted spacers; together they fill the three slots
     * that updateCustomViewStatus keeps visible.
     */
    private void initCustomModuleViews() {
        LinearLayout addModuleView = new LinearLayout(mActivity);
        addModuleView.setOrientation(LinearLayout.VERTICAL);
        addModuleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams addModuleViewLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        addModuleViewLp.gravity = Gravity.CENTER;
        addModuleView.setLayoutParams(addModuleViewLp);

        ImageView iv_out1 = new ImageView(mActivity);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_out1.setLayoutParams(lp1);
        iv_out1.setImageResource(R.drawable.icon_bedstead_add);
        addModuleView.addView(iv_out1);
        TextView tv_out1 = new TextView(mActivity);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = 5;
        tv_out1.setLayoutParams(lp2);
        tv_out1.setText("新增");
        tv_out1.setTextSize(18);
        addModuleView.addView(tv_out1);
        // The index is looked up at click time, so it counts any saved views inserted before the
        // button.
        addModuleView.setOnClickListener(v -> showAddCustomModuleDialog(add_func_ll.indexOfChild(addModuleView)));
        add_func_ll.addView(addModuleView);

        // The spacers take weight 1 like the button, keeping three equal columns when fewer than
        // three saved modes exist.
        LinearLayout addModuleView1 = new LinearLayout(mActivity);
        LinearLayout.LayoutParams addModuleViewLp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        addModuleViewLp.gravity = Gravity.CENTER;
        addModuleView1.setLayoutParams(addModuleViewLp1);
        add_func_ll.addView(addModuleView1);

        LinearLayout addModuleView2 = new LinearLayout(mActivity);
        LinearLayout.LayoutParams addModuleViewLp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        addModuleViewLp.gravity = Gravity.CENTER;
        addModuleView2.setLayoutParams(addModuleViewLp2);
        add_func_ll.addView(addModuleView2);

        customModuleViews.add(addModuleView);
        customModuleViews.add(addModuleView1);
        customModuleViews.add(addModuleView2);
    }

    /**
     * Shared entry for built-in (customIndex -1) and saved (originalIndex -1) modes. If the
     * heights already match the report, it stops with a toast. With the tip skipped, it highlights
     * the mode, sends the heights and shows the loading dialog; otherwise it shows the
     * confirmation dialog and keeps the heights in setHead and setFoot for onConfirm.
     */
    private void onModuleClick(int customIndex, int originalIndex, int head, int foot) {
        if (head == currentHead && foot == currentFoot) {
            showToast("正处于当前模式，无需调整");
            return;
        }
        if (ElectricBedUtil.isIgnoreBedsteadModeSetTip()) {
            updateCustomModuleViews(customIndex);
            updateOriginalModuleViews(originalIndex);
            sendHeadHeight(head);
            sendFootHeight(foot);
            showLoadingDialog();
        } else {
            if (customIndex != -1) {
                showModuleClickDialog(moduleList.get(customIndex).getName());
            } else if (originalIndex != -1) {
                showModuleClickDialog(originalName[originalIndex]);
            }
            setHead = head;
            setFoot = foot;
        }
    }

    /**
     * Refuses to save when the current reported heights already equal a built-in or saved mode,
     * naming that mode in the toast; otherwise it shows the name dialog and keeps the insert
     * position for saveSuccess.
     */
    private void showAddCustomModuleDialog(int addIndex) {
        Log.d(TAG, "showAddCustomModuleDialog: 新增位置 ："+addIndex);
        for (int i = 0; i < originalHead.length; i++) {
            if (originalHead[i] == currentHead && originalFoot[i] == currentFoot) {
                showToast(originalName[i] + "模式已存在");
                return;
            }
        }
        if (null != moduleList && moduleList.size() != 0) {
            for (int i = 0; i < moduleList.size(); i++) {
                BedsteadInfoBean bean = moduleList.get(i);
                if (bean.getHead() == currentHead && bean.getFoot() == currentFoot) {
                    showToast(bean.getName() + "模式已存在");
                    return;
                }
            }
        }

        // Built once and reused; this fragment gets its confirm through onConfirm(String).
        if (addCustomModeDialog == null) {
            addCustomModeDialog = new BedsteadAddCustomModeDialog(mActivity);
            addCustomModeDialog.setOnConfirmListener(this);
        }
        addCustomModeDialog.show();
        this.addIndex = addIndex;
    }

    /**
     * Opened by a long press on a saved view; deleteIndex is kept until the type 2 confirm
     * arrives.
     */
    private void showDeleteCustomModuleDialog(int deleteIndex) {
        Log.d(TAG, "showDeleteCustomModuleDialog: 删除位置 ："+deleteIndex);
        if (bedTipsDialog == null) {
            bedTipsDialog = new BedTipsDialog(mActivity);
            bedTipsDialog.setOnConfirmListener(this);
        }
        bedTipsDialog.show();
        // The type is set on every opening because the same dialog instance also serves mode
        // confirmation.
        bedTipsDialog.setType(2);
        bedTipsDialog.setTipTitle("删除设置");
        bedTipsDialog.setTipMsg("是否删除当前设置");
        this.deleteIndex = deleteIndex;
    }

    /**
     * Type 1 marks a mode confirmation, so onConfirm sends setHead and setFoot.
     */
    private void showModuleClickDialog(String name) {
        String msg = "是否调到" + name + "模式";
        if (bedTipsDialog == null) {
            bedTipsDialog = new BedTipsDialog(mActivity);
            bedTipsDialog.setOnConfirmListener(this);
        }
        bedTipsDialog.show();
        bedTipsDialog.setType(1);
        bedTipsDialog.setTipTitle("模式选择");
        bedTipsDialog.setTipMsg(msg);
    }

    /**
     * Picks the frame pictures for the given heights. Example: head 50 gives 50*80/100 = 40
     * degrees, and 40/6 = 6 remainder 4, so index 7, the 42-degree picture. Head 100 gives 80 and
     * index 14, the last entry; foot 100 gives 60 and index 10, the last foot entry. Heights
     * within 0..100 keep both indices inside the arrays.
     */
    private void updateHeadAndFootImage(int headHeight, int footHeight) {
        // Height is mapped to an angle, then rounded up to the next image step
        int mHeadAngle = headHeight * MAX_HEAD_ANGLE / MAX_HEAD_HEIGHT;
        int headIndex = mHeadAngle / ANGLE_INTERVAL;
        if (mHeadAngle % ANGLE_INTERVAL != 0) {
            headIndex += 1;
        }
        int mFootAngle = footHeight * MAX_FOOT_ANGLE / MAX_FOOT_HEIGHT;
        int footIndex = mFootAngle / ANGLE_INTERVAL;
        if (mFootAngle % ANGLE_INTERVAL != 0) {
            footIndex += 1;
        }
        // The left side shows the head in the first image and the foot in the second; the right
        // side swaps them.
        if (mLeft) {
            iv_left_head_or_right_foot.setImageResource(mLeftHeadImageRes[headIndex]);
            iv_right_head_or_left_foot.setImageResource(mLeftFootImageRes[footIndex]);
        } else {
            iv_left_head_or_right_foot.setImageResource(mRightFootImageRes[footIndex]);
            iv_right_head_or_left_foot.setImageResource(mRightHeadImageRes[headIndex]);
        }
    }

    /**
     * Fifteen head pictures for indices 0 to 14; the last is 80 degrees, where the 6-degree steps
     * stop.
     */
    private int[] mLeftHeadImageRes = {
            R.drawable.ic_left_bed_head_angle_0,
            R.drawable.ic_left_bed_head_angle_6,
            R.drawable.ic_left_bed_head_angle_12,
            R.drawable.ic_left_bed_head_angle_18,
            R.drawable.ic_left_bed_head_angle_24,
            R.drawable.ic_left_bed_head_angle_30,
            R.drawable.ic_left_bed_head_angle_36,
            R.drawable.ic_left_bed_head_angle_42,
            R.drawable.ic_left_bed_head_angle_48,
            R.drawable.ic_left_bed_head_angle_54,
            R.drawable.ic_left_bed_head_angle_60,
            R.drawable.ic_left_bed_head_angle_66,
            R.drawable.ic_left_bed_head_angle_72,
            R.drawable.ic_left_bed_head_angle_78,
            R.drawable.ic_left_bed_head_angle_80,
    };

    private int[] mRightHeadImageRes = {
            R.drawable.ic_right_bed_head_angle_0,
            R.drawable.ic_right_bed_head_angle_6,
            R.drawable.ic_right_bed_head_angle_12,
            R.drawable.ic_right_bed_head_angle_18,
            R.drawable.ic_right_bed_head_angle_24,
            R.drawable.ic_right_bed_head_angle_30,
            R.drawable.ic_right_bed_head_angle_36,
            R.drawable.ic_right_bed_head_angle_42,
            R.drawable.ic_right_bed_head_angle_48,
            R.drawable.ic_right_bed_head_angle_54,
            R.drawable.ic_right_bed_head_angle_60,
            R.drawable.ic_right_bed_head_angle_66,
            R.drawable.ic_right_bed_head_angle_72,
            R.drawable.ic_right_bed_head_angle_78,
            R.drawable.ic_right_bed_head_angle_80,
    };

    /**
     * Eleven foot pictures for indices 0 to 10, covering 0 to 60 degrees in steps of 6.
     */
    private int[] mLeftFootImageRes = {
            R.drawable.ic_left_bed_foot_angle_0,
            R.drawable.ic_left_bed_foot_angle_6,
            R.drawable.ic_left_bed_foot_angle_12,
            R.drawable.ic_left_bed_foot_angle_18,
            R.drawable.ic_left_bed_foot_angle_24,
            R.drawable.ic_left_bed_foot_angle_30,
            R.drawable.ic_left_bed_foot_angle_36,
            R.drawable.ic_left_bed_foot_angle_42,
            R.drawable.ic_left_bed_foot_angle_48,
            R.drawable.ic_left_bed_foot_angle_54,
            R.drawable.ic_left_bed_foot_angle_60
    };

    private int[] mRightFootImageRes = {
            R.drawable.ic_right_bed_foot_angle_0,
            R.drawable.ic_right_bed_foot_angle_6,
            R.drawable.ic_right_bed_foot_angle_12,
            R.drawable.ic_right_bed_foot_angle_18,
            R.drawable.ic_right_bed_foot_angle_24,
            R.drawable.ic_right_bed_foot_angle_30,
            R.drawable.ic_right_bed_foot_angle_36,
            R.drawable.ic_right_bed_foot_angle_42,
            R.drawable.ic_right_bed_foot_angle_48,
            R.drawable.ic_right_bed_foot_angle_54,
            R.drawable.ic_right_bed_foot_angle_60
    };

    /**
     * Records the target before publishing so the next matching report can close the loading
     * dialog; the command goes to getAudioMacAddress, with the left or right head chosen by mLeft.
     */
    private void sendHeadHeight(int i) {
        this.targetHeadHeight = i;
        if (mLeft) {
            publish(ElectricBedCommandUtil.setLeftHeadHeight(getAudioMacAddress(), i));
        } else {
            publish(ElectricBedCommandUtil.setRightHeadHeight(getAudioMacAddress(), i));
        }
    }

    /**
     * Records the foot target, then publishes setFootHeight for this device.
     */
    private void sendFootHeight(int i) {
        this.targetFootHeight = i;
        if (mLeft) {
            publish(ElectricBedCommandUtil.setFootHeight(getAudioMacAddress(), i));
        } else {
            publish(ElectricBedCommandUtil.setFootHeight(getAudioMacAddress(), i));
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_bedstead;
    }

    /**
     * Head is read for this side and foot is shared. When both equal the last sent targets, the
     * loading dialog closes and modes with exactly these heights are highlighted; the frame image
     * follows every report. Both targets start at 0, so before any command a report of 0 and 0
     * also triggers highlighting.
     */
    @Override
    protected void updateViewByReportData(ElectricBedNodeBean mNodeBean) {
        if (null == mNodeBean) {
            return;
        }
        if (mLeft) {
            currentHead = mNodeBean.getHead_left();
        } else {
            currentHead = mNodeBean.getHead_right();
        }
        currentFoot = mNodeBean.getFoot();
        if (currentHead == targetHeadHeight && currentFoot == targetFootHeight) {
            hideLoadingDialog();
            updateModuleCheckedByHeight(currentHead, currentFoot);
        }
        updateHeadAndFootImage(currentHead, currentFoot);
    }

    /**
     * When the device goes offline, open dialogs close and no mode stays highlighted.
     */
    @Override
    protected void updateViewByOffline() {
        dismissAllDialog();
        updateOriginalModuleViews(-1);
        updateCustomModuleViews(-1);
    }

    /**
     * An index of 0 to 4 highlights that built-in icon; any other value, such as -1, leaves all
     * five normal.
     */
    private void updateOriginalModuleViews(int index) {
        iv_watch_tv.setImageResource(index == 0 ? R.drawable.watch_tv_click : R.drawable.watch_tv_normal);
        iv_read_book.setImageResource(index == 1 ? R.drawable.read_book_click : R.drawable.read_book_normal);
        iv_zero_g.setImageResource(index == 2 ? R.drawable.zero_g_click : R.drawable.zero_g_normal);
        iv_reset.setImageResource(index == 3 ? R.drawable.reset_click : R.drawable.reset_normal);
        iv_stop_snore.setImageResource(index == 4 ? R.drawable.stop_snoring_click : R.drawable.stop_snoring_normal);
    }

    /**
     * Builds one saved-mode view and inserts it at index in both add_func_ll and
     * customModuleViews, then reapplies the three-visible rule. Tap and long press look up the
     * view's position when the event fires, so indices stay correct after earlier inserts or
     * deletes.
     */
    private void addCustomModule(int index, String name) {
        LinearLayout addModuleView = new LinearLayout(mActivity);
        addModuleView.setOrientation(LinearLayout.VERTICAL);
        addModuleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams addModuleViewLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        addModuleViewLp.gravity = Gravity.CENTER;
        addModuleView.setLayoutParams(addModuleViewLp);

        ImageView iv_out1 = new ImageView(mActivity);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_out1.setLayoutParams(lp1);
        iv_out1.setImageResource(R.drawable.icon_bedstead_normal);
        addModuleView.addView(iv_out1);
        TextView tv_out1 = new TextView(mActivity);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = 5;
        tv_out1.setLayoutParams(lp2);
        tv_out1.setText(name);
        tv_out1.setTextSize(18);
        addModuleView.addView(tv_out1);
        addModuleView.setOnClickListener(v -> onCustomModuleClick(add_func_ll.indexOfChild(addModuleView)));
        addModuleView.setOnLongClickListener(v -> {
            showDeleteCustomModuleDialog(add_func_ll.indexOfChild(addModuleView));
            return true;
        });
        add_func_ll.addView(addModuleView, index);
        customModuleViews.add(index,addModuleView);
        updateCustomViewStatus();
    }

    /**
     * The view's position is used as the moduleList index, which holds while saved views lead
     * add_func_ll in list order.
     */
    private void onCustomModuleClick(int index) {
        Log.d(TAG, "onCustomModuleClick: 点击位置 ："+index);
        BedsteadInfoBean bean = moduleList.get(index);
        onModuleClick(index, -1, bean.getHead(), bean.getFoot());
    }

    /**
     * Highlights the saved view at index and resets the others, so -1 resets all. Only the first
     * moduleList.size() views are touched; an empty list returns at once.
     */
    private void updateCustomModuleViews(int index) {
        if (null == moduleList || moduleList.size() == 0) {
            return;
        }
        for (int i = 0; i < moduleList.size(); i++) {
            LinearLayout linearLayout = customModuleViews.get(i);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            if (i == index) {
                imageView.setImageResource(R.drawable.icon_bedstead_click);
            } else {
                imageView.setImageResource(R.drawable.icon_bedstead_normal);
            }
        }
    }

    /**
     * Removes the same position from the row, the view list and moduleList, keeping the three
     * aligned, then reveals the next hidden entry if there is one.
     */
    private void deleteCustomModule(int index) {
        add_func_ll.removeViewAt(index);
        customModuleViews.remove(index);
        moduleList.remove(index);
        updateCustomViewStatus();
    }

    /**
     * Finds the built-in and saved modes whose heights equal the report; with duplicates the last
     * match wins, and -1 clears the highlight in that group.
     */
    private void updateModuleCheckedByHeight(int head, int foot) {
        int originalIndex = -1;
        int customIndex = -1;
        for (int i = 0; i < originalName.length; i++) {
            if (head == originalHead[i] && foot == originalFoot[i]) {
                originalIndex = i;
            }
        }
        if (null != moduleList && moduleList.size() != 0) {
            for (int i = 0; i < moduleList.size(); i++) {
                if (head == moduleList.get(i).getHead() && foot == moduleList.get(i).getFoot()) {
                    customIndex = i;
                }
            }
        }
        updateOriginalModuleViews(originalIndex);
        updateCustomModuleViews(customIndex);
    }

    /**
     * Asks the presenter for this device's saved modes, with side code 1 for left and 2 for right;
     * the results arrive in setBedsteadInfo.
     */
    private void getCustomModuleInfo() {
        bedsteadInfoPresenter.getInfo(getDevice().getId(), mLeft ? 1 : 2);
    }

    /**
     * Uses the same device id and side code as getCustomModuleInfo; the saved bean comes back
     * through saveSuccess.
     */
    private void saveCustomModuleInfo(String moduleName, int head, int foot) {
        bedsteadInfoPresenter.saveInfo(getDevice().getId(), mLeft ? 1 : 2,
                moduleName, head, foot);
    }

    /**
     * Deletes by the bean's id; onSuccess then removes the view at deleteIndex.
     */
    private void deleteCustomModuleInfo(int id) {
        bedsteadInfoPresenter.deleteInfo(id);
    }

    /**
     * Shows only the first three entries of customModuleViews. With one saved mode, the mode, the
     * add button and one spacer show; with three saved modes, the add button is hidden.
     */
    private void updateCustomViewStatus() {
        for (int i = 0; i < customModuleViews.size(); i++) {
            if (i < 3) {
                customModuleViews.get(i).setVisibility(View.VISIBLE);
            } else {
                customModuleViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created once with argument 1 and reused; it stays up until a matching report arrives, the
     * device goes offline or the fragment is destroyed.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new BedLoadingDialog(mActivity, 1);
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called when the device goes offline and on destroy, closing every dialog this fragment may
     * have opened.
     */
    private void dismissAllDialog() {
        if (bedTipsDialog != null) {
            bedTipsDialog.dismiss();
        }
        if (addCustomModeDialog != null) {
            addCustomModeDialog.dismiss();
        }
        hideLoadingDialog();
    }

    /**
     * The null check covers a destroy where initView never created the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bedsteadInfoPresenter != null)
            bedsteadInfoPresenter.detachView(this);
        dismissAllDialog();
    }
}
