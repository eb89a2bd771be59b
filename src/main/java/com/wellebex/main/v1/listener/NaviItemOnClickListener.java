/*
 * Turns a click into navigation. The register and expert buttons each open a fixed activity,
 * chosen by view id. Any other view is routed by the link type and app code given at construction.
 * For link type "2" with a link, and link type "1" with an app code, NaviActionConfig decides
 * whether login is required and which action opens. An unresolved action falls back to the article
 * module, passing the title and a URL.
 */
package com.wellebex.main.v1.listener;

import android.content.Intent;
import android.view.View;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.bridge.contants.ArticleActionContants;
import com.wellebex.bridge.contants.HosIntroActionContants;
import com.wellebex.bridge.contants.MainActionContants;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.main.v1.config.NaviActionConfig;
import com.wellebex.main.v1.entity.db.NaviItemDB;
import com.wellebex.netbus.v1.manager.WellebexUserManager;

import java.util.ArrayList;

/**
 * 导航条目点击处理
 */
public class NaviItemOnClickListener extends OnClickEffectiveListener {

	/**
	 * Used to start screens, open the login screen and look up strings.
	 */
	private WellebexBaseActivity context;

	/** 导航服务代码 **/
	private String appCode;
	/** 导航链接类型: 1-应用模块  2-外链 **/
	private String linkType;
	/** 导航链接: 访问文章的链接 **/
	private String link;
	/** 导航条目名称: 作为文章频道的标题 **/
	private String title;
	/** 额外的导航项 **/
	private ArrayList<NaviItemDB> extraNaviItems = null;

	/**
	 * extraNaviItems may be null; it is read only for the "more" item.
	 */
	public NaviItemOnClickListener(WellebexBaseActivity context, String appCode,
								   String linkType, String link, String title,
								   ArrayList<NaviItemDB> extraNaviItems){
		this.context = context;
		this.appCode = appCode;
		this.linkType = linkType;
		this.link = link;
		this.title = title;
		this.extraNaviItems = extraNaviItems;
	}

	public NaviItemOnClickListener(WellebexBaseActivity context){
		// Chains through the five-argument constructor, so every item field, including
		// extraNaviItems, is null and only the two button ids lead anywhere.
		this(context, null, null, null, null);
	}

	public NaviItemOnClickListener(WellebexBaseActivity context, String appCode,
								   String linkType, String link, String title){
		this(context, appCode, linkType, link, title, null);
	}

	@Override
	public void onClickEffective(View v) {

		// View ids are checked before linkType, so the shared buttons work even when the item
		// fields are null.
		if(v.getId() == R.id.mainRegBtn){
			context.openNewActivity(RegisterActionContants.ACTION_REGISTER_NOTICE_V1.val());
		}else if(v.getId() == R.id.mainExpBtn){
			context.openNewActivity(HosIntroActionContants.ACTION_HOSINFO_HOSOFFDOC_V1.val());
		}else{
			// A null linkType, or any value other than "1" or "2", falls through and the click
			// does nothing.
			if(linkType != null){
				if(linkType.equals("2") && !Handler_String.isBlank(link)){
					//外链条目
					boolean needPower = false;
					// Without an app code there is no permission lookup, so an external link with
					// a blank appCode never requires login.
					if(!Handler_String.isBlank(appCode)){
						needPower = NaviActionConfig.getInstance().isNaviNeedPower(appCode);
					}
					if(needPower && !WellebexUserManager.isUserRealLogined()){
						context.openLoginActivity();
					}else{
						String moduleAction = null;
						if(!Handler_String.isBlank(appCode)){
							moduleAction = NaviActionConfig.getInstance().getNaviAction(appCode, false);
						}
						// A blank configured action falls back to the generic article module. A
						// non-blank one is appended directly to the application package name, with
						// no separator inserted.
						if(Handler_String.isBlank(moduleAction)){
							moduleAction = ArticleActionContants.ACTION_ARTICLE_MODULE_V1.val();
						}else{
							moduleAction = new StringBuffer(
									Ioc.getIoc().getApplication().getPackageName())
									.append(moduleAction).toString();
						}
						// The article screen receives the item title and the external link under
						// these keys.
						BaseJSONObject param = new BaseJSONObject();
						param.put("articleTitle", title);
						param.put("articlelUrl", link);
						context.openNewActivity(moduleAction, param);
					}
				}else if(linkType.equals("1") && !Handler_String.isBlank(appCode)){
					//应用模块
					if(appCode.equals(context.getString(
							R.string.wellebex_navi_more_code))){
						//查看更多
						Intent intent = new Intent(MainActionContants.
								ACTION_MAIN_MORE_V1.val());
						// Restricting the intent to this package keeps the MAIN_MORE action from
						// resolving to another app's activity.
						intent.setPackage(context.getPackageName());
						intent.putExtra("moduleTitle", title);
						// The moduleList extra is left out when no extra items were given.
						if(extraNaviItems != null){
							intent.putParcelableArrayListExtra("moduleList",
									extraNaviItems);
						}
						context.startActivity(intent);
					}else{
						// Here appCode is known to be non-blank, so the permission lookup runs for
						// every module item.
						boolean needPower = NaviActionConfig.getInstance().
								isNaviNeedPower(appCode);
						if(needPower && !WellebexUserManager.isUserRealLogined()){
							context.openLoginActivity();
						}else{
							// Passes true where the external-link branch passes false.
							String moduleAction = NaviActionConfig.getInstance().
									getNaviAction(appCode, true);
							if(!Handler_String.isBlank(moduleAction)){
								moduleAction = new StringBuffer(
										Ioc.getIoc().getApplication().getPackageName())
										.append(moduleAction).toString();
								context.openNewActivity(moduleAction);
							}else{
								// A module with no configured action opens the article module with
								// a placeholder URL and a developing-fragment string.
								moduleAction = ArticleActionContants.
										ACTION_ARTICLE_MODULE_V1.val();
								BaseJSONObject param = new BaseJSONObject();
								param.put("articleTitle", title);
								param.put("articlelUrl", "Developing");
								// If the fragment string lookup throws, the parameter is omitted
								// and the placeholder page still opens.
								try{
									param.put("articleFragment", context.getString(
										R.string.wellebex_app_developing_fragment));
								}catch(Exception e){
									//ignore
								}
								context.openNewActivity(moduleAction, param);
							}
						}
					}
				}
			}
		}
	}
}
