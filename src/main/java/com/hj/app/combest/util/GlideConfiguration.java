/*
 * Configures Glide as a GlideModule. applyOptions reserves a resource id for view tags and places
 * Glide's disk cache in the directory that FileUtils supplies, capped at 10 MB. Both component
 * registration hooks are left empty.
 */
package com.hj.app.combest.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.hj.app.combest.R;
import com.hj.app.combest.ui.download.FileUtils;

public class GlideConfiguration implements GlideModule {

    /**
     * 这里进行配置
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide stores its request under this id, which leaves a view's plain setTag/getTag free
        // for app use.
        ViewTarget.setTagId(R.id.glide_tag_id);

        final DiskLruCacheFactory cacheFactory=new DiskLruCacheFactory(FileUtils.getGlideFileCache(context),10*1024*1024);
        //10M
        builder.setDiskCache(cacheFactory);

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }

    public void registerLegacyComponents(Context context, Glide glide) {

    }

}
