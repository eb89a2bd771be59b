/*
 * Header fragment for a department page: it reads the clinic name and registration count from its
 * arguments and shows them next to a default department avatar and a fixed title.
 */
package com.wellebex.doctor.v1.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.ui.roundImageView.RoundedImageView;

/**
 * 科室基础信息
 */
public class DeptBaseFragment extends WellebexBaseFragment {

	// 视图控件
	@InjectView
	private View deptBaseWholeView;
	@InjectView
	private RoundedImageView deptBaseLogoView;
	@InjectView
	private TextView deptBaseNameView;
	@InjectView
	private TextView deptBaseOffView;
	@InjectView
	private TextView deptBaseTitleView;
	@InjectView
	private TextView deptBaseTvRegNum;
	private String clinicName;
	private int regNum;

	@Override
	protected int getLayoutId() {
		return R.layout.wellebex_fragment_dept_base_v1;
	}

	@Override
	protected void initLayout() {
		// 添加上状态栏高度
		if (mParent.getStatusBarHeight() != 0) {
			deptBaseWholeView.setPadding(0, deptBaseWholeView.getPaddingTop()
					+ mParent.getStatusBarHeight(), 0, 0);
		}
		if (getInitData()) {
			initViewData();
		}
	}

	/**
	 * Always returns true, so the views are filled even without arguments; then clinicName stays
	 * null and regNum shows 0.
	 */
	private boolean getInitData() {
		boolean result = true;
		Bundle bundle = getArguments();
		if (bundle != null) {
			clinicName = bundle.getString("clinicName");
			// Uses the same "docRegNum" key as the doctor header.
			regNum = bundle.getInt("docRegNum");
		}
		return result;
	}

	private void initViewData() {
		// Logo
		deptBaseLogoView.setImageResource(R.drawable.wellebex_app_default_department_avatar);
		// 标题
		deptBaseNameView.setText(R.string.wellebex_dept_main_name_label);
		// 科室
		deptBaseOffView.setText(clinicName);
		// 挂号量
		deptBaseTvRegNum.setText(String.valueOf(regNum));
	}
}
