/*
 * Renders a wiki article's detail into a supplied LinearLayout. initArticleInfo clears the
 * container and parses the article content as JSON. An object with "Content", or content that
 * fails to parse, is shown as one HTML text block with title and keyword. Objects holding
 * "Disease", "Drug" or "ItemName" are turned into ordered heading/body pairs shown as collapsible
 * columns. Font sizes come from setDimenSuit and only affect views built after it, so the
 * no-argument initArticleInfo re-renders the stored article at the new sizes. Inline images are
 * read from the Universal Image Loader disk cache when present; otherwise they are loaded in the
 * background and the text is rendered again once one arrives.
 */
package com.wellebex.wiki.v1.config;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.netbus.v1.response.wiki.WikiArticleDetailRes;
import com.wellebex.ui.textview.CustomTextView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 百科文章详细管理类，该类中对于百科详情的样式进行创建组装 百科样式：字体与该类中成员参数对应，参考编辑器中最大、适中、最小
 */
public class WikiArticleDetailConfig {

	private WellebexBaseActivity context;
	private LinearLayout container; // 最外层容器
	/**
	 * Defaults match setDimenSuit(2): 14 + 2*2 = 18 and 12 + 2*2 = 16.
	 */
	private int titleSize = 18; // 标题字体大小
	private int contentSize = 16; // 主体字体大小

	private WikiArticleDetailRes articleInfo;
	
	public WikiArticleDetailConfig(WellebexBaseActivity context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	/**
	 * Accepted levels are 0 to 4; anything else falls back to 1. Example: 3 gives title 20 and
	 * body 18, while 7 becomes 1 and gives 16 and 14.
	 */
	public void setDimenSuit(int dimenSuit) {
		if (dimenSuit >= 5 || dimenSuit < 0) {
			dimenSuit = 1;
		}
		this.titleSize = 14 + dimenSuit * 2;
		this.contentSize = 12 + dimenSuit * 2;
	}
	
	public void initArticleInfo() {
		// Re-renders the last article passed in; before any article is set the field is null and
		// nothing happens.
		initArticleInfo(articleInfo);
	}

	/**
	 * 初始化文章详情内容
	 * 
	 * @param articleInfo
	 *            文章详细信息
	 */
	public void initArticleInfo(WikiArticleDetailRes articleInfo) {
		// A null article leaves both the container and the stored article untouched.
		if (articleInfo != null) {
			this.articleInfo = articleInfo;
			container.removeAllViews();

			String hospital = (articleInfo.getHospitalName() == null) ? "" : articleInfo
			        .getHospitalName(); // 文章发布人
			String createTime = (articleInfo.getCreateTime() == null) ? "" : articleInfo
			        .getCreateTime(); // 文章发布时间
			// If the time cannot be parsed, createTime keeps the raw string.
			try {
				createTime = Handler_Time.getInstance(createTime).getYYYYMMDD();
			} catch (Exception e) {
				// 异常解析时间，不影响后续内容
			}

			String title = (articleInfo.getTitle() == null) ? "" : articleInfo.getTitle(); // 文章标题
			String keyword = (articleInfo.getKeyWord() == null) ? "" : articleInfo.getKeyWord(); 
			// 文章图片
			String image = (articleInfo.getPic() == null ? articleInfo.getPicThumb() : articleInfo.getPic());

			try {
				// 判断解析正常则按照文章样式展示，无法解析则按照文本展示内容
				JSONObject contentObject = com.alibaba.fastjson.JSON.parseObject(articleInfo
				        .getContent());
				if (contentObject.containsKey("Content")) {
					addTextInfoView(hospital, createTime, title, keyword, image, 
							contentObject.getString("Content"));
				} else {
					// LinkedHashMap keeps insertion order, so columns appear in the order the puts
					// below are made.
					Map<String, String> dataMap = new LinkedHashMap<String, String>();

					// Values may be null when a key or the sub-object is missing. If none of
					// Disease, Drug or ItemName is present, no view is added and the container
					// stays empty after removeAllViews.
					if (contentObject.containsKey("Disease")) {
						// 疾病
						JSONObject diseaseObject = contentObject.getJSONObject("Disease");

						dataMap.put("概述",
						        diseaseObject == null ? null : diseaseObject
						                .getString("Introduction")); // 概述
						// ClassName is read from the outer object, not from the Disease object.
						dataMap.put("科室", contentObject.getString("ClassName")); // 科室
						dataMap.put("病因描述",
						        diseaseObject == null ? null : diseaseObject
						                .getString("ReasonDescription")); // 病因
						dataMap.put("症状描述",
						        diseaseObject == null ? null : diseaseObject
						                .getString("SymptomDescription")); // 症状
						dataMap.put("检查",
						        diseaseObject == null ? null : diseaseObject.getString("Checking")); // 检查
						dataMap.put("诊断和鉴别",
						        diseaseObject == null ? null : diseaseObject.getString("Diagnosis")); // 诊断
						dataMap.put("预防",
						        diseaseObject == null ? null : diseaseObject.getString("Prevention")); // 预防
						dataMap.put("并发症",
						        diseaseObject == null ? null : diseaseObject.getString("Concurrent")); // 并发症
						dataMap.put("治疗",
						        diseaseObject == null ? null : diseaseObject.getString("Treatment")); // 治疗
						addColumnInfoView(dataMap, title, 2);

					} else if (contentObject.containsKey("Drug")) {
						// 药品
						JSONObject drugObject = contentObject.getJSONObject("Drug");

						dataMap.put("药物名称",
						        drugObject == null ? null : drugObject.getString("CommonName")); // 药物名称
						dataMap.put("药物类型",
						        drugObject == null ? null : drugObject
						                .getString("ForensicClassification")); // 药物类型
						dataMap.put("药物成分",
						        drugObject == null ? null : drugObject.getString("Component")); // 药物成分
						dataMap.put("药物剂量",
						        drugObject == null ? null : drugObject.getString("Dosage")); // 药物剂量
						dataMap.put("适应症",
						        drugObject == null ? null : drugObject.getString("Indication")); // 适应症
						dataMap.put("禁忌",
						        drugObject == null ? null : drugObject
						                .getString("Contraindications")); // 禁忌
						dataMap.put("注意事项",
						        drugObject == null ? null : drugObject.getString("Precautions")); // 注意事项
						dataMap.put("不良反应",
						        drugObject == null ? null : drugObject
						                .getString("AdverseReactions")); // 不良反应
						addColumnInfoView(dataMap, title, 4);

					} else if (contentObject.containsKey("ItemName")) {
						// 体验
						dataMap.put("项目介绍", contentObject.getString("ItemDescription")); // 项目介绍
						dataMap.put("正常参考值", contentObject.getString("ItemReference")); // 正常参考值
						dataMap.put("临床意义", contentObject.getString("ItemValue")); // 临床意义
						addColumnInfoView(dataMap, title, 3);
					}
				}
			} catch (Exception e) {
				// 解析异常，显示文本内容
				addTextInfoView(hospital, createTime, title, keyword, image, articleInfo.getContent());
			}
		}
	}

	// 专栏模式，文章内容，每章标题
	private void addColumnInfoView(Map<String, String> dataMap, String title, int expandCount) {
		int expandLimit = 0;
		// Column mode also sets the host activity's title to the article title.
		context.setTitle(title);

		int i = 0;
		for (Map.Entry<String, String> each : dataMap.entrySet()) {
			View columnLinear = LayoutInflater.from(context).inflate(
			        R.layout.wellebex_item_wiki_article_detail_list_v1, null);
			final TextView articleTitleTextView = (TextView) columnLinear
			        .findViewById(R.id.articleTitleTextView);
			articleTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleSize);
			articleTitleTextView.setText(each.getKey());

			final TextView articleContentWebView = (TextView) columnLinear
			        .findViewById(R.id.articleContentWebView);
			articleContentWebView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.contentSize);
			final String htmlContent = each.getValue();
			// A blank body has its padding removed, so an empty column adds little more than its
			// heading.
			if(Handler_String.isBlank(htmlContent)){
				articleContentWebView.setPadding(0, 0, 0, 0);
			}
			articleContentWebView.setText(Handler_String.getHtmlStr(htmlContent));

			// With expandLimit at 0, i++ < 0 is never true, so every column takes the else branch
			// and gets the toggle listener, starting with the visibility and arrow its layout
			// defines.
			if (i++ < expandLimit) {
				articleTitleTextView.setCompoundDrawables(null, null, null, null);
				articleContentWebView.setVisibility(View.VISIBLE);
			} else {
				articleTitleTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// isShown is true only when the body and all its ancestors are visible. A
						// visible body is hidden and shows the up arrow; a hidden one is shown
						// with the down arrow.
						if (articleContentWebView.isShown()) {
							articleContentWebView.setVisibility(View.GONE);
							articleTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							        R.drawable.wellebex_spinner_uparrow, 0);
						} else {
							articleContentWebView.setVisibility(View.VISIBLE);
							articleTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							        R.drawable.wellebex_spinner_arrow, 0);
						}
					}
				});
			}

			container.addView(columnLinear);
		}
		container.invalidate();
	}

	// 普通模式，文章内容,全部内容
	private void addTextInfoView(String hospital, String createTime, String title, String keyword,
	        String imageurl, String htmlText) {
		View textLinear = LayoutInflater.from(context).inflate(
		        R.layout.wellebex_item_wiki_article_detail_text_v1, null);

		TextView articleTitleTextView = (TextView) textLinear
		        .findViewById(R.id.articleTitleTextView);
		articleTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleSize);

		TextView articleTimeTextView = (TextView) textLinear.findViewById(R.id.articleTimeTextView);
		articleTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.contentSize);

		ImageView articleImgView = (ImageView) textLinear.findViewById(R.id.articleImgView);

		CustomTextView articleContentTextView = (CustomTextView) textLinear
		        .findViewById(R.id.articleContentTextView);
		articleContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.contentSize);
		
		TextView articleKeywordHintTextView = (TextView) textLinear
		        .findViewById(R.id.articleKeywordHintTextView);
		articleKeywordHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.contentSize);

		TextView articleKeywordTextView = (TextView) textLinear
		        .findViewById(R.id.articleKeywordTextView);
		articleKeywordTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.contentSize);

		if (title != null) {
			articleTitleTextView.setText(title);
		}
		// In this mode the time and image views are always hidden, whatever values were passed in.
		articleTimeTextView.setVisibility(View.GONE);
		articleImgView.setVisibility(View.GONE);
		
		// The image getter is given the same HTML so that a finished image load can render this
		// exact text again.
		articleContentTextView.setHtmlText(htmlText, new WikiContentImageGetter(articleContentTextView, htmlText), null);
		// The caller substitutes "" for a null keyword, so from initArticleInfo the hint label is
		// always set.
		if(keyword != null){
			articleKeywordHintTextView.setText(R.string.wellebex_wiki_article_detail_text_keyword);
			articleKeywordTextView.setText(keyword);
		}

		container.addView(textLinear);
		container.invalidate();
	}

	/*
	 * 监听获取图片事件，图片加载完成后重新渲染文章内容
	 */
	private class WikiContentImageLoadingListener implements ImageLoadingListener {
		private CustomTextView articleContentTextView;
		private String content;
		private Html.ImageGetter imageGetter;

		public WikiContentImageLoadingListener(CustomTextView articleContentTextView, String content, Html.ImageGetter imageGetter) {
			super();
			this.articleContentTextView = articleContentTextView;
			this.content = content;
			this.imageGetter = imageGetter;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Each finished image re-renders the whole text with the same getter, so that pass can
			// find the file in the disk cache, provided the loader stored it there.
			articleContentTextView.setHtmlText(content, imageGetter, null);
		}

	}

	/*
	 * 解析内容中的图片
	 */
	private class WikiContentImageGetter implements Html.ImageGetter {
		private CustomTextView articleContentTextView;
		private String content;

		public WikiContentImageGetter(CustomTextView articleContentTextView, String content) {
			super();
			this.articleContentTextView = articleContentTextView;
			this.content = content;
		}

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;

			// The disk cache can be null, for example if the loader was set up without one; the
			// image is then treated as uncached.
			DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
			File imageFile = null;
			if (diskCache != null) {
				imageFile = diskCache.get(source);
			}
			// Only an image already cached on disk is decoded synchronously, which keeps network
			// work off the text-rendering call.
			if (imageFile != null && imageFile.exists()) {
				try {
					Bitmap imageBmp = ImageLoader.getInstance().loadImageSync(source);
					drawable = new BitmapDrawable(context.getResources(), imageBmp);

					// 调整大小
					if (drawable != null) {
						// Html lays out the image using these bounds; setting them to the
						// intrinsic size draws the bitmap at its natural size.
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						        drawable.getIntrinsicHeight());
					}
				} catch (Exception e) {
					// A decode failure yields a transparent placeholder instead of breaking the
					// whole text render.
					drawable = new ColorDrawable(Color.TRANSPARENT);
				}
			} else {
				// The placeholder ColorDrawable keeps the default empty bounds, so it takes no
				// space until the reload from onLoadingComplete replaces it.
				ImageLoader.getInstance().loadImage(source,
				        new WikiContentImageLoadingListener(articleContentTextView, content, this));
				drawable = new ColorDrawable(Color.TRANSPARENT);
			}

			return drawable;
		}

	}

}
