/*
 * Sends the home-page and system-configuration requests. Each method appends a path to the REST
 * server base from WellebexServerManager. It then hands that URL, a BaseJSONObject body or null,
 * the expected response class and the caller's listener to the inherited post, so results reach
 * the caller only through the listener. GlobalSearchType supplies the category strings sent with a
 * search.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.db.SysConfigDB;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.main.GlobalSearchV2Res;
import com.wellebex.netbus.v1.response.main.AreaConfigRes;

/**
 * 首页与系统配置请求
 */
public class MainRequestManager extends BaseRequestManager {

    /**
     * 系统枚举类型
     */
    public enum SysEnumType {
        /** 就诊人关系 **/
        Relation,
        /** 退号原因 **/
        CancelReason
    }

    /**
     * No parameters are needed, so the body is null and the reply is mapped straight onto
     * SysConfigDB.
     */
    public static void getSysConfigRes(IHttpRequestListener<SysConfigDB> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "config/list", null, SysConfigDB.class, listener);
    }

    /**
     * Same shape as the config call: a null body, with the reply mapped onto SysEnumDB.
     */
    public static void getSysEnumRes(IHttpRequestListener<SysEnumDB> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "enum/list", null, SysEnumDB.class, listener);
    }

    /**
     * 全局搜索的分类
     */
    public enum GlobalSearchType {
        /**
         * The lowercase strings in parentheses are what goes on the wire, not the constant names.
         * Renaming a constant leaves requests unchanged, but editing a string changes what the
         * server receives.
         */
        Doc("doc"), Dept("dept"), Section("section");

        private final String typeName;

        GlobalSearchType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * 按关键字搜索医生、门诊和科室; type为null时每类各取一页, 否则只取该类
     */
    public static void getGlobalSearchV2ResultRes(Context context, String key, int pageOff, int numPerPage, GlobalSearchType type,
                                                  IHttpRequestListener<GlobalSearchV2Res> listener) {
        // Starts from the paging object built by the inherited page helper, so key and type are
        // added next to the paging fields in one body.
        BaseJSONObject param = page(pageOff, numPerPage);
        param.put("key", key);
        // A null type is put as null rather than dereferenced, which is the every-category case.
        // For Dept the value sent is "dept".
        param.put("type", type == null ? null : type.getTypeName());
        post(WellebexServerManager.getWellebexRestServer() + "main/search/v2", param, GlobalSearchV2Res.class, listener);
    }

    /**
     * 省市区配置: 本地文件的md5与服务器的不同(或为null)时应答新文件的地址
     */
    public static void getAreaConfigRes(Context context, String md5, IHttpRequestListener<AreaConfigRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        // The md5 is put as given, null included; per the method comment, a null md5 is one case
        // in which the server answers with a new file address.
        param.put("md5", md5);
        post(WellebexServerManager.getWellebexRestServer() + "area/config", param, AreaConfigRes.class, listener);
    }
}
