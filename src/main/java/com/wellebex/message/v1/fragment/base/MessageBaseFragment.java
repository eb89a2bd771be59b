/*
 * Abstract list of messages: subclasses supply the row view holder and the click handler for
 * system rows. initLayout builds the adapter and click routing, then loads rows once. loadRows
 * puts one row per contact first, from each contact's last message, then the system messages for
 * the current user, or for a null user when not really logged in. A row with an Integer
 * msgContactId is treated as a contact row and opens that contact's list; every other row goes to
 * the subclass listener.
 */
package com.wellebex.message.v1.fragment.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.bridge.contants.MessageActionContants;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.message.v1.entity.db.NotificationMsgDB;
import com.wellebex.message.v1.manager.NotificationManager;
import com.wellebex.netbus.v1.manager.WellebexUserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统消息列表: 每个医院联系人一行(其最新消息, 点击打开该联系人的消息), 其后为本地保存的系统消息(新的在前)。
 * 每行是平铺的Map: 系统消息为其JSON的各键加"ts"(时间); 联系人行为msgContactId、msgContactName、title、content、ts。
 */
public abstract class MessageBaseFragment extends WellebexBaseFragment {
    @InjectView
    protected ListView messageListView;
    @InjectView
    protected View messageEmptyView;
    /**
     * Holds the rows built by loadRows; positions in clicks index into it directly.
     */
    protected ListViewDataAdapter<Map<String, Object>> mAdapter;

    public abstract ViewHolderBase<Map<String, Object>> getNotificationViewHolder();

    public abstract AdapterView.OnItemClickListener getOnItemClickListener();

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_message_list_sys_v1;
    }

    @Override
    protected void initLayout() {
        mAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<Map<String, Object>>() {
            @Override
            public ViewHolderBase<Map<String, Object>> createViewHolder(int position) {
                // A new holder from the subclass on each call.
                return getNotificationViewHolder();
            }
        });
        messageListView.setAdapter(mAdapter);
        messageListView.setEmptyView(messageEmptyView);
        // Fetched once; it must not be null, since clicks on system rows call it directly.
        final AdapterView.OnItemClickListener itemClickListener = getOnItemClickListener();
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> row = mAdapter.getItem(position);
                // The test only looks at the key, so a system message whose JSON carries an
                // integer msgContactId is routed as a contact row.
                if (row != null && row.get("msgContactId") instanceof Integer) {
                    BaseJSONObject param = new BaseJSONObject();
                    param.put("msgContactId", row.get("msgContactId"));
                    param.put("msgContactName", row.get("msgContactName"));
                    // Passes msgContactId and msgContactName, the keys MessageListActivity reads
                    // from its intent.
                    mParent.openNewActivity(MessageActionContants.ACTION_MESSAGE_LIST_V1.val(), param);
                } else {
                    // The position is forwarded unchanged, so it also counts the contact rows
                    // placed before the system rows.
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // Loaded synchronously and once; nothing in this class refreshes the list later.
        mAdapter.refreshDataList(loadRows());
    }

    private List<Map<String, Object>> loadRows() {
        // A null user id is passed to the manager when no real login exists.
        String userId = WellebexUserManager.isUserRealLogined() ? WellebexUserManager.getInstance().getUsId() : null;
        NotificationManager manager = new NotificationManager();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (NotificationMsgDB msg : manager.getLastContactMsgs(userId)) {
            JSONObject row = new JSONObject();
            row.put("msgContactId", msg.getContactId());
            row.put("msgContactName", msg.getContactName());
            row.put("title", msg.getContactName());
            Object infos = parse(msg.getMsg());
            // The preview is the title key of the message JSON, or null when the text is not a
            // JSON object.
            row.put("content", infos instanceof JSONObject ? ((JSONObject) infos).getString("title") : null);
            row.put("ts", msg.getDate());
            rows.add(row);
        }
        for (NotificationMsgDB msg : manager.getNotificationMsg(NotificationManager.SYS_CONTACT_ID, userId, Integer.MAX_VALUE, 1)) {
            Object infos = parse(msg.getMsg());
            // Messages whose text is not a JSON object are skipped and never shown.
            if (infos instanceof JSONObject) {
                ((JSONObject) infos).put("ts", msg.getDate());
                rows.add((JSONObject) infos);
            }
        }
        return rows;
    }

    /**
     * Returns null for null or unparsable text; arrays and plain values can also come back, and
     * callers reject them by type.
     */
    private static Object parse(String msg) {
        try {
            return msg == null ? null : JSON.parse(msg);
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
