/*
 * Runs a keyword search over doctors, departments and offices and shows up to FIRST_NUM hits per
 * group in a pinned-header list. The go button trims the key and sends one request for page 1 of
 * size FIRST_NUM. Each non-empty group in the reply becomes a GlobalSearchResultEntity handed to
 * the adapter. The key is kept only after a successful reply, and onShowMore opens the full list
 * of one group for that key. Tapping a row opens a doctor page, a department schedule or an office
 * page, chosen by the row's type.
 */
package com.wellebex.search.v1.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.HosIntroActionContants;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.request.MainRequestManager;
import com.wellebex.netbus.v1.request.MainRequestManager.GlobalSearchType;
import com.wellebex.netbus.v1.response.main.DeptSearchRes;
import com.wellebex.netbus.v1.response.main.DocSearchRes;
import com.wellebex.netbus.v1.response.main.GlobalSearchPageRes;
import com.wellebex.netbus.v1.response.main.GlobalSearchV2Res;
import com.wellebex.netbus.v1.response.main.OffSearchRes;
import com.wellebex.search.v1.adapter.GlobalSearchResultAdapter;
import com.wellebex.search.v1.entity.GlobalSearchResultEntity;
import com.wellebex.search.v1.listener.IGlobalSearchResultClickListener;
import com.wellebex.ui.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索: 按关键字搜索医生、门诊和科室, 每类显示前几条(关键字高亮), "更多"打开该类的全部结果; 点一条打开医生主页、科室排班或科室介绍
 */
public class SearchMainActivity extends WellebexBaseActivity implements IGlobalSearchResultClickListener {
    /** 每类先显示的条数 **/
    private static final int FIRST_NUM = 3;
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private EditText searchEtKey;
    @InjectView
    private View searchBtnGo;
    @InjectView
    private PinnedHeaderListView searchLvResult;
    private GlobalSearchResultAdapter adapter;
    private String searchKey;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_search_main_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        initWholeView(R.id.wellebexContentView, R.string.wellebex_search_no_result, true);
        adapter = new GlobalSearchResultAdapter(this);
        adapter.setListener(this);
        searchLvResult.setAdapter(adapter);
        searchLvResult.setOnItemClickListener(new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from parent.getItemAtPosition, so whatever object the adapter
                // returns goes to openResult, which ignores types it does not check for.
                openResult(parent.getItemAtPosition(position));
            }
        });
        searchBtnGo.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                search();
            }
        });
    }

    private void search() {
        // Whitespace-only input trims to empty and is rejected with a toast before any request is
        // sent.
        final String key = searchEtKey.getText().toString().trim();
        if (key.isEmpty()) {
            ToastUtil.showCustomToast(this, R.string.wellebex_search_key_empty);
            return;
        }
        startProgress();
        // Asks for page 1 with FIRST_NUM rows per group; the per-group totals in the reply decide
        // each group's hasMore.
        MainRequestManager.getGlobalSearchV2ResultRes(this, key, 1, FIRST_NUM, null, new IHttpRequestListener<GlobalSearchV2Res>() {
            @Override
            public void onSuccess(GlobalSearchV2Res data, List<GlobalSearchV2Res> dataList, String json) {
                endProgress();
                // Saved only on success, so onShowMore uses the last key that got a successful
                // reply, even if the input has since been edited.
                searchKey = key;
                List<GlobalSearchResultEntity> sections = new ArrayList<>();
                // Group order is fixed: doctors, then departments, then offices. Empty groups are
                // left out.
                addSection(sections, data.getDoctor(), GlobalSearchType.Doc, R.string.wellebex_search_doc_label);
                addSection(sections, data.getDept(), GlobalSearchType.Dept, R.string.wellebex_search_dept_label);
                addSection(sections, data.getSection(), GlobalSearchType.Section, R.string.wellebex_search_section_label);
                adapter.updateDatas(sections);
                // EMPTY_VIEW when no group had any hit.
                setViewByStatus(sections.isEmpty() ? EMPTY_VIEW : SUCCESS_VIEW);
            }

            @Override
            public void onFail(String code, String msg) {
                // On failure the earlier results stay on screen and only the message is shown.
                endProgress();
                ToastUtil.showCustomToast(SearchMainActivity.this, msg);
            }
        });
    }

    /**
     * Adds a group only when its page and list are non-null and the list is non-empty. hasMore is
     * total > rows returned: total 7 with 3 rows gives true, and total 3 with 3 rows gives false.
     */
    private void addSection(List<GlobalSearchResultEntity> sections, GlobalSearchPageRes<?> page, GlobalSearchType type, int nameRes) {
        if (page != null && page.getList() != null && !page.getList().isEmpty()) {
            sections.add(new GlobalSearchResultEntity(getString(nameRes), type.getTypeName(), page.getList(), page.getTotal() > page.getList().size()));
        }
    }

    @Override
    public void onShowMore(String sectType, String sectName) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("searchType", sectType);
        param.put("searchTitle", sectName);
        param.put("searchKey", searchKey);
        // The more page asks for 10 rows per page. It is opened by a class name built from the app
        // package, not by an action constant.
        param.put("searchResultNum", 10);
        openNewActivity(getPackageName() + ".search.v1.SearchMoreActivity", param);
    }

    private void openResult(Object item) {
        BaseJSONObject param = new BaseJSONObject();
        // Every target page gets hosAreaId -1.
        param.put("hosAreaId", -1L);
        if (item instanceof DocSearchRes) {
            DocSearchRes doc = (DocSearchRes) item;
            param.put("docId", doc.getDocId());
            // docText and sectText are display copies written back during row binding, as
            // SearchMoreResultListViewHolder does, rather than the raw name fields from the reply.
            param.put("docName", doc.getDocText());
            param.put("docTitle", doc.getTitleShown());
            param.put("docPhoto", doc.getHeadPhoto());
            param.put("docGoodAt", doc.getGoodAt());
            param.put("sectionName", doc.getSectText());
            param.put("sectionId", doc.getSectId());
            param.put("appointmentShowSch", true);
            // Doctor and department pages both open with appointmentDayType 1; the office page
            // gets no day type.
            param.put("appointmentDayType", 1);
            openNewActivity(HosIntroActionContants.ACTION_HOSINFO_HOSDOCDETAIL_V1.val(), param);
        } else if (item instanceof DeptSearchRes) {
            DeptSearchRes dept = (DeptSearchRes) item;
            param.put("clinicId", dept.getDeptId());
            param.put("clinicName", dept.getDeptText());
            param.put("clinicHasResume", dept.isHaveResume());
            param.put("appointmentDayType", 1);
            openNewActivity(RegisterActionContants.ACTION_REGISTER_DEPARTMENTSCH_V1.val(), param);
        } else if (item instanceof OffSearchRes) {
            OffSearchRes off = (OffSearchRes) item;
            param.put("sectionName", off.getSectText());
            param.put("sectionId", off.getSectId());
            openNewActivity(HosIntroActionContants.ACTION_HOSINFO_HOSOFFDETAIL_V1.val(), param);
        }
    }
}
