/*
 * Shows one patient's details and lets the user edit the ID number and phone, switch the
 * default-patient flag, delete the patient, and manage that patient's cards. The patient arrives
 * as a PatientListRes in the intent or in saved state. For the 子女 relation, the full
 * PatientDetailRes is fetched from the server; for any other relation, one is built locally from
 * the list entry. Either way, initViewData fills the views and then loads the card list. Each
 * successful change posts PatientRefreshEvent on EventBus, and the activity closes when the user
 * logs out.
 */
package com.wellebex.patient.v1.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.netbus.v1.enums.UserInfoSexEnum;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.MainRequestManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientCardListRes;
import com.wellebex.netbus.v1.response.patient.PatientDetailRes;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.patient.v1.event.PatientCardDeleteEvent;
import com.wellebex.patient.v1.event.PatientCardRefreshEvent;
import com.wellebex.patient.v1.event.PatientDeleteEvent;
import com.wellebex.patient.v1.event.PatientRefreshEvent;
import com.wellebex.patient.v1.enums.PatientRelationEnum;
import com.wellebex.patient.v1.listener.IPatientSetDefaultListener;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.MaterialDialog.ButtonCallback;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.ui.switchbtn.ToggleButton;
import com.wellebex.ui.textview.CustomTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 就诊人详情<br>
 * 成人：删除按钮、就诊人关系、就诊人姓名、就诊人身份证号、就诊人手机号；<br>
 * 儿童：删除按钮、就诊人关系、就诊人姓名、出生日期、就诊人性别、监护人姓名、监护人身份证号、就诊人手机号；<br>
 */
public class PatientDetailActivity extends WellebexBaseActivity implements
		IPatientSetDefaultListener, IUserStatusListener {

	/**
	 * Hosts the delete menu, which initViewData inflates once patient data is ready.
	 */
	@InjectView
	private Toolbar wellebexToolBar;

	@InjectView
	private TextView patTvDetailRelation;
	@InjectView
	private TextView patTvDetailName;
	/**
	 * Shows the patient's ID number through setIdCardText. It gets a right arrow only when the
	 * child section is shown.
	 */
	@InjectView
	private CustomTextView patTvDetailIdNum;
	@InjectView
	private CustomTextView patTvDetailPhone;
	/**
	 * Container that doResultEvent empties and refills with one row per card, or with a single
	 * no-data row.
	 */
	@InjectView
	private LinearLayout patCardListLllist;
	/**
	 * Mirrors defaultPatFlag: on for "Y", off otherwise.
	 */
	@InjectView
	private ToggleButton patSwbDetailDefault;

	// view -- child
	@InjectView
	private LinearLayout patLlDetailChild;
	@InjectView
	private TextView patTvDetailBirth;
	@InjectView
	private TextView patTvDetailSex;
	@InjectView
	private TextView patTvDetailGuardianName;
	@InjectView
	private CustomTextView patTvDetailGuardianIdNum;

	/**
	 * Row that opens the ID-number edit screen. It is clickable only for a 子女 patient whose
	 * guardian name and ID are both present.
	 */
	@InjectView
	private LinearLayout patLlDetailIdNum;
	@InjectView
	private LinearLayout patLlDetailPhone;
	/**
	 * Row that opens the card-binding screen. It is hidden when the isBindPatientCard config value
	 * is "1".
	 */
	@InjectView
	private View patLlDetailBottom;

	/**
	 * List entry read from the "patientDetail" extra or from saved state. It is saved again in
	 * onSaveInstanceState and passed whole to the phone edit screen.
	 */
	private PatientListRes patListData;
	/**
	 * Data the views display and requests use. It stays null until initDetailView builds it or the
	 * detail fetch succeeds.
	 */
	private PatientDetailRes patientData;

	@Override
	protected int getLayoutId() {
		return R.layout.wellebex_activity_patient_detail_v1;
	}

	/**
	 * Registers for user-status callbacks and EventBus before loading data, so onUserLogout and
	 * onEventMainThread can fire; both are undone in onDestroy. If the intent carries no patient,
	 * nothing is rendered here; initBundle also renders when saved state holds one.
	 */
	@Override
	protected void initLayout() {

		setToolBar(wellebexToolBar);
		WellebexUserManager.getInstance().register(this);
		EventBus.getDefault().register(this);

		initWholeView();

		if (getInitData()) {
			initDetailView();
		}
	}

	/**
	 * Stores the "patientDetail" extra in patListData. Returns true only when both the intent and
	 * that extra exist.
	 */
	private boolean getInitData() {
		Intent intent = getIntent();
		if (intent != null) {
			patListData = intent
					.getParcelableExtra("patientDetail");
			if (patListData != null) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * A 子女 relation needs fields the list entry lacks, such as birthday and guardian data, so it
	 * is fetched. Any other relation, including null, is built from the list entry without a
	 * request.
	 */
	private void initDetailView() {

		if (patListData.getRelation() != null
				&& patListData.getRelation().equals(PatientRelationEnum.子女.code)) {
			getHttpPatDetail();
		} else {
			// Fields the list entry has no value for are set to "", so later setText calls never
			// receive null. The child section stays hidden on this path because the relation is
			// not 子女.
			patientData = new PatientDetailRes();
			patientData.setAddr("");
			patientData.setBirthday("");
			patientData.setDefaultPatFlag(patListData.getDefaultPatFlag());
			patientData.setEmail("");
			patientData.setGuardianIdCardNo("");
			patientData.setGuardianName("");
			patientData.setIdCardNo(patListData.getIdCardNo());
			patientData.setIsMarry("");
			patientData.setPatCardName(patListData.getPatCardName());
			patientData.setPatCardNo(patListData.getPatCardNo());
			patientData.setPatId(patListData.getPatId());
			patientData.setPatName(patListData.getPatName());
			patientData.setPcId(patListData.getPcId());
			patientData.setPhoneNo(patListData.getPhoneNo());
			patientData.setPostNo("");
			patientData.setPsvFlag(patListData.getPsvFlag());
			patientData.setRelation(patListData.getRelation());
			patientData.setSex(patListData.getSex());
			patientData.setWorkUnit("");

			initViewData();
		}
	}

	/**
	 * Shows progress and requests the patient's detail by patId. Non-null data replaces
	 * patientData and is rendered. Null data shows the empty view. On failure, the error is
	 * toasted and tapping the fail view calls this method again to retry.
	 */
	private void getHttpPatDetail() {

		startProgress();
		PatientRequestManager.getPatientDetailRes(PatientDetailActivity.this,
				patListData.getPatId(),
				new IHttpRequestListener<PatientDetailRes>() {

					@Override
					public void onSuccess(PatientDetailRes data,
							List<PatientDetailRes> dataList, String html) {

						endProgress();
						if (data != null) {
							setViewByStatus(SUCCESS_VIEW);
							patientData = data;
							initViewData();
						} else {
							setViewByStatus(EMPTY_VIEW);
						}
					}

					@Override
					public void onFail(String kind, String errMsg) {

						endProgress();
						setViewByStatus(FAIL_VIEW).setOnClickListener(
								new OnClickEffectiveListener() {

									@Override
									public void onClickEffective(View v) {

										getHttpPatDetail();
									}
								});
						ToastUtil
								.showCustomToast(PatientDetailActivity.this, errMsg);
					}
				});
	}

	/**
	 * Can run more than once, for example after a retry or a state restore. The menu is cleared
	 * first so inflating again does not add a second delete item.
	 */
	private void initViewData() {

		if (wellebexToolBar.getMenu() != null) {
			wellebexToolBar.getMenu().clear();
		}
		wellebexToolBar.inflateMenu(R.menu.wellebex_menu_delete);
		wellebexToolBar.setOnMenuItemClickListener(menuItemClickListener);

		// 关系
		patTvDetailRelation.setText(getChkRelation(patientData.getRelation()));
		// 姓名
		patTvDetailName.setText(patientData.getPatName());
		// 身份证号
		patTvDetailIdNum.setIdCardText(patientData.getIdCardNo(), true);
		// 电话
		patTvDetailPhone.setText(patientData.getPhoneNo());
		// 儿童相关
		if (patientData.getRelation() != null
				&& patientData.getRelation()
						.equals(PatientRelationEnum.子女.code)
				&& !Handler_String.isBlank(patientData.getGuardianName())
				&& !Handler_String.isBlank(patientData.getGuardianIdCardNo())) {

			// The child section appears only when the relation is 子女 and both guardian name and
			// guardian ID are non-blank. Otherwise the else branch hides it and makes the ID row
			// inert.
			patLlDetailChild.setVisibility(View.VISIBLE);
			// 出生日期
			patTvDetailBirth.setText(patientData.getBirthday());
			// 性别
			if (patientData.getSex().intValue() == UserInfoSexEnum.MALE.val()) {
				// Only the male and female enum values set text. Any other sex value leaves the
				// previous text in the field.
				patTvDetailSex.setText(getResources().getString(
						R.string.wellebex_pat_sex_male));
			} else if (patientData.getSex().intValue() == UserInfoSexEnum.FEMALE
					.val()) {
				patTvDetailSex.setText(getResources().getString(
						R.string.wellebex_pat_sex_female));
			}
			// 监护人姓名
			patTvDetailGuardianName
					.setText(Handler_String.isBlank(patientData
							.getGuardianName()) ? "" : patientData
							.getGuardianName());
			// 监护人身份证
			patTvDetailGuardianIdNum
					.setIdCardText(
							Handler_String.isBlank(patientData
									.getGuardianIdCardNo()) ? ""
									: patientData.getGuardianIdCardNo(), true);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
			// set from the drawable's minimum size before attaching it.
			patLlDetailIdNum.setClickable(true);
			Drawable drawableRight = getResources().getDrawable(
					R.drawable.wellebex_right_arrow);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			patTvDetailIdNum.setCompoundDrawables(null, null, drawableRight,
					null);// 右侧箭头图标
			// 监护人信息都存在的情况下，才能修改身份证号
			patLlDetailIdNum.setOnClickListener(viewOnClickListener);
		} else {
			// Resets the row explicitly, because an earlier call may have made it clickable and
			// given it the arrow.
			patLlDetailIdNum.setClickable(false);
			patTvDetailIdNum.setCompoundDrawables(null, null, null, null);
			patLlDetailChild.setVisibility(View.GONE);
		}

		// 设置默认就诊人
		if ("Y".equals(patientData.getDefaultPatFlag())) {
			patSwbDetailDefault.setToggleOn(false);
		} else {
			patSwbDetailDefault.setToggleOff(false);
		}
		patSwbDetailDefault.setOnClickListener(onToggleChangeListener);
		// The phone row is editable for every patient, child or adult.
		patLlDetailPhone.setOnClickListener(viewOnClickListener);
		patLlDetailBottom.setOnClickListener(viewOnClickListener);

		// Reads the "isBindPatientCard" entry for "patient" / "2" from dynamic config. "1" hides
		// both the card list and the bind row and skips the card request. Any other value,
		// including null, loads the cards.
		String isNeedBindPatCard = DynamicConfigUtil.getSysConfig(
				"patient", "2",
				"isBindPatientCard");
		if (isNeedBindPatCard != null && isNeedBindPatCard.equals("1")) {
			patCardListLllist.setVisibility(View.GONE);
			patLlDetailBottom.setVisibility(View.GONE);
		} else {
			// 获取就诊人就诊卡列表
			getPatCardList();
		}

	}

	/**
	 * Starts from the add-relation button text and scans the Relation enum list for the first
	 * entry whose key equals relation; that entry's value is returned. A null relation, an empty
	 * list or no match keeps the default. Any exception is logged and the default is returned.
	 */
	private String getChkRelation(String relation) {
		String result = getString(R.string.wellebex_pat_add_relation_btn);
		try {
			List<SysEnumDB> relationList = DynamicConfigUtil
					.getSysEnumConfig(MainRequestManager.SysEnumType.Relation);
			if (!Handler_Verify.isListTNull(relationList)) {
				for (int i = 0; i < relationList.size(); i++) {
					if (relation != null
							&& relation.equals(relationList.get(i).getKey())) {
						result = relationList.get(i).getValue();
						break;
					}
				}
			}
		} catch (Exception ex) {
			Ioc.getIoc().getLogger().e(ex);
		}
		return result;
	}

	/**
	 * Chooses the dialog from the switch's current state: on asks to cancel the default, off asks
	 * to set it. The switch and both flag fields change only in onSuccess. On failure they are
	 * left as they were and the error is toasted.
	 */
	private OnClickEffectiveListener onToggleChangeListener = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			if (patSwbDetailDefault.isToggleOn()) {
				new MaterialDialog.Builder(PatientDetailActivity.this)
						.theme(Theme.LIGHT)
						.content(
								R.string.wellebex_pat_detai_cancel_default_toast)
						.positiveText(android.R.string.yes)
						.negativeText(android.R.string.cancel)
						.positiveColor(
								getResources()
										.getColor(
												R.color.wellebex_pat_list_del_positive_color))
						.negativeColor(
								getResources()
										.getColor(
												R.color.wellebex_pat_list_del_negative_color))
						.callback(new ButtonCallback() {

							@Override
							public void onPositive(MaterialDialog dialog) {

								showProgressDialog(PatientDetailActivity.this);
								PatientRequestManager.cancelDefaultPatientRes(
										PatientDetailActivity.this,
										patientData.getPatId(),
										new IHttpRequestListener<Boolean>() {

											@Override
											public void onSuccess(
													Boolean data,
													List<Boolean> dataList,
													String html) {

												// Both copies are updated so the flag saved in
												// onSaveInstanceState and passed to the phone screen
												// matches what is displayed.
												cancelProgressDialog();
												patientData
														.setDefaultPatFlag("N");
												patListData
														.setDefaultPatFlag("N");
												patSwbDetailDefault
														.setToggleOff(false);
												EventBus.getDefault().post(
														new PatientRefreshEvent());
											}

											@Override
											public void onFail(String kind,
													String errMsg) {

												cancelProgressDialog();
												ToastUtil
														.showCustomToast(
																PatientDetailActivity.this,
																errMsg);
											}
										});
							}
						}).show();
			} else {
				new MaterialDialog.Builder(PatientDetailActivity.this)
						.theme(Theme.LIGHT)
						.content(R.string.wellebex_pat_detai_set_default_toast)
						.positiveText(android.R.string.yes)
						.negativeText(android.R.string.cancel)
						.positiveColor(
								getResources()
										.getColor(
												R.color.wellebex_pat_list_del_positive_color))
						.negativeColor(
								getResources()
										.getColor(
												R.color.wellebex_pat_list_del_negative_color))
						.callback(new ButtonCallback() {

							@Override
							public void onPositive(MaterialDialog dialog) {

								showProgressDialog(PatientDetailActivity.this);
								PatientRequestManager.setDefaultPatientRes(
										PatientDetailActivity.this,
										patientData.getPatId(),
										new IHttpRequestListener<Boolean>() {

											@Override
											public void onSuccess(
													Boolean data,
													List<Boolean> dataList,
													String html) {

												// Mirrors the cancel path: the local copies and the
												// switch become "Y"/on, and PatientRefreshEvent is
												// posted.
												cancelProgressDialog();
												patientData
														.setDefaultPatFlag("Y");
												patListData
														.setDefaultPatFlag("Y");
												patSwbDetailDefault
														.setToggleOn(false);
												EventBus.getDefault().post(
														new PatientRefreshEvent());
											}

											@Override
											public void onFail(String kind,
													String errMsg) {

												cancelProgressDialog();
												ToastUtil
														.showCustomToast(
																PatientDetailActivity.this,
																errMsg);
											}
										});
							}
						}).show();
			}
		}
	};

	/**
	 * One listener shared by the ID row, the phone row and the bind row; it branches on the
	 * clicked view's id.
	 */
	OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {

		@Override
		public void onClickEffective(View v) {

			if (v.getId() == R.id.patLlDetailIdNum) {
				// 修改身份证号
				BaseJSONObject param = new BaseJSONObject();
				param.put("patientIdCard",
						patientData.getIdCardNo());
				param.put("patientId",
						patientData.getPatId());
				// Request code 1005 is matched in onActivityResult to take back the edited ID
				// number.
				openNewActivityForResult(
						PatientActionContants.ACTION_PATIENT_ID_MODIFY_V1
								.val(), 1005, param);

			} else if (v.getId() == R.id.patLlDetailPhone) {
				// 修改手机号
				BaseJSONObject param = new BaseJSONObject();
				// Unlike the other branches, the whole list entry is passed, not single fields.
				param.put("patientDetail", patListData);
				// Request code 1002 is matched in onActivityResult to take back the edited phone
				// number.
				openNewActivityForResult(
						PatientActionContants.ACTION_PATIENT_PHONE_MODIFY_V1
								.val(), 1002, param);

			} else if (v.getId() == R.id.patLlDetailBottom) {
				// 绑定就诊卡
				BaseJSONObject param = new BaseJSONObject();
				param.put("patientId",
						patientData.getPatId());
				param.put("patientPhone",
						patientData.getPhoneNo());
				param.put("patientIdCard",
						patientData.getIdCardNo());
				param.put("patientName",
						patientData.getPatName());
				// Opened without a result code. This screen reloads its cards when it receives
				// PatientCardRefreshEvent.
				openNewActivity(
						PatientActionContants.ACTION_PATIENT_CARD_ADD_V1.val(),
						param);
			}
		}
	};

	/**
	 * Acts only on the delete item, and only when patientData exists with a non-zero patId. Before
	 * data loads, tapping delete does nothing.
	 */
	private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getItemId() == R.id.toolbarDeleteBtn) {
				// 删除就诊人
				if (patientData != null && patientData.getPatId() != 0) {
					new MaterialDialog.Builder(PatientDetailActivity.this)
							.theme(Theme.LIGHT)
							.content(R.string.wellebex_pat_detail_delete_toast)
							.positiveText(android.R.string.yes)
							.negativeText(android.R.string.cancel)
							.positiveColor(
									getResources()
											.getColor(
													R.color.wellebex_pat_list_del_positive_color))
							.negativeColor(
									getResources()
											.getColor(
													R.color.wellebex_pat_list_del_negative_color))
							.callback(new ButtonCallback() {

								@Override
								public void onPositive(MaterialDialog dialog) {

									showProgressDialog(PatientDetailActivity.this);
									PatientRequestManager
											.deletePatientRes(
													PatientDetailActivity.this,
													patientData.getPatId(),
													new IHttpRequestListener<Boolean>() {

														@Override
														public void onSuccess(
																Boolean data,
																List<Boolean> dataList,
																String html) {

															cancelProgressDialog();
															// Posts a general refresh and a PatientDeleteEvent
															// carrying the patient id, then closes this screen
															// because the patient no longer exists.
															EventBus.getDefault().post(new PatientRefreshEvent());
															EventBus.getDefault().post(new PatientDeleteEvent(patientData.getPatId()));
															finish();
														}

														@Override
														public void onFail(
																String kind,
																String errMsg) {

															cancelProgressDialog();
															ToastUtil
																	.showCustomToast(
																			PatientDetailActivity.this,
																			errMsg);
														}
													});
								}
							}).show();
				}
			}
			// Returns false in every case, including after handling the delete item.
			return false;
		}
	};

	/**
	 * 获取就诊人就诊卡列表
	 */
	private void getPatCardList() {
		// On success, the list argument dataList, not the single data object, builds the rows. On
		// failure, null is passed, so the retry-on-tap no-data row appears.
		showProgressDialog(PatientDetailActivity.this);
		PatientRequestManager.getPatientCardListRes(PatientDetailActivity.this,
				patientData.getPatId(),
				new IHttpRequestListener<PatientCardListRes>() {

					@Override
					public void onSuccess(PatientCardListRes data,
							List<PatientCardListRes> dataList, String html) {

						cancelProgressDialog();
						doResultEvent(dataList);
					}

					@Override
					public void onFail(String kind, String errMsg) {

						cancelProgressDialog();
						doResultEvent(null);
					}
				});
	}

	/**
	 * Always empties the container first, so repeated loads replace the rows rather than adding to
	 * them. A null or empty list yields one no-data row whose tap reloads the list. Null entries
	 * inside a non-empty list are skipped.
	 */
	protected void doResultEvent(List<PatientCardListRes> dataList) {

		patCardListLllist.removeAllViews();
		if (dataList == null || dataList.size() <= 0) {
			View noDataView = getLayoutInflater().inflate(
					R.layout.wellebex_include_patient_card_list_no_data_v1, null);
			noDataView.setOnClickListener(new OnClickEffectiveListener() {

				@Override
				public void onClickEffective(View v) {

					getPatCardList();
				}
			});
			patCardListLllist.addView(noDataView);
		} else {
			for (int i = 0; i < dataList.size(); i++) {
				final PatientCardListRes card = dataList.get(i);
				if (card != null) {
					View itemView = getLayoutInflater().inflate(
							R.layout.wellebex_item_patient_card_list_v1, null);
					TextView patTvCardItemName = (TextView) itemView
							.findViewById(R.id.patTvCardItemName);
					TextView patTvCardItemNo = (TextView) itemView
							.findViewById(R.id.patTvCardItemNo);
					TextView patTvCardItemInsurence = (TextView) itemView
							.findViewById(R.id.patTvCardItemInsurence);
					ImageView patIvCardItemDefault = (ImageView) itemView
							.findViewById(R.id.patIvCardItemDefault);

					// 就诊卡名称
					patTvCardItemName.setText(card.getPatCardName());
					// 就诊卡号码
					patTvCardItemNo.setText(card.getPatCardNo());
					// 是否设置默认就诊卡
					if ("Y".equals(card.getCanDefaultFlag())) {
						patIvCardItemDefault.setVisibility(View.VISIBLE);
						if ("Y".equals(card.getDefaultFlag())) {
							patIvCardItemDefault
									.setBackgroundResource(R.drawable.wellebex_patient_defaultpatient_selected);
							patIvCardItemDefault
									.setOnClickListener(new OnClickEffectiveListener() {

										@Override
										public void onClickEffective(View v) {

											cancelDefault(card);
										}
									});
						} else {
							patIvCardItemDefault
									.setBackgroundResource(R.drawable.wellebex_patient_defaultpatient_normal);
							patIvCardItemDefault
									.setOnClickListener(new OnClickEffectiveListener() {

										@Override
										public void onClickEffective(View v) {

											setDefault(card);
										}
									});
						}
					} else {
						patIvCardItemDefault.setVisibility(View.GONE);
					}
					// 是否医保
					if (Handler_String.isBlank(card.getPsvFlag())) {
						patTvCardItemInsurence.setVisibility(View.INVISIBLE);
					} else {
						patTvCardItemInsurence.setVisibility(View.VISIBLE);
						patTvCardItemInsurence
								.setText("Y"
										.equals(card.getPsvFlag()) ? R.string.wellebex_pat_list_state_insurenced
										: R.string.wellebex_pat_list_state_uninsurenced);
						patTvCardItemInsurence
								.setBackgroundResource("Y"
										.equals(card.getPsvFlag()) ? R.drawable.wellebex_shape_pat_square_enable
										: R.drawable.wellebex_shape_pat_square_disenable);
						if ("N".equals(card.getPsvFlag())) {
							patTvCardItemInsurence.setVisibility(View.INVISIBLE);
						}
					}
					itemView.setOnClickListener(new OnClickEffectiveListener() {

						@Override
						public void onClickEffective(View v) {

							onItemClickListener(card);
						}
					});
					// Returning true consumes the long press, so the tap listener does not also
					// fire.
					itemView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							itemOnLongClickListener(card);
							return true;
						}
					});

					patCardListLllist.addView(itemView);
				}
			}
		}
	}

	/**
	 * Opens the card detail screen with the card's pcId and the patient's id. A null card does
	 * nothing.
	 */
	private void onItemClickListener(PatientCardListRes cardData) {
		if (cardData == null)
			return;

		BaseJSONObject param = new BaseJSONObject();
		param.put("patientCardId",
				cardData.getPcId());
		param.put("patientId",
				patientData.getPatId());
		openNewActivity(
				PatientActionContants.ACTION_PATIENT_CARD_DETAIL_V1.val(),
				param);
	}

	private void itemOnLongClickListener(PatientCardListRes cardData) {
		// pcId is captured once so the request and the delete event use the same id.
		final long patCardId = cardData.getPcId();
		new MaterialDialog.Builder(this).theme(Theme.LIGHT)
				.content(R.string.wellebex_pat_detail_card_delete_toast)
				.positiveText(android.R.string.yes)
				.negativeText(android.R.string.cancel)
				.positiveColor(getResources().getColor(
						R.color.wellebex_pat_list_del_positive_color))
				.negativeColor(getResources().getColor(
						R.color.wellebex_pat_list_del_negative_color))
				.callback(new ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						showProgressDialog(PatientDetailActivity.this);
						PatientRequestManager.deleteCardRes(
								PatientDetailActivity.this,
								patientData.getPatId(), patCardId,
								new IHttpRequestListener<Boolean>() {

									@Override
									public void onSuccess(Boolean data,
											List<Boolean> dataList, String html) {
										// After a delete, the card list is reloaded from the
										// server. A refresh and a PatientCardDeleteEvent carrying
										// the removed card id are posted.
										cancelProgressDialog();
										getPatCardList();
										EventBus.getDefault().post(
												new PatientRefreshEvent());
										EventBus.getDefault().post(
												new PatientCardDeleteEvent(
														patCardId));
									}

									@Override
									public void onFail(String kind,
											String errMsg) {

										cancelProgressDialog();
										ToastUtil.showCustomToast(
												PatientDetailActivity.this,
												errMsg);
									}
								});
					}
				}).show();
	}

	/**
	 * Handles only RESULT_OK with a non-null intent and a non-null returned string. A cancelled
	 * edit or missing extra changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 接收返回身份证号参数
		if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String idNum = intent
						.getStringExtra("patientIdCard");
				if (idNum != null) {
					// Only patientData takes the new ID number here; patListData keeps its earlier
					// value.
					patientData.setIdCardNo(idNum);
					patTvDetailIdNum.setIdCardText(idNum, true);
					EventBus.getDefault().post(new PatientRefreshEvent());
				}
			}
		}
		// 接收返回手机号参数
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String phone = intent
						.getStringExtra("patientPhone");
				if (phone != null) {
					patientData.setPhoneNo(phone);
					// The phone is written to both copies and shown with setPhoneText, not
					// setText.
					patListData.setPhoneNo(phone);
					patTvDetailPhone.setPhoneText(phone);
					EventBus.getDefault().post(new PatientRefreshEvent());
				}
			}
		}
	}

	/**
	 * Called from a card's unselected default icon. The dialog cannot be dismissed by back or
	 * outside touch, so the user must choose yes or no. The result goes to the shared
	 * operationDefaultCardListener.
	 */
	@Override
	public void setDefault(final PatientCardListRes itemData) {

		new MaterialDialog.Builder(this)
				.theme(Theme.LIGHT)
				.cancelable(false)
				.content(R.string.wellebex_pat_detail_card_set_default_toast)
				.positiveText(android.R.string.yes)
				.negativeText(android.R.string.no)
				.positiveColor(
						getResources().getColor(
								R.color.wellebex_pat_list_del_positive_color))
				.negativeColor(
						getResources().getColor(
								R.color.wellebex_pat_list_del_negative_color))
				.callback(new ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {

						// 设置默认就诊卡
						showProgressDialog(PatientDetailActivity.this);
						PatientRequestManager.setDefaultCard(
								PatientDetailActivity.this,
								patientData.getPatId(), itemData.getPcId(),
								operationDefaultCardListener);
					}
				}).show();
	}

	/**
	 * Same flow as setDefault, but it calls the cancel-default request. Called from a card's
	 * selected default icon.
	 */
	@Override
	public void cancelDefault(final PatientCardListRes itemData) {

		new MaterialDialog.Builder(this)
				.theme(Theme.LIGHT)
				.cancelable(false)
				.content(
						R.string.wellebex_pat_detail_card_cancel_default_toast)
				.positiveText(android.R.string.yes)
				.negativeText(android.R.string.no)
				.positiveColor(
						getResources().getColor(
								R.color.wellebex_pat_list_del_positive_color))
				.negativeColor(
						getResources().getColor(
								R.color.wellebex_pat_list_del_negative_color))
				.callback(new ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// 取消默认就诊卡
						showProgressDialog(PatientDetailActivity.this);
						PatientRequestManager.cancelDefaultCardRes(
								PatientDetailActivity.this,
								patientData.getPatId(), itemData.getPcId(),
								operationDefaultCardListener);
					}
				}).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存就诊人数据
		super.onSaveInstanceState(outState);
		// Uses the same "patientDetail" key as the intent extra, so initBundle restores the list
		// entry the same way it first arrived.
		outState.putParcelable("patientDetail", patListData);
	}

	/**
	 * Restores patListData from saved state and renders it again through initDetailView. A 子女
	 * patient is therefore fetched again rather than restored.
	 */
	@Override
	protected void initBundle(Bundle savedInstanceState) {
		// 恢复就诊人数据
		super.initBundle(savedInstanceState);
		patListData = savedInstanceState
				.getParcelable("patientDetail");
		if (patListData != null) {
			initDetailView();
		}
	}

	@Override
	public void onUserLogin() {
	}

	/**
	 * The detail belongs to the logged-in user, so the screen closes on logout.
	 */
	@Override
	public void onUserLogout() {
		this.finish();
	}

	/**
	 * greenrobot EventBus calls onEventMainThread methods on the main thread, so reloading the
	 * card views here is done on the UI thread.
	 */
	public void onEventMainThread(PatientCardRefreshEvent event) {
		getPatCardList();
	}

	@Override
	protected void onDestroy() {
		// Unregisters both registrations made in initLayout, so neither the user manager nor
		// EventBus calls back into a destroyed activity.
		WellebexUserManager.getInstance().unRegister(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Shared by setDefault and cancelDefault. On success it reloads the whole card list instead of
	 * editing one row, so every card's default icon is redrawn from the server's list. A refresh
	 * event is also posted for other screens.
	 */
	private IHttpRequestListener<Boolean> operationDefaultCardListener = new IHttpRequestListener<Boolean>() {

		@Override
		public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
			cancelProgressDialog();
			getPatCardList();
			EventBus.getDefault().post(new PatientRefreshEvent());
		}

		@Override
		public void onFail(String kind, String errMsg) {
			cancelProgressDialog();
			ToastUtil.showCustomToast(PatientDetailActivity.this, errMsg);
		}
	};

}
