/*
 * Shows the signed-in user's followed doctors as a paged list and opens a doctor's detail screen
 * when an entry is tapped. The list drives paging through PagedListDataModel, which calls back
 * into loadData. Each response is added to the model, and the adapter renders it through the page
 * info it shares with the model. loadMoreFinish then ends the request. A follow-change event only
 * raises shouldRefresh, and the reload waits for the next onResume. The activity registers with
 * the user manager and EventBus in initLayout, unregisters in onDestroy, and closes itself on
 * logout.
 */
package com.wellebex.doctor.v1.activity;

import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.bridge.contants.HosIntroActionContants;
import com.wellebex.core.adapter.PagedListDataModel;
import com.wellebex.core.adapter.PagedListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.doctor.v1.event.AttentionDocUpdateEvent;
import com.wellebex.doctor.v1.viewholder.MyDocListViewHolder;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.HosRequestManager;
import com.wellebex.netbus.v1.response.hos.HosMyDocListPageRes;
import com.wellebex.netbus.v1.response.hos.HosMyDocListRes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的医生Activity
 *
 */
public class MyDocListActivity extends WellebexBaseActivity implements IUserStatusListener, PagedListDataModel.PagedListDataHandler {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private RefreshAndMoreListView myDocLvList;

    private PagedListDataModel<HosMyDocListRes> pageListDataModel;
    private PagedListViewDataAdapter<HosMyDocListRes> mAdapter;

    /**
     * Starts true so the first onResume loads the list. onEventMainThread sets it again after a
     * follow changes, so the next resume reloads once.
     */
    private boolean shouldRefresh = true;//加载的条件  第一次进入 界面，今关注医生了或者取消关注

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_my_doctor_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        // Paired with the two unregister calls in onDestroy; change both sides together.
        WellebexUserManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        initListView();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            // Cleared before loading, so later resumes with no new event keep the shown list
            // instead of fetching again.
            shouldRefresh = false;
            myDocLvList.autoLoadData();
        }
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        pageListDataModel = new PagedListDataModel<>(7);
        // Registering this activity as handler routes the model's page requests to loadData.
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The default avatar is shown
        // while loading, for an empty URL and on failure, and images are cached in memory and on
        // disk.
        pageListDataModel.setPageListDataHandler(this);DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.wellebex_app_default_doc_avatar)
                .showImageForEmptyUri(R.drawable.wellebex_app_default_doc_avatar)
                .showImageOnFail(R.drawable.wellebex_app_default_doc_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mAdapter = new PagedListViewDataAdapter<>();
        mAdapter.setViewHolderCreator(new ViewHolderCreator<HosMyDocListRes>() {
            @Override
            public ViewHolderBase<HosMyDocListRes> createViewHolder(int position) {
                // Each row gets its own holder, all sharing the display options built above.
                return new MyDocListViewHolder(MyDocListActivity.this, options);
            }
        });
        // The adapter reads the model's page info, so rows added by addRequestResult appear after
        // notifyDataSetChanged.
        mAdapter.setListPageInfo(pageListDataModel.getListPageInfo());

        myDocLvList.setPagedListDataModel(pageListDataModel);
        myDocLvList.setAdapter(mAdapter);

        //Item点击事件
        myDocLvList.setOnItemClickListener(new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
                // instanceof is false for null, so only HosMyDocListRes rows open the detail
                // screen and any other item is ignored.
                if (parent.getItemAtPosition(position) != null && parent.getItemAtPosition(position) instanceof HosMyDocListRes) {
                    HosMyDocListRes docInfo = (HosMyDocListRes) parent.getItemAtPosition(position);
                    BaseJSONObject param = new BaseJSONObject();
                    param.put("docId", docInfo.getDocId());
                    param.put("docName", docInfo.getName());
                    param.put("docTitle", docInfo.getTitleShown());
                    param.put("docPhoto", docInfo.getHeadPhoto());
                    param.put("sectionName", docInfo.getSectName());
                    param.put("docGoodAt", docInfo.getGoodAt());
                    // Always true here, since every row comes from the followed-doctor request in
                    // loadData.
                    param.put("docIsFocused", true);
                    param.put("appointmentShowSch", false);
                    param.put("appointmentDayType", 1);
                    param.put("hosAreaId", -1L);
                    openNewActivity(HosIntroActionContants.ACTION_HOSINFO_HOSDOCDETAIL_V1.val(), param);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        WellebexUserManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 登录
     */
    @Override
    public void onUserLogin() {

    }

    /**
     * 登出
     */
    @Override
    public void onUserLogout() {
        // Logging out closes this screen, while onUserLogin above does nothing.
        finish();
    }

    @Override
    public void loadData(int mNumPerPage, int mPageOff, final boolean isRefresh) {
        // The request takes the page offset before the page size, the reverse of this method's
        // parameter order.
        HosRequestManager.getFollowDocListRes(this, mPageOff, mNumPerPage, new IHttpRequestListener<HosMyDocListPageRes>() {
            @Override
            public void onSuccess(final HosMyDocListPageRes data, List<HosMyDocListPageRes> dataList, String html) {
                // A success callback with null data is handled exactly like a failure.
                if (data != null) {
                    pageListDataModel.addRequestResult(data.getList(), data.getTotal(), isRefresh);
                    mAdapter.notifyDataSetChanged();
                } else {
                    pageListDataModel.loadFail();
                }
                // Reached on success, on null data and on failure, so every request ends by
                // telling the list whether the model is empty and has more pages.
                myDocLvList.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
            }

            @Override
            public void onFail(String kind, String errMsg) {
                // The server's message is shown before the model records the failure.
                ToastUtil.showCustomToast(MyDocListActivity.this, errMsg);
                pageListDataModel.loadFail();
                myDocLvList.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
            }
        });
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread. Only the flag
     * changes, and the reload happens in onResume.
     */
    public void onEventMainThread(AttentionDocUpdateEvent attentionDocUpdateEvent) {
        shouldRefresh = true;
    }
}
