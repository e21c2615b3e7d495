/*
 * Shows a dialog in which the user adjusts one setting with a MySeekBar, either a time value (mode
 * 1) or a strength value (mode 2), starting from the level given to the constructor. show()
 * inflates the layout, wires the seek bar and both buttons through initDialogView, then sizes and
 * displays the window. onClick and onProgressChanged use the dialog and mySeekBar fields set
 * during show(), so show() must run before any of them. On confirm, the level read back from the
 * seek bar goes to the registered OnLevelChangeListener.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.MySeekBar;

/**
 * 情趣内衣设置dialog
 */
public class BraSettingDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Activity mActivity;
    private Dialog dialog;

    private int level;
    private int mode;
    private MySeekBar mySeekBar; //自定义seekbar
    private boolean close; //是否将设备关闭

    private OnLevelChangeListener onLevelChangeListener;

    public BraSettingDialog(Activity activity, int mode, int level) {
        this.mActivity = activity;
        this.mode = mode;
        this.level = level;
    }

    /**
     * 初始化dialog控件
     */
    private void initDialogView(View view) {
        mySeekBar = view.findViewById(R.id.seekBar);
        // Converts the stored level into a bar position for this mode, then passes that position
        // and mode to setValue, so the displayed value matches the bar from the start.
        int progress = mySeekBar.getProgress(this.level, this.mode);
        mySeekBar.setProgress(progress);
        mySeekBar.setValue(progress, this.mode);
        mySeekBar.setOnSeekBarChangeListener(this);

        TextView tv_tips = view.findViewById(R.id.tv_settings_tips);
        // Only modes 1 and 2 set a tip; any other mode keeps the layout's default text.
        switch (mode) {
            case 1: tv_tips.setText(R.string.set_time_tips); break;
            case 2: tv_tips.setText(R.string.set_strength_tips); break;
        }

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.tv_cancel:
                dialog.dismiss(); // 取消按钮
                break;
            case R.id.tv_confirm: //确认按钮

                // Reads the level back from the bar position, using the same mode that was used to
                // set it up.
                int _level = mySeekBar.getLevel(mode);
                // 档位未改变且不是在模式1下关闭设备时,提示没有改变
                if(_level == this.level && !(close && mode == 1)) {
                    // The dialog stays open after this toast, so the user can keep adjusting.
                    ToastUtil2.showToast(mActivity, "没有改变");
                }else{
                    // Reached when the level differs, or when close is set in mode 1. For example,
                    // level 3 left unchanged with close true in mode 1 still notifies the listener
                    // and dismisses.
                    if(onLevelChangeListener != null){
                        //回传档位和模式
                        onLevelChangeListener.onLevelChange(_level, mode);
                    }

                    dialog.dismiss();
                }

                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Refreshes the value display on every progress change, whether it comes from the user or
        // from setProgress.
        mySeekBar.setValue(progress, this.mode);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    /**
     * Only affects the confirm check in mode 1, where it lets an unchanged level still be
     * reported.
     */
    public void setClose(boolean close) {
        this.close = close;
    }

    public void setOnLevelChangeListener(BraSettingDialog.OnLevelChangeListener onLevelChangeListener) {
        this.onLevelChangeListener = onLevelChangeListener;
    }

    public void show(){

        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_bra_setting, null);
        this.initDialogView(view);

        // A new Dialog is created on each show() call, so dialog and mySeekBar always refer to the
        // most recent showing.
        dialog = new Dialog(mActivity);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        // The transparent background lets the layout's own shape show. Zero decor padding lets the
        // MATCH_PARENT width span the full screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);

        // Applies the edited attributes to the window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 等级档位改变监听器
     */
    public interface OnLevelChangeListener{
        void onLevelChange(int level, int mode);
    }
}
