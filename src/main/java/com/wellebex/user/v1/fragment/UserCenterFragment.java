/*
 * Shows the personal center: avatar, display name, counts of followed doctors, followed articles
 * and invitations, and entries to related screens. initLayout registers the fragment with
 * WellebexUserManager as an IUserStatusListener, and onDestroy unregisters it, so login and logout
 * notifications reach the header while the fragment lives. When the user is really logged in,
 * onResume fills the header and fires three independent count requests; otherwise it resets the
 * header. Clicks are ignored unless the user is logged in. Logout goes through a confirmation
 * dialog, a server call and then clearing of the stored user info.
 */
package com.wellebex.user.v1.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.bridge.contants.InterrogationnetActionContants;
import com.wellebex.bridge.contants.MenuActionContants;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.bridge.contants.SecurityActionContants;
import com.wellebex.bridge.contants.UserCenterActionContants;
import com.wellebex.bridge.event.MessageRedpointEvent;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.HosRequestManager;
import com.wellebex.netbus.v1.request.UserCenterRequestManager;
import com.wellebex.netbus.v1.request.UserRequestManager;
import com.wellebex.netbus.v1.request.WikiRequestManager;
import com.wellebex.netbus.v1.response.hos.HosMyDocNumRes;
import com.wellebex.netbus.v1.response.user.UserInvitationNumRes;
import com.wellebex.netbus.v1.response.wiki.WikiMyArticleNumRes;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.ui.roundImageView.RoundedImageView;
import com.wellebex.ui.viewbadger.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 个人中心
 */
public class UserCenterFragment extends WellebexBaseFragment implements IUserStatusListener {

    @InjectView
    private TextView userCenterTvName;
    @InjectView
    private RoundedImageView userCenterIvLogo;
    @InjectView
    private TextView userCenterTvDocNum;
    @InjectView
    private TextView userCenterTvColNum;
    @InjectView
    private View userCenterTvDoc;
    @InjectView
    private View userCenterTvCol;
    @InjectView
    private View userCenterTvRecord;
    @InjectView
    private View userCenterTvUserInfo;
    @InjectView
    private View userCenterTvPatManager;
    @InjectView
    private View userCenterTvSecurity;
    @InjectView
    private View userCenterTvLogout;
    @InjectView
    private View userCenterTvInterrogtion;
    @InjectView
    private View userCenterIvInterrogtion;
    @InjectView
    private View userCenterTvInvite;
    @InjectView
    private TextView userCenterTvInviteNum;

    /**
     * Checked for null before use in the click handler.
     */
    private BadgeView interrogtionMessageBadge;
    /**
     * Built once in initLayout, before initUserBaseInfo can display the avatar with it.
     */
    private DisplayImageOptions imageOption;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_user_center_v1;
    }

    @Override
    protected void initLayout() {
        // This registration is paired with unRegister in onDestroy. It lets the manager deliver
        // onUserLogin and onUserLogout to this fragment.
        WellebexUserManager.getInstance().register(this);
        // 初始化头像选项
        this.initImageLoaderOption();
        // The consultation entry starts hidden but still gets a click listener in
        // initViewClickListener, so making it visible is enough to enable it.
        userCenterTvInterrogtion.setVisibility(View.GONE);

        this.initViewClickListener();
    }

    @Override
    public void onResume() {
        // Each resume re-reads the user info and re-requests all three counts, so changes made on
        // other screens appear on return.
        if (WellebexUserManager.isUserRealLogined()) {

            // 初始化用户基本信息
            initUserBaseInfo();
            // 更新用户关注数量
            updateFollowDocNum();

            updateFollowWikiNum();

            updateInvitationNum();
        } else {
            // When logged out, the header shows the default avatar and empty text instead of the
            // previous user's values.
            userCenterIvLogo.setImageResource(R.drawable.wellebex_userinfo_defultavatar);
            userCenterTvName.setText("");
            userCenterTvDocNum.setText("");
            userCenterTvColNum.setText("");
        }
        super.onResume();
    }

    /**
     * 初始化用户头像/姓名
     */
    private void initUserBaseInfo() {

        // imageOption maps loading, empty URI and failure to the default avatar, so a missing head
        // photo still shows an image.
        ImageLoader.getInstance().displayImage(WellebexUserManager.getInstance().getHeadPhoto(), userCenterIvLogo, imageOption);

        // A blank nickname falls back to the phone number. An account with no nickname therefore
        // shows its phone number as its name.
        String userName = Handler_String.isBlank(WellebexUserManager.getInstance().getNickName()) ? WellebexUserManager.getInstance().getPhoneNo() : WellebexUserManager.getInstance().getNickName();
        userCenterTvName.setText(userName);
    }

    /**
     * 更新用户关注的医生数量
     */
    private void updateFollowDocNum() {
        HosRequestManager.getFollowDocNumRes(mParent, new IHttpRequestListener<HosMyDocNumRes>() {
            @Override
            public void onSuccess(HosMyDocNumRes data, List<HosMyDocNumRes> dataList, String json) {
                // A null response or a count of zero clears the text rather than showing 0. A
                // failure only logs and leaves the previous text.
                if (data != null && data.getNum() > 0) {
                    userCenterTvDocNum.setText(String.valueOf(data.getNum()));

                } else {
                    userCenterTvDocNum.setText("");
                }
            }

            @Override
            public void onFail(String errorCode, String error) {
                Ioc.getIoc().getLogger().e(error);
            }
        });
    }

    /**
     * 更新用户关注的百科数量
     */
    private void updateFollowWikiNum() {
        WikiRequestManager.getFollowWikiNumRes(mParent, new IHttpRequestListener<WikiMyArticleNumRes>() {
            @Override
            public void onSuccess(WikiMyArticleNumRes data, List<WikiMyArticleNumRes> dataList, String json) {
                // Same rule as the doctor count, using getTotal.
                if (data != null && data.getTotal() > 0) {
                    userCenterTvColNum.setText(String.valueOf(data.getTotal()));

                } else {
                    userCenterTvColNum.setText("");
                }
            }

            @Override
            public void onFail(String errorCode, String error) {
                Ioc.getIoc().getLogger().e(error);
            }
        });
    }
    /**
     * 更新邀请数量
     */
    private void updateInvitationNum(){
        UserCenterRequestManager.getInvitationNumRes(mParent, new IHttpRequestListener<UserInvitationNumRes>() {
            @Override
            public void onSuccess(UserInvitationNumRes data, List<UserInvitationNumRes> dataList,String json) {
                // getCount may return null, so it is null-checked before it is compared. A
                // positive count is formatted through a string resource rather than shown bare.
                if (data != null && data.getCount() != null && data.getCount() > 0){
                    userCenterTvInviteNum.setText(getString(R.string.wellebex_user_center_invite_num,data.getCount()));
                }else {
                    userCenterTvInviteNum.setText("");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                Ioc.getIoc().getLogger().e(errorMsg);
            }
        });
    }

    /**
     * 初始化各按钮的监听
     */
    private void initViewClickListener() {
        userCenterTvDoc.setOnClickListener(viewOnClickListener);
        userCenterTvCol.setOnClickListener(viewOnClickListener);
        userCenterTvRecord.setOnClickListener(viewOnClickListener);
        userCenterTvInterrogtion.setOnClickListener(viewOnClickListener);
        userCenterTvUserInfo.setOnClickListener(viewOnClickListener);
        userCenterTvPatManager.setOnClickListener(viewOnClickListener);
        userCenterTvSecurity.setOnClickListener(viewOnClickListener);
        userCenterTvInvite.setOnClickListener(viewOnClickListener);
        userCenterTvLogout.setOnClickListener(viewOnClickListener);

    }

    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // While the user is logged out, every tap on these entries does nothing, including
            // logout.
            if (!WellebexUserManager.isUserRealLogined())
                return;
            // 我的医生
            if (v.getId() == R.id.userCenterTvDoc) {
                mParent.openNewActivity(UserCenterActionContants.ACTION_USER_MYDOC_V1.val());
            }
            // 我的文章
            else if (v.getId() == R.id.userCenterTvCol) {
                mParent.openNewActivity(UserCenterActionContants.ACTION_USER_MYWIKI_V1.val());
            }
            // 我的挂号
            else if (v.getId() == R.id.userCenterTvRecord) {
                mParent.openNewActivity(UserCenterActionContants.ACTION_USER_MYREG_V1.val());
            }
            // 我的问诊
            else if (v.getId() == R.id.userCenterTvInterrogtion) {
                // Hiding the badge posts a red-point event so other screens drop the same marker.
                if (interrogtionMessageBadge != null) {
                    /**
                     * badge已展示，点击事件清除badge且更新消息提醒
                     */
                    if (interrogtionMessageBadge.isShown()) {
                        interrogtionMessageBadge.hide(true);
                        EventBus.getDefault().post(new MessageRedpointEvent(MessageRedpointEvent.MessagewFromSource.USERCENTER));
                    }
                }

                // The order list opens whether or not a badge was shown.
                mParent.openNewActivity(InterrogationnetActionContants.ACTION_INTERROGATIONNET_CONS_ORDER_LIST_V1.val());
            }
            // 个人资料
            else if (v.getId() == R.id.userCenterTvUserInfo) {
                mParent.openNewActivity(UserCenterActionContants.ACTION_USER_INFO_V1.val());
            }
            // 就诊人管理
            else if (v.getId() == R.id.userCenterTvPatManager) {
                mParent.openNewActivity(PatientActionContants.ACTION_PATIENT_LIST_V1.val());
            }
            // 帐户安全
            else if (v.getId() == R.id.userCenterTvSecurity) {
                mParent.openNewActivity(SecurityActionContants.ACTION_SECURITY_MAIN_V1.val());
            }
            // 邀请有礼
            else if (v.getId() == R.id.userCenterTvInvite) {
                mParent.openNewActivity(MenuActionContants.ACTION_MENU_SHARE_V1.val());
            }
            // 退出
            else if (v.getId() == R.id.userCenterTvLogout) {
                // Only the positive button has a callback; cancel just closes the dialog.
                new MaterialDialog.Builder(mParent)
                        .theme(Theme.LIGHT)
                        .content(R.string.wellebex_user_center_logout_toast)
                        .positiveText(android.R.string.yes)
                        .negativeText(android.R.string.cancel)
                        .positiveColor(getResources().getColor(R.color.wellebex_user_logout_positive_color))
                        .negativeColor(getResources().getColor(R.color.wellebex_user_logout_negative_color))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // 点击确认后退出登录
                                userLogout();
                                super.onPositive(dialog);
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * 退出
     */
    private void userLogout() {

        mParent.showProgressDialog(mParent);
        UserRequestManager.userLogout(mParent, new IHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, List<Boolean> dataList, String json) {
                // User info is cleared only after the server confirms the logout. On failure the
                // dialog closes and the user stays logged in.
                mParent.cancelProgressDialog();
                // 清除用户信息
                WellebexUserManager.clearUserInfo();
            }

            @Override
            public void onFail(String errorCode, String error) {
                mParent.cancelProgressDialog();
            }
        });
    }


    /**
     * 头像图片初始化
     */
    private void initImageLoaderOption() {
        // RGB_565 uses half the memory per pixel of ARGB_8888 but drops transparency. Memory and
        // disk caching keep the avatar from being downloaded again on every resume.
        imageOption = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.wellebex_userinfo_defultavatar)
                .showImageForEmptyUri(R.drawable.wellebex_userinfo_defultavatar)
                .showImageOnFail(R.drawable.wellebex_userinfo_defultavatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();// 创建配置过得DisplayImageOption对象
    }

    /**
     * Only the avatar and name are refreshed here; the counts wait for the next onResume.
     */
    @Override
    public void onUserLogin() {
        // 初始化用户基本信息
        initUserBaseInfo();
    }

    @Override
    public void onUserLogout() {
        // Resets the header the same way as the logged-out branch of onResume.
        userCenterIvLogo.setImageResource(R.drawable.wellebex_userinfo_defultavatar);
        userCenterTvName.setText("");
        userCenterTvDocNum.setText("");
        userCenterTvColNum.setText("");
    }

    @Override
    public void onDestroy() {
        // 取消用户状态监听
        WellebexUserManager.getInstance().unRegister(this);

        super.onDestroy();
    }
}
