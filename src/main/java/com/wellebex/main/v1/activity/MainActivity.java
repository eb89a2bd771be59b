/*
 * Runs the app's main screen: a toolbar, a left drawer whose fragment class name comes from a
 * string resource, and a row of bottom tabs built from BottomBarTabConfig entries. Each tab's
 * config supplies a fragment class, a login requirement and toolbar settings. Selecting a tab
 * copies those settings into fields, applies them through setSelectedBaseInfo, then swaps
 * fragments through setSelectedTab, which creates fragments by reflection and caches them in the
 * FragmentManager with the tab index as tag. The toolbar fields go into the saved-state bundle and
 * come back through initBundle. Logout, onNewIntent and login results switch tabs by calling the
 * stored tab click listeners.
 */
package com.wellebex.main.v1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.internal.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.contants.BackAwayContants;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.bridge.contants.SearchActionContants;
import com.wellebex.bridge.contants.UserCenterActionContants;
import com.wellebex.bridge.event.MessageRedpointEvent;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.core.util.PixValue;
import com.wellebex.main.v1.config.BottomBarTabConfig;
import com.wellebex.main.v1.entity.config.BottomBarTabConfigEntity;
import com.wellebex.main.v1.popupwindow.SwitchHosPopupWindow;
import com.wellebex.main.v1.view.BottomBarTab;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.user.v1.callback.SimpledDotCallBack;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述:APP主界面
 */
public class MainActivity extends WellebexBaseActivity implements IUserStatusListener, SimpledDotCallBack {
    /**
     * Bundle and intent keys; CURRENT_POSITION is also the parameter handed to the login screen
     * and read back from its result in onActivityResult, while INIT_POSITION is read only from
     * incoming intents.
     */
    private static final String CURRENT_POSITION = "currentPosition";
    private static final String INIT_POSITION = "initPosition";
    private static final String TOOLBAR_TITLE = "toolBarTitle";
    private static final String IS_SHOW_TOOLBAR = "isShowToolBar";
    private static final String IS_CAN_SILDE = "isCanSlide";
    private static final String IS_SHOW_SEARCHBTN = "isShowSearchBtn";
    private static final String IS_SHOW_SETTINGBTN = "isShowSettingBtn";
    private static final String IS_TITLE_CLICKABLE = "isTitleClickAble";

    /**
     * Request code that links openLoginActivityForResult in BarTabClickListener to the check in
     * onActivityResult.
     */
    private static final int LOGIN_REQUEST_CDOE=1666;

    /**
     * 导航菜单布局
     */
    @InjectView
    protected DrawerLayout mainDrawerLayout;

    /**
     * Its children are the BottomBarTab views, added in config order, so a child index, a tab
     * index, a fragment tag and an index into the per-tab lists all refer to the same tab.
     */
    @InjectView
    private LinearLayout mainBarGroup;

    @InjectView
    private Toolbar wellebexToolBar;//顶部的Toolbar

    //抽屉菜单fragment
    private Fragment menuFragment;
    //fragment管理器
    private FragmentManager fragmentManager;
    //当前选中的tab index
    private int currentSelectedPosition;
    //随界面元素联动的点击事件集
    private List<View.OnClickListener> bottomTabOnClickListener = new ArrayList<>();
    // 底部选项卡下的Fragment Class的集合
    private List<String> fragmentClassList;
    // 底部选项卡中是否需要登录的集合
    private List<Boolean> fragmentLoginPowerList;

    private ActionMenuItemView toolBarSearchBtn;//顶部的搜索按钮
    private ActionMenuItemView toolBarSettingBtn;//顶部的设置按钮
    //标题的点击事件
    private View.OnClickListener titleViewClickListener;
    //下拉列表窗口
    private PopupWindow mPopupWindow;

    //是否显示toolbar
    private boolean isShowToolBar;
    // 抽屉菜单是否允许滑动
    private boolean isCanSlide;
    //toolbar title
    private String toolBarTitle;

    //是否显示顶部搜索按钮
    private boolean isShowSearchBtn;
    //是否显示顶部设置按钮
    private boolean isShowSettingBtn;
    //toolbar的title是否可点击
    private boolean isTitleClickAble;
    /**
     * Holds the last tab created, whose badge is hidden when a MessageRedpointEvent arrives.
     */
    private BottomBarTab userCenterBadgeView;
    //是否有未读消息
    private boolean hasUnReadMsg=false;
    //初始选中的位置
    private int initSelectedPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_main_v1;
    }

    @Override
    protected void initLayout() {
        // The menu must be inflated before the two button lookups below, and both buttons must
        // exist before setSelectedBaseInfo sets their visibility.
        setBackAwayMode(BackAwayContants.Minimize);
        setToolBar(wellebexToolBar);
        wellebexToolBar.inflateMenu(R.menu.wellebex_menu_main);
        //设置搜索按钮
        toolBarSearchBtn=(ActionMenuItemView)wellebexToolBar.findViewById(R.id.toolbarSearchBtn);
        toolBarSearchBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openNewActivity(SearchActionContants.ACTION_SEARCH_MAIN_V1.val());
            }
        });
        //设置设置按钮
        toolBarSettingBtn=(ActionMenuItemView)wellebexToolBar.findViewById(R.id.toolbarSettingBtn);
        toolBarSettingBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openNewActivity(UserCenterActionContants.ACTION_USER_SETTING_V1.val());
            }
        });

        // Registration here enables onEventMainThread and the login and logout callbacks;
        // onDestroy undoes both.
        EventBus.getDefault().register(this);
        WellebexUserManager.getInstance().register(this);
        initMenuFragment(R.id.mainMenuFrame, R.string.wellebex_main_menu_fragment);
        // initSelectedPosition must be read before initBottomBarTabConfig, which uses it to choose
        // the starting tab.
        Intent intent = getIntent();
        if (intent != null) {
            //获取到首页的跳转时的位置,如果没有设置则为默认0
            initSelectedPosition = intent.getIntExtra(INIT_POSITION, 0);
        }
        initBottomBarTabConfig();

        //给APP发广播说已经打开了首页
        try {
            // The action is the package name plus ".FIRST.MAIN", so for package a.b it is
            // a.b.FIRST.MAIN; any exception is swallowed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 发送首页已打开的广播
                    sendBroadcast(new Intent(String.format("%s.FIRST.MAIN", MainActivity.this.getPackageName())));
                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //获取到底部BarTab的下标
        if (intent != null &&intent.hasExtra(INIT_POSITION)) {
            int clickPosition = intent.getIntExtra(INIT_POSITION, -1);
            // The default of -1 fails the range check, and an index beyond the listeners or the
            // tab views is ignored; a valid index replays a tab tap, so the login check and the
            // same-tab check in BarTabClickListener still apply.
            if (clickPosition >= 0 && clickPosition < bottomTabOnClickListener.size()
                    && bottomTabOnClickListener.get(clickPosition) != null
                    && mainBarGroup != null
                    && mainBarGroup.getChildAt(clickPosition) != null) {
                bottomTabOnClickListener.get(clickPosition).onClick(null);
            }
        }
    }

    /**
     * 初始化导航菜单
     */
    private void initMenuFragment(int layoutId, int menuFragmentClassId) {
        // Reflection needs a class name that resolves to a Fragment with a public no-argument
        // constructor; any failure is logged and the drawer frame stays empty.
        try {
            //获取导航菜单的Fragment的class
            String fragmentClassStr = getResources().getString(menuFragmentClassId);
            if (fragmentManager == null) {
                //获取fragment的管理器
                fragmentManager = getSupportFragmentManager();
            }
            //通过反射生成实体
            menuFragment = (Fragment) Class.forName(fragmentClassStr).newInstance();
            //开始一个事务
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            if (menuFragment.isAdded()) {
                mFragmentTransaction.show(menuFragment);
            } else {
                mFragmentTransaction.add(layoutId, menuFragment);
            }
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            Ioc.getIoc().getLogger().e(ex);
        }
    }

    /**
     * 初始化底部导航栏
     */
    private void initBottomBarTabConfig() {
        //获取底部bartab的配置信息
        List<BottomBarTabConfigEntity> bottomBarTabConfigs = BottomBarTabConfig.getBarTabConfig(this);
        // The non-empty check also keeps the width division from dividing by zero; for example, a
        // 1080 pixel screen with 4 tabs gives each tab 270 pixels.
        if (!Handler_Verify.isListTNull(bottomBarTabConfigs)) {
            //判断配置是否为空,如果不为空
            int tabWidth = PixValue.width() / bottomBarTabConfigs.size();
            //初始化fragment集合
            fragmentClassList = new ArrayList<>();
            //初始化登录权限的集合
            fragmentLoginPowerList = new ArrayList<>();
            //生成tab
            for (int i = 0; i < bottomBarTabConfigs.size(); i++) {
                //获取底部bartab配置实体
                BottomBarTabConfigEntity configTemp = bottomBarTabConfigs.get(i);
                // Only the first tab's title can be replaced, and only by a non-blank value stored
                // under wellebexMainPageTitle.
                if (i == 0) {
                    // 首页的时候，动态设置首页的标题
                    String mainPageTitle = SharedPreferencesUtil.getXmlStringData("wellebexMainPageTitle");
                    if (!Handler_String.isBlank(mainPageTitle)) {
                        configTemp.setToolBarTitle(mainPageTitle);
                    }
                }
                // The loop keeps going after a match, so the last tab that matches wins; with
                // initSelectedPosition 0 and tab 2 marked selected, tab 2 becomes current. If
                // nothing matches, currentSelectedPosition keeps its previous value and the
                // settings fields stay as they were.
                if (i == initSelectedPosition || configTemp.isSelected()) {
                    toolBarTitle = configTemp.getToolBarTitle();
                    isShowToolBar = configTemp.isShowToolBar();
                    isCanSlide = configTemp.isCanSlide();
                    isShowSearchBtn=configTemp.isShowSearchBtn();
                    isShowSettingBtn=configTemp.isShowSettingBtn();
                    //是否toolbar可点击
                    isTitleClickAble=configTemp.isTitleClickAble();
                    currentSelectedPosition = i;
                }
                //把当前的fragment类添加到集合
                fragmentClassList.add(i, configTemp.getFragmentClass());
                fragmentLoginPowerList.add(i, configTemp.isNeedLogined());
                //生成底部tab
                BottomBarTab bottomBarTab = new BottomBarTab(this);
                //设置底部tab的文字
                bottomBarTab.setText(configTemp.getTabName());
                //设置图片
                bottomBarTab.setDrawableResource(configTemp.getTabLogo());
                //设置宽度
                bottomBarTab.setWidth(tabWidth);
                //设置点击事件
                View.OnClickListener clickListener = new BarTabClickListener(i, configTemp);
                bottomBarTab.setOnClickListener(clickListener);
                //放到新设置的点击事件集合中
                bottomTabOnClickListener.add(clickListener);
                // The last tab is the one whose badge can be hidden.
                if(i==bottomBarTabConfigs.size()-1){
                    userCenterBadgeView=bottomBarTab;
                }
                //添加到底部导航栏
                mainBarGroup.addView(bottomBarTab);
            }
            // Toolbar state is applied before the fragment swap, and setSelectedTab still sees the
            // chosen index as current, so it takes the branch that hides all fragments.
            setSelectedBaseInfo();
            setSelectedTab(currentSelectedPosition);
        } else {
            Ioc.getIoc().getLogger().e("未设置BarTab信息");
        }
    }

    /**
     * 设置toolBar信息
     */
    private void setSelectedBaseInfo() {
        //设置toolBar是否显示
        if (isShowToolBar) {
            showToolbar();
        } else {
            hideToolBar();
        }
        //设置抽屉菜单是否可以滑动
        mainDrawerLayout.setDrawerLockMode(isCanSlide ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        try {
            //设置toolBar的menu显示Icon
            if (isCanSlide) {
                // The icon and its drawer toggle listener are set only when no icon is present, so
                // switching between slidable tabs does not add another listener.
                if (wellebexToolBar.getNavigationIcon() == null) {
                    wellebexToolBar.setNavigationIcon(R.drawable.wellebex_app_toolbar_menu);
                    //为其toolbar设置点击事件
                    wellebexToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isMenuOpen()) {
                                closeMenu();
                            } else {
                                openMenu();
                            }
                        }
                    });
                }
            } else {
                //否则就不显示
                wellebexToolBar.setNavigationIcon(null);
                wellebexToolBar.setNavigationOnClickListener(null);
            }
        } catch (Exception ex) {

        }

        //设置toolBar的title
        if (toolBarTitleView != null) {
            //设置title是否可点击
            toolBarTitleView.setEnabled(isTitleClickAble);
            if (isTitleClickAble) {
                //设置点击title时候显示的Icon
                toolBarTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.wellebex_spinner_arrow);
            } else {
                //不显示
                toolBarTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            //设置title的点击事件
            if (titleViewClickListener == null) {
                titleViewClickListener = new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        try {
                            // The string resource is split on '|' and the popup opens only when it
                            // yields more than two entries; the first entry is passed separately
                            // along with the whole array. The popup is built once and shown only
                            // while it is not already showing.
                            String[] hosNames = getString(R.string.wellebex_toolbar_main_hint).split("\\|");
                            if (hosNames.length > 2) {
                                if (mPopupWindow == null) {
                                    mPopupWindow = new SwitchHosPopupWindow(MainActivity.this, hosNames[0], hosNames);
                                }
                                if (!mPopupWindow.isShowing()) {
                                    mPopupWindow.showAsDropDown(wellebexToolBar);
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                };
                toolBarTitleView.setOnClickListener(titleViewClickListener);
            }
        }

        //设置搜索按钮Icon是否显示
        toolBarSearchBtn.setVisibility(isShowSearchBtn?View.VISIBLE:View.GONE);
        //设置设置按钮Icon是否显示
        toolBarSettingBtn.setVisibility(isShowSettingBtn?View.VISIBLE:View.GONE);
        //设置toolBarTitle
        setTitle(toolBarTitle);
    }

    /**
     * 设置选中的tab
     */
    private void setSelectedTab(int selectedPosition) {
        //判断当前选择的position是否在tab集合范围内
        if (selectedPosition >= 0 && selectedPosition < mainBarGroup.getChildCount()) {
            for (int j = 0; j < mainBarGroup.getChildCount(); j++) {
                if (selectedPosition == j) {
                    //设置当前选中
                    mainBarGroup.getChildAt(j).setSelected(true);
                } else {
                    //取消当前的选中
                    mainBarGroup.getChildAt(j).setSelected(false);
                }
            }
            //设置选中的fragment
            setSelectedFragment(selectedPosition);
            currentSelectedPosition = selectedPosition;
        }
    }

    /**
     * 设置选中的fragment
     */
    private void setSelectedFragment(int selectedPosition) {
        //当前选中的fragment的标签
        String toFragTag = String.valueOf(selectedPosition);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        //从缓存中找出该fragment
        Fragment toFrag = fragmentManager.findFragmentByTag(toFragTag);
        // A fragment is created only when none is cached under this tag; if reflection fails, the
        // error is logged and no transaction runs.
        if (toFrag == null) {
            try {
                //不存在的话就通过反射生成
                toFrag = (Fragment) Class.forName(fragmentClassList.get(selectedPosition)).newInstance();
            } catch (Exception ex) {
                Ioc.getIoc().getLogger().e(ex);
            }
        }
        if (toFrag != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //设置切入切出动画
            fragmentTransaction.setCustomAnimations(R.anim.wellebex_anim_fade_in, R.anim.wellebex_anim_fade_out);
            // When switching tabs, only the previous tab's fragment is hidden; when the position
            // is unchanged, as on first display or restore, every non-null fragment the manager
            // lists is hidden before the target is shown or added.
            if (selectedPosition != currentSelectedPosition) {
                //隐藏之前的fragment
                Fragment fromFrag = fragmentManager.findFragmentByTag(String.valueOf(currentSelectedPosition));
                if (fromFrag != null) {
                    fragmentTransaction.hide(fromFrag);
                }
                //再切换到fragment
                if (toFrag.isAdded()) {
                    fragmentTransaction.show(toFrag);
                } else {
                    fragmentTransaction.add(R.id.mainContentFrame, toFrag, toFragTag);
                }
            } else {
                //隐藏所有fragment
                List<Fragment> storeFrags = fragmentManager.getFragments();
                if(!Handler_Verify.isListTNull(storeFrags)){
                    for(int index=0;index<storeFrags.size();index++){
                        if(storeFrags.get(index)!=null){
                            fragmentTransaction.hide(storeFrags.get(index));
                        }
                    }
                }
                if (toFrag.isAdded()) {
                    fragmentTransaction.show(toFrag);
                } else {
                    fragmentTransaction.add(R.id.mainContentFrame, toFrag, toFragTag);
                }
            }
            // Unlike commit, this does not throw if the activity state has already been saved, but
            // that change can be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 展示toolbar
     */
    private void showToolbar() {
        // The show animation runs only when the toolbar is not already at translation 0, and any
        // animation still running is cancelled first.
        float headerTranslationY = ViewHelper.getTranslationY(wellebexToolBar);
        //判断是否已经展示了
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(wellebexToolBar).cancel();
            //展示Toolbar
            ViewPropertyAnimator.animate(wellebexToolBar).translationY(0).alpha(1)
                    .setDuration(250)
                    .start();
        }
    }

    /**
     * 隐藏toolbar
     */
    private void hideToolBar() {
        float headerTranslationY = ViewHelper.getTranslationY(wellebexToolBar);
        //该位置是toolbar隐藏的位置
        float finalHeaderTransY = -getResources().getDimension(R.dimen.wellebex_app_toolbar_height);
        //如果不是在隐藏的位置上
        if (headerTranslationY != finalHeaderTransY) {
            ViewPropertyAnimator.animate(wellebexToolBar).cancel();
            ViewPropertyAnimator.animate(wellebexToolBar).translationY(finalHeaderTransY).alpha(0)
                    .setDuration(250)
                    .start();
        }
    }

    /**
     * The local variable shadows the field, and setSelectedTab writes the field only if the index
     * is in range. Missing keys default to a shown toolbar, a slidable drawer and a visible search
     * button, while the settings button and title clickability keep their current field values.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        //获取当前选中的tab的位置
        int currentSelectedPosition = bundle.getInt(CURRENT_POSITION, 0);
        //获取是否显示toolBar
        isShowToolBar = bundle.getBoolean(IS_SHOW_TOOLBAR, true);
        //获取抽屉菜单是否可以滑动
        isCanSlide = bundle.getBoolean(IS_CAN_SILDE, true);
        //获取当前toolBarTitle
        toolBarTitle = bundle.getString(TOOLBAR_TITLE);
        isShowSearchBtn =bundle.getBoolean(IS_SHOW_SEARCHBTN,true);
        isShowSettingBtn =bundle.getBoolean(IS_SHOW_SETTINGBTN,isShowSettingBtn);
        isTitleClickAble =bundle.getBoolean(IS_TITLE_CLICKABLE,isTitleClickAble);
        //设置toolBar信息
        setSelectedBaseInfo();
        //设置选中的tab
        setSelectedTab(currentSelectedPosition);
    }

    /**
     * 在生命周期中保存一些信息
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //存Activity当前选中的位置
        outState.putInt(CURRENT_POSITION, currentSelectedPosition);
        //toolBar是否显示
        outState.putBoolean(IS_SHOW_TOOLBAR,isShowToolBar);
        //抽屉菜单是否允许滑动
        outState.putBoolean(IS_CAN_SILDE,isCanSlide);
        //toolBar的title
        outState.putString(TOOLBAR_TITLE, toolBarTitle);
        //是否显示搜索按钮
        outState.putBoolean(IS_SHOW_SEARCHBTN,isShowSearchBtn);
        outState.putBoolean(IS_SHOW_SETTINGBTN,isShowSettingBtn);
        outState.putBoolean(IS_TITLE_CLICKABLE,isTitleClickAble);
        super.onSaveInstanceState(outState);
    }

    /**
     * 判断菜单是否已经打开
     */
    public boolean isMenuOpen() {
        return mainDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        mainDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        mainDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * 点击回退按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer; otherwise it broadcasts package name plus ".BACK.HOME" and
        // opens the home screen instead of finishing this activity. The back key is consumed in
        // both cases, and other keys go to the superclass.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //如果菜单已经打开
            if (isMenuOpen()) {
                //关闭菜单
                closeMenu();
            } else {
                try {
                    //发送回到桌面的广播
                    sendBroadcast(new Intent(String.format("%s.BACK.HOME", MainActivity.this.getPackageName())));
                } catch (Exception ex) {

                }
                //回到桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 当用户登录成功的时候进行的回调
     */
    @Override
    public void onUserLogin() {

    }

    /**
     * 当用户退出成功的时候进行的回调
     */
    @Override
    public void onUserLogout() {
        //判断当前的Fragment是否需要登录
        boolean needPower;
        // Any exception, such as a null list or an index out of range, is treated as the tab
        // needing login.
        try {
            needPower = fragmentLoginPowerList.get(currentSelectedPosition);
        } catch (Exception ex) {
            needPower = true;
        }
        // Leaving the tab replays the first tab's click, which does nothing if the first tab is
        // already current.
        if (needPower) {
            //再进行跳转到首页
            if (mainBarGroup != null && mainBarGroup.getChildCount() > 0) {
                if (bottomTabOnClickListener.size() > 0) {
                    //执行第一个Tab的点击事件
                    bottomTabOnClickListener.get(0).onClick(null);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the login request is handled; the position sent with the
        // request comes back under CURRENT_POSITION, and replaying that tab's click switches to it
        // if the user is now logged in.
        if (requestCode==LOGIN_REQUEST_CDOE&&resultCode== Activity.RESULT_OK&&data!=null){
            //获取底部BarTab的下标
                if (data.hasExtra(CURRENT_POSITION)) {
                    int clickPosition = data.getIntExtra(CURRENT_POSITION, -1);
                    if (clickPosition>=0&&clickPosition<bottomTabOnClickListener.size()
                        &&bottomTabOnClickListener.get(clickPosition)!=null
                        &&mainBarGroup!=null
                        &&mainBarGroup.getChildAt(clickPosition)!=null){
                        bottomTabOnClickListener.get(clickPosition).onClick(null);
                    }
                }
        }
    }

    @Override
    public boolean shouldInitDot() {
        //将当前未读消息的状态传过去
        return hasUnReadMsg;
    }

    /**
     * EventBus calls this method on the main thread because of its name. It clears the unread flag
     * and hides the last tab's badge.
     */
    public void onEventMainThread(MessageRedpointEvent event){
        hasUnReadMsg=false;
        if(userCenterBadgeView!=null){
            userCenterBadgeView.hideBadgeView();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        //注销登录监听
        WellebexUserManager.getInstance().unRegister(this);
        //取消订阅
        EventBus.getDefault().unregister(this);
        // 活动窗口可能在销毁之前未被关闭,需要先关闭窗口
        if (mPopupWindow != null) {
            // A popup still showing at destroy time is dismissed before the reference is dropped.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        super.onDestroy();

    }

    /**
     * 底部分类的点击事件
     */
    private class BarTabClickListener implements View.OnClickListener {

        /**
         * Index of the tab this listener serves, compared with currentSelectedPosition to detect
         * taps on the current tab.
         */
        private int clickPosition;

        private BottomBarTabConfigEntity tabInfo;

        public BarTabClickListener(int clickPosition, BottomBarTabConfigEntity tabInfo) {
            this.clickPosition = clickPosition;
            this.tabInfo = tabInfo;
        }

        /**
         * The view argument is never read, so callers can pass null. A tab that needs login,
         * tapped while the user is not really logged in, opens the login screen with the tab index
         * and leaves the current tab unchanged. Otherwise its six toolbar settings are copied into
         * the activity fields and applied before the fragment swap.
         */
        @Override
        public void onClick(View v) {
            if (clickPosition != currentSelectedPosition) {
                if (tabInfo.isNeedLogined() && !WellebexUserManager.isUserRealLogined()) {
                    BaseJSONObject param = new BaseJSONObject();
                    param.put(CURRENT_POSITION, clickPosition);
                    openLoginActivityForResult(param,LOGIN_REQUEST_CDOE);
                } else {
                    //获取该tab的toolBarTitle
                    toolBarTitle = tabInfo.getToolBarTitle();
                    //获取是否显示toolBar
                    isShowToolBar = tabInfo.isShowToolBar();
                    //获取抽屉菜单是否可以滑动
                    isCanSlide = tabInfo.isCanSlide();
                    //获取当前是否显示搜索按钮
                    isShowSearchBtn=tabInfo.isShowSearchBtn();
                    // 获取toolbar是否显示设置按钮
                    isShowSettingBtn=tabInfo.isShowSettingBtn();
                    //是否toolbar可点击(标题)
                    isTitleClickAble=tabInfo.isTitleClickAble();
                    //设置toolBar的基本信息
                    setSelectedBaseInfo();
                    //设置选中的tab
                    setSelectedTab(clickPosition);
                }
            } else {
                Ioc.getIoc().getLogger().i("点击的是同一个Tab");
            }
        }
    }
}
