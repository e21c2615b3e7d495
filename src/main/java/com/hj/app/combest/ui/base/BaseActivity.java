/*
 * Abstract base activity that runs subclass setup through a fixed order of hooks, wires a shared
 * top bar, and ties each instance to app-wide registries. onCreate calls
 * ActivityUtil.setupActivity before super.onCreate, creates the presentation helper, then calls
 * initData, setHeader, initViews and initListeners, and last registers with MyApplication and
 * EventBus. onDestroy undoes those registrations, detaches any presenter and cancels HTTP requests
 * under this class's TAG. Toast, progress-dialog and keyboard calls are handed on to
 * PresentationLayerFuncHelper.
 */
package com.hj.app.combest.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.EventType;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.util.ActivityUtil;

import service.ServiceLocator;
import network.HttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends Activity implements CreateInit,
    PublishActivityCallBack, PresentationLayerFunc, IMvpView, View.OnClickListener {
	
	protected LinearLayout ll_left,ll_right;
    protected TextView tv_title,tv_left,tv_right;
    protected ImageView iv_left,iv_right;

    public BasePresenter presenter;
    /**
     * Simple name of the runtime subclass; onDestroy uses it as the HTTP cancel tag, so all
     * instances of one class share a tag.
     */
    public final String TAG = this.getClass().getSimpleName();
    private PresentationLayerFuncHelper presentationLayerFuncHelper;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
		super.onCreate(savedInstanceState);
        // Created before the hooks so initData or initViews can already show toasts or dialogs.
        presentationLayerFuncHelper = new PresentationLayerFuncHelper(this);
		initData();
		// The default setHeader looks up the top bar views and calls setOnClickListener on two of
		// them, so the layout holding them must be set by this point (for example, in initData).
		setHeader();
		initViews();
		initListeners();
        MyApplication.getInstance().addActivity(this);

        //1，注册EventBus
        EventBus.getDefault().register(this);
	}
    @Subscribe
 	public void onEventMainThread(EventType event){
    }
	@Override
	protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        //2,解注册EventBus
        EventBus.getDefault().unregister(this);
        // Screens without a presenter leave this null.
        if (presenter != null) {
            presenter.detachView(this);
        }
        // Expects the service locator to hold an HttpClient under "HTTP"; pending requests tagged
        // with this class's simple name are cancelled.
        HttpClient httpClient=(HttpClient) ServiceLocator.get("HTTP");
		httpClient.cancelTag(TAG);
		super.onDestroy();
	}
    /**
     * 接口回调，用来设置不同Activity的标题头部内容及监听
     */
    @Override
    public void setHeader() {

        ll_left = (LinearLayout) findViewById(R.id.ll_top_bar_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_top_bar_right);
        tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
        tv_left = (TextView) findViewById(R.id.tv_top_bar_left);
        tv_right = (TextView) findViewById(R.id.tv_top_bar_right);
        iv_left = (ImageView) findViewById(R.id.iv_top_bar_left_back);
        iv_right = (ImageView) findViewById(R.id.iv_top_bar_right);

		// Both side areas route to onClick; a subclass that overrides onClick must call super to
		// keep the left-side back action.
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
    }
    /**
     * 接口回调，用来处理不同View的监听事件
     */
    @Override
	public void onClick(View v) {
		//重写具体处理逻辑
        switch (v.getId()) { 
	        case R.id.ll_top_bar_left://左侧栏点击
	        	// The keyboard is hidden before leaving the screen.
	        	hideSoftKeyboard(this);
	        	onBackPressed();
	            break;
        }
    }
	/**
	 * 通讯授权申请回调函数
	 * 
	 * @param grantResults
	 *            各权限的授权结果
	 */
	public boolean verifyPermissions(int[] grantResults) {
		// Verify that each required permission has been granted, otherwise
		// return false.
		for (int result : grantResults) {
			// One denied result is enough to return false; an empty array returns true.
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
    @Override
    public void setResultOk(Bundle bundle) {
        Intent intent = new Intent();
        // With a null bundle the caller still gets RESULT_OK with an empty intent.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showToast(String msg) {
    	presentationLayerFuncHelper.showToast(msg);
    }
    @Override
	public void showToast(int resId) {
		presentationLayerFuncHelper.showToast(resId);
	}
    @Override
    public void showProgressDialog() {
   	 presentationLayerFuncHelper.showProgressDialog();
   }

   @Override
   public void hideProgressDialog() {
   	presentationLayerFuncHelper.hideProgressDialog();
   }
   
   @Override
   public void openActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
       Intent intent = new Intent(this, cls);
       if (bundle != null) {
           intent.putExtras(bundle);
       }
       startActivityForResult(intent, requestCode);
   }

   @Override
   public void startActivity(Class<?> cls, Bundle bundle) {
	   Intent intent = new Intent(this, cls);
       if (bundle != null) {
           intent.putExtras(bundle);
       }
       startActivity(intent);
   }
   /**
    * 显示键盘
    *
    * @param view
    */
	@Override
	public void showSoftKeyboard(View view) {
		presentationLayerFuncHelper.showSoftKeyboard(view);
	}
	/**
	 * 隐藏键盘
	 *
	 * @param activity
	 */
	@Override
	public void hideSoftKeyboard(Activity activity) {
		presentationLayerFuncHelper.hideSoftKeyboard(activity);
	}
	
	@Override
	protected void onResume() {
		//将当前类名保存在内存中
    	MyApplication.setCurrentActivityName(this.getClass().getName());
		super.onResume();
	}
}
