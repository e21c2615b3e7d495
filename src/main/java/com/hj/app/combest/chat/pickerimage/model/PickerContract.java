package com.hj.app.combest.chat.pickerimage.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图结果在Intent中的存取
 */
public class PickerContract {
    public static final String EXTRA_PHOTO_LISTS = "photo_list";
    public static final String EXTRA_IS_ORIGINAL = "is_original";
    public static final String EXTRA_FROM_LOCAL = "from_local";

    /**
     * Takes an ArrayList so the list can be stored as a Serializable extra. EXTRA_FROM_LOCAL is
     * always true.
     */
    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos, boolean isOrig) {
        return new Intent()
                .putExtra(EXTRA_PHOTO_LISTS, photos)
                .putExtra(EXTRA_IS_ORIGINAL, isOrig)
                .putExtra(EXTRA_FROM_LOCAL, true);
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent intent) {
        // Returns null when the intent carries no photo list.
        return (List<PhotoInfo>) intent.getSerializableExtra(EXTRA_PHOTO_LISTS);
    }
}
