package com.wellebex.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.base.activity.WellebexBaseActivity;

/**
 * Fragment基类: 布局、控件绑定
 */
public abstract class WellebexBaseFragment extends Fragment {
    protected WellebexBaseActivity mParent;
    protected LayoutInflater inflater;

    protected abstract int getLayoutId();

    protected abstract void initLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mParent = (WellebexBaseActivity) getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        WellebexBaseActivity.injectViews(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
    }
}
