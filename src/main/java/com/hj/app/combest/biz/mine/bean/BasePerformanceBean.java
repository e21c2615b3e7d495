/*
 * Base for performance beans whose level code is fixed once at construction and read back through
 * getType; subclasses pass one of these constants.
 */
package com.hj.app.combest.biz.mine.bean;

/*门店绩效
主管绩效
经理绩效*/
public abstract class BasePerformanceBean {
    public static final int STORE = 1;
    public static final int SUPERVISOR = 2;
    public static final int MANAGER = 3;

    private final int mType;

    public BasePerformanceBean(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
