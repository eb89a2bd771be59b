package com.wellebex.umeng.manager;

import android.app.Activity;
import android.content.Intent;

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

    /**
     * 打开系统的分享面板
     */
    public void startShare() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content == null ? url : content + "\n" + url);
        activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_SHARE);
    }

    /**
     * 分享面板返回: 分享成功时提示
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK) {
            ToastUtil.showCustomToast(activity, R.string.wellebex_share_success_toast);
        }
    }
}
