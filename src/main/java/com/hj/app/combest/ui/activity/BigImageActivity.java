/*
 * Full-screen pager for browsing a set of images, opened at the one whose URL matches the "image"
 * extra, with an optional button to save the image on screen. URLs ending in .gif are shown in
 * GifImageView through AlxGifNoProgressHelper, and the others in zoomable PhotoViews loaded by
 * Glide. A page listener keeps imgUrl equal to the visible image, so a download always targets it.
 * Saving checks storage permissions first, then either writes a GIF to a timestamped file under
 * the public Pictures folder or runs ImageDownloadTask on a new thread; both paths report through
 * handler, which shows the result toast on the UI thread.
 */
package com.hj.app.combest.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BigImgPagerAdapter;
import com.hj.app.combest.capabilities.cache.ImageDownLoadCallBack;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.view.gif.AlxGifNoProgressHelper;
import com.hj.app.combest.view.zoom.AlbumViewPager;
import com.hj.app.combest.view.zoom.MatrixImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import storage.ImageDownloadTask;

import app.common.PermissionGroups;

import pl.droidsonroids.gif.GifImageView;

public class BigImageActivity extends Activity implements View.OnClickListener, MatrixImageView.OnSingleTapListener, ImageDownLoadCallBack {
    /**
     * URL of the image on screen: set from the intent, updated on every page change, and read by
     * startDownload.
     */
    private String imgUrl;
    private String[] images;
    private int position;
    private List<ImageView> imageViews;

    private ImageView iv_download;
    private TextView tv_position;
    private AlbumViewPager viewPager;
    //是否隐藏下载按钮，默认为false，显示。
    private boolean hideDownloadImage = false;
    /**
     * 在UI线程展示下载结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(BigImageActivity.this,
                            "图片下载成功，文件保存在\n相册-->其他相册-->悦享生活",
                            Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(BigImageActivity.this, "图片下载失败",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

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
            // The success toast is shown even when file is null; only the media-scanner broadcast,
            // which makes the saved GIF appear in the gallery, needs a file.
            handler.sendEmptyMessage(0);
            if (file == null) {
                return;
            }
            sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }

        @Override
        public void onFailure(Throwable throwable) {
            handler.sendEmptyMessage(-1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_big_image);
        // initData must run first because initImages and setData read images and position, and
        // initView must precede setData because setData writes tv_position.
        initData();
        initView();
        initImages();
        setData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imgUrl = getIntent().getStringExtra("image");
        // position stays 0 when no entry equals imgUrl, so the pager then opens at the first
        // image.
        images = getIntent().getStringArrayExtra("heartrate/images");
        hideDownloadImage = getIntent().getBooleanExtra("hide", false);
        for (int i = 0; i < images.length; i++) {
            if (images[i].equals(imgUrl)) {
                position = i;
                break;
            }
        }
    }

    /**
     * findViewById操作
     */
    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        tv_position = findViewById(R.id.tv_position);
        iv_download = findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);
        iv_download.setVisibility(hideDownloadImage ? View.GONE : View.VISIBLE);
    }

    private void initImages() {
        imageViews = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            String url = images[i];
            // The suffix alone decides the view type: .gif gets an animated view, anything else a
            // PhotoView.
            if (url.endsWith(".gif")) {
                GifImageView image = new GifImageView(BigImageActivity.this);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a GIF page closes the viewer.
                        finish();
                    }
                });
                AlxGifNoProgressHelper.displayImage(url, image, DensityUtil.getScreenWidth(this));
                imageViews.add(image);
            } else {
                PhotoView image = new PhotoView(BigImageActivity.this);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Turns on the PhotoView's zoom gestures.
                image.enable();
                Glide.with(this).asBitmap().load(url).into(image);
                imageViews.add(image);
            }
        }
    }

    /**
     * 设置数据操作
     */
    private void setData() {
        // The counter is 1-based: with 5 images and the third one requested, position is 2 and the
        // text reads 3/5.
        tv_position.setText((position + 1) + "/" + images.length);
        viewPager.setAdapter(new BigImgPagerAdapter(this, imageViews));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onPageSelected(int index) {
                // Keeping imgUrl in step with the page means the download button saves whatever is
                // visible, not the image the viewer opened on.
                imgUrl = images[index];
                tv_position.setText(String.format("%d/%d", index + 1, images.length));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens at the requested image once the adapter and listener are in place.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download:
                PermissionChecker checker = new PermissionChecker(BigImageActivity.this);
                String[] permissions = PermissionGroups.STORAGE_PERMISSIONS;
                // 缺少权限时申请
                if (checker.lacksAnyPermission(permissions)) {
                    // 一次请求多个权限, 如果其他有权限是已经授予的将会自动忽略掉
                    ActivityCompat.requestPermissions(BigImageActivity.this, permissions, 0);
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
        // The request code is not checked; an empty grantResults array passes isCanUse and also
        // starts the download.
        if (isCanUse(grantResults)) {
            startDownload();
        } else {
            // 被禁止的权限
            Toast.makeText(BigImageActivity.this, "已禁止该权限，如有功能异常，可在应用软件管理中将权限设为允许", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 审查是否获取权限
     */
    private boolean isCanUse(int[] grantResults) {
        // 授予权限
        for (int grantResult : grantResults) {
            // One denied permission is enough to refuse the download.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void startDownload() {
        // GIFs are written by the helper to the file from getDownloadFile; other images go through
        // ImageDownloadTask on a worker thread, which calls back into onDownLoadSuccess or
        // onDownLoadFailed.
        if (imgUrl.endsWith(".gif")) {
            File downloadFile = getDownloadFile();
            AlxGifNoProgressHelper.startDownload(imgUrl, downloadFile, downLoadTask, handler);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageDownloadTask task = new ImageDownloadTask(BigImageActivity.this, imgUrl, BigImageActivity.this);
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
        // Files are named by local time to the second, so a save in a later second gets a new file
        // rather than replacing an earlier one.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        String fileName = currentTime + ".gif";
        File fileFile = new File(fileDir, fileName);
        return fileFile;
    }


    @Override
    public void onDownLoadSuccess(Bitmap img) {
        // Runs on the worker thread from startDownload, so the toast is routed through handler.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDownLoadFailed() {
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onSingleTap() {
        // A single tap closes the viewer.
        finish();
    }
}
