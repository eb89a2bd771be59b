/*
 * Message list screen: sets the title from msgContactName, then, when the IM manager is a
 * NotificationIMManager, fetches new notifications behind a progress dialog and shows the list
 * after success or failure alike; with another manager the list is shown at once. showList adds a
 * hospital-contact fragment for a positive msgContactId, otherwise the system-message fragment.
 */
package com.wellebex.message.v1.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.wellebex.R;
import com.wellebex.abs.manager.IMManager;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.message.v1.fragment.MessageHosFragment;
import com.wellebex.message.v1.fragment.MessageSysFragment;
import com.wellebex.message.v1.manager.NotificationIMManager;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.response.message.NotificationMsgRes;

import java.util.List;

/**
 * 消息列表: 打开时先取新通知, 再显示系统消息; 带int参数msgContactId时显示该医院联系人的通知
 */
public class MessageListActivity extends WellebexBaseActivity {
    @InjectView
    protected Toolbar wellebexToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_message_list_v1;
    }

    @Override
    protected void initLayout() {
        if (getIntent().getStringExtra("msgContactName") != null) {
            setTitle(getIntent().getStringExtra("msgContactName"));
        }
        setToolBar(wellebexToolBar);
        IMManager imManager = IMManager.getInstance();
        // Only this manager type can fetch; any other goes straight to the list without a network
        // call.
        if (!(imManager instanceof NotificationIMManager)) {
            showList();
            return;
        }
        showProgressDialog(this);
        ((NotificationIMManager) imManager).fetchNewMsg(this, new IHttpRequestListener<NotificationMsgRes>() {
            @Override
            public void onSuccess(NotificationMsgRes data, List<NotificationMsgRes> dataList, String json) {
                showList();
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                // A failure is only reported; the stored messages are still shown.
                ToastUtil.showCustomToast(MessageListActivity.this, errMsg);
                showList();
            }
        });
    }

    private void showList() {
        cancelProgressDialog();
        // The fetch can finish after the screen has closed, when adding a fragment would serve no
        // purpose.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        int contactId = getIntent().getIntExtra("msgContactId", 0);
        // Zero, the default for a missing extra, or a negative id selects the system messages.
        Fragment fragment = contactId > 0 ? new MessageHosFragment() : new MessageSysFragment();
        if (contactId > 0) {
            Bundle args = new Bundle();
            args.putInt("msgContactId", contactId);
            fragment.setArguments(args);
        }
        // State loss is allowed because the callback may arrive after the state is saved, where
        // commit() would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.messageContainer, fragment).commitAllowingStateLoss();
    }
}
