/*
 * Binds one hospital notification row: the time comes from the item's "ts" entry, and the title,
 * content, image and article link come from the JSON object under "infos". createView inflates the
 * layout and caches its child views once. showData then runs for each item the reused view shows,
 * so every text, visibility and click handler is set again on each call. Text goes through
 * NotificationSysMsgViewHolder.text, so missing values show as empty text.
 */
package com.wellebex.message.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;

import java.util.Map;

/**
 * 医院通知行({"ts": 时间, "infos": 消息JSON}): 图片、标题、内容, "阅读全文"打开消息的文章地址
 */
public class NotificationNewsMsgViewHolder extends ViewHolderBase<Map<String, Object>> {

    /**
     * Implemented by the screen; receives the "url" value of the row whose link was clicked.
     */
    public interface OnMessageItemClickListener {
        void onReadAll(String articleUrl);
    }

    private final DisplayImageOptions options;
    private final ImageLoadingListener imageLoadingListener;
    private final OnMessageItemClickListener clickListener;
    private TextView timeView;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private View readAllView;

    public NotificationNewsMsgViewHolder(DisplayImageOptions options, ImageLoadingListener imageLoadingListener,
                                         OnMessageItemClickListener clickListener) {
        this.options = options;
        this.imageLoadingListener = imageLoadingListener;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.wellebex_item_message_hos_v1, null);
        timeView = view.findViewById(R.id.messageHosTime);
        imageView = view.findViewById(R.id.messageHosImage);
        titleView = view.findViewById(R.id.messageHosTitle);
        contentView = view.findViewById(R.id.messageHosContent);
        readAllView = view.findViewById(R.id.messageHosReadAll);
        return view;
    }

    @Override
    public void showData(int position, Map<String, Object> itemData, View convertView) {
        Object infos = itemData.get("infos");
        // Any other or missing "infos" value becomes an empty object. The lookups below then
        // return null, and the row shows blank text and no image.
        JSONObject info = infos instanceof JSONObject ? (JSONObject) infos : new JSONObject();
        timeView.setText(NotificationSysMsgViewHolder.text(itemData.get("ts")));
        titleView.setText(NotificationSysMsgViewHolder.text(info.get("title")));
        contentView.setText(NotificationSysMsgViewHolder.text(info.get("content")));
        String img = info.getString("img");
        // A null or empty image address hides the view and makes no request. Otherwise the image
        // loads with the options and listener given to the constructor.
        imageView.setVisibility(img == null || img.isEmpty() ? View.GONE : View.VISIBLE);
        if (imageView.getVisibility() == View.VISIBLE) {
            ImageLoader.getInstance().displayImage(img, imageView, options, imageLoadingListener);
        }
        final String url = info.getString("url");
        // Only a missing "url" hides the link.
        readAllView.setVisibility(url == null ? View.GONE : View.VISIBLE);
        // Set on every bind, so a reused view opens the url of the item it now shows, not the one
        // it showed before.
        readAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onReadAll(url);
            }
        });
    }
}
