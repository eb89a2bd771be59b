/*
 * Binds one list row that is either a doctor or, when the item has no doctor id, a department
 * entry with a fixed avatar, a fixed name label and a visible arrow. The constructor reads two
 * prefix strings from resources, and createView finds the child views and keeps them in fields. So
 * createView must run before showData, which writes the changing views on each bind. Each branch
 * resets the visibility and text that the other branch changes, so a reused row keeps nothing from
 * its last item.
 */
package com.wellebex.office.v1.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.netbus.v1.response.hos.HosGeneralSchListRes;
import com.wellebex.ui.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 科室医生列表项
 * {@link ViewHolderBase}
 *
 */
public class DeptDocListViewHolder extends ViewHolderBase<HosGeneralSchListRes> {

	
	/**
	 * 擅长前缀
	 */
	private String goodAtPrefix;
	
	/**
	 * 挂号人数前缀
	 */
	private String regNumPrefix;

	private RoundedImageView logoView;	// 头像（科室是默认头像）

	private TextView titleView;			// 职称

	private TextView numView;			// 挂号人数

	private TextView goodAtView;		// 擅长

	private View arrowView;			// 箭头（总入口）

	private View spaceView; 				// 空隙
	
	private TextView docNameView;		// 姓名
	
	public DeptDocListViewHolder(Context context) {
		// Both prefixes are read once here; the registration prefix is later used as a format
		// string, with the registration count as its argument.
		goodAtPrefix = context.getString(R.string.wellebex_office_expert_sch_good_at_hint);
		regNumPrefix = context.getString(R.string.wellebex_office_expert_sch_reg_num_hint);
	}

	@SuppressLint("InflateParams")
	public View createView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.wellebex_item_dept_doc_list_v1, null);
		logoView = (RoundedImageView)view.findViewById(R.id.expertSchDocLogoView);
		docNameView = (TextView)view.findViewById(R.id.expertSchDocNameView);
		titleView = (TextView)view.findViewById(R.id.expertSchDocTitleView);
		numView = (TextView)view.findViewById(R.id.regNumView);
		goodAtView = (TextView)view.findViewById(R.id.expertSchGoodAtView);
		arrowView = view.findViewById(R.id.expertSchDocArrowView);
		spaceView = view.findViewById(R.id.spaceView);
		return view;
	}

	@SuppressWarnings("deprecation")
	public void showData(int position, HosGeneralSchListRes itemData, View view) {
		if (itemData != null) {
			try {
				// Any exception from format or conversion leaves the text empty instead of failing
				// the row.
				numView.setText(String.format(regNumPrefix, itemData.getRegCount()));
			} catch (Exception e) {
				numView.setText("");
			}
			if(itemData.getDocId()==null){
				// 没有docId时显示为科室入口
				ImageLoader.getInstance().cancelDisplayTask(logoView);
				// This is set only after the display task above is cancelled, so a photo load
				// still running from an earlier bind of this reused view cannot overwrite the
				// department avatar.
				logoView.setImageResource(R.drawable.wellebex_app_default_department_avatar);
				arrowView.setVisibility(View.VISIBLE);
				spaceView.setVisibility(View.VISIBLE);
				docNameView.setText(R.string.wellebex_dept_main_name_label);
				// The title is cleared because the reused row may still show the title of the
				// doctor bound before.
				titleView.setText("");
				goodAtView.setVisibility(View.GONE);
			}else{
				arrowView.setVisibility(View.GONE);// 统一隐藏
				spaceView.setVisibility(View.GONE);
				// The doctor default avatar is shown while loading, for an empty URI and on
				// failure, so the department avatar from an earlier bind never stays in a doctor
				// row.
				ImageLoader.getInstance().displayImage(
						itemData.getHeadPhoto(),
						logoView,
								new DisplayImageOptions.Builder()
												.bitmapConfig(Bitmap.Config.RGB_565)
												.imageScaleType(ImageScaleType.EXACTLY)
												.showImageOnLoading(R.drawable.wellebex_app_default_doc_avatar)
												.showImageForEmptyUri(R.drawable.wellebex_app_default_doc_avatar)
												.showImageOnFail(R.drawable.wellebex_app_default_doc_avatar)
												.cacheInMemory(true).cacheOnDisk(true).build());
				docNameView.setText(itemData.getDocName());

				titleView.setText(itemData.getTitleShown());
				if (itemData.getGoodAt() != null) {
					// The text is the prefix, one space, then the expertise: prefix P and
					// expertise X give "P X". Null expertise leaves the view empty, but it is
					// still made visible below.
					StringBuffer buffer = new StringBuffer(goodAtPrefix).append(" ");
					buffer.append(itemData.getGoodAt());
					goodAtView.setText(buffer.toString());
				} else {
					goodAtView.setText("");
				}
				goodAtView.setVisibility(View.VISIBLE);
			}
		}
	}

}
