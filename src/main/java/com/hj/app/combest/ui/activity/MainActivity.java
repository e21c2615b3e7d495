package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.ui.fragment.main.JoinFragment;
import com.hj.app.combest.ui.fragment.main.MineFragment;
import com.hj.app.combest.ui.fragment.main.ProductFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主界面：底部标签切换各个主页面
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * 标签按钮id对应的页面
     */
    private final Map<Integer, Fragment> tabs = new LinkedHashMap<>();
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
        initTabs();
        RadioGroup rg_tab = findViewById(R.id.rg_tab);
        for (int i = 0; i < rg_tab.getChildCount(); i++) {
            View tab = rg_tab.getChildAt(i);
            tab.setVisibility(tabs.containsKey(tab.getId()) ? View.VISIBLE : View.GONE);
        }
        rg_tab.setOnCheckedChangeListener(this);
        if (!tabs.isEmpty()) {
            rg_tab.check(tabs.keySet().iterator().next());
        }
    }

    private void initTabs() {
        // product
        tabs.put(R.id.rb_product, new ProductFragment());
        // news

        // join
        tabs.put(R.id.rb_join, new JoinFragment());

        tabs.put(R.id.rb_mine, new MineFragment());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment = tabs.get(checkedId);
        if (fragment == null || fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commitAllowingStateLoss();
        current = fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }
}
