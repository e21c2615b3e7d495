/*
 * Shows a full-width dialog offering two image sources, the photo album or the camera, plus a
 * cancel button. Before each source opens, PermissionChecker is asked whether its permission group
 * is missing. If it is, a two-button explanation dialog either shows a refusal toast or requests
 * the permissions with request code 0, and the chooser stays open. When permissions are in place,
 * the chooser dismisses itself and starts the EasyPhotos album or camera with request codes 1 and
 * 2, which the calling Activity can use to tell the results apart. The button listeners and the
 * dialog that onClick dismisses are both created in show(), so show() must run first.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.hj.app.combest.R;
import com.hj.app.combest.chat.utils.imagepicker.GlideEngine;
import com.hj.app.combest.util.DialogUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.util.ToastUtil2;

import app.common.PermissionGroups;

import com.huantansheng.easyphotos.EasyPhotos;

/**
 * 拍照或选择图片来源dialog
 */
public class ChooseImageDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog dialog;

    /**
     * Created once per chooser and reused for both permission checks.
     */
    private PermissionChecker permissionsChecker;

    public ChooseImageDialog(Activity activity) {
        this.mActivity = activity;
        // 初始化检查权限工具类
        permissionsChecker = new PermissionChecker(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_image: //选择相册图片按钮
                // A single missing storage permission is enough to take the explanation path
                // instead of opening the album.
                if(permissionsChecker.lacksAnyPermission(PermissionGroups.STORAGE_PERMISSIONS)) {

                    DialogUtil.showDoubleButtonDialog(mActivity, "温馨提示", "请允许应用读取您手机本地的相册文件.", new DialogUtil.DoubleButtonListener() {
                        @Override
                        public void onNegativeButtonClick() {
                            ToastUtil2.showToast(mActivity, "您拒绝了相册文件读取,读取失败!");
                        }

                        @Override
                        public void onPositiveButtonClick() {
                            // The same request code 0 is used for both the storage request and the
                            // camera request.
                            ActivityCompat.requestPermissions(mActivity, PermissionGroups.STORAGE_PERMISSIONS, 0);
                        }
                    });

                }else{
                    // The chooser closes only on this path; after a permission prompt it stays
                    // open for another tap.
                    dialog.dismiss();
                    // The two false flags and setPuzzleMenu(false) configure the album,
                    // GlideEngine supplies the image engine, and 1 is the request code for album
                    // results.
                    EasyPhotos.createAlbum(mActivity, false, false,
                            GlideEngine.getInstance())
                            .setPuzzleMenu(false)
                            .start(1);
                }
                break;
            case R.id.btn_photograph: //拍照按钮

                if(permissionsChecker.lacksAnyPermission(PermissionGroups.CAMERA_PERMISSIONS)) {

                    DialogUtil.showDoubleButtonDialog(mActivity, "温馨提示", "请允许应用调用摄像头进行拍照或扫码.", new DialogUtil.DoubleButtonListener() {
                        @Override
                        public void onNegativeButtonClick() {
                            ToastUtil2.showToast(mActivity, "您拒绝了调用摄像头权限!");
                        }

                        @Override
                        public void onPositiveButtonClick() {
                            ActivityCompat.requestPermissions(mActivity, PermissionGroups.CAMERA_PERMISSIONS, 0);
                        }
                    });

                }else{
                    dialog.dismiss();
                    // Request code 2 marks camera results. The authority string must match a
                    // FileProvider declared for the app so the camera can write the photo to a
                    // shareable URI.
                    EasyPhotos.createCamera(mActivity, false)
                            .setFileProviderAuthority("com.hj.app.combest.customer.easyphotos.fileprovider")
                            .start(2);
                }

                break;
            case R.id.btn_cancel: //取消按钮
                dialog.dismiss();
                break;
        }
    }

    public void show(){

        View view = mActivity.getLayoutInflater().inflate(R.layout.choose_image_dialog, null);

        // transparentFrameWindowStyle is applied as the dialog theme.
        dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // A new view is inflated on each call, so each showing wires its own buttons, here after
        // the dialog is already visible.
        Button btn_choose = view.findViewById(R.id.btn_choose_image);
        Button btn_photograph = view.findViewById(R.id.btn_photograph);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_choose.setOnClickListener(this);
        btn_photograph.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
}
