package com.hj.app.combest.ui.base;

/**
 * 创建时初始化数据，初始化header，初始化视图，初始化监听器
 */

public interface CreateInit {

    /**
     * 初始化数据
     */
    void initData();

    /**
     * header
     */
    void setHeader();

    /**
     * 初始化视图
     */
    void initViews();

    /**
     * 初始化监听器
     */
    void initListeners();

}
