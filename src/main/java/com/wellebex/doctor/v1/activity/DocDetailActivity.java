/*
 * Shows a doctor page when docId is nonzero, otherwise a department schedule for clinicId.
 * initLayout sets the title, follow button and initial follow state, then loadDetail fetches the
 * detail; on success initFragments adds the header and schedule fragments with shared arguments
 * and posts the first tab event, and on failure a retry view calls loadDetail again. follow
 * toggles the follow state on the server and broadcasts the new count. onSelect, called by the
 * schedule dialog, packs the chosen schedule into parameters for the registration confirm screen.
 */
package com.wellebex.doctor.v1.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.doctor.v1.dialog.DocSchDialog;
import com.wellebex.doctor.v1.event.AttentionDocNumEvent;
import com.wellebex.doctor.v1.event.AttentionDocUpdateEvent;
import com.wellebex.doctor.v1.event.DocExtrTabInitEvent;
import com.wellebex.doctor.v1.fragment.DeptBaseFragment;
import com.wellebex.doctor.v1.fragment.DocBaseFragment;
import com.wellebex.doctor.v1.fragment.DocClinicFragment;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.HosRequestManager;
import com.wellebex.netbus.v1.response.hos.HosDetailRes;
import com.wellebex.netbus.v1.response.schedule.SourceListRes;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 医生主页(有docId)或科室排班(有clinicId): 读取挂号量(医生还有关注人数)后, 显示头部(医生或科室)与排班(院区、日期、门诊筛选);
 * 选定的排班与号源去确认挂号. 医生可在标题栏关注或取消关注
 */
public class DocDetailActivity extends WellebexBaseActivity implements DocSchDialog.OnSelectDocSchListener {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private TextView docDetailFollowView;
    /**
     * Zero means department mode; it selects the title, hides the follow button, picks the request
     * and the header fragment.
     */
    private long docId;
    /**
     * Mirrors the follow button text; follow() always asks the server for the opposite of this
     * value.
     */
    private boolean focused;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_doc_detail_v1;
    }

    @Override
    protected void initLayout() {
        docId = getIntent().getLongExtra("docId", 0);
        if (docId == 0) {
            setTitle(R.string.wellebex_dept_sch_title);
        }
        setToolBar(wellebexToolBar);
        docDetailFollowView.setVisibility(docId == 0 ? View.GONE : View.VISIBLE);
        // Initial state from the caller; the server result replaces it in initFragments.
        setFocused(getIntent().getBooleanExtra("docIsFocused", false));
        docDetailFollowView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                follow();
            }
        });
        initWholeView();
        loadDetail();
    }

    private void setFocused(boolean focused) {
        this.focused = focused;
        docDetailFollowView.setText(focused ? R.string.wellebex_doc_followed : R.string.wellebex_doc_follow);
    }

    private void loadDetail() {
        startProgress();
        IHttpRequestListener<HosDetailRes> listener = new IHttpRequestListener<HosDetailRes>() {
            @Override
            public void onSuccess(HosDetailRes data, List<HosDetailRes> dataList, String json) {
                endProgress();
                setViewByStatus(SUCCESS_VIEW);
                // A null payload is replaced by an empty HosDetailRes so the page is still built
                // rather than failing.
                initFragments(data != null ? data : new HosDetailRes());
            }

            @Override
            public void onFail(String code, String msg) {
                endProgress();
                ToastUtil.showCustomToast(DocDetailActivity.this, msg);
                // The failure view retries the whole load, which restarts the progress display.
                setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        loadDetail();
                    }
                });
            }
        };
        if (docId != 0) {
            HosRequestManager.getDocDetailRes(this, docId, listener);
        } else {
            // A missing clinicId extra is sent as 0.
            HosRequestManager.getClinicDetailRes(this, getIntent().getLongExtra("clinicId", 0), listener);
        }
    }

    /**
     * 头部与排班页, 参数为打开本页的参数加上挂号量、关注人数和排班页的位置
     */
    private void initFragments(HosDetailRes detail) {
        setFocused(detail.isFocused());
        // Copied so the added keys never change the intent's own extras; both fragments receive
        // this same Bundle object.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putInt("docRegNum", detail.getRegCount());
        args.putInt("docFocusNum", detail.getFocusNum());
        args.putInt("docExtraTabPosition", 0);
        Fragment base = docId != 0 ? new DocBaseFragment() : new DeptBaseFragment();
        Fragment clinic = new DocClinicFragment();
        base.setArguments(args);
        clinic.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.docDetailBaseLayout, base).add(R.id.docDetailClinicLayout, clinic).commit();
        // Runs the add at once, so both fragments are in the manager before the tab-0 event is
        // posted below.
        getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().post(new DocExtrTabInitEvent(0));
    }

    private void follow() {
        // Without a real login only the login screen opens and no request is sent.
        if (!WellebexUserManager.isUserRealLogined()) {
            openLoginActivity();
            return;
        }
        HosRequestManager.followDocRes(this, docId, !focused, new IHttpRequestListener<HosDetailRes>() {
            @Override
            public void onSuccess(HosDetailRes data, List<HosDetailRes> dataList, String json) {
                // Takes the state the server returns, not the requested one, so a refused change
                // leaves the button unchanged.
                setFocused(data.isFocused());
                EventBus.getDefault().post(new AttentionDocNumEvent(data.getFocusNum()));
                // Two separate events: the new follower count, and a plain signal that the
                // followed-doctor list changed.
                EventBus.getDefault().post(new AttentionDocUpdateEvent());
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtil.showCustomToast(DocDetailActivity.this, msg);
            }
        });
    }

    /**
     * 选定排班(及号源, 无需选号时为null)后去确认挂号
     */
    @Override
    public void onSelect(String docSchDate, Double regFee, String clinicName, String clinicArea, String waitArea, long schId,
                         String hosDistName, SourceListRes selectedSourceInfo) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("docId", docId);
        param.put("docName", getIntent().getStringExtra("docName"));
        param.put("schId", schId);
        param.put("schDate", docSchDate);
        param.put("regFee", regFee);
        param.put("clinicName", clinicName);
        param.put("clinicArea", clinicArea);
        param.put("waitArea", waitArea);
        param.put("hosDistName", hosDistName);
        // With no source selected the take index and expected times are left out of the parameters
        // entirely.
        if (selectedSourceInfo != null) {
            param.put("takeIndex", selectedSourceInfo.getTakeIndex());
            param.put("expectStime", selectedSourceInfo.getExpectStime());
            param.put("expectEtime", selectedSourceInfo.getExpectEtime());
        }
        openNewActivity(RegisterActionContants.ACTION_REGISTER_REGCONFIRM_V1.val(), param);
    }
}
