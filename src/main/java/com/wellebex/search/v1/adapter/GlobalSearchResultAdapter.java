/*
 * Adapter for a pinned-header list of global search results, with one section per
 * GlobalSearchResultEntity and that entity's data list as its rows. Each section header shows the
 * section name and, when the entity has more results, a "more" link that passes the section type
 * and name to the registered listener. Each row picks the doctor layout or the department layout
 * from the runtime class of its item; null or unknown items hide both. While binding, the adapter
 * writes the displayed text back into the data objects through setDocText, setSectText and
 * setDeptText, so later readers of those fields get what the row showed. updateDatas replaces the
 * whole data set and redraws.
 */
package com.wellebex.search.v1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.netbus.v1.response.main.DeptSearchRes;
import com.wellebex.netbus.v1.response.main.DocSearchRes;
import com.wellebex.netbus.v1.response.main.OffSearchRes;
import com.wellebex.search.v1.entity.GlobalSearchResultEntity;
import com.wellebex.search.v1.listener.IGlobalSearchResultClickListener;
import com.wellebex.ui.pinnedheaderlistview.SectionedBaseAdapter;
import com.wellebex.ui.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Section and position arguments are the indices SectionedBaseAdapter passes in; section indexes
 * searchResultList and position indexes that entity's data list.
 */
public class GlobalSearchResultAdapter  extends SectionedBaseAdapter  {
	//数据
	private List<GlobalSearchResultEntity> searchResultList = new ArrayList<GlobalSearchResultEntity>();
	private LayoutInflater mInflater;
	/**
	 * May be null; "more" clicks are then ignored until setListener is called.
	 */
	private IGlobalSearchResultClickListener mListener;

	// 图片控制
	private DisplayImageOptions option;
	
	/**
	 * Options show the default doctor avatar while loading, for an empty URL and on failure,
	 * decode as RGB_565 and cache in memory and on disk.
	 */
	public GlobalSearchResultAdapter(Context context)
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 图片限制
		option = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.wellebex_app_default_doc_avatar)
				.showImageForEmptyUri(R.drawable.wellebex_app_default_doc_avatar)
				.showImageOnFail(R.drawable.wellebex_app_default_doc_avatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * A null argument leaves the current data unchanged; otherwise the adapter's own list is
	 * cleared and refilled, so later changes to the caller's list do not reach the adapter.
	 */
	public void updateDatas(List<GlobalSearchResultEntity> searchResultList)
	{
		if(searchResultList!=null)
		{
			this.searchResultList.clear();
			this.searchResultList.addAll(searchResultList);
			notifyDataSetChanged();
		}
	}
	
	
	
	public void setListener(IGlobalSearchResultClickListener listener) {
		this.mListener = listener;
	}

	//获取某一分类中，某一项数据
	@Override
	public Object getItem(int section, int position) {
		// A null entity or a null data list yields null, but an index outside either list still
		// throws.
		return searchResultList == null ? null : 
			( searchResultList.get(section) == null ? null : 
				( searchResultList.get(section).getDatas() == null ? null
					: searchResultList.get(section).getDatas().get(position))) ;
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		return searchResultList == null ? 0 : searchResultList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A null entity or a null data list counts as zero rows.
		return searchResultList == null ? 0 : 
			( searchResultList.get(section) == null ? 0 : 
					(searchResultList.get(section).getDatas() == null ? 0 : 
				 searchResultList.get(section).getDatas().size() ));
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) 
	{
		final ItemViewHolder holder ;
		// Recycled rows keep their holder in the view tag, so the findViewById lookups run only on
		// first inflation.
		if(convertView == null)
		{
			//初始化项
			holder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.wellebex_item_search_search_result_item_v1, null);
			
			//科室小项
			holder.globalSearchResultDeptItem = (RelativeLayout)convertView.findViewById(R.id.globalSearchResultDeptItem);
			//科室名称 V
			holder.globalSearchResultDeptNameView = (TextView)convertView.findViewById(R.id.globalSearchResultDeptNameView);
			//科室位置 V
			holder.globalSearchResultDeptLocationView = (TextView)convertView.findViewById(R.id.globalSearchResultDeptLocationView);
			//医生小项
			holder.globalSearchResultDocItem = (RelativeLayout)convertView.findViewById(R.id.globalSearchResultDocItem);
			//医生logo
			holder.globalSearchDocLogoView = (RoundedImageView)convertView.findViewById(R.id.globalSearchDocLogoView);
			//医生名字
			holder.globalSearchDocNameView = (TextView)convertView.findViewById(R.id.globalSearchDocNameView);
			//医生职务
			holder.globalSearchDocTitleView = (TextView)convertView.findViewById(R.id.globalSearchDocTitleView);
			//医生科室
			holder.globalSearchDocOffView = (TextView)convertView.findViewById(R.id.globalSearchDocOffView);
			//医生擅长
			holder.globalSearchDocGoodat = (TextView)convertView.findViewById(R.id.globalSearchDocGoodat);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder)convertView.getTag();
		}
		
		// getItem is called again for each check and cast; each call walks the same lists.
		if(getItem(section, position) != null)
		{
			//如果为医生数据
			if(getItem(section, position) instanceof DocSearchRes)
			{
				//获取医生项
				final DocSearchRes docData = (DocSearchRes)getItem(section, position);
				// Both sub-layouts live in one row view, so every branch sets both visibilities;
				// otherwise a recycled row could still show the other layout.
				holder.globalSearchResultDeptItem.setVisibility(View.GONE);
				holder.globalSearchResultDocItem.setVisibility(View.VISIBLE);
				
				//医生Logo
				ImageLoader.getInstance().displayImage( docData.getHeadPhoto(), holder.globalSearchDocLogoView, option);
				//医生名字
				holder.globalSearchDocNameView.setText(Handler_String.getHtmlStr(docData.getName()));
				// The trimmed text now shown, after HTML conversion, is stored back as the
				// doctor's text.
				docData.setDocText(holder.globalSearchDocNameView.getText().toString().trim());
				
				//医生职务
				holder.globalSearchDocTitleView.setText((!Handler_String.isEmpty(docData.getTitleShown())) ? docData.getTitleShown() : "");
				//医生科室
				holder.globalSearchDocOffView.setText(Handler_String.getHtmlStr(docData.getSectName()));
				docData.setSectText(String.valueOf(holder.globalSearchDocOffView.getText()));
				//医生擅长
				holder.globalSearchDocGoodat.setText("擅长："+ (!Handler_String.isEmpty(docData.getGoodAt()) ? docData.getGoodAt() : ""));
			}
			//如果为科室数据
			else if(getItem(section, position) instanceof DeptSearchRes)
			{
				//获取科室项
				DeptSearchRes deptData = (DeptSearchRes)getItem(section, position);
				holder.globalSearchResultDeptItem.setVisibility(View.VISIBLE);
				holder.globalSearchResultDocItem.setVisibility(View.GONE);
				//科室名称
				holder.globalSearchResultDeptNameView.setText(Handler_String.getHtmlStr(deptData.getDeptName()));
				deptData.setDeptText(String.valueOf(holder.globalSearchResultDeptNameView.getText()));
				//科室位置
				holder.globalSearchResultDeptLocationView.setText((!Handler_String.isEmpty(deptData.getDeptAddr())) ? deptData.getDeptAddr() : "" );
			}
			else if(getItem(section, position) instanceof OffSearchRes)
			{
				//获取科室项
				OffSearchRes offData = (OffSearchRes)getItem(section, position);
				// Section results reuse the department layout, with the location line cleared.
				holder.globalSearchResultDeptItem.setVisibility(View.VISIBLE);
				holder.globalSearchResultDocItem.setVisibility(View.GONE);
				//科室名称
				holder.globalSearchResultDeptNameView.setText(Handler_String.getHtmlStr(offData.getSectName()));
				offData.setSectText(String.valueOf(holder.globalSearchResultDeptNameView.getText()));
				//科室位置
				holder.globalSearchResultDeptLocationView.setText("");
			}
			else
			{
				holder.globalSearchResultDeptItem.setVisibility(View.GONE);
				holder.globalSearchResultDocItem.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.globalSearchResultDeptItem.setVisibility(View.GONE);
			holder.globalSearchResultDocItem.setVisibility(View.GONE);
		}
		
		return convertView;
	}


	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Copied into a final local so the click listener can read it later.
		final int pos = section;
		final SectionViewHolder sectionViewHolder ;
		if(convertView == null)
		{
			sectionViewHolder = new SectionViewHolder();
			convertView = mInflater.inflate(R.layout.wellebex_item_search_search_restlt_section_v1, null);
			//分类更多
			sectionViewHolder.globalSearchResultTvMore = (TextView)convertView.findViewById(R.id.globalSearchResultTvMore);
			//分类标题
			sectionViewHolder.globalSearchResultTvTitle = (TextView)convertView.findViewById(R.id.globalSearchResultTvTitle);
			convertView.setTag(sectionViewHolder);
		}
		else
		{
			sectionViewHolder = (SectionViewHolder)convertView.getTag();
		}
		if(searchResultList != null && searchResultList.get(section) != null)
		{
			//分类标题
			sectionViewHolder.globalSearchResultTvTitle.setText(searchResultList.get(section).getSectName());
			//是否有更多
			if(searchResultList.get(section).isHasMore())
			{
				sectionViewHolder.globalSearchResultTvMore.setVisibility(View.VISIBLE);
				// A new listener is set on every bind, replacing the one left by a recycled
				// header; at click time it reads searchResultList again, so it sees whatever
				// updateDatas last stored at that index.
				sectionViewHolder.globalSearchResultTvMore.setOnClickListener(new OnClickEffectiveListener(){

					@Override
					public void onClickEffective(View v) {
						if(mListener != null)
						{
							mListener.onShowMore(searchResultList.get(pos).getSectType(),searchResultList.get(pos).getSectName());
						}
					}
					
				});
			}
			else
			{
				// INVISIBLE keeps the link's space in the layout, and clearing the listener stops
				// a recycled header from reacting with an earlier section's click.
				sectionViewHolder.globalSearchResultTvMore.setVisibility(View.INVISIBLE);
				sectionViewHolder.globalSearchResultTvMore.setOnClickListener(null);
			}
		}
		
		return convertView;
	}
	
	/**分类显示ViewHolder**/
	private class SectionViewHolder
	{
		//分类标题
		TextView globalSearchResultTvTitle;
		//分类更多
		TextView globalSearchResultTvMore;
	}
	/**项显示ViewHolder**/
	private class ItemViewHolder
	{
		//科室项
		RelativeLayout globalSearchResultDeptItem;
		//科室名字
		TextView globalSearchResultDeptNameView;
		//科室位置
		TextView globalSearchResultDeptLocationView;
		//医生项
		RelativeLayout globalSearchResultDocItem;
		//医生logo
		RoundedImageView globalSearchDocLogoView;
		//医生名称
		TextView globalSearchDocNameView;
		//医生职务
		TextView globalSearchDocTitleView;
		//医生科室
		TextView globalSearchDocOffView;
		//医生擅长
		TextView globalSearchDocGoodat;
	}

}
