package com.hj.app.combest.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 以用户id作为推送别名
 */
public class AliasUtil {

    /**
     * The same fixed sequence is passed to both the set and the delete call.
     */
    private static final int SEQUENCE = 1;

    /**
     * Sets the push alias. A null or empty alias is ignored.
     */
    public static void add(Context context, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            JPushInterface.setAlias(context, SEQUENCE, alias);
        }
    }

    /**
     * The alias is only checked for being empty; the delete call itself takes no alias.
     */
    public static void removeAlias(Context context, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            JPushInterface.deleteAlias(context, SEQUENCE);
        }
    }
}
