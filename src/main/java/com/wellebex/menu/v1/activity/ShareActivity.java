/*
 * Shows a share page for the app. On start it requests share info with a progress dialog. A
 * successful result shows the returned QR image, registers title, content, link and image with the
 * share manager, and reveals the share button. If the user is really logged in, a second request
 * then fetches an invitation code and shows it only when it is not blank. A failed request shows a
 * failure image that retries when tapped, and a null result shows an empty image. Activity results
 * go to the share manager once it exists.
 */
package com.wellebex.menu.v1.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.PixValue;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.SystemRequestManager;
import com.wellebex.netbus.v1.request.UserCenterRequestManager;
import com.wellebex.netbus.v1.response.menu.MenuShareRes;
import com.wellebex.netbus.v1.response.user.UserInvitationCodeRes;
import com.wellebex.umeng.manager.ShareContentManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ShareActivity extends WellebexBaseActivity {

    @InjectView
    private Toolbar wellebexToolBar;

    @InjectView
    private ImageView shareQRIv;
    @InjectView
    private View shareFriBtn;

    @InjectView
    private View shareTvLabel;

    @InjectView
    private View shareInviteLabel;

    @InjectView
    private TextView shareInviteCode;


    /**
     * Created in initLayout before the first request, because the success path registers share
     * content on it; onActivityResult checks for null in case it has not been created yet.
     */
    private ShareContentManager shareContentManager;


    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_share_v1;
    }


    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        /**
         * 初始化分享模块
         */
        shareContentManager = new ShareContentManager(this);
        /**
         * 加载二维码
         */
        getShareMsg();
    }

    /**
     * 获取分享详细信息
     */
    private void getShareMsg() {
        // The dialog is cancelled in both onSuccess and onFail, so each attempt, including a retry
        // from the failure image, opens and closes one dialog.
        showProgressDialog(this);
        // Requests share info of kind AppShareEnum.Hos; every UI change on this screen starts from
        // one of the two callbacks below.
        SystemRequestManager.getShareInfoRes(this, SystemRequestManager.AppShareEnum.Hos, null, new IHttpRequestListener<MenuShareRes>() {
            @Override
            public void onSuccess(MenuShareRes returnObj, List<MenuShareRes> listObj, String logId) {
                cancelProgressDialog();
                // Share content is shown first; the invitation request starts only after it and
                // only for a real login, so guests never see the invite label or code.
                doSuccessEvent(returnObj);
                // 是否登录
                if (WellebexUserManager.isUserRealLogined()) {
                    // 获取邀请码
                    UserCenterRequestManager.getInvitationCodeRes(ShareActivity.this, new IHttpRequestListener<UserInvitationCodeRes>() {
                        @Override
                        public void onSuccess(UserInvitationCodeRes returnObj, List<UserInvitationCodeRes> listObj, String logId) {
                            // Label and code stay hidden unless the response holds a non-blank
                            // code; a failed invitation request only logs the message and leaves
                            // the share UI as it is.
                            if (returnObj != null && !Handler_String.isBlank(returnObj.getInvitedCode())) {
                                // 设置用户的邀请码
                                shareInviteLabel.setVisibility(View.VISIBLE);
                                shareInviteCode.setVisibility(View.VISIBLE);
                                shareInviteCode.setText(returnObj.getInvitedCode());
                            }
                        }

                        @Override
                        public void onFail(String exceptionCode, String errMsg) {
                            Ioc.getIoc().getLogger().e(errMsg);
                        }
                    });
                }
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                cancelProgressDialog();
                // A network failure is handled apart from a null result: only this path adds a
                // retry listener.
                doFailEvent();
            }
        });
    }

    /**
     * 成功数据处理
     */
    private void doSuccessEvent(MenuShareRes shareInfo) {
        // A null result counts as empty, not failed. In both branches the QR view's click listener
        // is cleared afterwards, which removes a retry handler left by an earlier failure.
        if (shareInfo != null) {
            // 显示二维码
            ImageLoader.getInstance().displayImage(shareInfo.getShareCode(), shareQRIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try {
                        // Once the image loads, the view becomes a square half of
                        // PixValue.width(); for example, 1080 gives 540 by 540. Any exception is
                        // logged instead of breaking the page.
                        shareQRIv.getLayoutParams().width = PixValue.width() / 2;
                        shareQRIv.getLayoutParams().height = PixValue.width() / 2;
                    } catch (Exception e) {
                        Ioc.getIoc().getLogger().e(e);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // 注册分享的信息
            shareContentManager.setContentViewType(ShareContentManager.ContentViewType.Ver);
            // The shared image is the logo when it is not blank; otherwise it is the QR image
            // address.
            shareContentManager.addShareInfo(shareInfo.getShareTitle(), shareInfo.getShareContent(), shareInfo.getShareUrl(),
                    !Handler_String.isBlank(shareInfo.getLogo()) ? shareInfo.getLogo() : shareInfo.getShareCode());

            shareFriBtn.setOnClickListener(viewOnClickListener);
            shareFriBtn.setVisibility(View.VISIBLE);
            shareTvLabel.setVisibility(View.VISIBLE);
        } else {
            // 显示无数据页面
            shareQRIv.setImageResource(R.drawable.wellebex_emptyview_img);
            shareFriBtn.setVisibility(View.INVISIBLE);
            shareTvLabel.setVisibility(View.INVISIBLE);
        }
        // 如果加载成功，加载失败的点击事件设置为空
        shareQRIv.setOnClickListener(null);
    }

    /**
     * 网络获取失败处理
     */
    private void doFailEvent() {
        // The failure image becomes a retry button that re-runs getShareMsg; a later success
        // clears this listener.
        shareQRIv.setImageResource(R.drawable.wellebex_failview_img);
        shareQRIv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                getShareMsg();
            }
        });
        shareFriBtn.setVisibility(View.INVISIBLE);
        shareTvLabel.setVisibility(View.INVISIBLE);
    }


    /**
     * Starts sharing with whatever content doSuccessEvent last registered; it is attached to the
     * button only after that registration.
     */
    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {

        @Override
        public void onClickEffective(View v) {
            shareContentManager.startShare();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 将回调结果交给分享模块处理
         */
        if (shareContentManager != null) {
            shareContentManager.onActivityResult(requestCode, resultCode, data);
        }
    }


}
