/*
 * Shows the wiki module list and a keyword search over articles. initLayout wires the views, then
 * loadModules fetches the modules into mAdapter and switches between the empty, success and fail
 * views; the fail view retries. A search click stores the trimmed key in searchKey and calls
 * search with no board and FIRST_NUM. The popup reports back through onSectionClick, which repeats
 * that key for one board with MORE_NUM, and through onItemClick, which opens the article detail.
 * Because searchKey is shared state, a section click reuses the last submitted key, not what the
 * input field holds now.
 */
package com.wellebex.wiki.v1.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.WikiActionContants;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.request.WikiRequestManager;
import com.wellebex.netbus.v1.response.wiki.WikiMoudleDetailRes;
import com.wellebex.netbus.v1.response.wiki.WikiSearchPageArticleRes;
import com.wellebex.wiki.v1.adapter.WikiSearchResultAdapter;
import com.wellebex.wiki.v1.dialog.WikiSearchResultPopupWindow;
import com.wellebex.wiki.v1.viewholder.WikiMoudleListViewHolder;

import java.util.List;

/**
 * 健康百科: 搜索文章(结果按板块分组显示在弹出窗口中, 点一篇打开详情, "更多"列出该板块的全部结果), 模块列表(点一个打开其文章列表)
 */
public class WikiModuleListActivity extends WellebexBaseActivity implements WikiSearchResultAdapter.OnWikiSearchResultClickListener {
    /** 每个板块先显示的篇数, "更多"时的篇数 **/
    private static final int FIRST_NUM = 3;
    /**
     * Passed as the per-board count when one board is expanded from the popup; FIRST_NUM is the
     * count for the first search across all boards.
     */
    private static final int MORE_NUM = 50;
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private EditText wikiSearchEtKey;
    @InjectView
    private View wikiSearchBtnGo;
    @InjectView
    private ListView wikiModuleLvList;
    /**
     * Backs the module list; its data is replaced on each successful load.
     */
    private ListViewDataAdapter<WikiMoudleDetailRes> mAdapter;
    /**
     * Created once in initLayout and reused for every search, so later results update the same
     * popup rather than opening another.
     */
    private WikiSearchResultPopupWindow searchPopup;
    /**
     * Set only from a non-empty trimmed input. onSectionClick reads it, and that can only happen
     * after a search has filled and shown the popup.
     */
    private String searchKey;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_wiki_module_list_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        initWholeView();
        // Built here, before any search can run, so the search callback, onSectionClick and
        // onDestroy can use it without a null check.
        searchPopup = new WikiSearchResultPopupWindow(this);
        searchPopup.setListener(this);
        mAdapter = new ListViewDataAdapter<WikiMoudleDetailRes>(new ViewHolderCreator<WikiMoudleDetailRes>() {
            @Override
            public ViewHolderBase<WikiMoudleDetailRes> createViewHolder(int position) {
                return new WikiMoudleListViewHolder();
            }
        });
        wikiModuleLvList.setAdapter(mAdapter);
        wikiModuleLvList.setOnItemClickListener(new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
                // The row's module supplies the ids and the name that are passed as extras to the
                // article list screen.
                WikiMoudleDetailRes module = mAdapter.getItem(position);
                BaseJSONObject param = new BaseJSONObject();
                param.put("wikiModuleId", module.getModuleId());
                param.put("wikiBoardId", module.getBoardId());
                // A classify id of 0 counts as none, so the article list gets no classify key for
                // such modules.
                if (module.getClassifyId() != 0) {
                    param.put("wikiArticleClassifyId", module.getClassifyId());
                }
                param.put("wikiModuleName", module.getName());
                openNewActivity(WikiActionContants.ACTION_WIKI_ARTICLE_LIST_V1.val(), param);
            }
        });
        wikiSearchBtnGo.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Trimmed so that input made only of spaces counts as empty and shows the
                // empty-key toast instead of searching.
                String key = wikiSearchEtKey.getText().toString().trim();
                if (key.isEmpty()) {
                    ToastUtil.showCustomToast(WikiModuleListActivity.this, R.string.wellebex_wiki_search_key_empty);
                } else {
                    searchKey = key;
                    // A null board id asks across all boards, with FIRST_NUM articles for each
                    // board.
                    search(null, FIRST_NUM);
                }
            }
        });
        // Loading starts last, after the adapter is attached, so the success callback has a list
        // to fill.
        loadModules();
    }

    private void loadModules() {
        startProgress();
        WikiRequestManager.getWikiMoudleListRes(this, new IHttpRequestListener<WikiMoudleDetailRes>() {
            @Override
            public void onSuccess(WikiMoudleDetailRes data, List<WikiMoudleDetailRes> dataList, String json) {
                endProgress();
                // refreshDataList runs even when dataList is null or empty; the status chosen on
                // the next line then shows the empty view.
                mAdapter.refreshDataList(dataList);
                setViewByStatus(dataList == null || dataList.isEmpty() ? EMPTY_VIEW : SUCCESS_VIEW);
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                endProgress();
                // The fail view's click handler calls this same method, so each retry shows
                // progress again and can end in any of the three states.
                setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        loadModules();
                    }
                });
            }
        });
    }

    private void search(Long boardId, int num) {
        // Both callback paths below cancel this dialog before they do anything else.
        showProgressDialog(this);
        WikiRequestManager.getWikiSearchRes(this, searchKey, boardId, num, new IHttpRequestListener<WikiSearchPageArticleRes>() {
            @Override
            public void onSuccess(WikiSearchPageArticleRes data, List<WikiSearchPageArticleRes> dataList, String json) {
                cancelProgressDialog();
                // When there are no results, any open popup keeps its old data and only a toast is
                // shown.
                if (dataList == null || dataList.isEmpty()) {
                    ToastUtil.showCustomToast(WikiModuleListActivity.this, R.string.wellebex_wiki_search_no_result);
                } else {
                    searchPopup.updateDatas(dataList);
                    // When a board is expanded the popup is already showing and only its data
                    // changes; the first search anchors it below the toolbar.
                    if (!searchPopup.isShowing()) {
                        searchPopup.showAsDropDown(wellebexToolBar);
                    }
                }
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                cancelProgressDialog();
                ToastUtil.showCustomToast(WikiModuleListActivity.this, errMsg);
            }
        });
    }

    @Override
    public void onSectionClick(long boardId, String boardName) {
        // Repeats the last submitted key for the clicked board only, asking for up to MORE_NUM
        // articles; boardName is not used.
        search(boardId, MORE_NUM);
    }

    /**
     * 弹出窗口传来的是(文章id, 板块id, 标题)
     */
    @Override
    public void onItemClick(long articleId, long boardId, String title) {
        // Dismissed before the detail screen opens, so the popup is not left over this screen.
        searchPopup.dismiss();
        BaseJSONObject param = new BaseJSONObject();
        param.put("wikiArticleId;", articleId);
        param.put("wikiBoardId", boardId);
        param.put("wikiArticleName", title);
        openNewActivity(WikiActionContants.ACTION_WIKI_ARTICLE_DETAIL_V1.val(), param);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a popup that is still showing does not outlive the
        // activity's window.
        searchPopup.dismiss();
        super.onDestroy();
    }
}
