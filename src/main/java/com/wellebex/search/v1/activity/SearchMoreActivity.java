/*
 * Shows one category of search results (doctors, departments or sections) as a paged list for a
 * search key passed in the launching intent. Setup reads the intent or the saved bundle and maps
 * the type string to a GlobalSearchType. Only after that does it build the paged data model and
 * adapter, register this activity as the page handler and start the first load. The list then
 * calls loadData for each page; the response branch matching the chosen type is added to the
 * model, and every success or failure path ends with loadMoreFinish. Tapping a row opens a doctor,
 * department schedule or section detail screen, with parameters copied from that row.
 */
package com.wellebex.search.v1.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.bridge.contants.HosIntroActionContants;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.adapter.PagedListDataModel;
import com.wellebex.core.adapter.PagedListDataModel.PagedListDataHandler;
import com.wellebex.core.adapter.PagedListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.request.MainRequestManager;
import com.wellebex.netbus.v1.request.MainRequestManager.GlobalSearchType;
import com.wellebex.netbus.v1.response.main.DeptSearchRes;
import com.wellebex.netbus.v1.response.main.DocSearchRes;
import com.wellebex.netbus.v1.response.main.GlobalSearchV2Res;
import com.wellebex.netbus.v1.response.main.OffSearchRes;
import com.wellebex.search.v1.viewholder.SearchMoreResultListViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PagedListDataHandler so the paged model can ask this activity for each page through
 * loadData.
 */
public class SearchMoreActivity extends WellebexBaseActivity implements PagedListDataHandler {
	@InjectView
	private RefreshAndMoreListView searchLvResult;
	
	@InjectView
	private Toolbar				wellebexToolBar;
	
	private PagedListViewDataAdapter<Object> 	mAdapter;
	/**
	 * Holds the rows and paging state; the list view and the adapter both read from it.
	 */
	private PagedListDataModel<Object> pageListDataModel;
	
	private String searchType;
	private String searchKey;
	private String searchTitle;
	/**
	 * Page size handed to PagedListDataModel; it defaults to 10 when read from the intent but 5
	 * when restored from a bundle.
	 */
	private int searchNum;
	/**
	 * Stays null when the type string matches none of the three known types, and then no list is
	 * built.
	 */
	private MainRequestManager.GlobalSearchType searchTyleEnum;

	/**
	 * Built only for doctor results; for other types it stays null and the null is still passed to
	 * every view holder.
	 */
	private DisplayImageOptions option;
	
	@Override
	protected int getLayoutId() {
		return R.layout.wellebex_atcivity_search_more_v1;
	}

	@Override
	protected void initLayout() {
		setToolBar(wellebexToolBar);			//设置titlebar
		// The list is built only when the intent carries both a type and a key and the type maps
		// to a known enum; otherwise the screen shows only the toolbar.
		if(getInitData())
		{
			initListView();
		}
	}
	
	private boolean getInitData() 
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			searchType = intent.getStringExtra("searchType");
			searchTitle = intent.getStringExtra("searchTitle");
			searchKey = intent.getStringExtra("searchKey");
			searchNum = intent.getIntExtra("searchResultNum",10);
			// The title is set before validation, so it appears even when the list is not built.
			setTitle(searchTitle);
			if(searchType != null && searchKey != null)
			{
				if(searchType.equals(GlobalSearchType.Doc.getTypeName()))
				{
					searchTyleEnum = GlobalSearchType.Doc;				//查看医生的更多
				}
				else if(searchType.equals(GlobalSearchType.Dept.getTypeName()))
				{
					searchTyleEnum = GlobalSearchType.Dept;
				}
				else if(searchType.equals(GlobalSearchType.Section.getTypeName()))
				{
					searchTyleEnum = GlobalSearchType.Section;
				}
				// An unrecognised type string leaves the enum null, so the method returns false.
				if(searchTyleEnum != null)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private void initListView() 
	{
		if(searchTyleEnum == GlobalSearchType.Doc)
		{
			option = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnLoading(R.drawable.wellebex_app_default_doc_avatar)
					.showImageForEmptyUri(R.drawable.wellebex_app_default_doc_avatar)
					.showImageOnFail(R.drawable.wellebex_app_default_doc_avatar).cacheInMemory(true)
					.cacheOnDisk(true).build();
		}
		//分页
		pageListDataModel = new PagedListDataModel<Object>(searchNum);
		// Every row uses the same holder type regardless of position, so one holder must render
		// all three result classes.
		mAdapter = new PagedListViewDataAdapter<Object>();
		mAdapter.setViewHolderCreator(new ViewHolderCreator<Object>(){
			@Override
			public ViewHolderBase<Object> createViewHolder(int position) {
				return new SearchMoreResultListViewHolder(option);
			}
		});
		// Must be registered before autoLoadData runs, otherwise the model has no handler to call
		// loadData on.
		pageListDataModel.setPageListDataHandler(this);
		//adapter 可以根据返回的数据信息获取数据状态信息
		mAdapter.setListPageInfo(pageListDataModel.getListPageInfo());
		//向列表注册数据模型
		searchLvResult.setPagedListDataModel(pageListDataModel);
		searchLvResult.setAdapter(mAdapter);
		
		/**
		 * 列表项点击监听事件
		 */
		searchLvResult.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The runtime class of the row object picks the target screen: DocSearchRes opens
				// doctor detail, DeptSearchRes the department schedule, OffSearchRes section
				// detail; any other object is ignored.
				if(parent.getItemAtPosition(position)!=null){
					if(parent.getItemAtPosition(position) instanceof DocSearchRes){
						DocSearchRes docInfo = (DocSearchRes)parent.getItemAtPosition(position);
						BaseJSONObject param=new BaseJSONObject();		
				        param.put("docId", docInfo.getDocId());
				        param.put("docName", docInfo.getDocText());
				        param.put("docTitle", docInfo.getTitleShown());
				        param.put("docPhoto", docInfo.getHeadPhoto());
				        param.put("docGoodAt", docInfo.getGoodAt());
				        param.put("sectionName", docInfo.getSectText());
				        param.put("sectionId", docInfo.getSectId());
				        param.put("appointmentShowSch", true);
				        param.put("appointmentDayType", 1);
				        param.put("hosAreaId", -1L);
				        SearchMoreActivity.this.openNewActivity(HosIntroActionContants.ACTION_HOSINFO_HOSDOCDETAIL_V1.val(), param);
					}
					else if(parent.getItemAtPosition(position) instanceof DeptSearchRes){
						DeptSearchRes deptInfo = (DeptSearchRes)parent.getItemAtPosition(position);
						BaseJSONObject param=new BaseJSONObject();
					    param.put("clinicId", deptInfo.getDeptId());
					    param.put("clinicName", deptInfo.getDeptText());
					    param.put("clinicHasResume", deptInfo.isHaveResume());
						param.put("hosAreaId", -1L);
					    param.put("appointmentDayType", 1);
						SearchMoreActivity.this.openNewActivity(RegisterActionContants.ACTION_REGISTER_DEPARTMENTSCH_V1.val(), param);
					}
					else if(parent.getItemAtPosition(position) instanceof OffSearchRes){
						OffSearchRes offInfo = (OffSearchRes)parent.getItemAtPosition(position);
						BaseJSONObject param = new BaseJSONObject();
						param.put("sectionName", offInfo.getSectText());
						param.put("sectionId", offInfo.getSectId());
						param.put("hosAreaId", -1L);
						SearchMoreActivity.this.openNewActivity(HosIntroActionContants.ACTION_HOSINFO_HOSOFFDETAIL_V1.val(), param);
					}
				}
			}
		});
		// Kept last because it triggers loading, which needs the model, adapter and handler
		// already wired.
		searchLvResult.autoLoadData();
	}


	/**
	 * Page offset and size come from the model and go straight into the request along with the key
	 * and type; isRefresh is forwarded to addRequestResult.
	 */
	@Override
	public void loadData(int mNumPerPage, int mPageOff, final boolean isRefresh) 
	{
		MainRequestManager.getGlobalSearchV2ResultRes(SearchMoreActivity.this,
				searchKey, mPageOff, mNumPerPage, searchTyleEnum,  
				new IHttpRequestListener<GlobalSearchV2Res>() {

					@Override
					public void onSuccess(GlobalSearchV2Res data,
							List<GlobalSearchV2Res> dataList, String html) {
						if( data != null )
						{
							// Only the part of the response matching the chosen type is read; if
							// that part is null, the page is treated as a failure.
							if(searchTyleEnum == GlobalSearchType.Doc && data.getDoctor() != null )
							{
								// The category's total is passed along with the page list, and the
								// adapter is then told to redraw.
								pageListDataModel.addRequestResult(parseData(data.getDoctor().getList()), data.getDoctor().getTotal(),isRefresh);
								mAdapter.notifyDataSetChanged();
							}
							else if(searchTyleEnum == GlobalSearchType.Dept && data.getDept() != null )
							{
								pageListDataModel.addRequestResult(parseData(data.getDept().getList()), data.getDept().getTotal(),isRefresh);
								mAdapter.notifyDataSetChanged();
							}
							else if(searchTyleEnum == GlobalSearchType.Section && data.getSection() != null )
							{
								pageListDataModel.addRequestResult(parseData(data.getSection().getList()), data.getSection().getTotal(),isRefresh);
								mAdapter.notifyDataSetChanged();
							}
							else
								pageListDataModel.loadFail();
						}
						else
							pageListDataModel.loadFail();
						// 通知更新数据
						searchLvResult.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
					}

					@Override
					public void onFail(String kind, String errMsg) {
						ToastUtil.showCustomToast(SearchMoreActivity.this, errMsg);
						pageListDataModel.loadFail();
						// 通知更新数据
						searchLvResult.loadMoreFinish(pageListDataModel.isEmpty(), pageListDataModel.hasMore());
					}
				});
	}



	/**
	 * Copies a list of any element type into a new List<Object> holding the same references; a
	 * null input returns null and an empty one returns an empty list, e.g. three DocSearchRes in
	 * gives a three-element list out.
	 */
	private List<Object> parseData(List<?> datas) 
	{
		List<Object> result=null;
		if(datas!=null){
			result=new ArrayList<Object>();
			
			for(int i=0;i<datas.size();i++){
				result.add(datas.get(i));
			}
		}
		
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys as the intent extras so initBundle can rebuild the same search.
		outState.putString("searchType", searchType);
		outState.putString("searchTitle", searchTitle);
		outState.putString("searchKey", searchKey);
		outState.putInt("searchResultNum", searchNum);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Repeats the type mapping from getInitData against the saved bundle, then builds the list
	 * itself when a type matched.
	 */
	@Override
	protected void initBundle(Bundle savedInstanceState) {
		searchType = savedInstanceState.getString("searchType");
		searchKey = savedInstanceState.getString("searchKey");
		searchTitle = savedInstanceState.getString("searchTitle");
		searchNum = savedInstanceState.getInt("searchResultNum",5);
		setTitle(searchTitle);
		if(searchType != null && searchKey != null)
		{
			if(searchType.equals(GlobalSearchType.Doc.getTypeName()))
			{
				searchTyleEnum = GlobalSearchType.Doc;				//查看医生的更多
			}
			else if(searchType.equals(GlobalSearchType.Dept.getTypeName()))
			{
				searchTyleEnum = GlobalSearchType.Dept;
			}
			else if(searchType.equals(GlobalSearchType.Section.getTypeName()))
			{
				searchTyleEnum = GlobalSearchType.Section;
			}
			if(searchTyleEnum != null)
			{
				initListView();
			}
		}
	}
	
}
