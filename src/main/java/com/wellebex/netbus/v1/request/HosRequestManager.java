/*
 * Static wrappers that post hospital, clinic and doctor queries to the REST server. Each builds a
 * parameter object, or none, and joins its path onto the REST server address. It then hands the
 * result class and the caller's listener to BaseRequestManager.post, which delivers the parsed
 * reply. No state is kept between calls.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.netbus.v1.response.hos.HosAreaListRes;
import com.wellebex.netbus.v1.response.hos.HosClinicDateRes;
import com.wellebex.netbus.v1.response.hos.HosClinicListRes;
import com.wellebex.netbus.v1.response.hos.HosDetailRes;
import com.wellebex.netbus.v1.response.hos.HosDoctorListPageRes;
import com.wellebex.netbus.v1.response.hos.HosGeneralSchListRes;
import com.wellebex.netbus.v1.response.hos.HosMyDocListPageRes;
import com.wellebex.netbus.v1.response.hos.HosMyDocNumRes;

/**
 * 医院、科室与医生请求
 */
public class HosRequestManager extends BaseRequestManager {

    /**
     * 登录用户关注的医生数量
     */
    public static void getFollowDocNumRes(Context context, IHttpRequestListener<HosMyDocNumRes> listener) {
        // Builds the same address url("hos/doc/follow/num") would.
        post(WellebexServerManager.getWellebexRestServer() + "hos/doc/follow/num", null, HosMyDocNumRes.class, listener);
    }

    /**
     * 登录用户关注的医生, 分页(页号从1起)
     */
    public static void getFollowDocListRes(Context context, int pageOff, int numPerPage, IHttpRequestListener<HosMyDocListPageRes> listener) {
        // Paging params come from BaseRequestManager.page, given the caller's page number and page
        // size.
        post(url("hos/doc/follow/list"), page(pageOff, numPerPage), HosMyDocListPageRes.class, listener);
    }

    /**
     * 关注(focus为true)或取消关注医生, 返回新的关注人数
     */
    public static void followDocRes(Context context, long docId, boolean focus, IHttpRequestListener<HosDetailRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("docId", docId);
        // One endpoint serves both directions: focus true follows and false unfollows, and the
        // listener gets the reply as HosDetailRes.
        param.put("focus", focus);
        post(url("hos/doc/follow"), param, HosDetailRes.class, listener);
    }

    /**
     * 医生的挂号量、关注人数与是否已关注
     */
    public static void getDocDetailRes(Context context, long docId, IHttpRequestListener<HosDetailRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("docId", docId);
        post(url("hos/doc/detail"), param, HosDetailRes.class, listener);
    }

    /**
     * 门诊的挂号量
     */
    public static void getClinicDetailRes(Context context, long clinicId, IHttpRequestListener<HosDetailRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("clinicId", clinicId);
        post(url("hos/clinic/detail"), param, HosDetailRes.class, listener);
    }

    /**
     * 院区列表
     */
    public static void getHosAreaListRes(Context context, IHttpRequestListener<HosAreaListRes> listener) {
        post(url("hos/area/list"), null, HosAreaListRes.class, listener);
    }

    /**
     * 可预约的日期
     */
    public static void getClinicDateListRes(Context context, IHttpRequestListener<HosClinicDateRes> listener) {
        post(url("hos/clinic/date"), null, HosClinicDateRes.class, listener);
    }

    /**
     * 医生(或科室)出诊的门诊
     */
    public static void getDocClinicListRes(Context context, Long docId, Long sectionId, IHttpRequestListener<HosClinicListRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        // Both ids are put in as given and either may be null, so the same call serves a doctor
        // query or a section query.
        param.put("docId", docId);
        param.put("sectionId", sectionId);
        post(url("hos/doc/clinic/list"), param, HosClinicListRes.class, listener);
    }

    /**
     * 专家排班: 每个门诊的普通号入口及其专家
     */
    public static void getGeneralSchListRes(Context context, IHttpRequestListener<HosGeneralSchListRes> listener) {
        post(url("hos/general/sch/list"), null, HosGeneralSchListRes.class, listener);
    }

    /**
     * 全院医生, 分页(页号从1起)
     */
    public static void getDoctorListRes(Context context, int pageOff, int numPerPage, IHttpRequestListener<HosDoctorListPageRes> listener) {
        post(url("hos/doc/list"), page(pageOff, numPerPage), HosDoctorListPageRes.class, listener);
    }

    private static String url(String path) {
        // The server address is resolved on each call, so a changed debug server setting applies
        // from the next request.
        return WellebexServerManager.getWellebexRestServer() + path;
    }
}
