/*
 * Shows the queue records of one patient passed in through the intent, with pull-to-refresh, an
 * optional notice banner and per-row reminder add/remove. initLayout registers with the user
 * manager and EventBus, which onDestroy undoes. It reads the patient from the intent and builds
 * the list only when that data is valid and the user is logged in. loadQueueList fills the adapter
 * and swaps among success, empty and fail views. Row actions arrive through
 * IQueueStatusChangeListener and the settings dialog callback, each calling the server and then
 * restarting the list refresh. A logout closes the screen, and a QueueListRefreshEvent triggers a
 * reload.
 */
package com.wellebex.queue.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RefreshListView;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.QueueRequestManager;
import com.wellebex.netbus.v1.response.queue.QueRecordVo;
import com.wellebex.netbus.v1.response.queue.QueueListRes;
import com.wellebex.queue.v1.dialog.QueueSettingDialog;
import com.wellebex.queue.v1.event.QueueListRefreshEvent;
import com.wellebex.queue.v1.listener.IQueueStatusChangeListener;
import com.wellebex.queue.v1.viewholder.QueueListViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊列表V1
 * <p>com.wellebex.queue.v1.activity.QueueListActivity.java</p>
 * <p><strong>version1 就诊列表</strong></p>
 * 该页面展示当前就诊人的队列列表数据,允许用户设置/取消提醒
 */
public class QueueListActivity extends WellebexBaseActivity implements IUserStatusListener, SwipeRefreshLayout.OnRefreshListener, IQueueStatusChangeListener, QueueSettingDialog.IQueueSettingListener {

    /**Toolbar*/
    @InjectView
    private Toolbar wellebexToolBar;

    /**就诊列表*/
    @InjectView
    private RefreshListView queueLvList;
    /**
     * Inner list view that receives the update-time header.
     */
    @InjectView
    private ListView queueLvListContent;

    /**就诊人ID*/
    private long patId;
    /**就诊人姓名*/
    private String patName;
    /**就诊人身份证号码*/
    private String patIdCard;

    /**listVIew更新时间*/
    private TextView queueTvUpdateTime;
    /**adapter*/
    private ListViewDataAdapter<QueueListRes> queueAdapter;

    /**温馨提示块*/
    @InjectView
    private CustomNoticeView wellebexNoticeView;
    /**
     * Wrapper whose visibility shows or hides the notice block.
     */
    @InjectView
    private View noticeContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_queue_list_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        WellebexUserManager.getInstance().register(this);
        // Registration is required for onEventMainThread to receive QueueListRefreshEvent and is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initWholeView(0,R.string.wellebex_queue_noqueuelist,false);
        //显示温馨提示
        String queueNoticeConfig = DynamicConfigUtil.getSysConfig("patient","3","reminderQueryQueueCall");
        // A blank or missing config value hides the banner entirely.
        if (!Handler_String.isBlank(queueNoticeConfig)) {
            wellebexNoticeView.setContainerPadding(30,40,30,20);
            wellebexNoticeView.setContent(queueNoticeConfig);
            noticeContainer.setVisibility(View.VISIBLE);
        } else {
            noticeContainer.setVisibility(View.GONE);
        }
        // With invalid patient data the list is never built and queueAdapter stays null, so
        // refreshing is disabled instead.
        if (getInitData()) {
            initListView();
        } else {
            queueLvList.setRefreshEnabled(false);
        }
    }

    /**
     * Fields are assigned even when the check fails. The result is true only for a non-blank name,
     * a non-zero patId and a real logged-in user, and patIdCard may be null.
     */
    private boolean getInitData() {
        Intent intent = getIntent();
        if (intent!=null) {
            patName = intent.getStringExtra("patName");
            patIdCard = intent.getStringExtra("patIdCard");
            patId = intent.getLongExtra("patId",0);
            if (!Handler_String.isBlank(patName)&&(patId!=0)&&WellebexUserManager.isUserRealLogined()) {
                return true;
            }
        }
        return false;
    }

    /**
     * init queue listview
     */
    private void initListView() {
        queueTvUpdateTime = (TextView) getLayoutInflater().inflate(R.layout.wellebex_item_queue_list_head_v1,null);
        // The header carries no data and is not selectable; it is added before the adapter is set.
        queueLvListContent.addHeaderView(queueTvUpdateTime,null,false);
        queueAdapter = new ListViewDataAdapter<>();
        queueAdapter.setViewHolderCreator(new ViewHolderCreator<QueueListRes>() {
            @Override
            public ViewHolderBase<QueueListRes> createViewHolder(int position) {
                // Each row gets the activity both as context and as the status-change listener, so
                // row taps reach addQueue and delQueue.
                return new QueueListViewHolder(QueueListActivity.this,QueueListActivity.this);
            }
        });
        View emptyView = getLayoutInflater().inflate(R.layout.wellebex_fragment_emptyview,null);
        ((TextView)emptyView.findViewById(R.id.wellebexTvEmpty)).setText(R.string.wellebex_queue_noqueuelist);
        queueLvList.setEmptyView(emptyView,null);
        queueLvList.setAdapter(queueAdapter);
        queueLvList.setOnRefreshListener(this);
        // The first load shows the full progress indicator.
        loadQueueList(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without the full progress indicator, relying on the list's own
        // refresh state.
        loadQueueList(false);
    }

    /**
     * 获取队列列表
     */
    private void loadQueueList(boolean isFirst) {
        if (isFirst) {
            //列表进度条
            startProgress();
        }
        QueueRequestManager.getQueueListRes(this, patName, patIdCard,
                /*patId 不为0则用之*/
                patId==0?null:Long.valueOf(patId),
                new IHttpRequestListener<QueueListRes>() {
                    @Override
                    public void onSuccess(QueueListRes t, List<QueueListRes> listT, String json) {
                        // A non-empty result shows the list and stamps the header; an empty or
                        // null one shows the empty view.
                        if (!Handler_Verify.isListTNull(listT)) {
                            setViewByStatus(SUCCESS_VIEW);
                            try {
                                Handler_Time ht = Handler_Time.getInstance();
                                // Builds the date followed by hour:minute:second. Any exception
                                // here is swallowed, leaving the previous header text unchanged.
                                StringBuffer sdf = new StringBuffer(ht.getYYYYMMDD()).append(" ").append(ht.getHourStr())
                                        .append(":").append(ht.getMinuteStr())
                                        .append(":").append(ht.getSecondStr());
                                queueTvUpdateTime.setText(getString(R.string.wellebex_queue_list_update_time_label,sdf.toString()));
                            } catch (Exception e) {
                            }
                        } else {
                            setViewByStatus(EMPTY_VIEW);
                        }
                        // The adapter takes listT even when it is empty or null, so stale rows are
                        // replaced.
                        queueAdapter.refreshDataList(listT);
                        queueLvList.stopRefreshing();
                        endProgress();
                    }

                    @Override
                    public void onFail(String kind, String msg) {
                        //进度条结束
                        endProgress();
                        setViewByStatus(SUCCESS_VIEW);
                        // The fail view's click retries with the full progress indicator.
                        setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
                            @Override
                            public void onClickEffective(View v) {
                                loadQueueList(true);
                            }
                        });
                        // Clears any rows shown before the failure.
                        queueAdapter.refreshDataList(null);
                        queueLvList.stopRefreshing();
                    }
                });
    }

    /**
     * 测试数据
     */
    private List<QueueListRes> getTestData() {
        // Builds one sample record with current number 2, the patient at number 9, a reminder at
        // number 6 and 4 people ahead.
        List<QueueListRes> qListTest = new ArrayList<>();
        QueueListRes q1 = new QueueListRes();
        QueRecordVo qVo = new QueRecordVo();
        qVo.setShowNum("2");
        q1.setCurrentRecord(qVo);
        QueRecordVo qVo2 = new QueRecordVo();
        qVo2.setPatName("张三");
        qVo2.setShowNum("9");
        qVo2.setTime("10:25");
        qVo2.setQueueStatusDesc("候诊");
        q1.setPatientRecord(qVo2);
        QueRecordVo qVo3 = new QueRecordVo();
        qVo3.setNum("6");
        q1.setNotifyRecord(qVo3);
        q1.setDocName("王医生");
        q1.setDeptName("外科");
        q1.setSchType("专家");
        q1.setLocation("门诊大楼二楼");
        q1.setIntervalTime("上午");
        q1.setBeforeTeamNum(4);
        q1.setIsQueued(false);
        q1.setVisitDesc("请到1001室就诊");
        qListTest.add(q1);
        return qListTest;
    }

    /**
     * 添加队列
     */
    @Override
    public void addQueue(String shId, String seqId, int beforeTeamNum) {
        // Taps are ignored while the list is refreshing.
        if (!queueLvList.isRefreshing()) {
            new QueueSettingDialog(this,shId,seqId,beforeTeamNum,this).show();
        }
    }

    /**
     * 设置队列提醒信息
     */
    @Override
    public void addQueueSetting(boolean isVoice, boolean isVibrate, String shId, String seqId, String beforeTeamNum) {
        QueueRequestManager.QueueRingType queueRingType;
        // Both flags give ALL, voice alone gives Ring, vibration alone gives Vibration, and
        // neither gives NONE.
        if (isVoice&&isVibrate) {
            queueRingType = QueueRequestManager.QueueRingType.ALL;
        } else if (isVoice) {
            queueRingType = QueueRequestManager.QueueRingType.Ring;
        } else if (isVibrate) {
            queueRingType = QueueRequestManager.QueueRingType.Vibration;
        } else {
            queueRingType = QueueRequestManager.QueueRingType.NONE;
        }
        //进度对话框
        showProgressDialog(this);
        // On success the list refresh is restarted to show the new reminder; on failure the server
        // message is toasted.
        QueueRequestManager.addQueueNumRes(this,patId,patName,patIdCard,shId,seqId,beforeTeamNum,queueRingType, new IHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean t, List<Boolean> listT, String json) {
                //取消进度对话框
                cancelProgressDialog();
                //刷新列表
                queueLvList.startRefreshing();
            }

            @Override
            public void onFail(String kind, String msg) {
                //取消进度对话框
                cancelProgressDialog();
                ToastUtil.showCustomToast(getApplicationContext(),msg);
            }
        });
    }

    /**
     * 取消队列
     */
    @Override
    public void delQueue(String shId, String seqId) {
        // Also ignored during a refresh. The delete request identifies the patient by patIdCard
        // only.
        if (!queueLvList.isRefreshing()) {
            //进度对话框
            showProgressDialog(this);
            QueueRequestManager.deleteQueueNumRes(this,patIdCard,shId,seqId, new IHttpRequestListener<Boolean>() {
                @Override
                public void onSuccess(Boolean t, List<Boolean> listT, String json) {
                    //取消进度对话框
                    cancelProgressDialog();
                    //刷新列表
                    queueLvList.startRefreshing();
                }

                @Override
                public void onFail(String kind, String msg) {
                    //取消进度对话框
                    cancelProgressDialog();
                    ToastUtil.showCustomToast(getApplicationContext(),msg);
                }
            });
        }
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // Restores the three values written in onSaveInstanceState and repeats the getInitData
        // validity check before rebuilding the list.
        patName = savedInstanceState.getString("patName");
        patIdCard = savedInstanceState.getString("patIdCard");
        patId = savedInstanceState.getLong("patId",0);
        if (!Handler_String.isBlank(patName)&&(patId!=0)&&WellebexUserManager.isUserRealLogined()) {
            initListView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in initBundle.
        outState.putString("patName",patName);
        outState.putString("patIdCard",patIdCard);
        outState.putLong("patId",patId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserLogin() {
        //do nothing
    }

    @Override
    public void onUserLogout() {
        // The patient data belongs to the logged-in user, so logging out closes this screen.
        finish();
    }

    /**
     * 外部事件通知，代表刷新列表
     * <p>com.wellebex.queue.v1.activity.QueueListActivity.onEventMainThread</p>
     * @param event @see {@link QueueListRefreshEvent}
     */
    public void onEventMainThread(QueueListRefreshEvent event) {
        // A null adapter means the list was never built, so the event is ignored.
        if (queueAdapter != null) {
            queueLvList.startRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        // Both unregistrations mirror the registrations in initLayout, so the manager and EventBus
        // no longer call back into this activity.
        WellebexUserManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
