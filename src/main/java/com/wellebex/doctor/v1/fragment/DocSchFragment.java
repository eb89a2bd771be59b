/*
 * Shows a list of schedule entries for a doctor or, when no doctor id is given, for a department,
 * and lets the user pick one to book. Arguments read in getInitData set the query filters.
 * Pull-to-refresh calls loadDocSchList, and doSuccessEvent binds its result to a
 * ListViewDataAdapter of DocSchListViewHolder rows. A row tap comes back through onSelectDocSch,
 * which either hands the entry straight to the host or first fetches its number sources and shows
 * a DocSchDialog. Date, district and clinic events from EventBus update the matching filter and
 * reload, while the isListLoading and isDialogShow flags keep reloads and selections from
 * overlapping.
 */
package com.wellebex.doctor.v1.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.view.RefreshListView;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.doctor.v1.dialog.DocSchDialog;
import com.wellebex.doctor.v1.event.ClinicChangeEvent;
import com.wellebex.doctor.v1.event.ClinicDateSelectEvent;
import com.wellebex.doctor.v1.event.DistrictChangeEvent;
import com.wellebex.doctor.v1.event.DocClinicLoadEvent;
import com.wellebex.doctor.v1.listener.IResetDocNoticeListner;
import com.wellebex.doctor.v1.listener.ISelectDocSchListener;
import com.wellebex.doctor.v1.viewholder.DocSchListViewHolder;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.ScheduleRequestManager;
import com.wellebex.netbus.v1.response.schedule.ScheduleListRes;
import com.wellebex.netbus.v1.response.schedule.SourceListRes;
import com.wellebex.ui.layout.IFragmentScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 排班列表
 */
public class DocSchFragment extends WellebexBaseFragment implements IFragmentScrollListener, ISelectDocSchListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filter ids from the arguments; 0 means unset and is sent to the request as null, and docId 0
     * also switches the empty hint to the department variants.
     */
    private long docId;
    private long offId;
    private long areaId;
    private long clinicId;
    /**
     * Selected clinic date, replaced when a ClinicDateSelectEvent arrives.
     */
    private String clinicDate;
    private boolean isMultiple = false;
    /**
     * Appointment day type from the arguments; the fragment only initializes when it is at least
     * 1, and the request receives it minus one.
     */
    private int regType = -1;
    /**
     * True once the arguments passed validation; onResume only reloads in that case.
     */
    private boolean isDataInit = false;
    /**
     * Set while the schedule request is in flight; it blocks selection and onResume reloads.
     */
    private boolean isListLoading = false;
    /**
     * Set while the number-source dialog is showing, so onResume does not reload the list under
     * it.
     */
    private boolean isDialogShow = false;
    /**
     * Passed to each schedule request and set true on every successful load.
     */
    private boolean hasEverLoadData = true;

    @InjectView
    private ListView docSchListView;
    @InjectView
    private RefreshListView docSchParListView;
    private View schEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_doc_sch_v1;
    }

    @Override
    protected void initLayout() {
        // Registered before the argument check, so events are delivered even when initialization
        // fails; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        if (getInitData()) {
            isDataInit = true;
            int paddingBottom = 0;
            // Pads the list bottom by the host's notice height so the last rows stay visible; the
            // padding stays 0 when the host does not implement IResetDocNoticeListner.
            if (mParent instanceof IResetDocNoticeListner) {
                paddingBottom += ((IResetDocNoticeListner) mParent).getNoticeHeight();
            }
            docSchListView.setPadding(0, 0, 0, paddingBottom);
            int noSchHint;
            // Picks one of four empty hints: doctor versus department (docId 0), crossed with
            // single versus multiple hospital areas.
            if (docId == 0) {
                if (isMultiple) {
                    noSchHint = R.string.wellebex_dept_sch_multiple_area_no_data_hint;
                } else {
                    noSchHint = R.string.wellebex_dept_sch_single_area_no_data_hint;
                }
            } else {
                if (isMultiple) {
                    noSchHint = R.string.wellebex_doc_sch_multiple_area_no_data_hint;
                } else {
                    noSchHint = R.string.wellebex_doc_sch_single_area_no_data_hint;
                }
            }
            schEmptyView = inflater.inflate(R.layout.wellebex_fragment_emptyview, null);
            String emptyStr = getString(noSchHint);
            SpannableStringBuilder ssb = new SpannableStringBuilder(emptyStr);
            // Text after the first newline is drawn smaller and in the muted color. For "AB\nCD",
            // wrapIndex is 2 and both spans cover indices 3 to 5, which is "CD". Without a newline
            // the text is left unstyled.
            int wrapIndex = emptyStr.indexOf("\n");
            if (wrapIndex >= 0) {
                ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.wellebex_app_color_54_black));
                ssb.setSpan(textColorSpan, wrapIndex + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.wellebex_dimen_small_text));
                ssb.setSpan(textSizeSpan, wrapIndex + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            ((TextView) schEmptyView.findViewById(R.id.wellebexTvEmpty)).setText(ssb);
            // Refresh callbacks reach onRefresh, the only caller of loadDocSchList.
            docSchParListView.setOnRefreshListener(this);
        }
    }

    /**
     * Reads the filters from the arguments and reports whether the fragment can run. It returns
     * false when there are no arguments or appointmentDayType is missing or below 1, since regType
     * - 1 > -1 means regType >= 1.
     */
    private boolean getInitData() {
        boolean result = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            docId = bundle.getLong("docId", 0);
            offId = bundle.getLong("sectionId", 0);
            areaId = bundle.getLong("hosAreaId", 0);
            isMultiple = bundle.getBoolean("hosAreaIsMultiple", false);
            clinicId = bundle.getLong("clinicId", 0);
            clinicDate = bundle.getString("clinicDate");
            regType = bundle.getInt("appointmentDayType", -1);
            if ((regType - 1) > -1) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, but not while a request is running or the source dialog is
        // open.
        if (isDataInit && !isListLoading && !isDialogShow) {
            docSchParListView.autoLoadData();
        }
        super.onResume();
    }

    @Override
    public void onRefresh() {
        loadDocSchList();
    }

    /**
     * 加载排班列表
     */
    private void loadDocSchList() {
        // Marks loading and announces it, so onSelectDocSch ignores taps until a reply arrives;
        // both callbacks clear the flag and post the matching false event.
        isListLoading = true;
        EventBus.getDefault().post(new DocClinicLoadEvent(true));
        // Zero ids become null so they are left out of the filter, and regType is shifted down by
        // one, e.g. appointmentDayType 2 is sent as 1.
        ScheduleRequestManager.getScheduleListV2Res(mParent, areaId == 0 ? null : areaId, offId == 0 ? null : offId, clinicId == 0 ? null : clinicId, docId == 0 ? null : docId, clinicDate, (regType - 1), hasEverLoadData, new IHttpRequestListener<ScheduleListRes>() {

            @Override
            public void onSuccess(ScheduleListRes data, List<ScheduleListRes> dataList, String json) {
                isListLoading = false;
                hasEverLoadData = true;
                docSchParListView.stopRefreshing();
                EventBus.getDefault().post(new DocClinicLoadEvent(false));
                doSuccessEvent(dataList);
            }

            @Override
            public void onFail(String kind, String message) {
                isListLoading = false;
                docSchParListView.stopRefreshing();
                EventBus.getDefault().post(new DocClinicLoadEvent(false));
                // A failure binds a null list, so the adapter is refreshed through the same path
                // as a success that returned nothing.
                doSuccessEvent(null);
            }
        });
    }

    /**
     * 加载成功
     */
    private void doSuccessEvent(List<ScheduleListRes> scheduleList) {
        // The empty view is attached on the first result rather than in initLayout.
        if (!docSchParListView.hasEmptyView()) {
            docSchParListView.setEmptyView(schEmptyView, null);
        }
        ListViewDataAdapter<ScheduleListRes> docSchAdapter = null;
        // Creates the adapter once and reuses it on later loads; each row holder gets this
        // fragment as its selection listener.
        if (docSchListView.getAdapter() == null) {
            docSchAdapter = new ListViewDataAdapter<ScheduleListRes>();
            docSchAdapter.setViewHolderCreator(new ViewHolderCreator<ScheduleListRes>() {
                @Override
                public ViewHolderBase<ScheduleListRes> createViewHolder(int position) {
                    return new DocSchListViewHolder(DocSchFragment.this);
                }
            });
            docSchListView.setAdapter(docSchAdapter);
        } else {
            docSchAdapter = (ListViewDataAdapter<ScheduleListRes>) docSchListView.getAdapter();
        }
        docSchAdapter.refreshDataList(scheduleList);
    }

    /**
     * 处理选择排班事件
     */
    @Override
    public void onSelectDocSch(ScheduleListRes scheduleInfo, String dateInfo) {
        // Taps are ignored while the list is reloading, and a user who is not fully logged in is
        // sent to login instead of loading sources.
        if (!isListLoading && scheduleInfo != null) {
            if (!WellebexUserManager.isUserRealLogined()) {
                mParent.openLoginActivity();
            } else {
                loadSourceList(scheduleInfo, dateInfo);
            }
        }
    }

    /**
     * 读取号源信息
     */
    private void loadSourceList(final ScheduleListRes scheduleInfo, String dateInfo) {
        // Entries without a number source type are ignored; the fields are copied into finals
        // because the request callback below reads them.
        if (scheduleInfo != null && scheduleInfo.getNumSrcType() != null) {
            final String regDate = dateInfo;
            final Double cost = scheduleInfo.getRegFee();
            final String clinicAddr = scheduleInfo.getClinicAddr();
            final long schId = scheduleInfo.getSchId();
            final String hosDistName = scheduleInfo.getHosDistName();
            final String clinicName = scheduleInfo.getDeptName();
            // Type 0 skips the source request and passes the entry to the host directly with no
            // source list; any other type fetches the sources first.
            if (scheduleInfo.getNumSrcType() == 0) {
                if (mParent instanceof DocSchDialog.OnSelectDocSchListener) {
                    ((DocSchDialog.OnSelectDocSchListener) mParent).onSelect(regDate, cost, clinicName, clinicAddr, null, schId, hosDistName, null);
                }
            } else {
                // Both request callbacks cancel this progress dialog.
                mParent.showProgressDialog(mParent);
                ScheduleRequestManager.getSourceListRes(mParent, scheduleInfo.getSchId(), scheduleInfo.getAccessSchId(), new IHttpRequestListener<SourceListRes>() {

                    @Override
                    public void onSuccess(SourceListRes data, List<SourceListRes> dataList, String json) {
                        mParent.cancelProgressDialog();
                        // A null or empty source list shows nothing, and isDialogShow stays false.
                        if (!Handler_Verify.isListTNull(dataList)) {
                            DocSchDialog sourceDialog = new DocSchDialog(mParent, regDate, cost, clinicName, clinicAddr, null, schId, hosDistName, dataList);
                            if (mParent instanceof DocSchDialog.OnSelectDocSchListener) {
                                //弹框选择后进入挂号
                                sourceDialog.setOrderBtnClickListener((DocSchDialog.OnSelectDocSchListener) mParent);
                            }
                            sourceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isDialogShow = false;
                                }
                            });
                            sourceDialog.show();
                            // The dismiss listener above clears this again, which lets onResume
                            // reload once the dialog is gone.
                            isDialogShow = true;
                        }
                    }

                    @Override
                    public void onFail(String kind, String message) {
                        mParent.cancelProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * 处理日期选择事件
     */
    public void onEventMainThread(ClinicDateSelectEvent clinicDateSelectEvent) {
        // Called by EventBus on the main thread; stores the new date and reloads the list.
        if (clinicDate != clinicDateSelectEvent.getClinicDate()) {
            clinicDate = clinicDateSelectEvent.getClinicDate();
            docSchParListView.autoLoadData();
        }
    }

    /**
     * 处理园区选择事件
     */
    public void onEventMainThread(DistrictChangeEvent districtChangeEvent) {
        // Same pattern as the date handler: only a changed district id updates the filter and
        // reloads, so a repeated event with the same id does nothing.
        if (areaId != districtChangeEvent.getHosDistId()) {
            areaId = districtChangeEvent.getHosDistId();
            docSchParListView.autoLoadData();
        }
    }

    /**
     * 处理门诊选择事件
     */
    public void onEventMainThread(ClinicChangeEvent clinicChangeEvent) {
        if (clinicId != clinicChangeEvent.getClinicId()) {
            clinicId = clinicChangeEvent.getClinicId();
            docSchParListView.autoLoadData();
        }
    }

    @Override
    public boolean isScrollTop() {
        // The list counts as at the top when the first adapter item is visible and its view's top
        // edge is at 0. With no child views, only the position test counts, and an exception
        // leaves the position result.
        boolean result = (docSchListView.getFirstVisiblePosition() == 0);
        try {
            if (result && docSchListView.getChildAt(0) != null) {
                result = result & (docSchListView.getChildAt(0).getTop() == 0);
            }
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    @Override
    public void canChildScrollUp(boolean can) {
    }

    @Override
    public void canChildScrollDown(boolean can) {
        // The scroll layout's flag turns pull-to-refresh on or off; canChildScrollUp ignores its
        // flag.
        docSchParListView.setRefreshEnabled(can);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in initLayout, so the bus stops calling this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
