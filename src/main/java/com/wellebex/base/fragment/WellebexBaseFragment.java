/*
 * Base fragment that inflates the layout from getLayoutId, binds annotated fields through
 * WellebexBaseActivity.injectViews, and then calls initLayout once the view exists. Subclasses
 * that want loading, empty and fail states must call initWholeView first. startProgress,
 * endProgress, setViewByStatus and getEmptyTextView all act on the WholeStatusView that
 * initWholeView creates.
 */
package com.wellebex.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.view.WholeStatusView;

/**
 * Fragment基类: 布局、控件绑定
 */
public abstract class WellebexBaseFragment extends Fragment {
    /** 页面状态 **/
    protected static final int SUCCESS_VIEW = WholeStatusView.SUCCESS_VIEW;
    protected static final int EMPTY_VIEW = WholeStatusView.EMPTY_VIEW;
    protected static final int FAIL_VIEW = WholeStatusView.FAIL_VIEW;
    /**
     * Host activity, cast in onCreateView; the fragment must be attached to a
     * WellebexBaseActivity, or the cast throws.
     */
    protected WellebexBaseActivity mParent;
    protected LayoutInflater inflater;
    private View rootView;
    private WholeStatusView wholeView;

    protected abstract int getLayoutId();

    protected abstract void initLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mParent = (WellebexBaseActivity) getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        WellebexBaseActivity.injectViews(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLayout runs after injection in onCreateView, so injected fields are already set when
        // it runs.
        initLayout();
    }

    /**
     * 页面状态视图包住内容区(布局中id为wellebexContentView的视图, 没有时为整个布局)
     */
    protected void initWholeView() {
        View content = rootView.findViewById(R.id.wellebexContentView);
        // wrap puts the status view in the chosen view's place, so that view must already have a
        // parent when this runs.
        wholeView = WholeStatusView.wrap(content != null ? content : rootView, null, true);
    }

    /**
     * startProgress, endProgress, setViewByStatus and getEmptyTextView need initWholeView to have
     * run first; before that, wholeView is null.
     */
    protected void startProgress() {
        wholeView.startProgress();
    }

    protected void endProgress() {
        wholeView.endProgress();
    }

    protected View setViewByStatus(int status) {
        return wholeView.setViewByStatus(status);
    }

    /**
     * 空数据视图的文字
     */
    protected TextView getEmptyTextView() {
        return (TextView) wholeView.findViewById(R.id.wholeEmptyText);
    }
}
