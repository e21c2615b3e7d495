package com.hj.app.combest.chat.pickerimage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hj.app.combest.chat.pickerimage.model.PhotoInfo;
import com.hj.app.combest.chat.pickerimage.model.PickerContract;
import com.hj.app.combest.chat.pickerimage.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：打开系统的图片选择器（可多选，最多 selectMax 张），把选中的图片复制到 outPath
 * 所在目录后返回，结果由 PickerContract 读取。
 */
public class PickImageActivity extends Activity {
    public static final int FROM_LOCAL = 1;

    private static final String EXTRA_OUT_PATH = "file_path";
    private static final String EXTRA_MULTI_SELECT = "multi_select";
    private static final String EXTRA_SELECT_MAX = "multi_select_size_limit";
    private static final int REQUEST_PICK = 1;

    /**
     * @param from    图片来源，FROM_LOCAL 为相册
     * @param outPath 本次选图的临时文件路径，复制的图片存放在它的目录下
     *                返回的都是压缩图：不提供原图和裁剪，isSupportOriginal、crop、outX、outY 不起作用
     */
    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int selectMax, boolean isSupportOriginal, boolean crop, int outX, int outY) {
        // Only the output path, multi-select flag and limit reach this activity. The caller's
        // requestCode is used for this activity's own result.
        Intent intent = new Intent(activity, PickImageActivity.class)
                .putExtra(EXTRA_OUT_PATH, outPath)
                .putExtra(EXTRA_MULTI_SELECT, multiSelect)
                .putExtra(EXTRA_SELECT_MAX, selectMax);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the system picker was already launched, and launching it again would
        // open a second one. Its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false));
        // If no app handles image ACTION_GET_CONTENT, the activity finishes without a result, so
        // the caller gets RESULT_CANCELED.
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent ends with no result, which the caller sees
        // as RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Multiple selections arrive in ClipData. A single pick may arrive only through getData.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // A missing limit means one image. Extra selections are dropped in pick order: 12 picked
        // with a limit of 9 copies the first 9.
        int max = getIntent().getIntExtra(EXTRA_SELECT_MAX, 1);
        File dir = new File(getIntent().getStringExtra(EXTRA_OUT_PATH)).getParentFile();
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
            // Random 32-character names in the directory of outPath, so repeated picks do not
            // overwrite each other.
            File file = new File(dir, StringUtil.get32UUID() + ".jpg");
            // Each image is copied now, so the caller gets a plain file path instead of a content
            // URI.
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                photos.add(new PhotoInfo(file.getAbsolutePath(), file.length()));
            } catch (IOException | RuntimeException e) {
                file.delete();
            }
        }
        // 复制失败的图片不返回；一张都没有时照样返回空列表，由调用方提示
        setResult(RESULT_OK, PickerContract.makeDataIntent(photos, false));
        finish();
    }
}
