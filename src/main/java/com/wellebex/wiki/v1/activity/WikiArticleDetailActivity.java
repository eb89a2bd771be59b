/*
 * Shows one wiki article, fetched by the board id and article id taken from the intent or from
 * saved state, and lets the user change text size, favourite the article and share it.
 * WikiArticleDetailConfig renders the response into wellebexWholeView at a font level read from
 * shared preferences. The toolbar's more button builds a share dialog on first use; that dialog
 * carries customShareView, whose buttons open the font dialog or toggle the favourite. Favourite
 * requests update the button before the server answers, roll back on failure, and post
 * FavArticleUpdateEvent. Login and logout events resync the button.
 */
package com.wellebex.wiki.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.SystemRequestManager;
import com.wellebex.netbus.v1.request.WikiRequestManager;
import com.wellebex.netbus.v1.response.menu.MenuShareRes;
import com.wellebex.netbus.v1.response.wiki.WikiArticleDetailRes;
import com.wellebex.umeng.manager.ShareContentManager;
import com.wellebex.wiki.v1.config.WikiArticleDetailConfig;
import com.wellebex.wiki.v1.dialog.WikiArticleFontSetDialog;
import com.wellebex.wiki.v1.event.FavArticleUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 资讯模块文章详情
 */
public class WikiArticleDetailActivity extends WellebexBaseActivity implements IUserStatusListener{

    @InjectView
    private LinearLayout wellebexWholeView;
    @InjectView
    private Toolbar wellebexToolBar;
    /**
     * Renders the article into wellebexWholeView and applies the chosen font size.
     */
    private WikiArticleDetailConfig articleDetailConfig;

    /**
     * Font level given to articleDetailConfig and to the font dialog. It is persisted as a string
     * under wellebexWikiArticleDimen.
     */
    private int dimenSuit; // 字体大小
    private View customShareView;
    private View wikiArticleShareFontBtn;
    private View wikiArticleShareFavBtn;
    private TextView wikiArticleShareFavText;
    /**
     * Created on the first press of the toolbar more button and null until then.
     */
    private ShareContentManager shareContentManager;
    /**
     * Share data from the server, fetched once and reused on later share presses.
     */
    private MenuShareRes wikiArticleShareInfo;
    /**
     * Whether the article is currently favourited. It decides whether a press on the favourite
     * button follows or unfollows.
     */
    private boolean isFocused = false;

    private long wikiBoardId;
    private long articleId;
    private String articleName;


    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_wiki_article_detail_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        wellebexToolBar.inflateMenu(R.menu.wellebex_menu_more);
        wellebexToolBar.setOnMenuItemClickListener(menuItemClickListener);
        WellebexUserManager.getInstance().register(this);
        initWholeView();
        // A missing, blank or non-numeric saved value falls back to level 2. For example, a stored
        // "3" gives 3 and a stored "big" gives 2.
        String dimenSuitStr = SharedPreferencesUtil.getXmlStringData("wellebexWikiArticleDimen");
        if(Handler_String.isBlank(dimenSuitStr)){
            dimenSuit = 2;
        }else {
            try {
                dimenSuit = Integer.parseInt(dimenSuitStr);
            }catch (Exception e){
                dimenSuit = 2;
            }
        }

        // Must exist before getWikiArticleDetail runs, because the success callback renders into
        // it.
        articleDetailConfig = new WikiArticleDetailConfig(this,wellebexWholeView);
        articleDetailConfig.setDimenSuit(dimenSuit);

        initCustomShareView();

        // If the article id or the board id is missing or zero, nothing is requested here.
        if(getInitData()){
            getWikiArticleDetail();
        }
    }

    private boolean getInitData(){
        Intent intent = getIntent();
        if(intent != null){
            // These keys match those written by MyWikiListActivity and onSaveInstanceState. A
            // missing id reads as 0, which counts as invalid.
            articleId = intent.getLongExtra("wikiArticleId;",0);
            wikiBoardId = intent.getLongExtra("wikiBoardId",0);
            articleName = intent.getStringExtra("wikiArticleName");

            if(articleId != 0 && wikiBoardId != 0){
                return true;
            }
        }
        return false;
    }
    private void initCustomShareView(){
        customShareView = getLayoutInflater().inflate(R.layout.wellebex_item_wiki_article_share_v1, null);
        wikiArticleShareFontBtn = customShareView.findViewById(R.id.wikiArticleShareFontBtn);
        wikiArticleShareFavBtn = customShareView.findViewById(R.id.wikiArticleShareFavBtn);
        wikiArticleShareFavText = (TextView)customShareView.findViewById(R.id.wikiArticleShareFavText);

        // The favourite button stays disabled until the follow status is known, so it cannot be
        // pressed before isFocused means anything.
        wikiArticleShareFavBtn.setEnabled(false);
        wikiArticleShareFavText.setSelected(false);

        wikiArticleShareFavBtn.setOnClickListener(shareViewBtnClickListener);
        wikiArticleShareFontBtn.setOnClickListener(shareViewBtnClickListener);

    }

    private void getWikiArticleDetail(){
        startProgress();
        WikiRequestManager.getWikiArticleDetailRes(this, wikiBoardId, articleId, new IHttpRequestListener<WikiArticleDetailRes>() {
            @Override
            public void onSuccess(WikiArticleDetailRes data, List<WikiArticleDetailRes> dataList, String html) {
                endProgress();
                // Follow status is resolved even when the body is empty. A guest gets the
                // unfollowed state with the button enabled, so a press leads to login.
                if(data != null){
                    articleDetailConfig.initArticleInfo(data);
                    setViewByStatus(SUCCESS_VIEW);
                }else{
                    setViewByStatus(EMPTY_VIEW);
                }
                if(WellebexUserManager.isUserRealLogined()){
                    checkFollowArticleStatus();
                }else{
                    setUnFollowStatus();
                }

            }

            @Override
            public void onFail(String kind, String errMsg) {
                endProgress();
                // Tapping the failure view repeats the same request.
                setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        getWikiArticleDetail();
                    }
                });

            }
        });
    }

    /**
     * Updates the button before the request: the label is selected and the button locked. Success
     * confirms with setFollowStatus and notifies listeners; failure rolls back to unfollowed and
     * shows the server message.
     */
    private void followArticle(){
        wikiArticleShareFavText.setSelected(true);
        wikiArticleShareFavBtn.setEnabled(false);
        WikiRequestManager.getFollowArticleRes(this, articleId, new IHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                setFollowStatus();
                // MyWikiListActivity marks itself for reload when it receives this event.
                EventBus.getDefault().post(new FavArticleUpdateEvent(1));
            }

            @Override
            public void onFail(String kind, String errMsg) {
                setUnFollowStatus();
                ToastUtil.showCustomToast(WikiArticleDetailActivity.this, errMsg);
            }
        });
    }

    /**
     * Mirror of followArticle: shows unfollowed at once, then confirms it or restores the followed
     * state when the server answers.
     */
    private void unFollowArticle() {
        wikiArticleShareFavText.setSelected(false);
        wikiArticleShareFavBtn.setEnabled(false);
        WikiRequestManager.getUnFollowArticleRes(this, articleId, new IHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                setUnFollowStatus();
                EventBus.getDefault().post(new FavArticleUpdateEvent(2));

            }

            @Override
            public void onFail(String kind, String errMsg) {
                setFollowStatus();
                ToastUtil.showCustomToast(WikiArticleDetailActivity.this, errMsg);
            }
        });

    }

    private void checkFollowArticleStatus(){
        wikiArticleShareFavBtn.setEnabled(false);
        WikiRequestManager.checkArticleFavStatusRes(this, articleId, new IHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                // Boolean.TRUE.equals treats a null answer as not followed.
                if (Boolean.TRUE.equals(data)) {
                    setFollowStatus();
                } else {
                    setUnFollowStatus();
                }
            }

            @Override
            public void onFail(String kind, String errMsg) {
                setUnFollowStatus();
            }
        });
    }


    /**
     * This setter and setUnFollowStatus are the only places in this class that re-enable the
     * favourite button. Every follow, unfollow and status-check callback ends in one of them.
     */
    private void setFollowStatus(){
        isFocused = true;
        wikiArticleShareFavText.setText(R.string.wellebex_wiki_article_detail_unfav_hint);
        wikiArticleShareFavText.setSelected(true);
        wikiArticleShareFavBtn.setEnabled(true);
    }

    private void setUnFollowStatus(){
        isFocused = false;
        wikiArticleShareFavText.setText(R.string.hundusn_wiki_article_detail_fav_hint);
        wikiArticleShareFavText.setSelected(false);
        wikiArticleShareFavBtn.setEnabled(true);
    }

    OnClickEffectiveListener shareViewBtnClickListener =  new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // A guest is sent to login, and the state is refreshed afterwards through onUserLogin.
            // For a logged-in user the button is disabled first, so a second tap cannot start
            // another request before this one ends.
            if(v.getId() == R.id.wikiArticleShareFavBtn){
                if(!WellebexUserManager.isUserRealLogined()){
                    openLoginActivity();
                }else{
                    wikiArticleShareFavBtn.setEnabled(false);
                    if(isFocused){
                        unFollowArticle();
                    }else{
                        followArticle();
                    }
                }
            }else if(v.getId() == R.id.wikiArticleShareFontBtn){
                // The font button lives in customShareView, which is only added to
                // shareContentManager, so the manager already exists here. Its dialog is closed
                // before the font dialog opens.
                shareContentManager.dismissDialog();
                WikiArticleFontSetDialog mDialog = new WikiArticleFontSetDialog(WikiArticleDetailActivity.this,dimenSuit);
                mDialog.setArticleFontSizeChageListener(new WikiArticleFontSetDialog.ArticleFontSizeChageListener() {
                    @Override
                    public void onFontSizeChage(int dimen) {
                        // The new level is stored, applied to the renderer and used to re-render
                        // the article already loaded, without refetching.
                        dimenSuit = dimen;
                        SharedPreferencesUtil.setData("wellebexWikiArticleDimen",
                                String.valueOf(dimen));
                        articleDetailConfig.setDimenSuit(dimen);
                        articleDetailConfig.initArticleInfo();
                    }
                });
                mDialog.show();
            }

        }
    };

    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(item.getItemId() == R.id.toolbarMoreBtn){   // 打开分享对话框
                // The share manager and its custom view are built once and reused on later
                // presses.
                if(shareContentManager == null){
                    shareContentManager = new ShareContentManager(WikiArticleDetailActivity.this);
                    shareContentManager.setContentViewType(ShareContentManager.ContentViewType.Ver);
                    shareContentManager.showCancelBtn();
                    shareContentManager.addCustomView(customShareView);
                }

                // The first press fetches share info behind a progress dialog; later presses reuse
                // it. A null response is not cached, so the next press asks again.
                if(wikiArticleShareInfo == null){
                    showProgressDialog(WikiArticleDetailActivity.this);
                    SystemRequestManager.getShareInfoRes(WikiArticleDetailActivity.this, SystemRequestManager.AppShareEnum.KnowLedge, articleId, new IHttpRequestListener<MenuShareRes>() {
                        @Override
                        public void onSuccess(MenuShareRes data, List<MenuShareRes> dataList, String html) {
                            cancelProgressDialog();
                            wikiArticleShareInfo = data;
                            if(wikiArticleShareInfo != null){
                                shareContentManager.addShareInfo(wikiArticleShareInfo.getShareTitle(),
                                        wikiArticleShareInfo.getShareContent(),
                                        wikiArticleShareInfo.getShareUrl(),
                                        wikiArticleShareInfo.getShareCode());
                                shareContentManager.startShare();
                            }else{
                                ToastUtil.showCustomToast(WikiArticleDetailActivity.this, R.string.wellebex_wiki_article_no_share_info_toast);
                            }

                        }

                        @Override
                        public void onFail(String kind, String errMsg) {
                            cancelProgressDialog();
                            ToastUtil.showCustomToast(WikiArticleDetailActivity.this,errMsg);
                        }
                    });
                }else{
                    shareContentManager.startShare();
                }

            }

            // Returns false, so the menu click is reported as not consumed.
            return false;
        }
    };

    /******************* 保存当前状态 *************************/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the ids under the same keys the intent uses, so initBundle can reload the same
        // article.
        outState.putLong("wikiBoardId",wikiBoardId);
        outState.putLong("wikiArticleId;",articleId);
        outState.putString("wikiArticleName",articleName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        wikiBoardId = bundle.getLong("wikiBoardId",0);
        articleId = bundle.getLong("wikiArticleId;",0);
        articleName = bundle.getString("wikiArticleName");

        // Reloads only when both restored ids are non-zero, the same rule getInitData applies.
        if(wikiBoardId != 0&&articleId !=0){
            getWikiArticleDetail();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only once the share manager has been created.
        if(shareContentManager != null){
            shareContentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /******************* 用户登录或退出时调用 *************************/
    @Override
    public void onUserLogin() {
        // After a login, for example one started from the favourite button, the button's state is
        // fetched for the new user.
        checkFollowArticleStatus();
    }

    @Override
    public void onUserLogout() {
        // After logout the button is shown as unfollowed and stays enabled, so a press leads to
        // login again.
        setUnFollowStatus();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initLayout.
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
