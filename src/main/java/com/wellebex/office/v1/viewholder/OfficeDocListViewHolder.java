/*
 * Binds one doctor row of a department list. createView inflates the layout and keeps its child
 * views in fields, and showData, which needs those fields, fills the avatar, name, title, section
 * name, registration count and expertise from the item. The creator supplies the image options,
 * which are used for every avatar load, and the constructor reads the two prefixes from resources
 * once.
 */
package com.wellebex.office.v1.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.netbus.v1.response.hos.HosDoctorListPageDocRes;
import com.wellebex.ui.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *	科室医生列表HolderView
 */
public class OfficeDocListViewHolder extends ViewHolderBase<HosDoctorListPageDocRes> {
	/**
	 * 擅长前缀
	 */
	private String goodAtPrefix;
	
	/**
	 * 挂号人数前缀
	 */
	private String regNumPrefix;
	
	private DisplayImageOptions options;

	private RoundedImageView logoView;

	private TextView nameView;

	private TextView titleView;

	private TextView offView;

	/**
	 *	挂号人数
	 */
	private TextView numView;

	private TextView goodAtView;
	
	/**
	 * The options are stored as given and passed unchanged to each avatar load in showData.
	 */
	public OfficeDocListViewHolder(Context context, DisplayImageOptions options) {
		goodAtPrefix = context.getString(R.string.wellebex_office_expert_sch_good_at_hint);
		regNumPrefix = context.getString(R.string.wellebex_office_expert_sch_reg_num_hint);
		this.options = options;
	}

	@SuppressLint("InflateParams")
	public View createView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.wellebex_item_office_doc_list_v1, null);
		logoView = (RoundedImageView)view.findViewById(R.id.expertListDocLogoView);
		nameView = (TextView)view.findViewById(R.id.expertListDocNameView);
		titleView = (TextView)view.findViewById(R.id.expertListDocTitleView);
		offView = (TextView)view.findViewById(R.id.expertListDocOffView);
		goodAtView = (TextView)view.findViewById(R.id.expertListGoodAtView);
		numView = (TextView)view.findViewById(R.id.expertListAttentionNumView);
		return view;
	}

	public void showData(int position, HosDoctorListPageDocRes itemData, View view) {
		// Every view is written on each bind, so a reused row never keeps text or an image from
		// its previous item.
		ImageLoader.getInstance().displayImage(itemData.getHeadPhoto(), logoView, options);
		nameView.setText(itemData.getName());
		titleView.setText(itemData.getTitleShown());
		offView.setText(itemData.getSectName());
		try {
			// Any exception from format or conversion leaves the text empty.
			numView.setText(String.format(regNumPrefix, itemData.getRegCount()));
		} catch (Exception e) {
			numView.setText("");
		}
		// The expertise text is built as the prefix, one space, then the expertise, as in the
		// department holder; null expertise clears the text.
		if (itemData.getGoodAt() != null) {
			StringBuffer buffer = new StringBuffer(goodAtPrefix).append(" ");
			buffer.append(itemData.getGoodAt());
			goodAtView.setText(buffer.toString());
		} else {
			goodAtView.setText("");
		}
	}

}
