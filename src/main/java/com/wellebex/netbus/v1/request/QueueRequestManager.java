/*
 * Sends the queue-calling requests: the patient's queue list and adding or removing a call
 * reminder. Add and delete both start from the private queueNum helper. A reminder is therefore
 * identified by the same three keys in both calls, the ID card, shId and seqId.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.queue.QueueListRes;

/**
 * 排队叫号请求: 就诊人的排队列表, 添加/取消叫号提醒
 */
public class QueueRequestManager extends BaseRequestManager {

    /** 叫号提醒方式: 响铃和振动、响铃、振动、仅通知 */
    public enum QueueRingType {
        /**
         * The constant name itself is sent as the ring type, so renaming a constant changes the
         * request value.
         */
        ALL, Ring, Vibration, NONE
    }

    public static void getQueueListRes(Context context, String patName, String patIdCard, Long patId,
                                       IHttpRequestListener<QueueListRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("patName", patName);
        param.put("patIdCard", patIdCard);
        // patId is a boxed Long here, so null may be sent, unlike the add call, which takes a
        // primitive.
        param.put("patId", patId);
        post(WellebexServerManager.getWellebexRestServer() + "queue/list", param, QueueListRes.class, listener);
    }

    /** 为就诊人的某个排队号(排班shId、序号seqId)添加提醒 */
    public static void addQueueNumRes(Context context, long patId, String patName, String patIdCard, String shId,
                                      String seqId, String beforeTeamNum, QueueRingType ringType,
                                      IHttpRequestListener<Boolean> listener) {
        // Builds the identifying keys first, then adds the reminder details to the same object.
        BaseJSONObject param = queueNum(patIdCard, shId, seqId);
        param.put("patId", patId);
        param.put("patName", patName);
        param.put("beforeTeamNum", beforeTeamNum);
        // ringType.name() dereferences the argument, so a null ringType throws
        // NullPointerException before any request is made.
        param.put("ringType", ringType.name());
        post(WellebexServerManager.getWellebexRestServer() + "queue/add", param, Boolean.class, listener);
    }

    public static void deleteQueueNumRes(Context context, String patIdCard, String shId, String seqId,
                                         IHttpRequestListener<Boolean> listener) {
        // Sends only the three identifying keys. Delete must use the same ID card, shId and seqId
        // given when the reminder was added.
        post(WellebexServerManager.getWellebexRestServer() + "queue/delete", queueNum(patIdCard, shId, seqId),
                Boolean.class, listener);
    }

    /**
     * The shared identity of a queue reminder; any key change here affects both add and delete.
     */
    private static BaseJSONObject queueNum(String patIdCard, String shId, String seqId) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("patIdCard", patIdCard);
        param.put("shId", shId);
        param.put("seqId", seqId);
        return param;
    }
}
