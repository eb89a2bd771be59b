/*
 * Header fragment for a doctor page: initLayout registers with EventBus, reads the doctor's
 * details from the arguments, and fills the views only when a nonzero docId is present.
 * Afterwards, each AttentionDocNumEvent replaces the shown follower count, and onDestroy
 * unregisters so events stop reaching the fragment after it is gone.
 */
package com.wellebex.doctor.v1.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.core.util.Handler_String;
import com.wellebex.doctor.v1.event.AttentionDocNumEvent;
import com.wellebex.ui.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

/**
 * 医生基础信息
 */
public class DocBaseFragment extends WellebexBaseFragment {

	// 视图控件
	@InjectView
	private View docBaseWholeView;
	@InjectView
	private RoundedImageView docBaseLogoView;
	@InjectView
	private TextView docBaseNameView;
	@InjectView
	private TextView docBaseOffView;
	@InjectView
	private TextView docBaseTitleView;
	@InjectView
	private TextView docBaseTvRegNum;
	@InjectView
	private TextView docBaseTvFocusNum;
	@InjectView
	private TextView docBaseTvDiagnosisNum;
	@InjectView
	private View docBaseDiagnosisNumContainer;
	
	private long docId;
	private String docPhoto;
	private String docName;
	private String docTitle;
	private String offName;
	private int regNum;
	private int disNum; // 接诊量
	private int focusNum; // 关注人数
	private boolean hasDis; // 是否有接诊量

	@Override
	protected int getLayoutId() {
		return R.layout.wellebex_fragment_doc_base_v1;
	}

	@Override
	protected void initLayout() {
		// Registering here pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		// 添加上状态栏高度
		if (mParent.getStatusBarHeight() != 0) {
			docBaseWholeView.setPadding(0, docBaseWholeView.getPaddingTop()
					+ mParent.getStatusBarHeight(), 0, 0);
		}
		if (getInitData()) {
			initViewData();
		}
	}

	/**
	 * Returns true only when the arguments hold a nonzero docId; with no bundle or a docId of 0,
	 * the views keep their layout defaults.
	 */
	private boolean getInitData() {
		boolean result = false;
		Bundle bundle = getArguments();
		if (bundle != null) {
			docId = bundle.getLong("docId", 0l);
			docName = bundle.getString("docName");
			docTitle = bundle.getString("docTitle");
			docPhoto = bundle.getString("docPhoto");
			offName = bundle.getString("sectionName");
			regNum = bundle.getInt("docRegNum");
			disNum = bundle.getInt("docDisNum");
			focusNum = bundle.getInt("docFocusNum");
			hasDis = bundle.getBoolean("docHasDis", false);
			if (docId != 0) {
				result = true;
			}
		}
		return result;
	}

	private void initViewData() {
		// 姓名与职称
		docBaseNameView.setText(docName);
		// A blank title is cleared and hidden, so no empty gap is left beside the name.
		if (!Handler_String.isBlank(docTitle)) {
			docBaseTitleView.setText(docTitle);
			docBaseTitleView.setVisibility(View.VISIBLE);
		} else {
			docBaseTitleView.setText("");
			docBaseTitleView.setVisibility(View.GONE);
		}
		// 科室
		docBaseOffView.setText(offName);
		// 图片
		ImageLoader.getInstance().displayImage(
				docPhoto,
				docBaseLogoView,
				new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.EXACTLY)
						.showImageOnLoading(
								R.drawable.wellebex_app_default_doc_avatar)
						.showImageForEmptyUri(
								R.drawable.wellebex_app_default_doc_avatar)
						.showImageOnFail(
								R.drawable.wellebex_app_default_doc_avatar)
						.cacheInMemory(true).cacheOnDisk(true).build());
		
		// 数据
		docBaseTvRegNum.setText(String.valueOf(regNum));
		docBaseTvDiagnosisNum.setText(String.valueOf(disNum));
		docBaseTvFocusNum.setText(String.valueOf(focusNum));
		// The visit count block shows only when docHasDis was true; it defaults to hidden.
		docBaseDiagnosisNumContainer.setVisibility(hasDis?View.VISIBLE:View.GONE);
	}
	
	/**
	 * EventBus calls this on the main thread because of the method name, so the view can be
	 * updated directly; it changes only the follower count.
	 */
	public void onEventMainThread(AttentionDocNumEvent event) {
		docBaseTvFocusNum.setText(String.valueOf(event.getFocusedNum()));
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before the parent's teardown so no event arrives while views are being
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
