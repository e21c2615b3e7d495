/*
 * Full-screen viewer for one image. The picture comes from the "imgUri" extra, is decoded with
 * BitmapUtil and shown in a MatrixImageView, and the optional "image" URL is used only for saving.
 * The save button is hidden when no URL was passed, and startDownload also returns early in that
 * case. Saving checks storage permission, then runs either a GIF helper download to a timestamped
 * file or an ImageDownloadTask on a worker thread, with results shown as toasts through handler.
 */
package com.hj.app.combest.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.hj.app.combest.R;
import com.hj.app.combest.capabilities.cache.ImageDownLoadCallBack;
import com.hj.app.combest.util.BitmapUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.view.gif.AlxGifNoProgressHelper;
import com.hj.app.combest.view.zoom.MatrixImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import storage.ImageDownloadTask;

import app.common.PermissionGroups;

public class BigImageSingleActivity extends Activity implements View.OnClickListener, MatrixImageView.OnSingleTapListener, ImageDownLoadCallBack {
    /**
     * Source URL used only for saving; it may be empty or absent.
     */
    private String imgUrl;
    private MatrixImageView iv_big;
    /**
     * Content Uri of the bitmap that is actually displayed.
     */
    private Uri imgUri;

    private ImageView iv_download;
    /**
     * 在UI线程展示下载结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(BigImageSingleActivity.this, "图片下载成功，文件保存在\n相册-->其他相册-->悦享生活", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(BigImageSingleActivity.this, "图片下载失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_big_image_single);
        initData();
        initView();
    }

    private AlxGifNoProgressHelper.DownLoadTask downLoadTask = new AlxGifNoProgressHelper.DownLoadTask() {
        @Override
        public void onStart() {
            Log.i("AlexGIF", "下载GIF开始");
        }

        @Override
        public void onLoading(long progress, long total) {

        }

        @Override
        public void onSuccess(File file) {
            // Success is toasted even if file is null; only the gallery-scan broadcast needs the
            // file.
            handler.sendEmptyMessage(0);
            if (file == null) {
                return;
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }

        @Override
        public void onFailure(Throwable throwable) {
            handler.sendEmptyMessage(-1);
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        imgUrl = getIntent().getStringExtra("image");
        imgUri = getIntent().getParcelableExtra("imgUri");
    }

    /**
     * findViewById操作
     */
    private void initView() {
        iv_download = findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);
        // Without a URL there is nothing to download, so the button is hidden.
        iv_download.setVisibility(TextUtils.isEmpty(imgUrl) ? View.GONE : View.VISIBLE);
        iv_big = findViewById(R.id.iv_big);
        // Registering this activity makes a single tap call onSingleTap, which finishes the
        // activity.
        iv_big.setOnSingleTapListener(this);
        iv_big.setOnMovingListener(new MatrixImageView.OnMovingListener() {
            @Override
            public void startDrag() {

            }

            @Override
            public void stopDrag() {

            }
        });
        // Display reads imgUri, not imgUrl, so the image shown and the image saved come from
        // different extras; the adjustBitmap result is what appears on screen.
        Bitmap src = BitmapUtil.getBitmapFromUri(imgUri, this);
        Bitmap right = BitmapUtil.adjustBitmap(src);
        iv_big.setImageBitmap(right);
    }

    private void initImages() {
    }

    private void setData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download:
                PermissionChecker checker = new PermissionChecker(BigImageSingleActivity.this);
                String[] permissions = PermissionGroups.STORAGE_PERMISSIONS;
                // 缺少权限时申请
                if (checker.lacksAnyPermission(permissions)) {
                    // 一次请求多个权限, 如果其他有权限是已经授予的将会自动忽略掉
                    ActivityCompat.requestPermissions(BigImageSingleActivity.this, permissions, 0);
                } else {
                    startDownload();
                }
                break;
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry makes isCanUse false; an empty result array counts as granted.
        if (isCanUse(grantResults)) {
            startDownload();
        } else {
            // 被禁止的权限
            Toast.makeText(BigImageSingleActivity.this, "已禁止该权限，如有功能异常，可在应用软件管理中将权限设为允许", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 审查是否获取权限
     */
    private boolean isCanUse(int[] grantResults) {
        // 授予权限
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void startDownload() {
        // Guards the empty-URL case even though the hidden button normally prevents it.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // The .gif suffix selects the GIF helper; anything else goes through ImageDownloadTask,
        // which calls back into onDownLoadSuccess or onDownLoadFailed.
        if (imgUrl.endsWith(".gif")) {
            File fileFile = getDownloadFile();
            AlxGifNoProgressHelper.startDownload(imgUrl, fileFile, downLoadTask, handler);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageDownloadTask task = new ImageDownloadTask(BigImageSingleActivity.this, imgUrl, BigImageSingleActivity.this);
                    task.run();
                }
            }).start();
        }
    }

    private File getDownloadFile() {
        //获取若干种公用媒体目录，比如Music，Pictures
        String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File fileDir = new File(imagePath, "悦享生活");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // A timestamp to the second names the file in the Pictures subfolder that the success
        // toast points to.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        String fileName = currentTime + ".gif";
        File fileFile = new File(fileDir, fileName);
        return fileFile;
    }

    @Override
    public void onDownLoadSuccess(Bitmap img) {
        // Runs on the worker thread started in startDownload; handler moves the toast onto the UI
        // thread.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDownLoadFailed() {
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onSingleTap() {
        finish();
    }
}
