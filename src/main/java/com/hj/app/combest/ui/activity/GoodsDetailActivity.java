/*
 * Shows one product: it reads a goods id from the launching intent and asks the presenter to load
 * the details, and the presenter calls back setGoodsDetail to fill in the text, the banner, the
 * share info and the spec label. The banner is a cycling pager of image and video pages. Each
 * video tap creates a player that is kept in playerViewList with its page index, and lifecycle
 * callbacks pause, resume or destroy the player at playerPosition. Three radio tabs hide and show
 * fragments in child_container, creating each fragment the first time its tab is chosen. App bar
 * offset callbacks fade the toolbar across the banner height and pad the tab row so it sticks
 * below the toolbar, while landscape mode moves the selected video view into a full-screen frame.
 */
package com.hj.app.combest.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dou361.ijkplayer.widget.VideoPlayer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.product.bean.GoodsArgsBean;
import com.hj.app.combest.biz.product.bean.GoodsDetailBean;
import com.hj.app.combest.biz.product.bean.GoodsMaintenanceBean;
import com.hj.app.combest.biz.product.presenter.GoodsDetailPresenter;
import com.hj.app.combest.biz.product.view.GoodsDetailView;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.ui.base.PresentationLayerFunc;
import com.hj.app.combest.ui.base.PresentationLayerFuncHelper;
import com.hj.app.combest.ui.fragment.product.ConsultationFragment;
import com.hj.app.combest.ui.fragment.product.DetailFragment;
import com.hj.app.combest.ui.fragment.product.InstallFragment;
import com.hj.app.combest.util.ActivityStatsHelper;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.view.banner.bean.PlayerViewBean;
import com.hj.app.combest.view.banner.bean.VideoBannerBean;
import com.hj.app.combest.view.banner.cycleviewpager.CycleVideoViewPager;
import com.hj.app.combest.view.banner.utils.ViewFactory;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import service.ServiceLocator;
import network.HttpClient;

/**
 * 功能：产品详情页<br>
 */
public class GoodsDetailActivity extends FragmentActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, PresentationLayerFunc, RadioGroup.OnCheckedChangeListener, GoodsDetailView {

    /**
     * Used both as the wake lock tag and as the tag for cancelling pending HTTP requests in
     * onDestroy.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Holds this activity so the anonymous listeners below can pass a context without qualifying
     * this.
     */
    private Activity mActivity;


    /**
     * Acquired in onResume and released in onPause, so the screen stays bright only while the page
     * is in front.
     */
    private PowerManager.WakeLock wakeLock;
    private FragmentManager fragmentManager;


    private DetailFragment detailFragment;
    private ConsultationFragment consultationFragment;
    private InstallFragment installFragment;
    /**
     * Replaced by a new transaction on every setTabSelection call and committed at the end of that
     * call.
     */
    private FragmentTransaction transaction;

    /**
     * 表示是否第一次收到AppBar偏移回调。
     */
    private boolean isFirst = true;

    /**
     * 记录第一次可见时的距离顶部的高度。
     */
    private int firstY;

    /**
     * 记录当前ToolBar的高度。
     */
    private int toolHeight;


    private AppBarLayout id_appBarLayout;

    private RelativeLayout rl_tool_bar;

    private TextView tv_top_bar_title;

    private LinearLayout ll_hover;

    private LinearLayout ll_top_bar_left;

    private LinearLayout ll_top_bar_right;

    private ImageView iv_top_bar_left_back;

    private ImageView iv_top_bar_right;

    private CollapsingToolbarLayout collapsing_tool_bar_test_ctl;

    private CoordinatorLayout scrollview;

    private View view_interval_line;


    /**
     * The banner is a fragment declared in the layout, looked up in initViews rather than created
     * here.
     */
    private CycleVideoViewPager cycleViewPager;//产品详情图片

    /**
     * Banner pages in wrapped order: the last banner, then every banner, then the first banner, so
     * n banners give n + 2 views.
     */
    private List<View> views = new ArrayList<>();//产品详情图片/视频

    /**
     * One entry per video tap, each holding the player, its video view and the pager index it was
     * started on.
     */
    private List<PlayerViewBean> playerViewList = new ArrayList<>();

    /**
     * Index of the page whose video was last started, or -1 before any. onPause, onResume and
     * onBackPressed act only on entries at this index.
     */
    private int playerPosition = -1;

    /**
     * Last page index reported by onPageSelected, or -1 before any page change;
     * onConfigurationChanged uses it to pick the video to show full screen.
     */
    private int selectPage = -1;


    //设置全屏。
    private FrameLayout fl_fullScreen;

    /**
     * Placeholder whose measured height becomes bannerHeight once the first layout pass runs.
     */
    private View view_banner_position;//广告位距离父控件的高度
    /**
     * Stays 0 until the global layout listener runs; onOffsetChanged uses it as the scroll
     * distance for the toolbar fade.
     */
    private int bannerHeight;


    //-----------页面控件----------------

    private TextView tv_goods_name;

    private TextView tv_goods_price;

    private TextView tv_goods_desc;

    private TextView tv_consultation;

    private TextView tv_shopping_cart;

    private TextView tv_add_to_shopping_cart;

    private TextView tv_choose_rule;

    private LinearLayout ll_rules;

    private LinearLayout ll_consultation;

    private RadioGroup radioGroup;

    //-----------------------------------


    //------------接口相关--------------

    private GoodsDetailPresenter goodsDetailPresenter;

    //------------接口相关--------------


    //--------页面数据------------
    private int goodsId;


    /**
     * Null until the presenter delivers the details through setGoodsDetail.
     */
    private GoodsDetailBean goodsDetailBean;//页面数据

    /**
     * Passed to InstallFragment only when that fragment is first created. If tab 2 is opened
     * before the details arrive, the fragment gets a null argument.
     */
    private GoodsMaintenanceBean maintenanceBean;//页面数据

    /**
     * Null until setGoodsDetail runs; the share click checks for this and shows a tip instead of
     * the dialog.
     */
    private ShareInfoBean shareInfoBean;//友盟信息
    //--------页面数据------------


    private boolean isScrollShowConsultation = false;//划到底部

    /**
     * The consultation button is shown only when this flag and isScrollShowConsultation are both
     * true, that is, on tab 1 with the app bar scrolled past the banner.
     */
    private boolean isIndexShowConsultation = false;//导航到1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById.
        setContentView(R.layout.activity_product_detail);

        mActivity = this;
        ActivityUtil.setupActivity(this);
        ActivityUtil.keepScreenOn(this);
        fragmentManager = getSupportFragmentManager();
        // Reads goodsId first, because setTabSelection(0) and the detail request both pass it on.
        initData();
        initViews();
        // Listeners are attached only after initViews has found the views they are set on.
        initListener();
        // Registers the layout listener that fills bannerHeight once the banner placeholder is
        // laid out.
        initTitleListeners();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);

        this.goodsDetailPresenter = new GoodsDetailPresenter(this);
        // The view is attached before the request, so the presenter's setGoodsDetail or onError
        // callback has a target.
        this.goodsDetailPresenter.attachView(this);
        getGoodsInfo();
        // showToast and its overload delegate to this helper.
        this.presentationLayerFuncHelper = new PresentationLayerFuncHelper(this);
        MyApplication.getInstance().addActivity(this);
        // Subscribes onEventMainThread to PAUSE_BANNER_VIDEO; this is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Starts on the detail tab, which creates and adds DetailFragment.
        setTabSelection(0);
        MyApplication.getInstance().initUmengSdk();
    }


    @Override
    public void onBackPressed() {
        // If a player started at playerPosition consumes the back press, the activity stays open.
        // Otherwise the default back handling runs.
        if (playerViewList.size() != 0) {
            for (int i = 0; i < playerViewList.size(); i++) {
                PlayerViewBean bean = playerViewList.get(i);
                if (bean.getPosition() == playerPosition) {
                    VideoPlayer player = bean.getPlayer();
                    if (player != null) {
                        if (player.onBackPressed()) {
                            return;
                        }
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        ((HttpClient) ServiceLocator.getService("HTTP")).cancelTag(TAG);
        goodsDetailPresenter.detachView(this);
        super.onDestroy();
        // Destroys every tracked player, not only the current one, since each holds its own
        // playback resources.
        if (playerViewList.size() != 0) {
            for (int i = 0; i < playerViewList.size(); i++) {
                PlayerViewBean bean = playerViewList.get(i);
                VideoPlayer player = bean.getPlayer();
                if (player != null) {
                    player.onDestroy();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses each entry whose position equals playerPosition; other players were already
        // paused when their page lost focus.
        if (playerViewList.size() != 0) {
            for (int i = 0; i < playerViewList.size(); i++) {
                PlayerViewBean bean = playerViewList.get(i);
                if (bean.getPosition() == playerPosition) {
                    VideoPlayer player = bean.getPlayer();
                    if (player != null) {
                        player.pausePlay();
                    }
                }
            }

        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        // Records this activity as current before the superclass resume runs.
        MyApplication.setCurrentActivityName(this.getClass().getName());
        super.onResume();
        // Restarts each entry at playerPosition, which mirrors the pause done in onPause.
        if (playerViewList.size() != 0) {
            for (int i = 0; i < playerViewList.size(); i++) {
                PlayerViewBean bean = playerViewList.get(i);
                if (bean.getPosition() == playerPosition) {
                    VideoPlayer player = bean.getPlayer();
                    if (player != null) {
                        player.startPlay();
                    }
                }
            }
        }
        ActivityStatsHelper.onPageResume(mActivity, false);
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }


    /**
     * 功能：初始化数据
     *
     * @return void
     */
    private void initData() {
        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no goodsId extra.
        goodsId = intent.getIntExtra("goodsId", 0);
    }

    /**
     * 功能：初始化控件
     *
     * @return void
     */
    private void initViews() {
        scrollview = (CoordinatorLayout) findViewById(R.id.scrollview);
        fl_fullScreen = (FrameLayout) findViewById(R.id.fl_fullScreen);
        id_appBarLayout = (AppBarLayout) findViewById(R.id.id_appbarlayout);
        collapsing_tool_bar_test_ctl = (CollapsingToolbarLayout) findViewById(R.id.collapsing_tool_bar_test_ctl);
        view_interval_line = findViewById(R.id.view_interval_line);
        rl_tool_bar = (RelativeLayout) findViewById(R.id.rl_tool_bar);
        tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
        ll_top_bar_right = (LinearLayout) findViewById(R.id.ll_top_bar_right);
        ll_top_bar_left = (LinearLayout) findViewById(R.id.ll_top_bar_left);
        iv_top_bar_left_back = (ImageView) findViewById(R.id.iv_top_bar_left_back);
        iv_top_bar_right = (ImageView) findViewById(R.id.iv_top_bar_right);

        ll_hover = (LinearLayout) findViewById(R.id.ll_hover);
        // Measured with unspecified specs before any layout pass, so this is the height the
        // toolbar wants, not a laid-out height.
        toolHeight = getViewHeight(rl_tool_bar);
        // The banner pager is the fragment already placed in the layout, found through the
        // fragment manager.
        cycleViewPager = (CycleVideoViewPager) fragmentManager.findFragmentById(R.id.fragment_cycle_viewpager_content);
        view_banner_position = findViewById(R.id.view_banner_position);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_desc = (TextView) findViewById(R.id.tv_goods_desc);
        tv_consultation = (TextView) findViewById(R.id.tv_consultation);
        tv_shopping_cart = (TextView) findViewById(R.id.tv_shopping_cart);
        tv_add_to_shopping_cart = (TextView) findViewById(R.id.tv_add_to_shopping_cart);
        ll_rules = (LinearLayout) findViewById(R.id.ll_rules);
        tv_choose_rule = (TextView) findViewById(R.id.tv_choose_rule);
        ll_consultation = (LinearLayout) findViewById(R.id.ll_consultation);
    }

    /**
     * 功能：初始化点击事件
     *
     * @return void
     */
    private void initListener() {
        ll_top_bar_left.setOnClickListener(this);
        ll_top_bar_right.setOnClickListener(this);
        ll_consultation.setOnClickListener(this);
        ll_rules.setOnClickListener(this);
        tv_consultation.setOnClickListener(this);
        tv_shopping_cart.setOnClickListener(this);
        tv_add_to_shopping_cart.setOnClickListener(this);
        id_appBarLayout.addOnOffsetChangedListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }


    /**
     * 功能：获取返回的产品详情。
     *
     * @param goodsDetail
     * @return
     */
    @Override
    public void setGoodsDetail(GoodsDetailBean goodsDetail) {
        // Called by the presenter when the details load. It fills the titles and text first, then
        // builds the banner, the share info and the spec label from the same bean.
        this.goodsDetailBean = goodsDetail;
        tv_top_bar_title.setText(goodsDetailBean.getName());
        tv_goods_name.setText(goodsDetailBean.getName());
        tv_goods_price.setText(goodsDetailBean.getPrice());
        tv_goods_desc.setText(goodsDetailBean.getDesc());
        // Stored so tab 2 can hand it to InstallFragment when that fragment is created.
        maintenanceBean = goodsDetailBean.getMaintenance();
        initBanners(goodsDetailBean.getBanners());
        initUMWeb(goodsDetailBean);
        initRulesString();
    }


    /**
     * 功能：获取产品详情。
     *
     * @return
     */
    private void getGoodsInfo() {
        // The result comes back asynchronously through setGoodsDetail or onError.
        this.goodsDetailPresenter.getGoodsDetail(goodsId);
    }

    private void addToShoppingCart(int shoppingGoodsId,int count,int useCoupon){

    }

    /**
     * 功能：获取规格的字符串。
     *
     * @return
     */
    private void initRulesString() {
        // Spec names are each prefixed by a space after a prefix that already ends in a space. For
        // specs A and B the label reads "请选择 :  A B", and an empty list leaves just the prefix.
        List<GoodsArgsBean> rulesList = goodsDetailBean.getGoodsArgsList();
        StringBuffer buffer = new StringBuffer("请选择 : ");
        for (int i = 0; i < rulesList.size(); i++) {
            buffer.append(" " + rulesList.get(i).getName());
        }
        tv_choose_rule.setText(buffer.toString());
    }

    /**
     * 功能：初始化广告条。
     *
     * @param bannerList
     * @return
     */
    private void initBanners(List<VideoBannerBean> bannerList) {
        // Wraps the list for the cycling pager. Banners [A, B, C] give views [C, A, B, C, A], so
        // swiping past either end lands on a copy. The list must not be empty, or get(size - 1)
        // throws.
        views.add(ViewFactory.getView(GoodsDetailActivity.this, bannerList.get(bannerList.size() - 1)));
        for (int i = 0; i < bannerList.size(); i++) {
            views.add(ViewFactory.getView(GoodsDetailActivity.this, bannerList.get(i)));
        }
        views.add(ViewFactory.getView(GoodsDetailActivity.this, bannerList.get(0)));
        cycleViewPager.setCycle(true);
        // The pager receives both the built views and the raw banner list, plus the listener that
        // handles taps and page changes.
        cycleViewPager.setData(views, bannerList, mAdCycleViewListener);
        cycleViewPager.setWheel(false);
        cycleViewPager.setTime(3000);
        cycleViewPager.setIndicatorCenter();
    }


    /**
     * 功能：初始化友盟分享信息
     *
     * @param goodsDetail
     * @return
     */
    private void initUMWeb(GoodsDetailBean goodsDetail) {
        shareInfoBean = new ShareInfoBean();
        shareInfoBean.setTitle(goodsDetail.getName());
        shareInfoBean.setText(goodsDetail.getDesc());
        shareInfoBean.setShareType(1);
        // The share icon is read as a classpath resource and decoded into a bitmap for the share
        // payload.
        InputStream inputStream = getClass().getResourceAsStream(ShareUrls.getIconPath());
        shareInfoBean.setImageData(BitmapFactory.decodeStream(inputStream));//图标【Bitmap/byte[]】
        // The share link is built from the product's own id.
        shareInfoBean.setUrl(ShareUrls.getGoodsUrl(goodsDetail.getId()));
    }


    /**
     * 功能：隐藏Fragmnet。
     *
     * @param transaction
     * @return
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Hides every fragment created so far, so only the one added or shown afterwards is
        // visible.
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
        if (consultationFragment != null) {
            transaction.hide(consultationFragment);
        }
        if (installFragment != null) {
            transaction.hide(installFragment);
        }
    }


    /**
     * 功能：根据tab的值显示Fragment
     *
     * @param index
     * @return
     */
    private void setTabSelection(int index) {
        // A transaction can be committed only once, so each tab switch begins a new one.
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0://产品详情
                /**
                 * 现在咨询
                 */
                isIndexShowConsultation = false;
                ll_consultation.setVisibility(View.GONE);
                // Created lazily with the goods id as its argument and added once; later visits
                // only show it again.
                if (detailFragment == null) {
                    detailFragment = new DetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("goodsId", goodsId);
                    detailFragment.setArguments(bundle);
                    transaction.add(R.id.child_container, detailFragment);
                } else {
                    transaction.show(detailFragment);
                }
                break;
            case 1://产品咨询
                isIndexShowConsultation = true;
                // On the consultation tab the button appears only if the app bar is already
                // scrolled past the banner, which onOffsetChanged records.
                if (isScrollShowConsultation) {//当前是否闻到底部
                    ll_consultation.setVisibility(View.VISIBLE);
                } else {
                    ll_consultation.setVisibility(View.GONE);
                }
                if (consultationFragment == null) {
                    consultationFragment = new ConsultationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("goodsId", goodsId);
                    consultationFragment.setArguments(bundle);
                    transaction.add(R.id.child_container, consultationFragment);
                } else {
                    transaction.show(consultationFragment);
                }
                break;
            case 2://使用维护
                isIndexShowConsultation = false;
                ll_consultation.setVisibility(View.GONE);
                if (installFragment == null) {
                    installFragment = new InstallFragment();
                    Bundle bundle = new Bundle();
                    // The maintenance bean goes in as a Serializable argument, fixed at the moment
                    // of first creation.
                    bundle.putSerializable("maintenance", maintenanceBean);
                    installFragment.setArguments(bundle);
                    transaction.add(R.id.child_container, installFragment);
                } else {
                    transaction.show(installFragment);
                }
                break;
        }
        // Commits the hide, add and show steps together.
        transaction.commit();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps each radio button id to its tab index; ids not listed here leave the tabs
        // unchanged.
        switch (checkedId) {
            case R.id.rb_detail:
                setTabSelection(0);
                break;
            case R.id.rb_read:
                setTabSelection(1);
                break;
            case R.id.rb_install:
                setTabSelection(2);
                break;
        }
    }

    /**
     * 功能：广告条支持图片/视频.
     */
    private CycleVideoViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleVideoViewPager.ImageCycleViewListener() {

        // Taps on image pages do nothing.
        @Override
        public void onImageClick(VideoBannerBean bannerBean, int pos, View imageView) {

        }

        @Override
        public void onVideoClick(VideoBannerBean bannerBean, int pos, View videoView) {
            // Pauses every existing player before the new one starts, so only one banner video
            // plays at a time.
            if (playerViewList.size() != 0) {
                for (int i = 0; i < playerViewList.size(); i++) {
                    VideoPlayer player = playerViewList.get(i).getPlayer();
                    if (player != null) {
                        player.pausePlay();
                    }
                }
            }
            // A new player is created and appended on every tap, so one page can end up with
            // several entries.
            VideoPlayer player = ViewFactory.getPlayerView(mActivity, videoView, bannerBean);
            player.setPlayStateListener(playStateListener);
            player.startPlay();
            PlayerViewBean bean = new PlayerViewBean();
            bean.setPlayer(player);
            bean.setVideoView(videoView);
            bean.setPosition(pos);
            playerViewList.add(bean);
            // Marks this page as the one that lifecycle callbacks and the back press act on.
            playerPosition = pos;
        }

        @Override
        public void onPageSelected(int pos) {
            // Records the page for onConfigurationChanged before any players are touched.
            selectPage = pos;
            if (playerViewList.size() != 0) {
                for (int i = 0; i < playerViewList.size(); i++) {
                    PlayerViewBean bean = playerViewList.get(i);
                    VideoPlayer player = bean.getPlayer();
                    // Resumes the player on the newly shown page unless the user paused it, and
                    // pauses players on every other page.
                    if (bean.getPosition() == pos) {
                        if (!player.isClickPause()) {
                            player.startPlay();
                            playerPosition = pos;
                        }
                    } else {
                        player.pausePlay();
                    }
                }
            }
        }
    };

    /**
     * Notifies other parts of the screen when a banner video starts playing.
     */
    private VideoPlayer.PlayStateListener playStateListener = new VideoPlayer.PlayStateListener() {

        @Override
        public void isPlaying(boolean isPlaying) {
            if (isPlaying) {
                // Asks the fragments to pause their own videos; the reverse request arrives as
                // PAUSE_BANNER_VIDEO in onEventMainThread.
                EventBus.getDefault().post(EventType.PAUSE_FRAGMENT_VIDEO);
            }
        }
    };

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String s, int code) {
        // Presenter errors are shown to the user only as a toast.
        showToast(s);
    }


    /**
     * 功能：处理用户的点击事件。
     *
     * @return
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_bar_left://返回
                onBackPressed();
                break;
            case R.id.ll_top_bar_right://分享
                // Sharing before the details load shows a tip, since shareInfoBean is built in
                // setGoodsDetail.
                if (shareInfoBean == null) {
                    showToast(R.string.share_content_load_not_finish_tips);
                } else {
                    ShareDialog dialog = new ShareDialog(this, shareInfoBean);
                    dialog.show();
                    // Called after show, on the dialog that is already displayed.
                    dialog.hideWb();
                }
                break;
            case R.id.ll_consultation://在线咨询
                // Opens the consultation screen for the same goods id.
                Intent intent = new Intent(mActivity, ConsultationActivity.class);
                intent.putExtra("goodsId",goodsId);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A field is set whenever the attached fragment has the matching type, including
        // fragments restored by the fragment manager.
        if (fragment instanceof DetailFragment) {
            // With the field set, setTabSelection shows this instance instead of adding a second
            // copy to child_container.
            this.detailFragment = (DetailFragment) fragment;
        } else if (fragment instanceof ConsultationFragment) {
            this.consultationFragment = (ConsultationFragment) fragment;
        } else if (fragment instanceof InstallFragment) {
            this.installFragment = (InstallFragment) fragment;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VideoPlayer player = null;
        View view = null;
        // Picks the last tracked entry whose position matches the selected page, or none if that
        // page never played a video.
        for (int i = 0; i < playerViewList.size(); i++) {
            PlayerViewBean bean = playerViewList.get(i);
            if (bean.getPosition() == selectPage) {
                player = bean.getPlayer();
                view = bean.getVideoView();
            }
        }
        if (player != null && view != null) {
            // The player is told about the new configuration before its view is moved.
            player.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait mode restores the scrolling page and toolbar, empties the full-screen
                // frame, and asks the pager to refresh so the banner pages are rebuilt.
                scrollview.setVisibility(View.VISIBLE);
                rl_tool_bar.setVisibility(View.VISIBLE);
                fl_fullScreen.setVisibility(View.GONE);
                fl_fullScreen.removeAllViews();
                cycleViewPager.refreshData();
            } else {
                // Landscape mode detaches the video view from its banner parent and places it
                // alone in the full-screen frame. If it has no parent, the layout is left
                // unchanged.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent == null) {
                    return;
                }
                parent.removeView(view);
                scrollview.setVisibility(View.GONE);
                rl_tool_bar.setVisibility(View.GONE);
                fl_fullScreen.setVisibility(View.VISIBLE);
                fl_fullScreen.addView(view);
            }
        }
    }


    @Subscribe
    public void onEventMainThread(EventType event) {
        switch (event) {
            case PAUSE_BANNER_VIDEO://暂停广告条视频
                if (playerViewList.size() != 0) {
                    for (int i = 0; i < playerViewList.size(); i++) {
                        VideoPlayer player = playerViewList.get(i).getPlayer();
                        // Marking the player as click-paused keeps onPageSelected from restarting
                        // it automatically.
                        player.setClickPause(true);
                        player.pausePlay();
                    }
                }
                break;
        }
    }


    /**
     * 功能：AppBar监听
     *
     * @param appBarLayout
     * @param verticalOffset
     * @return
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 通过判断当前偏移量就换UI的显示
        if (verticalOffset == 0) {
            // An offset of 0 means the app bar is fully expanded, so the toolbar is transparent
            // with round icons.
            isScrollShowConsultation = false;
            ll_consultation.setVisibility(View.GONE);
            rl_tool_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            iv_top_bar_left_back.setBackgroundResource(R.drawable.icon_back_round);
            iv_top_bar_right.setBackgroundResource(R.drawable.icon_share_round);
        } else if (verticalOffset < 0 && bannerHeight + verticalOffset >= 0) {
            isScrollShowConsultation = false;
            ll_consultation.setVisibility(View.GONE);
            // Fade progress from 0 to 1. With bannerHeight 400 and offset -100, alphaf is 0.25 and
            // alpha is 63.75, so the background alpha is 63.
            float alphaf = (0 - (float) verticalOffset) / (float) bannerHeight;
            float alpha = alphaf * 255;
            rl_tool_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            tv_top_bar_title.setTextColor(Color.argb((int) alpha, 0, 0, 0));
            // The icons cross-fade. In the first half the round icons fade out (offset -100 gives
            // alpha 255 - 127.5, so 127), and in the second half the gray icons fade in (offset
            // -300 gives 382.5 - 255, so 127).
            if (alphaf < 0.5) {
                iv_top_bar_left_back.setBackgroundResource(R.drawable.icon_back_round);
                iv_top_bar_right.setBackgroundResource(R.drawable.icon_share_round);
                iv_top_bar_left_back.getBackground().setAlpha((int) (255 - alpha * 2));
                iv_top_bar_right.getBackground().setAlpha((int) (255 - alpha * 2));
            } else {
                iv_top_bar_left_back.setBackgroundResource(R.drawable.icon_back_gray);
                iv_top_bar_right.setBackgroundResource(R.drawable.icon_share_gray);
                iv_top_bar_left_back.getBackground().setAlpha((int) (alpha * 2 - 255));
                iv_top_bar_right.getBackground().setAlpha((int) (alpha * 2 - 255));
            }
        } else {
            // Past the banner the toolbar is opaque, and the consultation button shows only on tab
            // 1.
            isScrollShowConsultation = true;
            if (isIndexShowConsultation) {
                ll_consultation.setVisibility(View.VISIBLE);
            } else {
                ll_consultation.setVisibility(View.GONE);
            }
            rl_tool_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            iv_top_bar_left_back.setBackgroundResource(R.drawable.icon_back_gray);
            iv_top_bar_right.setBackgroundResource(R.drawable.icon_share_gray);
        }

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        int height = point.y;
        // Starts as the full screen size; getLocalVisibleRect below overwrites it with the visible
        // part of the collapsing layout.
        final Rect rect = new Rect(0, 0, width, height);
        int[] location = new int[2];
        //获取当前控件在屏幕中的位置
        collapsing_tool_bar_test_ctl.getLocationInWindow(location);
        /**
         * 调用getLocalVisibleRect()如果为true，则证明我们看到此 View
         * 所在屏幕坐标系内容；如果为false，图片距离父容器的距离/位置就会将location[1]做相应的偏移。
         */
        boolean isVisible = collapsing_tool_bar_test_ctl.getLocalVisibleRect(rect);
        // The collapsing layout's window y on the first callback is kept as a fixed baseline for
        // later offsets.
        if (isFirst) {
            firstY = location[1];
            isFirst = false;
        }
        // rect.bottom here is the bottom of the visible part, so this offset changes as the layout
        // scrolls out of view.
        int offset = firstY - rect.bottom;
        // Once the collapsing layout is fully hidden, the divider shows and the tab row is padded
        // by the whole toolbar height to sit below it.
        if (!isVisible) {
            view_interval_line.setVisibility(View.VISIBLE);
            ll_hover.setPadding(0, toolHeight, 0, 0);
        } else {
            // If the tabs are still at least one toolbar height from the top, no padding is
            // needed.
            int toolbar_stickReal = location[1] - offset;//实际上“Tab”距离顶部的高度
            if (toolbar_stickReal >= toolHeight) {
                view_interval_line.setVisibility(View.GONE);
                ll_hover.setPadding(0, 0, 0, 0);
            } else {
                view_interval_line.setVisibility(View.GONE);
                // Example: with toolHeight 120 and toolbar_stickReal 80, the padding is 40, which
                // pushes the tabs down to the toolbar's lower edge.
                ll_hover.setPadding(0, toolHeight - toolbar_stickReal, 0, 0);//当准备吸附时，设置Padding使“Tab”看起来一直在ToolBar下面。
            }
        }
    }

    /**
     * 获取当前控件的基本高度。
     *
     * @param view 当前控件
     * @return
     */
    private int getViewHeight(View view) {
        // Unspecified specs measure the view at its wanted size, ignoring parent limits.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    /**
     * 功能：布局完成后获取广告位高度。
     *
     * @return
     */
    private void initTitleListeners() {
        // The placeholder height is known only after layout, so it is read in a global layout
        // callback.
        view_banner_position.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_tool_bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Until this runs, bannerHeight is 0 and onOffsetChanged treats any scroll as
                // fully collapsed.
                bannerHeight = view_banner_position.getHeight();
            }
        });
    }

    @Override
    public void showToast(String info) {
        presentationLayerFuncHelper.showToast(info);
    }

    /**
     * Created in onCreate; both showToast overloads use it.
     */
    private PresentationLayerFuncHelper presentationLayerFuncHelper;

    @Override
    public void showToast(int resId) {
        presentationLayerFuncHelper.showToast(resId);
    }

    /**
     * The progress dialog and soft keyboard hooks of the presentation interface do nothing on this
     * screen.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showSoftKeyboard(View editText) {

    }

    @Override
    public void hideSoftKeyboard(Activity activity) {

    }
}
