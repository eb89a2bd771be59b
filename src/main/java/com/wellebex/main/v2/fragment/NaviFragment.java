/*
 * Builds the home navigation grid in mainNaviContainer from cached or configured items, in up to
 * three parts separated by horizontal dividers. The parts are a first block, a middle row of three
 * squares, and a last block of two-per-row items. A config value decides whether the first block
 * starts with a square register button beside two stacked items, or holds rows of two. Missing
 * slots are padded with null items that render as blank tiles, and an expert-guide view may be
 * inserted between parts. Views showing URL images are kept, so a refresh from the parent fragment
 * can reload them before reporting back through onRefreshEnd.
 */
package com.wellebex.main.v2.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.core.util.PixValue;
import com.wellebex.main.v1.config.NaviConfig;
import com.wellebex.main.v1.entity.db.NaviItemDB;
import com.wellebex.main.v1.listener.NaviItemOnClickListener;
import com.wellebex.main.v1.listener.NaviItemOnRefreshListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * 首页导航
 */
public class NaviFragment extends WellebexBaseFragment
		implements NaviItemOnRefreshListener {
	
	@InjectView
	private LinearLayout mainNaviContainer;

	/**
	 * THR_COL is the item count per row in the two-per-row blocks and sizes the first block;
	 * SEC_COL is the square count of the middle row.
	 */
	private static final int THR_COL = 2;
	private static final int SEC_COL = 3;

	/**
	 * Both are read from dimension resources only when there are items, before any helper builder
	 * uses them.
	 */
	private int divideWidth;	//分割宽度
	private int containerPadding;	//容器Padding

	/** 导航图片缓存 **/
	private List<ImageView> naviItemCache = new LinkedList<>();
	/** 导航数据刷新回调 **/
	private NaviItemOnRefreshListener naviItemOnRefreshListener;

	@Override
	protected int getLayoutId() {
		return R.layout.wellebex_fragment_main_navi_v2;
	}

	@Override
	protected void initLayout() {
		//获取宿主刷新回调
		Fragment parentFragment = getParentFragment();
		// instanceof already rejects null; only a parent implementing the refresh interface is
		// notified.
		if(parentFragment != null && parentFragment instanceof NaviItemOnRefreshListener){
			naviItemOnRefreshListener = (NaviItemOnRefreshListener)parentFragment;
		}

		int firstColumn;
		//第一列是否放置预约挂号
		String registerConfig = DynamicConfigUtil.getSysConfig("register", "2",
				"isHavenRegisterModule");
		// "0" puts the register button in the first part, giving firstColumn 1; any other value,
		// including null, gives 2.
		if(registerConfig != null && registerConfig.equals("0")){
			//放置
			firstColumn = 1;
		}else{
			//不放置
			firstColumn = 2;
		}
		
		List<NaviItemDB> naviItems = NaviConfig.loadNaviInfo();
		if(Handler_Verify.isListTNull(naviItems)){
			//没有缓存的数据
			naviItems = NaviConfig.getNaviConfig(mParent);
		}
		if(!Handler_Verify.isListTNull(naviItems)){
			//有导航信息
			divideWidth = getResources().getDimensionPixelSize(
					R.dimen.wellebex_dimen_small_spacing);
			containerPadding = getResources().getDimensionPixelSize(
					R.dimen.wellebex_dimen_middle_spacing);

			int firPartIndex = 0;	//第一部分数据，第一列
			// With firstColumn 1 the parts are items 0–1, 2–4 and 5 onward; with firstColumn 2
			// they are 0–3, 4–6 and 7 onward.
			int secPartIndex = firstColumn*THR_COL;	//第二部分数据，第二列
			int thrPartIndex = secPartIndex+SEC_COL;	//第三部分数据，第三列

			int originalSize = naviItems.size();
			int suppleNum = 0;	//需要补充导航信息个数
			// Example with firstColumn 2: 3 items get 1 null to fill two rows. 5 items get 2 nulls
			// to fill the middle row. 8 items get 1 null so the last block (7–8) holds an even
			// count, while 9 items need none.
			if(originalSize < secPartIndex){
				//第一列没公用，需要补充数据
				if(firstColumn == 1){
					//需要把第一列补充满
					suppleNum = secPartIndex - originalSize;
				}else{
					//需要补充到2的倍数
					if(originalSize%2 != 0){
						suppleNum = 1;
					}
				}
			}else if(originalSize < thrPartIndex){
				//第一第二未公用，需要补充数据
				suppleNum = thrPartIndex - originalSize;
			}else{
				//第一第二第三都公用，需要补充到2的倍数
				if(originalSize%2 == 0){
					suppleNum = 1;
				}
			}
			// Null entries become blank tiles with no click listener, keeping rows full.
			for(int i=0; i<suppleNum; i++){
				naviItems.add(null);
			}

			// Clearing first means a repeated initLayout rebuilds the grid instead of appending to
			// it.
			mainNaviContainer.removeAllViews();
			for(int i=0; i<naviItems.size(); i++){
				NaviItemDB navi = naviItems.get(i);
				// A new part container opens at each part's first index, and the middle and last
				// parts are preceded by a horizontal divider.
				if(i == firPartIndex || i == secPartIndex || i == thrPartIndex){
					//需要加入容器
					if(i==secPartIndex || i==thrPartIndex){
						//第二或第三个容器，需要分割线
						mainNaviContainer.addView(getDivideView(false));
					}
					//第一个容器并且独立，或第二容器
					if((i == firPartIndex && firstColumn == 1) || i == secPartIndex){
						//独立容器
						mainNaviContainer.addView(getContainerView(false,
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}else{
						//共用容器
						mainNaviContainer.addView(getContainerView(true,
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
				// The newest child is the current part's container, since containers are added
				// only at part boundaries.
				View view = mainNaviContainer.getChildAt(mainNaviContainer.getChildCount()-1);
				if(view instanceof LinearLayout){
					LinearLayout partContainer = (LinearLayout)view;
					if(i >= firPartIndex && i < secPartIndex){
						//第一部分数据
						if(i == firPartIndex && firstColumn == 1){
							//单独占据第一列的挂号信息
							int containerWidth = (PixValue.width() - divideWidth -
									containerPadding*2)/2;
							// The register block is a square of half the usable width. Beside it
							// sit a vertical divider and a vertical container of the same size,
							// which receives the two stacked items.
							View mainRegLayout = inflater.
									inflate(R.layout.wellebex_include_main_navi_reg_v2,
											null);
							//挂号信息点击
							mainRegLayout.findViewById(R.id.mainRegBtn).setOnClickListener(
									new NaviItemOnClickListener(mParent));
							mainRegLayout.setLayoutParams(new ViewGroup.LayoutParams(
									containerWidth, containerWidth));
							partContainer.addView(mainRegLayout);
							partContainer.addView(getDivideView(true));
							partContainer.addView(getContainerView(true, containerWidth,
									containerWidth));
						}
						// With the register block, first-part items go into that vertical
						// sub-container, the part's last child; otherwise they are paired into
						// rows.
						if(firstColumn == 1){
							addSingleColView((LinearLayout)partContainer.getChildAt(
									partContainer.getChildCount()-1), navi);
						}else{
							addDoubleColView(partContainer, navi);
						}
					}else if(i >= secPartIndex && i < thrPartIndex){
						addThirdColView(partContainer, navi);
					}else if(i >= thrPartIndex){
						addDoubleColView(partContainer, navi);
					}
				}
			}
			//添加专家导诊
			String explayoutConfig = DynamicConfigUtil.getSysConfig("other", "2",
					"isHavenDoctorModule");
			// Any value other than "1", including a missing one, shows the expert view.
			if(explayoutConfig == null || !explayoutConfig.equals("1")){
				//开启专家
				int currentSize = naviItems.size();
				LinearLayout mainExpLayout = (LinearLayout)inflater.inflate(
						R.layout.wellebex_include_main_navi_exp_v1, null);
				//专家导诊点击
				mainExpLayout.setOnClickListener(new NaviItemOnClickListener(mParent));
				// currentSize counts padding, so it is below thrPartIndex only when the first part
				// alone exists, and index 1 appends after it. Otherwise index 3 places the view
				// after the middle row, ahead of the last block's divider when that block exists.
				if(currentSize < thrPartIndex){
					//插入第一列第二行
					mainNaviContainer.addView(mainExpLayout, 1);
				}else{
					//插入第二列
					mainNaviContainer.addView(mainExpLayout, 3);
				}
			}

			mainNaviContainer.invalidate();
		}
	}

	/**
	 * 增加单列容器
	 * @param container
	 * @param navi
	 */
	private void addSingleColView(LinearLayout container, NaviItemDB navi){
		//非第一次添加需要增加横线
		if(container.getChildCount() > 0){
			container.addView(getDivideView(false));
		}
		// With PixValue.width() 1080, divider 10 and padding 20: width (1080-10-40)/2 = 515 and
		// height (515-10)/2 = 252. Two items plus a divider therefore match the 515 register
		// square.
		int width = (PixValue.width() - divideWidth - containerPadding*2)/2;
		int height = (width - divideWidth)/2;
		container.addView(getNaviView(true, navi), width, height);
	}

	/**
	 * 增加双列容器
	 * @param container 容器
	 * @param navi 导航信息
	 */
	private void addDoubleColView(LinearLayout container, NaviItemDB navi){
		LinearLayout horLayout = null;
		int containerChildCount = container.getChildCount();
		if(containerChildCount > 0){
			horLayout = (LinearLayout)container.getChildAt(
					container.getChildCount()-1);
		}
		int width = (PixValue.width() - divideWidth - containerPadding*2)/2;
		// A row holds one item or item–divider–item. childCount-1 < 2 holds only for a one-item
		// row, so the second item joins it and the third starts a new row.
		if(horLayout != null && horLayout.getChildCount()-1 < THR_COL){
			//加入当前列
			horLayout.addView(getDivideView(true));
			horLayout.addView(getNaviView(true, navi), width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}else{
			horLayout = getContainerView(false, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			horLayout.addView(getNaviView(true, navi), width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Horizontal dividers go only between rows, not above the first one.
			if(containerChildCount > 0){
				container.addView(getDivideView(false));
			}
			container.addView(horLayout);
		}
	}

	/**
	 * 增加第三列容器
	 * @param container 容器
	 * @param navi 导航信息
	 */
	private void addThirdColView(LinearLayout container, NaviItemDB navi){
		if(container.getChildCount() > 0){
			container.addView(getDivideView(true));
		}
		// Three squares share the width left after padding and two vertical dividers; with the
		// numbers above, (1080-40-20)/3 = 340.
		int width = (PixValue.width() - containerPadding*2 - divideWidth*2)/SEC_COL;
		int height = width;
		container.addView(getNaviView(false, navi), width, height);
	}

	/**
	 * 获取导航View
	 * @param isRectangle
	 * @param navi
	 * @return
	 */
	private View getNaviView(boolean isRectangle, NaviItemDB navi){

		View naviItem;
		if(isRectangle){
			naviItem = inflater.inflate(
					R.layout.wellebex_item_main_navi_rectangle_v2, null);
		}else{
			naviItem = inflater.inflate(
					R.layout.wellebex_item_main_navi_square_v2, null);
		}
		// A null navi leaves the inflated tile empty and unclickable.
		if(navi != null){
			ImageView naviLogo = (ImageView)naviItem.findViewById(R.id.mainNaviLogo);
			TextView naviTitle = (TextView)naviItem.findViewById(R.id.mainNaviTitle);
			// An imgResId of 0 marks a URL image. The URL is kept as the view's tag, and the view
			// is added to naviItemCache so onRefreshStart can reload it.
			if(navi.getImgResId() == 0){
				//网络图片
				naviLogo.setTag(navi.getImg());
				//需要缓存
				naviItemCache.add(naviLogo);
				ImageLoader.getInstance().displayImage(navi.getImg(), naviLogo);
			}else{
				naviLogo.setImageResource(navi.getImgResId());
			}
			naviTitle.setText(navi.getTitle());
			// Each non-null item's tile gets its own listener carrying that item's fields; no
			// extra items are passed.
			naviItem.setOnClickListener(new NaviItemOnClickListener(
					mParent, navi.getAppCode(), navi.getLinkType(),
					navi.getLink(), navi.getTitle()));
		}
		return naviItem;
	}

	/**
	 * 获取容器View
	 * @param isVertical
	 * @param width
	 * @param height
	 * @return
	 */
	private LinearLayout getContainerView(boolean isVertical, int width, int height){
		LinearLayout container = new LinearLayout(mParent);
		if(isVertical){
			container.setOrientation(LinearLayout.VERTICAL);
		}else{
			container.setOrientation(LinearLayout.HORIZONTAL);
		}
		container.setLayoutParams(new ViewGroup.LayoutParams(width,
				height));
		return container;
	}

	/**
	 * divideWidth must already be set, which happens in initLayout before any divider is built.
	 */
	private View getDivideView(boolean isVertical){
		View divide = new View(mParent);
		if(isVertical){
			//竖分割线
			divide.setLayoutParams(new ViewGroup.LayoutParams(
					divideWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}else{
			//横分割线
			divide.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, divideWidth));
		}
		return divide;
	}

	@Override
	public void onRefreshStart() {
		//刷新图片
		if(naviItemCache != null && !naviItemCache.isEmpty()){
			// Reloads each cached URL image from its tag, then tells the parent fragment the
			// refresh is finished.
			for(int i=0; i<naviItemCache.size(); i++){
				ImageView cacheView = naviItemCache.get(i);
				if(cacheView != null){
					ImageLoader.getInstance().displayImage(
							String.valueOf(cacheView.getTag()), cacheView);
				}
			}
		}
		if(naviItemOnRefreshListener != null){
			naviItemOnRefreshListener.onRefreshEnd();
		}
	}

	@Override
	public void onRefreshEnd() {
		//nothing to do
	}
}
