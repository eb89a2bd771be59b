/*
 * Sends the schedule and slot requests. The list call takes optional filters put as null when
 * unset, and the slot call names one schedule. DayTypeEnum pairs each day-part code with a display
 * name. Its static nameOf turns a code from a reply into that name.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.schedule.ScheduleListRes;
import com.wellebex.netbus.v1.response.schedule.SourceListRes;

/**
 * 排班与号源请求
 */
public class ScheduleRequestManager extends BaseRequestManager {

    /**
     * 排班时段
     */
    public enum DayTypeEnum {
        /**
         * Each constant holds a numeric string code and a display name; NIGHT, for example, has
         * code "4".
         */
        AM("1", "上午"), NOON("2", "中午"), PM("3", "下午"), NIGHT("4", "夜间"), DAY("5", "全天");

        private final String code;
        private final String name;

        DayTypeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /** 时段代码的名称, 未知代码为空串 **/
        public static String nameOf(String code) {
            // Linear scan over the five constants; the first code match wins.
            for (DayTypeEnum type : values()) {
                // Calling equals on the constant's code makes a null argument simply fail to
                // match, so no exception is thrown.
                if (type.code.equals(code)) {
                    return type.name;
                }
            }
            // Unknown and null codes both give the empty string, so callers can show the result
            // directly. For example "9" gives "".
            return "";
        }
    }

    /**
     * 排班列表; 为null的条件不限. dayType: 0 预约(明天起), 1 当日
     */
    public static void getScheduleListV2Res(Context context, Long hosAreaId, Long sectionId, Long clinicId, Long docId, String clinicDate,
                                            int dayType, boolean hasEverLoadData, IHttpRequestListener<ScheduleListRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("hosAreaId", hosAreaId);
        param.put("sectionId", sectionId);
        param.put("clinicId", clinicId);
        param.put("docId", docId);
        param.put("clinicDate", clinicDate);
        // dayType is a primitive int and is always sent: 0 for advance booking, 1 for the same
        // day.
        param.put("dayType", dayType);
        post(WellebexServerManager.getWellebexRestServer() + "schedule/list/v2", param, ScheduleListRes.class, listener);
    }

    /**
     * 排班尚有剩余的号源
     */
    public static void getSourceListRes(Context context, long schId, String accessSchId, IHttpRequestListener<SourceListRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("schId", schId);
        // Both the numeric schId and the string accessSchId are sent; accessSchId may be null.
        param.put("accessSchId", accessSchId);
        post(WellebexServerManager.getWellebexRestServer() + "schedule/source/list", param, SourceListRes.class, listener);
    }
}
