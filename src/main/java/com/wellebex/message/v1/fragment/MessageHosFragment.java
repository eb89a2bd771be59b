/*
 * Shows a contact's stored notification messages as a list that loads earlier pages on pull to
 * refresh. Each refresh reads page currentPage for the contact and, for a logged-in user, that
 * user's id. It reverses the page, parses each JSON body into a row map and prepends the rows. It
 * then compares the row count with the stored total to decide whether pulling stays enabled. Rows
 * are drawn by a view holder that shares this fragment's image options, image-size listener and a
 * click callback that opens an article page.
 */
package com.wellebex.message.v1.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.view.RefreshListView;
import com.wellebex.bridge.contants.ArticleActionContants;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_System;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.core.util.PixValue;
import com.wellebex.message.v1.entity.db.NotificationMsgDB;
import com.wellebex.message.v1.manager.NotificationManager;
import com.wellebex.message.v1.viewholder.NotificationNewsMsgViewHolder;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHosFragment extends WellebexBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    // 通知消息列表
    @InjectView
    protected RefreshListView messageListView;

    /**
     * 消息联系人ID
     */
    protected int contactId;

    /**
     * 通知消息适配器
     */
    private ListViewDataAdapter<Map<String, Object>> mAdapter;

    /**
     * 加载的当前页
     */
    private int currentPage = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_message_list_hos_v1;
    }


    @Override
    protected void initLayout() {
        Bundle bd = getArguments();
        if (bd != null) {
            // contactId stays 0 when there are no arguments; it scopes both the page query and the
            // total count.
            contactId = bd.getInt("msgContactId");
        }
        // 初始化消息适配器
        mAdapter = new ListViewDataAdapter<>();
        // A new view holder is built for each position, each wired to the same image options,
        // image listener and click listener defined below.
        mAdapter.setViewHolderCreator(new ViewHolderCreator<Map<String, Object>>() {
            @Override
            public ViewHolderBase<Map<String, Object>> createViewHolder(int position) {
                return new NotificationNewsMsgViewHolder(option, imageLoadingListener, messItemClickListener);
            }
        });
        messageListView.setAdapter(mAdapter);
        // 设置刷新的监听事件
        messageListView.setOnRefreshListener(this);
        messageListView.autoLoadData();
    }


    @Override
    public void onRefresh() {
        // 消息列表加载操作
        NotificationManager notificationManager = new NotificationManager();
        // userId stays null for guests and is passed as null to both the page query and the count.
        String userId = null;
        if (WellebexUserManager.isUserRealLogined()) {
            userId = WellebexUserManager.getInstance().getUsId();
        }
        List<NotificationMsgDB> tmpNotificationMsgs = notificationManager.getNotificationMsg(contactId, userId, 7, currentPage);
        List<Map<String, Object>> pageRows = new ArrayList<>();
        // An empty page turns pulling off and leaves the adapter unchanged.
        if (Handler_Verify.isListTNull(tmpNotificationMsgs)) {
            // 数据库已全部加载
            messageListView.setRefreshEnabled(false);
        } else {
            try {
                // The page is reversed before parsing; for example, a page read as [a, b, c] is
                // inserted as [c, b, a].
                Collections.reverse(tmpNotificationMsgs);
            } catch (Exception e) {
            }
            pageRows = parseNotificationMsg(tmpNotificationMsgs);
            // Inserting at index 0 puts the new page above the rows already shown, which shift
            // down.
            mAdapter.getDataList().addAll(0, pageRows);
            mAdapter.notifyDataSetChanged();
            // 判断数据库是否还有下一页消息
            int msgTotal = notificationManager.getNotificationMsgCount(contactId, userId);
            // Refreshing stays on while fewer rows are shown than stored; for example, 14 shown of
            // 20 keeps it on, and 20 of 20 turns it off.
            if (mAdapter.getCount() < msgTotal) {
                messageListView.setRefreshEnabled(true);
            } else {
                messageListView.setRefreshEnabled(false);
            }
        }
        if (mAdapter.getCount() > 0) {
            // 第一页消息默认定位到最底部
            if (currentPage == 1) {
                // On the first page the list jumps to its last row.
                messageListView.getListView().setSelection(mAdapter.getCount() - 1);
            } else {
                // 分页滑动定位
                if (!pageRows.isEmpty()) {
                    // The selection is set on the row below the newly inserted rows so the visible
                    // position stays where it was.
                    messageListView.getListView().setSelection(pageRows.size());
                    // For example, 7 inserted rows select position 7, then scroll smoothly to 6,
                    // the last inserted row.
                    messageListView.getListView().smoothScrollToPosition(pageRows.size() - 1);//平滑定位
                }
            }
        }
        // This advances after every call, even one that found nothing, so the next pull asks for
        // the next page.
        currentPage++;
        messageListView.stopRefreshing();
    }

    /**
     * 消息格式转换
     */
    private List<Map<String, Object>> parseNotificationMsg(List<NotificationMsgDB> msgs) {
        // Each non-null record with a non-blank body whose JSON parses to non-null becomes one map
        // with keys ts (the record date) and infos (the parsed value). Other records are skipped,
        // so the result can be shorter than the input.
        List<Map<String, Object>> mDatas = new ArrayList<>();
        for (int i = 0; i < msgs.size(); i++) {
            NotificationMsgDB tmp = msgs.get(i);
            if (tmp != null) {
                String msg = tmp.getMsg();
                String time = tmp.getDate();
                if (!Handler_String.isBlank(msg)) {
                    Object infos = null;
                    try {
                        // A parse error is logged and that record dropped, so one bad body does
                        // not stop the rest of the page.
                        infos = JSON.parse(msg);
                    } catch (Exception e) {
                        Ioc.getIoc().getLogger().e(e);
                    }
                    if (infos != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("ts", time);
                        data.put("infos", infos);
                        mDatas.add(data);
                    }
                }
            }
        }
        return mDatas;
    }

     /*
     * 图片显示配置
	 */

    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnLoading(R.drawable.wellebex_app_big_image_loading)
            .showImageForEmptyUri(R.drawable.wellebex_app_big_image_null)
            .showImageOnFail(R.drawable.wellebex_app_big_image_null)
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    /**
     * Sizes each row's image view. On failure its height goes back to wrap content; on success the
     * height keeps the bitmap's aspect ratio at a width of PixValue.width() minus twice
     * dip2px(25f).
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            try {
                // For example, a width of 1080 and dip2px(25f) of 75 give 930; a 600 by 300 bitmap
                // then gets 930 * 300 / 600 = 465. Any exception, such as a null bitmap, falls
                // back to wrap content.
                view.getLayoutParams().height = (PixValue.width() - Handler_System.dip2px(25f) * 2) * bitmap.getHeight() / bitmap.getWidth();
            } catch (Exception e) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    };


    /**
     * Read-all opens the article module, passing the given URL under the key articlelUrl.
     */
    NotificationNewsMsgViewHolder.OnMessageItemClickListener messItemClickListener = new NotificationNewsMsgViewHolder.OnMessageItemClickListener() {
        @Override
        public void onReadAll(String articleUrl) {
            BaseJSONObject param = new BaseJSONObject();
            param.put("articlelUrl", articleUrl);
            mParent.openNewActivity(ArticleActionContants.ACTION_ARTICLE_MODULE_V1.val(), param);
        }
    };

}
