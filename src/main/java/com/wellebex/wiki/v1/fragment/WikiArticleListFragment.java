/*
 * Shows one paged list of wiki articles for a given board, module and optional category,
 * identified by a tab position. initLayout registers on EventBus and, when the arguments are
 * valid, builds the paged data model, the adapter and a click handler that opens article details.
 * The first content comes from a WikiArticleListInitEvent that carries the same position: a cached
 * list in it is shown directly, otherwise the list view is told to auto-load. loadData is the
 * model's page handler callback; it requests a page from WikiRequestManager and then reports to
 * the list view whether the list is empty and whether more pages exist.
 */
package com.wellebex.wiki.v1.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.bridge.contants.WikiActionContants;
import com.wellebex.core.adapter.PagedListDataModel;
import com.wellebex.core.adapter.PagedListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.request.WikiRequestManager;
import com.wellebex.netbus.v1.response.wiki.WikiArticleDigestRes;
import com.wellebex.netbus.v1.response.wiki.WikiArticleListRes;
import com.wellebex.wiki.v1.event.WikiArticleListInitEvent;
import com.wellebex.wiki.v1.viewholder.WikiArticleListViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * <pre>
 * Function        : 文章列表
 * Module          : Wiki
 * FileName        : WikiArticleListFragment
 * </pre>
 */
public class WikiArticleListFragment extends WellebexBaseFragment implements PagedListDataModel.PagedListDataHandler {

    @InjectView
    private RefreshAndMoreListView wikiArticleLvList;
    private PagedListDataModel<WikiArticleDigestRes> pageListDataModel;
    private PagedListViewDataAdapter<WikiArticleDigestRes> mAdapter;
    
    private long wikiBoardId; // 知识板块ID
    private long wikiArticleClassifyId; // 知识文章分类ID
    private long wikiModuleId; // 模块
    
    private boolean isInited = false; // 初始化标识
    private boolean isDataInit = false; // 数据初始化标识
    /**
     * -1 means no position was supplied, and init events are matched against this value.
     */
    private int position = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_wiki_article_list_v1;
    }

    @Override
    protected void initLayout() {
    	// Registration happens even with bad arguments, so the unregister in onDestroy always has
    	// a matching register.
    	EventBus.getDefault().register(this);
    	// 数据初始化
    	if (getInitData()) {
    		 // 初始化
    		pageListDataModel = new PagedListDataModel<WikiArticleDigestRes>(7);
			pageListDataModel.setPageListDataHandler(this);
			mAdapter = new PagedListViewDataAdapter<WikiArticleDigestRes>();
			mAdapter.setViewHolderCreator(new ViewHolderCreator<WikiArticleDigestRes>() {

			    @Override
			    public ViewHolderBase<WikiArticleDigestRes> createViewHolder(int position) {
			        return new WikiArticleListViewHolder(); // 绑定到布局
			    }
			});
			// The adapter and the data model share one page-info object.
			mAdapter.setListPageInfo(pageListDataModel.getListPageInfo());
			wikiArticleLvList.setPagedListDataModel(pageListDataModel);
			wikiArticleLvList.setAdapter(mAdapter); // 绑定列表
			// 列表点击事件
			wikiArticleLvList.setOnItemClickListener(new OnItemClickEffectiveListener() {

			    @Override
			    public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
			        // Only rows holding a WikiArticleDigestRes open details, and any other item at
			        // that position is ignored.
			        if (parent.getItemAtPosition(position) != null && parent.getItemAtPosition(position) instanceof WikiArticleDigestRes) {
			            WikiArticleDigestRes wikiArticleInfo = (WikiArticleDigestRes) parent.getItemAtPosition(position);
			            BaseJSONObject param = new BaseJSONObject(); // 初始化参数
			            param.put("wikiArticleId;", wikiArticleInfo.getKnlId()); // 文章编号
			            // A board type of 0 falls back to this fragment's board id: with
			            // wikiBoardId 12, type 0 sends 12 and type 5 sends 5.
			            param.put("wikiBoardId", wikiArticleInfo.getBoardType() == 0 ? wikiBoardId : wikiArticleInfo.getBoardType()); // 板块编号
			            param.put("wikiArticleName", wikiArticleInfo.getTitle()); // 标题
			            mParent.openNewActivity(WikiActionContants.ACTION_WIKI_ARTICLE_DETAIL_V1.val(), param); // 打开文章详情
			        }
			    }
			});
			// Marks the model and adapter as ready, which the init event handler requires.
			isDataInit = true;
    	}
    }
    
    /**
     * Returns true only when position is not -1 and both board and module ids are non-zero, while
     * the category id may stay 0. For example, position 0, board 3 and module 0 returns false, so
     * the list is never set up.
     */
    private boolean getInitData() {
    	Bundle bundle = getArguments();
    	if (bundle != null) {
    		position = bundle.getInt("wikiArticleClassifyPosition", -1); // 位置
    		wikiBoardId = bundle.getLong("wikiBoardId", 0); // 板块
    		wikiModuleId = bundle.getLong("wikiModuleId", 0); // 模块
    		wikiArticleClassifyId = bundle.getLong("wikiArticleClassifyId", 0); // 文章分类
    		if (position != -1 && wikiBoardId != 0 && wikiModuleId != 0) {
    			return true;
    		}
    	}
    	return false;
    }

    @Override
    public void loadData(int mNumPerPage, int mPageOff, final boolean isRefresh) {
    	// 请求数据
    	WikiRequestManager.getWikiArticleListRes(mParent, wikiModuleId, wikiBoardId, wikiArticleClassifyId == 0 ? null : Long.valueOf(wikiArticleClassifyId), mPageOff, mNumPerPage, new IHttpRequestListener<WikiArticleListRes>() {

			@Override
			public void onSuccess(WikiArticleListRes data, List<WikiArticleListRes> dataList, String rawRet) {
				// A null response is handled as a failed load.
				if (data != null) { // 数据不为空
					// 更新数据
					pageListDataModel.addRequestResult(data.getKnowleggeVoList(), data.getTotal(), isRefresh);
					mAdapter.notifyDataSetChanged(); // 更新适配器
				} else {
					pageListDataModel.loadFail();
				}
				// 回调
				wikiArticleLvList.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
			}

			@Override
			public void onFail(String errNo, String errMsg) {
				// Shows the server's error message, then marks the load as failed so the list view
				// stops its loading state.
				ToastUtil.showCustomToast(mParent, errMsg);
				pageListDataModel.loadFail();
				// 回调
				wikiArticleLvList.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
			}
		});
    }
    
    /**
     * <pre>
     * 方法描述：初始化事件
     * 参数说明：@param wikiArticleListInitEvent
     * </pre>
     */
    public void onEventMainThread(WikiArticleListInitEvent wikiArticleListInitEvent) {
    	// Each fragment reacts only to the event carrying its own tab position.
    	if (wikiArticleListInitEvent.getPosition() == position) { // 匹配标识
    		// Runs at most once, and only after initLayout built the model. An event that arrives
    		// earlier is dropped without setting isInited, so a later matching event can still
    		// start the list.
    		if (!isInited && isDataInit) { // 未初始化
				isInited = true;
				if (!Handler_Verify.isListTNull(wikiArticleListInitEvent.getWikiArticleDigestList())) { // 有缓存
					int total = wikiArticleListInitEvent.getTotal();
					// Cached items are loaded as a refresh, using the total that came with the
					// event.
					pageListDataModel.addRequestResult(wikiArticleListInitEvent.getWikiArticleDigestList(), total, true);
					mAdapter.notifyDataSetChanged(); // 更新适配器
					wikiArticleLvList.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
				} else {
					// With no cached items, the list view starts the load itself.
					wikiArticleLvList.autoLoadData();
				}
			}
    	}
    }

    @Override
    public void onDestroy() { // 销毁Fragment
    	// Unregisters before the base class tears down, pairing the register call in initLayout.
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    
}
