/*
 * Plain bean filled by BottomBarTabConfig from one object of the tab config file, where tabLogo
 * already holds a resolved drawable id, 0 if the name was unknown. Every field has only a getter
 * and setter, so a key missing from the JSON leaves the Java default: null, 0 or false.
 */
package com.wellebex.main.v1.entity.config;

/**
 * 底部导航配置
 */
public class BottomBarTabConfigEntity {
    /** 选项卡名称 **/
    private String tabName;
    /** 选项卡图标 **/
    private int tabLogo;
    /** 选项卡下的Fragment类名 **/
    private String fragmentClass;
    /** 是否需要登录 **/
    private boolean needLogined;
    /** 是否默认选中 **/
    private boolean selected;
    /**
     * Filled from the JSON key of the same name; stays null when that key is absent.
     */
    private String toolBarTitle;
    /**
     * Like the flags below, false unless the tab's JSON sets it to true.
     */
    private boolean showToolBar;
    private boolean canSlide;
    private boolean showSearchBtn;
    private boolean showSettingBtn;
    private boolean titleClickAble;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabLogo() {
        return tabLogo;
    }

    public void setTabLogo(int tabLogo) {
        this.tabLogo = tabLogo;
    }

    public String getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(String fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public boolean isNeedLogined() {
        return needLogined;
    }

    public void setNeedLogined(boolean needLogined) {
        this.needLogined = needLogined;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getToolBarTitle() {
        return toolBarTitle;
    }

    public void setToolBarTitle(String toolBarTitle) {
        this.toolBarTitle = toolBarTitle;
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public void setShowToolBar(boolean showToolBar) {
        this.showToolBar = showToolBar;
    }

    public boolean isCanSlide() {
        return canSlide;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public boolean isShowSearchBtn() {
        return showSearchBtn;
    }

    public void setShowSearchBtn(boolean showSearchBtn) {
        this.showSearchBtn = showSearchBtn;
    }

    public boolean isShowSettingBtn() {
        return showSettingBtn;
    }

    public void setShowSettingBtn(boolean showSettingBtn) {
        this.showSettingBtn = showSettingBtn;
    }

    public boolean isTitleClickAble() {
        return titleClickAble;
    }

    public void setTitleClickAble(boolean titleClickAble) {
        this.titleClickAble = titleClickAble;
    }
}
