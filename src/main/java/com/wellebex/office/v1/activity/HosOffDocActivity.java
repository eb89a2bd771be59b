/*
 * Shows a hospital's doctors in two tabs on one screen: a fixed list of general clinic entries
 * with their experts, fetched once in initLayout, and a paged list of all doctors filled on demand
 * through the PagedListDataHandler callback. showTab swaps which list is visible and triggers the
 * first page only while the paged list is still empty. Tapping a row with a doctor id, or any
 * doctor in the paged list, opens the doctor screen via openDoc; tapping a clinic row without a
 * doctor opens the department schedule.
 */
package com.wellebex.office.v1.activity;

import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.bridge.contants.HosIntroActionContants;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.PagedListDataModel;
import com.wellebex.core.adapter.PagedListViewDataAdapter;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.request.HosRequestManager;
import com.wellebex.netbus.v1.response.hos.HosDoctorListPageDocRes;
import com.wellebex.netbus.v1.response.hos.HosDoctorListPageRes;
import com.wellebex.netbus.v1.response.hos.HosGeneralSchListRes;
import com.wellebex.office.v1.viewholder.DeptDocListViewHolder;
import com.wellebex.office.v1.viewholder.OfficeDocListViewHolder;

import java.util.List;

/**
 * 科室医生: "专家门诊"页为各门诊的普通号入口及其专家, "全部医生"页为全院医生(分页); 点医生打开医生主页, 点门诊打开科室排班
 */
public class HosOffDocActivity extends WellebexBaseActivity implements PagedListDataModel.PagedListDataHandler {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private TextView offDocTabExpert;
    @InjectView
    private TextView offDocTabAll;
    @InjectView
    private ListView offDocLvExpert;
    @InjectView
    private RefreshAndMoreListView offDocLvAll;
    /**
     * expertAdapter feeds the expert tab; docModel holds the paged doctors and their page state,
     * and docAdapter reads that same page info, so the two stay paired.
     */
    private ListViewDataAdapter<HosGeneralSchListRes> expertAdapter;
    private PagedListDataModel<HosDoctorListPageDocRes> docModel;
    private PagedListViewDataAdapter<HosDoctorListPageDocRes> docAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_hos_off_doc_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        expertAdapter = new ListViewDataAdapter<>(position -> new DeptDocListViewHolder(this));
        offDocLvExpert.setAdapter(expertAdapter);
        offDocLvExpert.setOnItemClickListener(new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
                // A non-null docId marks a doctor row; a null one marks a clinic entry, which
                // opens the department schedule with hosAreaId -1 and appointmentDayType 1, the
                // same fixed values openDoc sends.
                HosGeneralSchListRes item = expertAdapter.getItem(position);
                if (item.getDocId() != null) {
                    openDoc(item.getDocId(), item.getDocName(), item.getTitleShown(), item.getHeadPhoto(), item.getSectName());
                } else {
                    BaseJSONObject param = new BaseJSONObject();
                    param.put("clinicId", item.getDeptId());
                    param.put("clinicName", item.getDeptName());
                    param.put("hosAreaId", -1L);
                    param.put("appointmentDayType", 1);
                    openNewActivity(RegisterActionContants.ACTION_REGISTER_DEPARTMENTSCH_V1.val(), param);
                }
            }
        });
        // One option set serves every avatar: RGB_565 bitmaps, exact scaling, memory and disk
        // caching, and the default avatar while loading, for an empty URI and on failure.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.wellebex_app_default_doc_avatar)
                .showImageForEmptyUri(R.drawable.wellebex_app_default_doc_avatar).showImageOnFail(R.drawable.wellebex_app_default_doc_avatar)
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Pages hold 10 doctors; the model calls loadData on this activity whenever the list asks
        // for a page.
        docModel = new PagedListDataModel<>(10);
        docModel.setPageListDataHandler(this);
        docAdapter = new PagedListViewDataAdapter<>();
        docAdapter.setViewHolderCreator(position -> new OfficeDocListViewHolder(this, options));
        docAdapter.setListPageInfo(docModel.getListPageInfo());
        offDocLvAll.setPagedListDataModel(docModel);
        offDocLvAll.setAdapter(docAdapter);
        offDocLvAll.setOnItemClickListener(new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
                // Positions whose item is not a doctor are ignored, so only doctor rows open the
                // detail screen.
                if (parent.getItemAtPosition(position) instanceof HosDoctorListPageDocRes) {
                    HosDoctorListPageDocRes doc = (HosDoctorListPageDocRes) parent.getItemAtPosition(position);
                    openDoc(doc.getDocId(), doc.getName(), doc.getTitleShown(), doc.getHeadPhoto(), doc.getSectName());
                }
            }
        });
        offDocTabExpert.setOnClickListener(v -> showTab(true));
        offDocTabAll.setOnClickListener(v -> showTab(false));
        // Starts on the expert tab, so the paged list loads nothing until the user first switches
        // to it.
        showTab(true);
        // The expert list is fetched once and replaced wholesale on success; on failure only a
        // toast shows and the list stays empty.
        HosRequestManager.getGeneralSchListRes(this, new IHttpRequestListener<HosGeneralSchListRes>() {
            @Override
            public void onSuccess(HosGeneralSchListRes data, List<HosGeneralSchListRes> dataList, String json) {
                expertAdapter.refreshDataList(dataList);
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtil.showCustomToast(HosOffDocActivity.this, msg);
            }
        });
    }

    /**
     * 切换页; 第一次显示"全部医生"时加载第一页
     */
    private void showTab(boolean expert) {
        offDocTabExpert.setSelected(expert);
        offDocTabAll.setSelected(!expert);
        offDocLvExpert.setVisibility(expert ? View.VISIBLE : View.GONE);
        offDocLvAll.setVisibility(expert ? View.GONE : View.VISIBLE);
        // Once the adapter has rows, switching tabs changes only visibility. If the first load
        // returned nothing, the count stays 0 and each later switch to this tab tries again.
        if (!expert && docAdapter.getCount() == 0) {
            offDocLvAll.autoLoadData();
        }
    }

    /**
     * hosAreaId -1 and appointmentDayType 1 are sent unchanged for every doctor opened from either
     * tab.
     */
    private void openDoc(Long docId, String name, String title, String photo, String sectName) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("docId", docId);
        param.put("docName", name);
        param.put("docTitle", title);
        param.put("docPhoto", photo);
        param.put("sectionName", sectName);
        param.put("hosAreaId", -1L);
        param.put("appointmentDayType", 1);
        openNewActivity(HosIntroActionContants.ACTION_HOSINFO_HOSDOCDETAIL_V1.val(), param);
    }

    /**
     * Called by docModel with the page size and offset; isRefresh is passed through unchanged to
     * addRequestResult.
     */
    @Override
    public void loadData(int numPerPage, int pageOff, final boolean isRefresh) {
        HosRequestManager.getDoctorListRes(this, pageOff, numPerPage, new IHttpRequestListener<HosDoctorListPageRes>() {
            @Override
            public void onSuccess(HosDoctorListPageRes data, List<HosDoctorListPageRes> dataList, String json) {
                // The model is updated before the adapter is notified, since the adapter reads the
                // model's page info; loadMoreFinish then gets the empty and has-more state from
                // the updated model.
                docModel.addRequestResult(data.getList(), data.getTotal(), isRefresh);
                docAdapter.notifyDataSetChanged();
                offDocLvAll.loadMoreFinish(docModel.isEmpty(), docModel.hasMore());
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtil.showCustomToast(HosOffDocActivity.this, msg);
                // The failure is recorded in the model first, so the empty and has-more values
                // passed to the list reflect it.
                docModel.loadFail();
                offDocLvAll.loadMoreFinish(docModel.isEmpty(), docModel.hasMore());
            }
        });
    }
}
