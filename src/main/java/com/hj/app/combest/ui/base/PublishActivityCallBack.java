package com.hj.app.combest.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * UI层的数据和页面跳转回调
 */

public interface PublishActivityCallBack {

    /**
     * 启动新的界面
     *
     * @param cls    界面对象
     * @param bundle 参数
     */
    void startActivity(Class<?> cls, @Nullable Bundle bundle);

    /**
     * 打开新的界面获取执行结果
     *
     * @param cls         界面对象
     * @param requestCode 请求代码
     * @param bundle      新界面的参数
     */
    void openActivityForResult(Class<?> cls, int requestCode, @Nullable Bundle bundle);


    /**
     * 设置处理结果为成功
     *
     * @param bundle
     */
    void setResultOk(@Nullable Bundle bundle);


}
