/*
 * Shows the signed-in user's favourited wiki articles as a paged list and opens an article's
 * detail screen on tap. initListView connects a PagedListDataModel, an adapter given that model's
 * page info, and the list view. The list view calls back into loadData through the
 * PagedListDataHandler interface, and each response is pushed into the model before the view is
 * told loading has finished. A shouldRefresh flag is set at start and again by
 * FavArticleUpdateEvent, and it makes onResume reload the list once per change. Logging out closes
 * the screen.
 */
package com.wellebex.wiki.v1.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.bridge.contants.WikiActionContants;
import com.wellebex.core.adapter.PagedListDataModel;
import com.wellebex.core.adapter.PagedListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.WikiRequestManager;
import com.wellebex.netbus.v1.response.wiki.WikiMyArticleListRes;
import com.wellebex.netbus.v1.response.wiki.WikiMyArticlePageListRes;
import com.wellebex.wiki.v1.event.FavArticleUpdateEvent;
import com.wellebex.wiki.v1.viewholder.MyWikiListViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的收藏列表
 */
public class MyWikiListActivity extends WellebexBaseActivity implements
        IUserStatusListener,
        PagedListDataModel.PagedListDataHandler {
    /**
     * Holds the loaded rows and paging state. The list view drives it, and loadData adds each
     * page's results to it.
     */
    private PagedListDataModel<WikiMyArticleListRes> pageListDataModel;
    private PagedListViewDataAdapter<WikiMyArticleListRes> mAdapter;


    @InjectView
    private RefreshAndMoreListView myWikiLvList;
    @InjectView
    private Toolbar wellebexToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_my_wiki_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        // These registrations are paired with the unregister calls in onDestroy. The user manager
        // delivers onUserLogout, and the bus delivers FavArticleUpdateEvent to onEventMainThread.
        WellebexUserManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        initListView();
    }


    /**
     * Starts true so the first onResume loads. FavArticleUpdateEvent sets it again, so a change
     * made on the detail screen reloads the list when this screen comes back to the front.
     */
    private boolean shouldRefresh = true;

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            // Cleared before loading, so later resumes with no new event do not refetch.
            shouldRefresh = false;
            myWikiLvList.autoLoadData();
        }
    }

    private void initListView() {
        pageListDataModel = new PagedListDataModel<WikiMyArticleListRes>(7);
        pageListDataModel.setPageListDataHandler(this);
        mAdapter = new PagedListViewDataAdapter<WikiMyArticleListRes>();
        mAdapter.setViewHolderCreator(new ViewHolderCreator<WikiMyArticleListRes>() {
            @Override
            public ViewHolderBase<WikiMyArticleListRes> createViewHolder(int position) {
                return new MyWikiListViewHolder();
            }
        });
        // The adapter is given the model's page info, which is how rows added in loadData reach it
        // before notifyDataSetChanged.
        mAdapter.setListPageInfo(pageListDataModel.getListPageInfo());
        myWikiLvList.setPagedListDataModel(pageListDataModel);
        myWikiLvList.setAdapter(mAdapter);
        myWikiLvList.setOnItemClickListener(new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> adapterView, View view, int position, long id) {
                // A row is opened only when its item is a WikiMyArticleListRes; anything else at
                // that position is ignored.
                if (adapterView.getItemAtPosition(position) != null && adapterView.getItemAtPosition(position) instanceof WikiMyArticleListRes) {
                    WikiMyArticleListRes wikiArticleInfo = (WikiMyArticleListRes)adapterView.getItemAtPosition(position);
                    BaseJSONObject param = new BaseJSONObject();
                    // WikiArticleDetailActivity reads these same three key strings from its intent
                    // and loads only when both ids are non-zero. Any change to a key must
                    // therefore be made on both sides.
                    param.put("wikiArticleId;", wikiArticleInfo.getKnlId());
                    param.put("wikiBoardId", wikiArticleInfo.getBoardType());
                    param.put("wikiArticleName", wikiArticleInfo.getTitle());

                    openNewActivity(WikiActionContants.ACTION_WIKI_ARTICLE_DETAIL_V1.val(),param);
                }
            }
        });
    }

    /**
     * Called by the paged list view through the data handler. isReSearch is passed unchanged to
     * addRequestResult.
     */
    @Override
    public void loadData(int pageSize, int pageIndex, final boolean isReSearch) {
        WikiRequestManager.getMyWikiListRes(this,pageIndex,pageSize, new IHttpRequestListener<WikiMyArticlePageListRes>() {
            @Override
            public void onSuccess(WikiMyArticlePageListRes data, List<WikiMyArticlePageListRes> dataList, String html) {
                // A null body is handled the same way as a failure. In every case loadMoreFinish
                // then receives the model's empty and has-more state, so the list footer matches
                // the model.
                if (data != null) {
                    pageListDataModel.addRequestResult(data.getKnowleggeVoList(),
                            data.getTotal(),
                            isReSearch);
                    mAdapter.notifyDataSetChanged();
                } else {
                    pageListDataModel.loadFail();
                }
                myWikiLvList.loadMoreFinish(pageListDataModel.isEmpty(),
                        pageListDataModel.hasMore());
            }

            @Override
            public void onFail(String kind, String errMsg) {
                ToastUtil.showCustomToast(MyWikiListActivity.this,errMsg);
                pageListDataModel.loadFail();
                myWikiLvList.loadMoreFinish(pageListDataModel.isEmpty(),
                        pageListDataModel.hasMore());
            }
        });
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        // The list belongs to the logged-in user, so logging out closes it.
        finish();
    }

    public void onEventMainThread(FavArticleUpdateEvent articleUpdateEvent) {
        shouldRefresh = true;
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from initLayout, so neither the user manager nor the bus keeps
        // delivering to a destroyed activity.
        WellebexUserManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
