/*
 * Loads filter data and shows a doctor's schedule under three dropdown filters (area, date,
 * clinic) in one tab. Loading starts when a tab-init event carries this fragment's position and
 * the arguments were valid. It then runs a chain of requests: the area list (only when an area id
 * was passed), the clinic dates, and the clinic list. After that it fills the dropdowns and embeds
 * the schedule fragment, passing it the chosen ids. The id and date fields start from the
 * arguments and are then updated by matching and by user selection, and each change posts an
 * EventBus event.
 */
package com.wellebex.doctor.v1.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.view.CustomSpinnper;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.core.util.PixValue;
import com.wellebex.doctor.v1.entity.HosClinicDateEntity;
import com.wellebex.doctor.v1.event.ClinicChangeEvent;
import com.wellebex.doctor.v1.event.ClinicDateSelectEvent;
import com.wellebex.doctor.v1.event.DistrictChangeEvent;
import com.wellebex.doctor.v1.event.DocClinicLoadEvent;
import com.wellebex.doctor.v1.event.DocExtrTabInitEvent;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.request.HosRequestManager;
import com.wellebex.netbus.v1.response.hos.HosAreaListRes;
import com.wellebex.netbus.v1.response.hos.HosClinicDateRes;
import com.wellebex.netbus.v1.response.hos.HosClinicListRes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生诊室
 */
public class DocClinicFragment extends WellebexBaseFragment {
	/**
	 * 下拉框选择范围栏
	 */
	@InjectView
	private View docClinicSpnContainer;
	/**
	 * 医院区域选择下拉框
	 */
	@InjectView
	private CustomSpinnper docClinicSpnArea;
	/**
	 * 门诊选择下拉框
	 */
	@InjectView
	private CustomSpinnper docClinicSpnClinic;
	/**
	 * 日期选择下拉框
	 */
	@InjectView
	private CustomSpinnper docClinicSpnDate;
	/**
	 * 院区下拉框的分割线（隐藏和显示）
	 */
	@InjectView
	private View docClinicDevideArea;
	/**
	 * 门诊下拉框的分割线
	 */
	@InjectView
	private View docClinicDevideClinic;

	/**
	 * Fetched lazily in initFragment on first use and reused after that.
	 */
	private FragmentManager fragmentManager;
	/**
	 * 是否已开始加载
	 */
	private boolean isInited = false;
	/**
	 * 传入参数是否有效
	 */
	private boolean isDataInited = false;
	/**
	 * 菜单页中的索引值
	 */
	private int position = -1;
	/**
	 * 号源表类型（为1时显示日期下拉框）
	 */
	private int regType = -1;
	/**
	 * 医生ID
	 */
	private long docId;
	/**
	 * 科室ID
	 */
	private long offId;
	/**
	 * 门诊名称
	 */
	private String clinicName;
	/**
	 * 院区ID
	 */
	private long hosAreaId;
	/**
	 * 门诊ID
	 */
	private long clinicId;
	/**
	 * 日期：yyyyMMdd
	 */
	private String clinicDate;
	/**
	 * 院区列表实体
	 */
	private List<HosAreaListRes> hosAreaList = null;
	/**
	 * 就诊时间集合
	 */
	private HosClinicDateRes hosClinicDate = null;
	/**
	 * 就诊时间集合实体
	 */
	private List<HosClinicDateEntity> clinicDateList = null;
	/**
	 * 门诊列表
	 */
	private List<HosClinicListRes> clinicList = null;

	@Override
	protected int getLayoutId() {
		return R.layout.wellebex_fragment_doc_clinic_v1;
	}

	@Override
	protected void initLayout() {
		// Registered before any loading so that tab-init and loading events can reach this
		// fragment; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initWholeView();
		// The result gates onEventMainThread(DocExtrTabInitEvent); with invalid arguments no
		// loading ever starts.
		isDataInited = getInitData();
	}

	/**
	 * 读取传入参数，索引值与号源表类型都有效时返回true
	 * 
	 */
	private boolean getInitData() {
		// Missing keys fall back to defaults: position and regType to -1 (invalid), ids to 0,
		// strings to null. For example, a bundle with position 2 but no appointmentDayType returns
		// false.
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("docExtraTabPosition", -1);
			docId = bundle.getLong("docId", 0);
			offId = bundle.getLong("sectionId", 0);
			hosAreaId = bundle.getLong("hosAreaId", 0);

			clinicId = bundle.getLong("clinicId", 0);

			clinicName = bundle.getString("clinicName");

			clinicDate = bundle.getString("clinicDate");// yyyyMMdd

			regType = bundle.getInt("appointmentDayType", -1);
			if (position != -1 && regType != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化页面内数据
	 * 
	 * 获取院区列表与获取就诊时间集合
	 */
	private void initExtraData() {
		// Progress is shown once here, and every branch of the request chain ends it, through
		// doFailEvent, doSuccessEvent or the empty-list branch.
		startProgress();
		// 院区ID为0时不请求院区列表
		if (hosAreaId == 0) {
			loadClinicDateList();
		} else {
			loadHosAreaList();
		}
	}

	/**
	 * 获取院区列表
	 */
	private void loadHosAreaList() {
		// The response list is stored without a check; a null or empty list later hides the area
		// dropdown in doSuccessEvent.
		HosRequestManager.getHosAreaListRes(mParent, new IHttpRequestListener<HosAreaListRes>() {

			@Override
			public void onSuccess(HosAreaListRes data, List<HosAreaListRes> dataList, String returnHtml) {
				hosAreaList = dataList;
				loadClinicDateList();
			}

			@Override
			public void onFail(String code, String msg) {
				doFailEvent();
			}
		});
	}

	/**
	 * 获取就诊时间集合
	 */
	private void loadClinicDateList() {
		HosRequestManager.getClinicDateListRes(mParent, new IHttpRequestListener<HosClinicDateRes>() {

			@Override
			public void onSuccess(HosClinicDateRes data, List<HosClinicDateRes> dataList, String returnHtml) {
				// A null body is treated as failure, because doSuccessEvent later reads
				// hosClinicDate to build the date dropdown or read the server time.
				if (data == null) {
					doFailEvent();
				} else {
					hosClinicDate = data;
					loadClinicDeptList();
				}
			}

			@Override
			public void onFail(String code, String msg) {
				doFailEvent();
			}
		});
	}

	/**
	 * 获取门诊名称列表
	 */
	private void loadClinicDeptList() {
		// With docId 0 no request is made; a single entry built from the argument clinicId and
		// clinicName makes the clinic dropdown a fixed label.
		if (docId != 0) {
			HosRequestManager.getDocClinicListRes(mParent, docId, null, new IHttpRequestListener<HosClinicListRes>() {

				@Override
				public void onSuccess(HosClinicListRes data, List<HosClinicListRes> dataList, String returnHtml) {
					// An empty clinic list shows the empty view instead, so doSuccessEvent is not
					// reached: the dropdowns are not filled and the schedule fragment is not
					// loaded.
					if (Handler_Verify.isListTNull(dataList)) {
						endProgress();
						String emptyStr = null;
						// The hint depends on whether more than one area was returned.
						if (hosAreaList != null && hosAreaList.size() > 1) {
							emptyStr = getString(R.string.wellebex_doc_sch_multiple_area_no_data_hint);
						} else {
							emptyStr = getString(R.string.wellebex_doc_sch_single_area_no_data_hint);
						}

						SpannableStringBuilder ssb = new SpannableStringBuilder(emptyStr);
						// Text after the first newline gets the secondary colour and a smaller
						// size. For "A\nB", wrapIndex is 1, so both spans cover index 2 to the
						// end. Without a newline the text stays plain.
						int wrapIndex = emptyStr.indexOf("\n");
						if (wrapIndex >= 0) {
							ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.wellebex_app_color_54_black));
							ssb.setSpan(textColorSpan, wrapIndex + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

							AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.wellebex_dimen_small_text));
							ssb.setSpan(textSizeSpan, wrapIndex + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						}

						getEmptyTextView().setText(ssb);
						setViewByStatus(EMPTY_VIEW);
					} else {
						clinicList = dataList;
						doSuccessEvent();
					}
				}

				@Override
				public void onFail(String code, String msg) {
					doFailEvent();
				}
			});
		} else {
			clinicList = new ArrayList<HosClinicListRes>();
			clinicList.add(new HosClinicListRes(clinicId, clinicName));
			doSuccessEvent();
		}
	}

	/**
	 * 请求失败时显示失败界面
	 */
	private void doFailEvent() {
		endProgress();
		// Tapping the fail view reruns the whole chain from initExtraData, including the progress
		// indicator.
		setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				initExtraData();
			}
		});
	}

	/**
	 * 请求数据成功之后，显示普通数据页面。并初始化下拉框数据和展示
	 * 
	 */
	private void doSuccessEvent() {
		endProgress();
		setViewByStatus(SUCCESS_VIEW);

		// 第一步【区号】添加院区选择下拉框内容
		if (!Handler_Verify.isListTNull(hosAreaList)) {
			// With exactly one area the dropdown becomes a fixed label. Otherwise an "all areas"
			// entry with id 0 is put at index 0, which mutates hosAreaList itself.
			if (hosAreaList.size() != 1) {
				HosAreaListRes defaultArea = new HosAreaListRes();
				defaultArea.setHosDistId(0L);
				defaultArea.setDistName(getString(R.string.wellebex_district_dialog_all_section)); // 全部院区
				hosAreaList.add(0, defaultArea);
				// Takes the first entry whose id equals hosAreaId; reaching the last entry without
				// a match falls back to index 0. Example: list [all 0, 11, 12] with hosAreaId 12
				// matches at i=2, while hosAreaId 99 falls back to "all" and 0.
				for (int i = 0; i < hosAreaList.size(); i++) {
					if (hosAreaId == hosAreaList.get(i).getHosDistId()) {
						docClinicSpnArea.setText(hosAreaList.get(i).getDistName());
						hosAreaId = hosAreaList.get(i).getHosDistId();
						break;
					} else if (i == hosAreaList.size() - 1) {
						docClinicSpnArea.setText(hosAreaList.get(0).getDistName());
						hosAreaId = hosAreaList.get(0).getHosDistId();
						break;
					}
				}
				docClinicSpnArea.setShowListDown(true);
				docClinicSpnArea.setShowWholeWidth(true);
				docClinicSpnArea.setAnimeArrow(true);
				// Limits the list height to screen width / 2.5, e.g. 1080 px gives 432 px.
				docClinicSpnArea.setListMaxHeight((int) (PixValue.width() / 2.5));
				docClinicSpnArea.setAdapter(new ArrayAdapter<String>(mParent, R.layout.wellebex_item_doc_filter_spinner_v1,
						HosAreaListRes.parseData(hosAreaList)));
				docClinicSpnArea.setOnItemClickListener(new CustomSpinnper.OnItemSeletedListener() {

					@Override
					public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
						// Position is bounds-checked against hosAreaList. Picking the area that is
						// already selected posts nothing.
						if (position >= 0 && position < hosAreaList.size() && hosAreaList.get(position) != null && hosAreaId != hosAreaList.get(position).getHosDistId()) {
							hosAreaId = hosAreaList.get(position).getHosDistId();
							EventBus.getDefault().post(new DistrictChangeEvent(hosAreaId));
						}
					}
				});
			} else {
				docClinicSpnArea.setText(hosAreaList.get(0).getDistName());
				docClinicSpnArea
						.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				docClinicSpnArea.setOnClickListener(null);
				hosAreaId = hosAreaList.get(0).getHosDistId();
			}
		} else {
			docClinicSpnArea.setVisibility(View.GONE);
			docClinicSpnArea.setOnClickListener(null);
			docClinicDevideArea.setVisibility(View.GONE);
			hosAreaId = 0;
		}

		// 第二步【日期】添加就诊时间选择下拉框内容
		if (regType == 1) {
			clinicDateList = HosClinicDateEntity.parseData(hosClinicDate);
			clinicDateList.add(0, new HosClinicDateEntity(null, getString(R.string.wellebex_clinic_data_dialog_all_section))); // 全部日期
			if (clinicDate != null) {
				for (int i = 0; i < clinicDateList.size(); i++) {
					// Entries with a null value are skipped by the match, and an unknown date
					// falls back to "all dates" at index 0.
					if (clinicDateList.get(i).getValue() != null && clinicDate.equals(clinicDateList.get(i).getValue())) {
						clinicDate = clinicDateList.get(i).getValue();
						docClinicSpnDate.setText(clinicDateList.get(i).getTxt());
						break;
					} else if (i == clinicDateList.size() - 1) {
						clinicDate = clinicDateList.get(0).getValue();
						docClinicSpnDate.setText(clinicDateList.get(0).getTxt());
						break;
					}
				}
			} else {
				clinicDate = clinicDateList.get(0).getValue();
				docClinicSpnDate.setText(clinicDateList.get(0).getTxt());
			}
			docClinicSpnDate.setShowListDown(true);
			docClinicSpnDate.setShowWholeWidth(true);
			docClinicSpnDate.setAnimeArrow(true);
			docClinicSpnDate.setListMaxHeight((int) (PixValue.width() / 2.5));
			docClinicSpnDate.setAdapter(new ArrayAdapter<String>(mParent, R.layout.wellebex_item_doc_filter_spinner_v1,
					HosClinicDateEntity.parseData(clinicDateList)));
			docClinicSpnDate.setOnItemClickListener(new CustomSpinnper.OnItemSeletedListener() {

				@Override
				public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
					if (position >= 0 && position < clinicDateList.size() && clinicDateList.get(position) != null) {
						// Compares with null in mind. Moving from "all" to a dated entry posts the
						// event, and so does moving from a dated entry to "all" (posting null).
						// Re-picking the current entry posts nothing.
						if (clinicDate == null ? clinicDateList.get(position).getValue() != null : !clinicDate.equals(clinicDateList.get(position).getValue())) {
							clinicDate = clinicDateList.get(position).getValue();
							EventBus.getDefault().post(new ClinicDateSelectEvent(clinicDate));
						}
					}
				}
			});
		} else {
			// For other types the date is fixed to today, taken from the server time. If reading
			// it throws, the device clock is used instead, and the label shows "month-day
			// weekday".
			String dateShowStr = null;
			Handler_Time nowDate = null;
			try {
				nowDate = Handler_Time.getInstance(hosClinicDate.getNow());
			} catch (Exception e) {
				// 服务端时间不可用时使用本机时间
				nowDate = Handler_Time.getInstance(System.currentTimeMillis());
			} finally {
				// Runs in finally, so the label is set and clicking is disabled on both the normal
				// and the fallback path.
				if (nowDate != null) {
					clinicDate = nowDate.getYYYYMMDD();
					dateShowStr = new StringBuffer().append(nowDate.getMonthStr()).append("-").append(nowDate.getDayStr()).append(" ").append(nowDate.getDayOfWeekStr())
							.toString();
				}
				docClinicSpnDate.setText(dateShowStr);
				docClinicSpnDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				docClinicSpnDate.setOnClickListener(null);
			}
		}

		// 第三步【门诊】添加门诊选择下拉框内容
		if (clinicList.size() == 1) {
			clinicId = clinicList.get(0).getDeptId();
			docClinicSpnClinic.setText(clinicList.get(0).getName());
			docClinicSpnClinic
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			docClinicSpnClinic.setOnClickListener(null);
		} else {
			clinicList.add(0, new HosClinicListRes(0L, getString(R.string.wellebex_clinic_dialog_all_section))); // 全部门诊
			// With clinicId 0 (all clinics) the search is skipped. Otherwise matching and fallback
			// work as for areas.
			if (clinicId != 0) {
				for (int i = 0; i < clinicList.size(); i++) {
					// getDeptId may return null, so it is checked before unboxing for the
					// comparison with clinicId.
					if (clinicList.get(i).getDeptId() != null && clinicList.get(i).getDeptId() == clinicId) {
						clinicId = clinicList.get(i).getDeptId();
						docClinicSpnClinic.setText(clinicList.get(i).getName());
						break;
					} else if (i == clinicList.size() - 1) {
						clinicId = clinicList.get(0).getDeptId();
						docClinicSpnClinic.setText(clinicList.get(0).getName());
						break;
					}
				}
			}
			docClinicSpnClinic.setShowListDown(true);
			docClinicSpnClinic.setShowWholeWidth(true);
			docClinicSpnClinic.setAnimeArrow(true);
			docClinicSpnClinic.setListMaxHeight((int) (PixValue.width() / 2.5));
			docClinicSpnClinic.setAdapter(new ArrayAdapter<String>(mParent, R.layout.wellebex_item_doc_filter_spinner_v1,
					HosClinicListRes.parseData(clinicList)));
			docClinicSpnClinic.setOnItemClickListener(new CustomSpinnper.OnItemSeletedListener() {

				@Override
				public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
					// Entries with a null id cannot be selected. ClinicChangeEvent is posted only
					// when the id actually changes.
					if (position >= 0 && position < clinicList.size() && clinicList.get(position) != null && clinicList.get(position).getDeptId() != null
							&& clinicId != clinicList.get(position).getDeptId()) {
						clinicId = clinicList.get(position).getDeptId();
						EventBus.getDefault().post(new ClinicChangeEvent(clinicId));
					}
				}
			});
		}

		// The filter bar is shown only after all three dropdowns are set up.
		docClinicSpnContainer.setVisibility(View.VISIBLE);

		loadDocSchFragment();
	}

	/**
	 * 第四步加载
	 * 
	 * 完成加载号源内容页面并隐藏该层中的Progress,同时显示下拉框内容
	 */
	private void loadDocSchFragment() {
		// Passes the final filter values to the schedule fragment. hosAreaIsMultiple is true when
		// the list holds more than one entry; two real areas, for example, give three entries
		// after "all" is prepended.
		Bundle bundle = new Bundle();
		bundle.putLong("docId", docId);
		bundle.putLong("sectionId", offId);
		bundle.putLong("hosAreaId", hosAreaId);
		bundle.putLong("clinicId", clinicId);
		bundle.putString("clinicDate", clinicDate);
		bundle.putInt("appointmentDayType", regType);
		bundle.putBoolean("hosAreaIsMultiple", hosAreaList != null && hosAreaList.size() > 1);
		initFragment(R.id.docSchFrameLayout, R.string.wellebex_doc_sch_fragment, bundle);
	}

	/**
	 * 加载fragment
	 */
	private void initFragment(int layoutId, int classNameResId, Bundle bundle) {
		try {

			// The fragment class name comes from a string resource and is instantiated by
			// reflection. The class needs a public no-argument constructor and must extend
			// Fragment.
			String className = getResources().getString(classNameResId);
			if (fragmentManager == null) {
				fragmentManager = getFragmentManager();
			}
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// 设置渐变过渡动画
			fragmentTransaction.setCustomAnimations(R.anim.wellebex_anim_fade_in, R.anim.wellebex_anim_fade_out);
			Fragment fragment = (Fragment) Class.forName(className).newInstance();
			if (bundle != null) {
				fragment.setArguments(bundle);
			}
			if (fragment.isAdded()) {
				fragmentTransaction.show(fragment);
			} else {
				fragmentTransaction.add(layoutId, fragment);
			}
			// Commits even if the state was already saved, since this runs at the end of an
			// asynchronous response chain. Any exception in the block leaves nothing added.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	// ---------------------------------------------------------------------------------------------------------------

	public void onEventMainThread(DocExtrTabInitEvent docExtraTabInitEvent) {
		// Reacts only to its own tab position, only once, and only with valid arguments. Later
		// reloads go through the fail view's retry.
		if (docExtraTabInitEvent.getPosition() == position && !isInited && isDataInited) {
			isInited = true;
			initExtraData();
		}
	}

	/**
	 * 正在进行网络加载时禁用下拉框，加载结束后恢复
	 */
	public void onEventMainThread(DocClinicLoadEvent docClinicLoadEvent) {
		// All three dropdowns are disabled while a load is in progress and re-enabled when it
		// ends.
		docClinicSpnArea.setEnabled(!docClinicLoadEvent.isLoading());
		docClinicSpnClinic.setEnabled(!docClinicLoadEvent.isLoading());
		docClinicSpnDate.setEnabled(!docClinicLoadEvent.isLoading());
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initLayout so that events stop reaching a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	// ---------------------------------------------------------------------------------------------------------------

}
