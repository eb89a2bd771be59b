/*
 * Keeps each user's notification rows in the local database and answers queries over them. Every
 * query goes through find, which loads all rows, keeps the user's (and contact's) rows and sorts
 * them by message id, highest first. Paging, counts, each contact's latest message and the last id
 * all come from that order. The class has no fields, so a new instance per use behaves the same.
 */
package com.wellebex.message.v1.manager;

import com.wellebex.core.app.Ioc;
import com.wellebex.message.v1.entity.db.NotificationMsgDB;
import com.wellebex.netbus.v1.response.message.NotificationMsgRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地通知消息: 按联系人与用户查询(新消息在前, 分页), 保存推送服务器取得的新消息
 */
public class NotificationManager {
    /** 系统消息的联系人id **/
    public static final int SYS_CONTACT_ID = 0;

    /**
     * 某联系人的消息第page页(从1起), 每页pageSize条, 第1页为最新的
     */
    public List<NotificationMsgDB> getNotificationMsg(int contactId, String userId, int pageSize, int page) {
        List<NotificationMsgDB> msgs = find(contactId, userId);
        // Long math keeps (page-1)*pageSize from overflowing int, and both bounds are clamped to
        // the list size. With 25 messages and pageSize 10, page 2 gives 10 to 20 and page 3 gives
        // 20 to 25. Page 4 starts at 25 and returns an empty list; page 0 or below clamps to 0.
        int from = (int) Math.min(msgs.size(), Math.max(0, (long) (page - 1) * pageSize));
        // Copied, so the caller gets a list separate from the sorted list behind the sub-list
        // view.
        return new ArrayList<>(msgs.subList(from, (int) Math.min(msgs.size(), (long) from + pageSize)));
    }

    public int getNotificationMsgCount(int contactId, String userId) {
        return find(contactId, userId).size();
    }

    /**
     * 各医院联系人(非系统)的最新一条消息, 最近的联系人在前
     */
    public List<NotificationMsgDB> getLastContactMsgs(String userId) {
        Map<Integer, NotificationMsgDB> last = new LinkedHashMap<>();
        for (NotificationMsgDB msg : find(null, userId)) {
            // find returns the highest ids first, so the first row seen for a contact is its
            // newest. LinkedHashMap keeps first-seen order, so contacts come out by their newest
            // message id, descending. Contact id 0 is left out.
            if (msg.getContactId() != SYS_CONTACT_ID && !last.containsKey(msg.getContactId())) {
                last.put(msg.getContactId(), msg);
            }
        }
        return new ArrayList<>(last.values());
    }

    /**
     * 用户已保存的最新消息id, 没有时为0
     */
    public long getLastMsgId(String userId) {
        List<NotificationMsgDB> msgs = find(null, userId);
        // The first row is the highest saved id, since find sorts descending.
        return msgs.isEmpty() ? 0 : msgs.get(0).getMsgId();
    }

    /**
     * 保存用户的新消息, 已保存过的消息id跳过
     */
    public void saveNotificationMsg(String userId, List<NotificationMsgRes> msgs) {
        if (msgs == null) {
            return;
        }
        Set<Long> saved = new HashSet<>();
        // Ids already stored for this user. Set.add returns false for any id seen before, so an id
        // repeated inside the same reply is dropped too. Each id is stored at most once per user.
        for (NotificationMsgDB msg : find(null, userId)) {
            saved.add(msg.getMsgId());
        }
        List<NotificationMsgDB> news = new ArrayList<>();
        for (NotificationMsgRes res : msgs) {
            if (saved.add(res.getMsgId())) {
                NotificationMsgDB msg = new NotificationMsgDB();
                msg.setMsgId(res.getMsgId());
                msg.setContactId(res.getContactId());
                msg.setContactName(res.getContactName());
                msg.setUserId(userId);
                msg.setMsg(res.getMsg());
                msg.setDate(res.getDate());
                news.add(msg);
            }
        }
        // Runs even when nothing is new, with an empty list.
        Ioc.getIoc().getDb().saveAll(news);
    }

    /**
     * 用户的消息(contactId为null时为全部联系人), 新消息在前
     */
    private List<NotificationMsgDB> find(Integer contactId, String userId) {
        List<NotificationMsgDB> msgs = new ArrayList<>();
        for (NotificationMsgDB msg : Ioc.getIoc().getDb().findAll(NotificationMsgDB.class)) {
            // A null userId matches no row, so every query above returns an empty list, a count of
            // 0 or a last id of 0 for it.
            if (userId != null && userId.equals(msg.getUserId())
                    && (contactId == null || contactId == msg.getContactId())) {
                msgs.add(msg);
            }
        }
        Collections.sort(msgs, (a, b) -> Long.compare(b.getMsgId(), a.getMsgId()));
        return msgs;
    }
}
