/*
 * Feeds a pinned-header sectioned list with wiki search results. Each WikiSearchPageArticleRes
 * becomes a section whose header shows its name, and each entry of its getKnowleggeVoList becomes
 * a row showing that article's title. updateDatas replaces the whole result set and asks the list
 * to redraw, and the SectionedBaseAdapter base then reads section counts, row counts and views
 * back from that same list. When a section's reported total exceeds the rows it carries, its
 * header shows a "more" view that passes the section's meta id and name to the registered
 * listener.
 */
package com.wellebex.wiki.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.netbus.v1.response.wiki.WikiArticleDigestRes;
import com.wellebex.netbus.v1.response.wiki.WikiSearchPageArticleRes;
import com.wellebex.ui.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class WikiSearchResultAdapter extends SectionedBaseAdapter {
	private OnWikiSearchResultClickListener mListener;
	private LayoutInflater mInflater;// 用来动态加载布局文件

	/**
	 * Created here and only cleared and refilled afterwards, so it stays non-null in the shown
	 * code.
	 */
	private List<WikiSearchPageArticleRes> searchResultList = new ArrayList<WikiSearchPageArticleRes>();

	public WikiSearchResultAdapter(Context context) {
		mInflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument is ignored and the previous results stay on screen; an empty list removes
	 * every section. The entries are copied into the adapter's own list before notifying.
	 */
	public void updateDatas(List<WikiSearchPageArticleRes> datas) {
		if (datas != null) {
			searchResultList.clear();
			searchResultList.addAll(datas);

			notifyDataSetChanged();
		}
	}

	public void setListener(OnWikiSearchResultClickListener listener) {
		mListener = listener;
	}

	@Override
	public WikiArticleDigestRes getItem(int section, int position) {
		// Yields null when the section entry or its article list is null; a position outside that
		// list still makes get throw.
		return searchResultList == null ? null : searchResultList.get(section) == null ? null
		        : searchResultList.get(section).getKnowleggeVoList() == null ? null : searchResultList
		                .get(section).getKnowleggeVoList().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		return searchResultList == null ? 0 : searchResultList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A null section or null article list counts as zero rows, so that section shows only its
		// header.
		return searchResultList == null ? 0 : searchResultList.get(section) == null ? 0
		        : searchResultList.get(section).getKnowleggeVoList() == null ? 0 : searchResultList
		                .get(section).getKnowleggeVoList().size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView,
	        ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.wellebex_item_wiki_search_result_item_v1, null);
			itemViewHolder.wikiSearchResultItem = (TextView) convertView
			        .findViewById(R.id.wikiSearchResultItem);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		// When the digest is null, the TextView keeps whatever text it already had, which for a
		// recycled view is the title of the row it last showed.
		if (getItem(section, position) != null) {
			itemViewHolder.wikiSearchResultItem.setText(getItem(section, position).getTitle());
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
		SectionViewHolder sectionViewHolder;
		if (convertView == null) {
			sectionViewHolder = new SectionViewHolder();
			convertView = mInflater.inflate(R.layout.wellebex_item_wiki_search_restlt_section_v1,
			        null);
			sectionViewHolder.wikiSearchResultTvMore = (TextView) convertView
			        .findViewById(R.id.wikiSearchResultTvMore);
			sectionViewHolder.wikiSearchResultTvTitle = (TextView) convertView
			        .findViewById(R.id.wikiSearchResultTvTitle);
			convertView.setTag(sectionViewHolder);
		} else {
			sectionViewHolder = (SectionViewHolder) convertView.getTag();
		}

		if (searchResultList != null && searchResultList.get(section) != null) {
			sectionViewHolder.wikiSearchResultTvTitle.setText(searchResultList.get(section)
			        .getName());

			// Example: total 12 with 3 rows carried gives 12 > 3, so "more" is shown; total 3 with
			// 3 rows hides it and drops the click handler so a recycled header keeps no earlier
			// section's listener.
			if (searchResultList.get(section).getTotal() > getCountForSection(section)) {
				// 设置更多监听
				sectionViewHolder.wikiSearchResultTvMore.setVisibility(View.VISIBLE);
				sectionViewHolder.wikiSearchResultTvMore
				        .setOnClickListener(new OnClickEffectiveListener() {
					        @Override
					        public void onClickEffective(View v) {
						        if (mListener != null) {
							        // The section is looked up again at click time, so after
							        // updateDatas the click reports whatever section now sits at
							        // this index.
							        mListener.onSectionClick(searchResultList.get(section)
							                .getMetaId(), searchResultList.get(section).getName());
						        }
					        }
				        });
			} else {
				// INVISIBLE keeps the view's space in the header layout, so titles stay aligned
				// whether or not "more" is present.
				sectionViewHolder.wikiSearchResultTvMore.setVisibility(View.INVISIBLE);
				sectionViewHolder.wikiSearchResultTvMore.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * A ViewHolder containing each item's children.
	 */
	private class ItemViewHolder {
		TextView wikiSearchResultItem;
	}

	/**
	 * A ViewHolder for section headers.
	 */
	private class SectionViewHolder {
		TextView wikiSearchResultTvTitle;
		TextView wikiSearchResultTvMore;
	}

	/**
	 * 业务边界接口
	 * 
	 */
	public interface OnWikiSearchResultClickListener {
		public void onSectionClick(long sectionId, String sectionTitle);

		public void onItemClick(long articleId, long boardId, String title);
	}
}
