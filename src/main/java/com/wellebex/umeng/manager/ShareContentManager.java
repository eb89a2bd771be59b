/*
 * Collects a title, text and link and shares them as plain text through the system chooser,
 * started for a result. If a custom view or cancel button was requested first, startShare instead
 * shows a bottom dialog whose send button opens the chooser. That dialog is built once and kept.
 * The owning activity must pass its results to onActivityResult, which shows a toast when the
 * chooser returns RESULT_OK.
 */
package com.wellebex.umeng.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.R;
import com.wellebex.base.util.ToastUtil;

/**
 * 分享: 把标题、内容和链接交给系统的分享面板(Intent.ACTION_SEND)
 */
public class ShareContentManager {
    /** 分享面板的请求码 **/
    public static final int REQUEST_SHARE = 0x5A5E;

    /**
     * 分享面板的排列方式(系统面板自行排列)
     */
    public enum ContentViewType {
        Ver
    }

    private final Activity activity;
    private ContentViewType contentViewType = ContentViewType.Ver;
    private String title;
    private String content;
    private String url;
    /** 分享面板: 加了自定义视图或取消按钮时, startShare先显示它, 其"分享"按钮再打开系统面板 **/
    private Dialog dialog;
    private View customView;
    private boolean showCancel;

    public ShareContentManager(Activity activity) {
        this.activity = activity;
    }

    public void setContentViewType(ContentViewType contentViewType) {
        this.contentViewType = contentViewType;
    }

    /**
     * 要分享的信息; 图片地址不随文字分享发出
     */
    public void addShareInfo(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    /** 分享面板显示取消按钮 **/
    public void showCancelBtn() {
        showCancel = true;
    }

    /** 分享面板中"分享"按钮下方的自定义视图 **/
    public void addCustomView(View view) {
        customView = view;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 有分享面板时显示它, 否则直接打开系统的分享面板
     */
    public void startShare() {
        // Neither extra requested: no dialog, straight to the chooser.
        if (customView == null && !showCancel) {
            sendToPlatform();
            return;
        }
        // Built on the first call only; customView and showCancel are read here, so setting them
        // later does not change an existing dialog.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.WellebexStyleAlertDialog);
            dialog.setContentView(R.layout.wellebex_dialog_share_sheet_v1);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            if (customView != null) {
                ((ViewGroup) dialog.findViewById(R.id.shareSheetCustom)).addView(customView);
            }
            View cancel = dialog.findViewById(R.id.shareSheetBtnCancel);
            cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.shareSheetBtnSend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendToPlatform();
                }
            });
        }
        dialog.show();
    }

    private void sendToPlatform() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Content and link go on two lines; with no content only the link is sent.
        send.putExtra(Intent.EXTRA_TEXT, content == null ? url : content + "\n" + url);
        // The title also serves as the chooser's heading.
        activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_SHARE);
    }

    /**
     * 分享面板返回: 分享成功时提示
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled chooser shows nothing.
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK) {
            ToastUtil.showCustomToast(activity, R.string.wellebex_share_success_toast);
        }
    }
}
