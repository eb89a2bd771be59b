/*
 * Lists the logged-in user's registration records in a paged, load-more list with an optional
 * patient filter. onResume starts a load through myRegLvList when shouldRefresh is set, and
 * loadData fetches one page with the current filters into pageListDataModel. On its first tap the
 * patient spinner fetches the patient list once, and every later choice sets selectedPatId and
 * patIsDeleted and refreshes the list. An update event only marks the list stale for the next
 * resume, while a delete event reloads it at once; logout closes the screen.
 */
package com.wellebex.register.v1.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.view.CustomSpinnper;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.adapter.PagedListDataModel;
import com.wellebex.core.adapter.PagedListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.request.RegisterRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.netbus.v1.response.register.RegisterListRes;
import com.wellebex.netbus.v1.response.register.RegisterPageListRes;
import com.wellebex.register.v1.event.MyRegDeleteEvent;
import com.wellebex.register.v1.event.MyRegUpdateEvent;
import com.wellebex.register.v1.viewholder.MyRegListViewHolder;
import com.wellebex.ui.loadmore.listview.LoadMoreListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyRegListActivity extends WellebexBaseActivity implements IUserStatusListener,
        PagedListDataModel.PagedListDataHandler {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private RefreshAndMoreListView myRegLvList;
    @InjectView
    private LoadMoreListView myRegLv;
    @InjectView
    private CustomSpinnper myRegPatSpn;
    /**
     * Null until the patient list is first fetched; after that it holds the hint at index 0, one
     * name per patient, then the deleted-patients entry last, so a spinner position maps onto the
     * request filters.
     */
    private ArrayList<String> patNameList = null;
    private PagedListDataModel<RegisterListRes> pageListDataModel;
    private PagedListViewDataAdapter<RegisterListRes> mAdapter;

    /**
     * Starts true so the first onResume loads the list; after that only a MyRegUpdateEvent sets it
     * again, which puts off the reload until the screen is shown.
     */
    private boolean shouldRefresh = true;
    /**
     * 已删除就诊人
     */
    private String patIsDeleted = null;
    /**
     * 已选就诊人ID
     */
    private Long selectedPatId = null;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_my_reg_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        WellebexUserManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before loading means coming back to this screen does not reload unless
        // an update event arrived in the meantime.
        if (shouldRefresh) {
            shouldRefresh = false;
            myRegLvList.autoLoadData();
        }
    }

    private void initListView() {
        // The model holds the paging state: this activity is its data handler, and the same model
        // later supplies the adapter's page info and the flags passed to loadMoreFinish.
        pageListDataModel = new PagedListDataModel<>(7);
        pageListDataModel.setPageListDataHandler(this);
        myRegLvList.setPagedListDataModel(pageListDataModel);

        myRegPatSpn.setText(R.string.wellebex_reg_record_list_pat_hint);
        myRegPatSpn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The patient list is fetched only while patNameList is null; later taps just
                // reopen the popup with the names already built.
                if (patNameList == null) {
                    loadPatientList();
                } else {
                    myRegPatSpn.initPopupWindow();
                }
            }
        });
    }

    private void loadPatientList() {
        showProgressDialog(this);
        PatientRequestManager.getPatientListRes(this, new IHttpRequestListener<PatientListRes>() {
            @Override
            public void onSuccess(PatientListRes data, final List<PatientListRes> dataList, String html) {
                cancelProgressDialog();
                patNameList = new ArrayList<String>();
                patNameList.add(getString(R.string.wellebex_reg_record_list_pat_hint));
                if (!Handler_Verify.isListTNull(dataList)) {
                    for (PatientListRes pat : dataList) {
                        patNameList.add(pat.getPatName());
                    }
                }
                patNameList.add(getString(R.string.wellebex_reg_record_list_pat_deleted));

                myRegPatSpn.setAdapter(new ArrayAdapter<String>(MyRegListActivity.this,
                        R.layout.wellebex_item_office_filter_spinner_v1, patNameList));
                myRegPatSpn.setOnItemClickListener(new CustomSpinnper.OnItemSeletedListener() {
                    @Override
                    public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
                        // With two patients A and B the names are [hint, A, B, deleted]: position
                        // 0 clears both filters, position 3 (size minus 1) asks for deleted
                        // patients, and position 2 maps to dataList.get(1), patient B. With no
                        // patients the list is [hint, deleted], so position 1 is caught by the
                        // second branch.
                        if (position == 0) {
                            selectedPatId = null;
                            patIsDeleted = null;
                        } else if (position == (patNameList.size() - 1)) {
                            selectedPatId = null;
                            patIsDeleted = "Y";
                        } else if (!Handler_Verify.isListTNull(dataList) && dataList.get(position - 1) != null) {
                            selectedPatId = dataList.get(position - 1).getPatId();
                            patIsDeleted = null;
                        }
                        // Every selection, the hint included, refreshes the list with the filters
                        // set above.
                        myRegLvList.startRefreshing();
                    }
                });
                // The popup is opened here because the tap that started the fetch skipped
                // initPopupWindow.
                myRegPatSpn.initPopupWindow();
            }

            @Override
            public void onFail(String kind, String errMsg) {
                // patNameList stays null on failure, so the next tap on the spinner fetches again.
                cancelProgressDialog();
            }
        });
    }

    @Override
    public void onUserLogin() {
    }

    @Override
    public void onUserLogout() {
        finish();
    }

    @Override
    public void loadData(int mNumPerPage, int mPageOff, final boolean isRefresh) {

        // The scroll position is captured before the request because the success path installs a
        // new adapter, which moves the ListView back to the top; it is restored only when
        // isRefresh is false.
        final int scrollPos = myRegLv.getFirstVisiblePosition();
        View firstView = myRegLv.getChildAt(0);
        final int scrollTop = firstView == null ? 0 : firstView.getTop();

        // Item clicks and the patient spinner are turned off while a request is running, and both
        // callbacks turn them back on, so the filter cannot change in the middle of a load.
        myRegLvList.setOnItemClickListener(null);
        myRegPatSpn.setEnabled(false);

        RegisterRequestManager.getRegListV2Res(this, selectedPatId, patIsDeleted, mPageOff, mNumPerPage,
                new IHttpRequestListener<RegisterPageListRes>() {
                    @Override
                    public void onSuccess(RegisterPageListRes data, List<RegisterPageListRes> dataList, String html) {
                        myRegPatSpn.setEnabled(true);
                        // A new adapter is built on each success and given the model's page info
                        // before addRequestResult runs and notifyDataSetChanged redraws it.
                        mAdapter = new PagedListViewDataAdapter<>();
                        mAdapter.setViewHolderCreator(new ViewHolderCreator<RegisterListRes>() {
                            @Override
                            public ViewHolderBase<RegisterListRes> createViewHolder(int position) {
                                return new MyRegListViewHolder(MyRegListActivity.this);
                            }
                        });
                        mAdapter.setListPageInfo(pageListDataModel.getListPageInfo());
                        myRegLvList.setAdapter(mAdapter);

                        if (data != null) {
                            // A null body is treated as a failed load, not as an empty page.
                            pageListDataModel.addRequestResult(data.getList(), data.getTotal(), isRefresh);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            pageListDataModel.loadFail();
                        }

                        myRegLvList.setOnItemClickListener(listItemOnClickListener);
                        // Both callbacks finish with the model's empty and has-more state, so the
                        // footer also ends correctly after a failure.
                        myRegLvList.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
                        if (!isRefresh) {
                            myRegLv.setSelectionFromTop(scrollPos, scrollTop);
                        }
                    }

                    @Override
                    public void onFail(String kind, String errMsg) {
                        myRegPatSpn.setEnabled(true);
                        // On failure an empty adapter is installed only if none exists yet, so
                        // rows from an earlier success stay on screen.
                        if (mAdapter == null) {
                            mAdapter = new PagedListViewDataAdapter<>();
                            myRegLvList.setAdapter(mAdapter);
                        }
                        pageListDataModel.loadFail();
                        myRegLvList.setOnItemClickListener(listItemOnClickListener);
                        myRegLvList.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
                    }
                });
    }

    OnItemClickEffectiveListener listItemOnClickListener = new OnItemClickEffectiveListener() {
        @Override
        public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
            // Positions whose item is null or not a RegisterListRes are ignored, so only record
            // rows open the detail screen.
            if (parent.getItemAtPosition(position) == null || !(parent.getItemAtPosition(position) instanceof RegisterListRes)) {
                return;
            }

            RegisterListRes registerInfo = (RegisterListRes) parent.getItemAtPosition(position);
            BaseJSONObject param = new BaseJSONObject();
            param.put("regDetailId", registerInfo.getRegId());
            openNewActivity(RegisterActionContants.ACTION_REGISTER_REGDETAIL_V1.val(), param);
        }
    };

    /**
     * Only marks the list stale; the reload happens on the next onResume.
     */
    public void onEventMainThread(MyRegUpdateEvent myRegUpdateEvent) {
        shouldRefresh = true;
    }

    /**
     * A deletion reloads the list at once, unlike an update.
     */
    public void onEventMainThread(MyRegDeleteEvent event) {
        myRegLvList.autoLoadData();
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in initLayout are undone here so neither shared instance keeps
        // calling back into a destroyed activity.
        WellebexUserManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
