/*
 * Adds a one-time guide overlay on top of the version-1 main screen, after its layout is built.
 * While the "wellebexMaskShowed" preference is false, drawable names from a string array are shown
 * one by one in a full-screen ImageView on the drawer layout. A tap past the last image stores the
 * flag and removes the overlay.
 */
package com.wellebex.main.v2.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.R;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.core.app.Ioc;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends com.wellebex.main.v1.activity.MainActivity {

	/** 引导遮盖图片 **/
	private List<Integer> maskImgIds = null;
	/**
	 * Index of the image on screen; it starts at the first image and only grows.
	 */
	private int maskPoint = 0;

	@Override
	protected void initLayout() {
		super.initLayout();
		boolean isShowMasked = SharedPreferencesUtil.getXmlBooleanData(
				"wellebexMaskShowed");
		if(!isShowMasked){
			//未展示过遮盖
			try{
				String[] imgSources = getResources().getStringArray(
						R.array.wellebex_main_mask_pics);
				if(imgSources != null && imgSources.length > 0){
					maskImgIds = new ArrayList<>();
					for(int i=0; i<imgSources.length; i++){
						maskImgIds.add(getResourcesId(imgSources[i], "drawable"));
					}
				}
			}catch(Exception e){
				//ignore
			}
			// Exceptions while reading the names are swallowed. If no ids were collected, no
			// overlay is added and the flag stays unset.
			if(maskImgIds != null && maskImgIds.size() >= 1){
				//有引导图片 加载第一张
				ImageView maskImageView = new ImageView(this);
				DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				maskImageView.setLayoutParams(params);
				maskImageView.setImageResource(maskImgIds.get(maskPoint));
				maskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				maskImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With three images, taps one and two show images 1 and 2; tap three makes
						// maskPoint 3 and ends the guide.
						maskPoint++;
						if(maskPoint < maskImgIds.size()){
							//轮播
							try{
								((ImageView) v).setImageResource(maskImgIds.get(maskPoint));
							}catch(Exception e){
								Ioc.getIoc().getLogger().e(e);
							}
						}else{
							//结束
							SharedPreferencesUtil.setData("wellebexMaskShowed",
									true);
							// The flag is saved before removal, so the guide stays hidden on later
							// launches even if removing the view throws.
							try{
								mainDrawerLayout.removeView(v);
								maskImgIds.clear();
								maskImgIds = null;
							}catch(Exception e){
								Ioc.getIoc().getLogger().e(e);
							}
						}
					}
				});
				mainDrawerLayout.addView(maskImageView);
			}
		}
	}
}
