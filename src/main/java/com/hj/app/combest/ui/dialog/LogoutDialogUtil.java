/*
 * Asks the user to confirm logging out. On confirm, it removes the push alias for the given user
 * id, clears the stored user, posts CHANGE_USER_LOGIN_STATE on the default EventBus and finishes
 * the activity. Cancel only closes the dialog.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hj.app.combest.R;
import com.hj.app.combest.jpush.AliasUtil;
import com.hj.app.combest.util.UserPrefs;
import app.common.EventType;
import org.greenrobot.eventbus.EventBus;

public class LogoutDialogUtil {
    private Activity mActivity;
    private String userId;

    public LogoutDialogUtil(Activity activity, String userId) {
        this.mActivity = activity;
        this.userId = userId;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage(R.string.confirm_exit);

        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alias is removed first, using the id captured at construction. The
                        // event is posted before finish so subscribers see the logged-out state.
                        AliasUtil.removeAlias(mActivity, userId);
                        new UserPrefs(mActivity).clearUser();
                        EventBus.getDefault().post(EventType.CHANGE_USER_LOGIN_STATE);
                        mActivity.finish();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog login = builder.create();
        login.show();
    }
}
