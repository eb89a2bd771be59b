/*
 * Wraps a content view in a FrameLayout that takes the content's place in its parent and stacks
 * progress, empty and fail overlays, inflated from wellebex_view_whole_status, above it.
 * startProgress clears the other overlays and shows the spinner, and endProgress hides the
 * spinner. setViewByStatus shows at most one of the empty or fail overlays and returns the view
 * the caller should act on.
 */
package com.wellebex.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.R;

/**
 * 页面状态视图: 包住内容视图, 叠加加载中、空数据、加载失败三种状态
 */
public class WholeStatusView extends FrameLayout {
    /**
     * Any status other than EMPTY_VIEW or FAIL_VIEW hides both overlays and returns the content
     * view, just as SUCCESS_VIEW does.
     */
    public static final int SUCCESS_VIEW = 0;
    public static final int EMPTY_VIEW = 1;
    public static final int FAIL_VIEW = 2;

    private final View contentView;
    private final View progressView;
    private final View emptyView;
    private final View failView;

    private WholeStatusView(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        // The overlays are inflated first; wrap then inserts the content at index 0, so it sits
        // beneath them.
        LayoutInflater.from(context).inflate(R.layout.wellebex_view_whole_status, this, true);
        progressView = findViewById(R.id.wholeProgressView);
        emptyView = findViewById(R.id.wholeEmptyView);
        failView = findViewById(R.id.wholeFailView);
    }

    /**
     * 用状态视图替换内容视图在其父容器中的位置
     */
    public static WholeStatusView wrap(View contentView, String emptyText, boolean showEmptyImage) {
        WholeStatusView whole = new WholeStatusView(contentView.getContext(), contentView);
        // The content must already be in a parent. Its index and layout params pass to the wrapper
        // so it takes exactly that slot; for example, content third in a LinearLayout with weight
        // 1 becomes a wrapper third with weight 1.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The content must leave its old parent before it is added to the wrapper, since a view
        // can have only one parent.
        parent.removeView(contentView);
        whole.addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(whole, index, params);
        // A null text keeps the empty text defined in the layout.
        if (emptyText != null) {
            ((TextView) whole.findViewById(R.id.wholeEmptyText)).setText(emptyText);
        }
        whole.findViewById(R.id.wholeEmptyImage).setVisibility(showEmptyImage ? VISIBLE : GONE);
        return whole;
    }

    /**
     * 加载中取代之前的空数据或失败状态
     */
    public void startProgress() {
        setViewByStatus(SUCCESS_VIEW);
        progressView.setVisibility(VISIBLE);
    }

    public void endProgress() {
        progressView.setVisibility(GONE);
    }

    /**
     * 显示某状态, 返回显示的视图(失败视图可设置重试点击)
     */
    public View setViewByStatus(int status) {
        emptyView.setVisibility(status == EMPTY_VIEW ? VISIBLE : GONE);
        failView.setVisibility(status == FAIL_VIEW ? VISIBLE : GONE);
        // Any retry listener on the fail view is cleared on every status change, so the caller
        // must attach it again after each FAIL_VIEW.
        failView.setOnClickListener(null);
        if (status == EMPTY_VIEW) {
            return emptyView;
        }
        return status == FAIL_VIEW ? failView : contentView;
    }
}
