/*
 * Runs lazyLoad on every true visibility hint and records the latest hint in isVisible; nothing
 * checks whether the view exists yet, and the class name is logged on each resume.
 */
package com.hj.app.combest.ui.base;

import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * 懒plus加载的fragment
 */

public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void onResume() {
        super.onResume();
        Class aClass = getClass();
        Log.d("当前的Fragment", aClass.getName() + "$(" + aClass.getSimpleName() + ".java:1)");
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        this.isVisible = isVisible;
        if (isVisible) {
            onVisible();
        }
    }
}
