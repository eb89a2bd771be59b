/*
 * Binds one system message row from a map with "title", "content", "ts" and an optional "advert"
 * HTML string. The web view gets the client passed to the constructor once, in createView, so link
 * clicks in any advert shown by this holder go to that client.
 */
package com.wellebex.message.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;

import java.util.Map;

/**
 * 系统消息行: 标题、内容、时间; 有advert(HTML)时在网页控件中显示, 链接交给给定的WebViewClient
 */
public class NotificationSysMsgViewHolder extends ViewHolderBase<Map<String, Object>> {
    private final WebViewClient webViewClient;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private WebView advertView;

    public NotificationSysMsgViewHolder(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.wellebex_item_message_sys_v1, null);
        titleView = view.findViewById(R.id.messageSysTitle);
        contentView = view.findViewById(R.id.messageSysContent);
        timeView = view.findViewById(R.id.messageSysTime);
        advertView = view.findViewById(R.id.messageSysAdvert);
        advertView.setWebViewClient(webViewClient);
        return view;
    }

    @Override
    public void showData(int position, Map<String, Object> itemData, View convertView) {
        titleView.setText(text(itemData.get("title")));
        contentView.setText(text(itemData.get("content")));
        timeView.setText(text(itemData.get("ts")));
        String advert = text(itemData.get("advert"));
        // An empty advert hides the web view and skips loading, so a reused row shows no earlier
        // advert.
        advertView.setVisibility(advert.isEmpty() ? View.GONE : View.VISIBLE);
        if (!advert.isEmpty()) {
            // Loaded as a UTF-8 HTML string with no base URL.
            advertView.loadDataWithBaseURL(null, advert, "text/html", "utf-8", null);
        }
    }

    /**
     * Also used by the news row holder. Null becomes an empty string and anything else its
     * String.valueOf, e.g. a Long 42 shows as "42".
     */
    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
