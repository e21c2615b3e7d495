/*
 * Lets the signed-in user change their display name and avatar. Stored values are read from the
 * user-info preferences in initData and shown by initState. Tapping the avatar row checks camera
 * and storage permissions and then opens ChooseImageDialog, whose album or camera result comes
 * back in onActivityResult. setPicToView shrinks the chosen image, saves it as head.jpg and
 * uploads it, and an image URL received in setImageUrl is sent with the current name through
 * modifyUserInfo. The save button sends the edited name the same way, and onSuccess writes both
 * values back to the preferences and posts MODIFY_USER_DATA on the EventBus.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.presenter.ModifyUserInfoPresenter;
import com.hj.app.combest.biz.mine.view.IUserModifyUserInfoView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.dialog.ChooseImageDialog;
import com.hj.app.combest.util.BitmapUtil;
import com.hj.app.combest.util.DialogUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.util.SdCardUtil;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.LimitInputTextWatcher;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.common.EventType;
import app.common.ImageConfig;
import app.common.PermissionGroups;
import app.prefs.AppPrefs;
import service.ServiceLocator;
import org.greenrobot.eventbus.EventBus;

public class PersonalInfoActivity extends BaseActivity implements IUserModifyUserInfoView{
    private RelativeLayout rl_head;
    private ImageView iv_head;
    private TextView tv_phone;
    private Button btn_save;
    private EditText edt_name;
    private ModifyUserInfoPresenter modifyUserInfoPresenter;

    private PermissionChecker permissionsChecker; // 权限检测器
    /**
     * Name, avatar URL and phone start from the preferences; realName and headImg are then
     * replaced by the saved edit and the received image URL, and onSuccess writes them back.
     */
    private String realName;
    private String headImg;
    private String phone;

    private void initState(){
        edt_name.setText(realName);
        tv_phone.setText(phone);
        // headImg is read with "" as its default, so an unset avatar shows the bundled icon
        // instead of going through Glide.
        if(headImg.isEmpty()){
            iv_head.setImageResource(R.drawable.icon_head_portrait);
        }else {
            Glide.with(PersonalInfoActivity.this)
                    .load(headImg)
                    .placeholder(R.drawable.icon_head_portrait)
                    .transform(new CircleCrop())
                    .into(iv_head);
        }
    }

    /**
     * 含有全部的权限
     */
    private boolean isCanUse(int[] grantResults){
        // Returns false on the first denial; an empty array, as a cancelled request gives, counts
        // as all granted.
        for (int grantResult : grantResults) { // 有权限没有通过
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置图片
     * @param responseUrl 图片URL
     */
    private void setPicToView(Uri responseUrl) {
        String state = Environment.getExternalStorageState();//判断SD卡是否存在
        // Without mounted external storage the image is dropped with no message to the user.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        //根据URL拿到Bitmap图片,并压缩
        Bitmap bitmap = BitmapUtil.getSmallBitmap(BitmapUtil.getRealPathFromUri(this, responseUrl));

        if (null != bitmap) {
            //质量压缩
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Drops JPEG quality by 10 per pass while the size, in whole KB, is over 1024. For
            // example, 1,100,000 bytes gives 1074 KB and needs another pass, while 1,049,599 bytes
            // gives 1024 and stops. It also stops at quality 0, the lowest that compress takes.
            while (baos.toByteArray().length / 1024 > 1024 && quality > 0) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            File dir = new File(ImageConfig.getHeadImageDir(this));//判断路径是否存在
            if (!dir.exists()) {//不存在，创建
                dir.mkdirs();
            }
            FileOutputStream out = null;
            // The same file name is used on every pick, so each new avatar overwrites the one
            // saved before.
            String headImgPath = ImageConfig.getHeadImageDir(this) + "head.jpg";
            // 将压缩后的图片保存的本地上指定的文件中
            try {
                out = new FileOutputStream(headImgPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);//保存到指定的文件中
                // If the directory or file cannot be opened, the FileOutputStream constructor
                // throws, the upload is skipped and only the stack trace is printed.
                modifyUserInfoPresenter.uploadHeadImage(new File(headImgPath),true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Flush and close run in finally so the stream is released whether or not the
                // upload call returned normally.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();//刷新关闭文件流
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initData() {
        AppPrefs appPrefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        realName = appPrefs.userInfoPrefs().getString("realName","");
        headImg = appPrefs.userInfoPrefs().getString("headImg","");
        // The phone field shows the value stored under the "username" key.
        phone = appPrefs.userInfoPrefs().getString("username","");
    }

    @Override
    public void initListeners() {
        rl_head.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        rl_head = findViewById(R.id.rl_head);
        iv_head = findViewById(R.id.iv_head);
        edt_name = findViewById(R.id.edt_name);
        edt_name.addTextChangedListener(new LimitInputTextWatcher(edt_name));
        tv_phone = findViewById(R.id.tv_phone);
        btn_save = findViewById(R.id.btn_save);

        // initState reads the fields loaded by initData, so initData must have run before
        // initViews.
        initState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //-1表示选择成功，即拍照和相册选择图片成功
        if (resultCode != 0 && data != null) {
            if (requestCode == 1) {//相册选择
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    //Uri
                    Uri uri = resultPhotos.get(0).uri;
                    setPicToView(uri);
                }
            } else if (requestCode == 2) {//相机拍照

                //如果用户当前无可用SD卡，给出响应的Toast提示。
                if (!SdCardUtil.isAvailable()) {
                    Toast.makeText(PersonalInfoActivity.this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    String path = resultPhotos.get(0).path;
                    File file = new File(path);
                    // Camera results carry a file path, wrapped as a file Uri so both branches go
                    // through setPicToView.
                    setPicToView(Uri.fromFile(file));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if(viewId == R.id.btn_save){
            realName = edt_name.getText().toString().trim();
            // Length is checked after trimming, so 20 characters with spaces around them pass,
            // while 21 characters are refused before any request.
            if (realName.length() > 20) {
                showToast("用户名不能超过20个字");
                return;
            }
            // The current headImg goes along unchanged, so saving a name also resends the avatar
            // URL last loaded or received.
            modifyUserInfoPresenter.modifyUserInfo(headImg,realName);
        }else if(viewId == R.id.rl_head){
            // If any permission is missing, the dialog only requests them with request code 0; the
            // image chooser is not opened from the grant, so the user has to tap the row again
            // after allowing.
            if (permissionsChecker.lacksAnyPermission(PermissionGroups.CAMERA_STORAGE_PERMISSIONS)) {
                DialogUtil.showDoubleButtonDialog(PersonalInfoActivity.this, "温馨提示",
                        "请允许应用读取您手机本地的相册文件和获取拍照权限,以用于设置头像.",
                        new DialogUtil.DoubleButtonListener() {
                            @Override
                            public void onNegativeButtonClick() {
                                ToastUtil2.showToast(PersonalInfoActivity.this, "您拒绝了应用读取权限!");
                            }

                            @Override
                            public void onPositiveButtonClick() {
                                ActivityCompat.requestPermissions(PersonalInfoActivity.this, PermissionGroups.CAMERA_STORAGE_PERMISSIONS, 0);
                            }
                        });
            } else {// 拥有全部的权限
                // 打开选择操作功能Dialog
                ChooseImageDialog dlg = new ChooseImageDialog(this);
                dlg.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info);
        super.onCreate(savedInstanceState);
        modifyUserInfoPresenter = new ModifyUserInfoPresenter(this);
        presenter = modifyUserInfoPresenter;
        modifyUserInfoPresenter.attachView(this);
        permissionsChecker = new PermissionChecker(this);
    }

    @Override
    public void onError(String message, int code) {
        showToast(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any permission result that has a denial shows this
        // toast.
        if (!isCanUse(grantResults)) {
            Toast.makeText(this, "已禁止该权限，如有功能异常，可在应用软件管理中将" +
                    "权限设为允许", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess() {
        AppPrefs appPrefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        // Both fields are stored only in the success callback, so a failed request leaves the
        // saved name and avatar as they were.
        appPrefs.userInfoPrefs().putString("headImg",headImg);
        appPrefs.userInfoPrefs().putString("realName",realName);
        showToast(getString(R.string.update_success));
        // MODIFY_USER_DATA tells EventBus subscribers elsewhere in the app that the stored profile
        // changed.
        EventBus.getDefault().post(EventType.MODIFY_USER_DATA);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.personal_info);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // An empty URL is ignored; otherwise the new avatar is shown at once and sent with
        // realName, which holds the last saved name, not unsaved text in the box.
        if(!TextUtils.isEmpty(imageUrl)){
            headImg = imageUrl;
            Glide.with(PersonalInfoActivity.this).load(imageUrl).transform(new CircleCrop()).into(iv_head);
            modifyUserInfoPresenter.modifyUserInfo(headImg,realName);
        }
    }
}
