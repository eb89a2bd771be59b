/*
 * Collects a new patient's relation, name, ID number, phone, and either sex and birthday or
 * guardian details, then submits them with PatientRequestManager.addPatientRes. The relation comes
 * back from another activity through onActivityResult, while sex and birthday come back from
 * dialogs or from the ID-number watcher through the listener callbacks. These paths share
 * relationEntity, selectedHasID, selectedSex and selectedBirthday, and the save click reads all of
 * them. On success it posts a PatientRefreshEvent and then either finishes or offers to open the
 * card-add screen. It registers with WellebexUserManager in initLayout, unregisters in onDestroy,
 * and closes itself when the user logs out.
 */
package com.wellebex.patient.v1.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RoundCornerButton;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.netbus.v1.enums.UserInfoSexEnum;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientDetailRes;
import com.wellebex.patient.v1.dialog.PatientDateDialog;
import com.wellebex.patient.v1.dialog.PatientSexDialog;
import com.wellebex.patient.v1.entity.PatientRelationEntity;
import com.wellebex.patient.v1.enums.PatientRelationEnum;
import com.wellebex.patient.v1.event.PatientRefreshEvent;
import com.wellebex.patient.v1.listener.IPatientChildAddListener;
import com.wellebex.ui.edittext.CustomEditText;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.ui.switchbtn.ToggleButton;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 就诊人 添加
 */
public class PatientAddActivity extends WellebexBaseActivity implements IPatientChildAddListener,IUserStatusListener{
	//toolbar
	@InjectView
	private Toolbar wellebexToolBar;
	//温馨提示
	@InjectView
	private CustomNoticeView wellebexNoticeView;
	//与就诊人关系 item
	@InjectView
	private LinearLayout patLlAddRelation;
	@InjectView
	private TextView patTvAddRelation;
	//姓名
	@InjectView
	private CustomEditText patTvAddName;
	//性别 and 性别 item
	@InjectView
	private LinearLayout patLlAddSex;
	@InjectView
	private TextView patTvAddSex;
	//出生日期 item
	@InjectView
	private LinearLayout patLlAddBirth;
	@InjectView
	private TextView patTvAddBirth;
	//身份证
	@InjectView
	private CustomEditText patTvAddIdNum;
	//手机号码
	@InjectView
	private CustomEditText patTvAddPhone;
	//设为默认
	@InjectView
	private ToggleButton patSwbAddDefault;
	//保存
	@InjectView
	private RoundCornerButton patRcbAdd;
	//childInfo
	@InjectView
	private LinearLayout patLlAddChild;
	//监护人
	@InjectView
	private CustomEditText patTvAddGuardianName;
	//监护人证件号码
	@InjectView
	private CustomEditText patTvAddGuardianIdNum;
	//与就诊人关系实体类
	private PatientRelationEntity relationEntity;
	//是否有身份证
	private boolean selectedHasID;
	//选中的性别
	private Integer selectedSex = null;
	//选中的生日
	private String selectedBirthday = null;
	//简单日期格式化
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	
	// 是否可添加就诊卡标识
	private boolean canAddCardFlag = true;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.wellebex_activity_patient_add_v1;
	}
	
	@Override
	protected void initLayout(){
		setToolBar(wellebexToolBar);
		// Registering here is paired with unRegister in onDestroy, so logout callbacks reach only
		// a live screen.
		WellebexUserManager.getInstance().register(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			// When the extra is absent the flag stays true; a false value makes a successful save
			// finish at once, without the card-binding prompt.
			canAddCardFlag = intent.getBooleanExtra("patientCanAddCardFlag", true);
		}
		
		//温馨提示语
		wellebexNoticeView.setContent("patient", "3", "reminderAddPatient");
		//默认按钮
		patSwbAddDefault.setToggleOn(false);
		//设置监听
		patRcbAdd.setOnClickListener(viewClickListener);
		patLlAddRelation.setOnClickListener(viewClickListener);
		patLlAddBirth.setOnClickListener(viewClickListener);
		patLlAddSex.setOnClickListener(viewClickListener);
		
		//对身份证控件进行监听
		patTvAddIdNum.addTextChangedListener(textWatcherListener);
	}
	
	//点击事件监听器    添加就诊人
	private OnClickEffectiveListener viewClickListener = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			// One listener serves four views, and the branch is chosen by view id.
			if(v.getId() == R.id.patLlAddRelation){
				// 跳转选择与就诊人关系 界面
				Intent intent = new Intent(PatientActionContants.ACTION_PATIENT_RELATION_LIST_V1.val());
				if (relationEntity != null) {
					intent.putExtra("relation", relationEntity.getRelation());
				}
				PatientAddActivity.this.startActivityForResult(intent,
						17);
			}else if(v.getId() == R.id.patLlAddBirth){
				//弹出生日选择框
				new PatientDateDialog(PatientAddActivity.this,PatientAddActivity.this).show();
			}else if(v.getId() == R.id.patLlAddSex){
				//弹出性别选择框
				if(selectedSex == null){
					// -1 stands for no sex chosen yet; isInputCorrect also tests this value before
					// accepting the child-without-ID form.
					selectedSex = -1;
				}
				new PatientSexDialog(PatientAddActivity.this,selectedSex,PatientAddActivity.this).show();
			}else if(v.getId() == R.id.patRcbAdd){
				//姓名
				String name = patTvAddName.getText().toString().trim();
				//身份证
				String idNum = patTvAddIdNum.getText().toString().trim();
				// Blank optional fields are turned into null so the request and the validator see
				// "absent" rather than an empty string.
				if(Handler_String.isBlank(idNum)){
					idNum = null;
				}
				//手机号
				String phone = patTvAddPhone.getText().toString().trim();
				//生日
				String birthday = patTvAddBirth.getText().toString().trim();
				if(Handler_String.isBlank(birthday)){
					birthday = null;
				}
				//性别
				String sex = patTvAddSex.getText().toString().trim();
				if (Handler_String.isBlank(sex)) {
					sex = null;
				}
				
				// 监护人姓名
				String guardianName = patTvAddGuardianName.getText().toString().trim();
				if(Handler_String.isBlank(guardianName)){
					guardianName = null;
				}
				// 监护人身份证
				String guardianIdNum = patTvAddGuardianIdNum.getText().toString().trim();
				if(Handler_String.isBlank(guardianIdNum)){
					guardianIdNum = null;
				}
				
				/**
				 * @desc 输入校验 
				 */
				if(!isInputCorrect(name,idNum,phone,birthday,sex,guardianName,guardianIdNum)){
					return;
				}
				// The progress dialog is closed in both onSuccess and onFail.
				PatientAddActivity.this.showProgressDialog(PatientAddActivity.this);
				//添加就诊人网络请求
				PatientRequestManager.addPatientRes(PatientAddActivity.this,
						phone, //手机号码
						idNum, //身份证
						null, //省
						name, //name
						null, //地址
						null, //性别编码（不用传）
						null, //生日（不用传）
						null, //诊人入院报到号（不用传）
						relationEntity.getRelationCode(), //与就诊人关系编码
						patSwbAddDefault.isToggleOn()?"Y":"N",//是否设为默认
						selectedSex,//性别
						selectedBirthday,//生日
						guardianName,//监护人姓名
						guardianIdNum,//监护人证件号码
						new IHttpRequestListener<PatientDetailRes>() {
							//请求网络成功
							@Override
							public void onSuccess(final PatientDetailRes data, List<PatientDetailRes> dataList, String html) {
								// The dialog is dismissed first so it never stays open, whatever
								// branch follows.
								PatientAddActivity.this.cancelProgressDialog();//关闭进度条
								if (null != data) {
									//发送就诊人列表刷新的通知事件
									EventBus.getDefault().post(new PatientRefreshEvent());
									
									// With card adding disabled by the caller, no binding prompt
									// is offered.
									if (!canAddCardFlag) {
										PatientAddActivity.this.finish();
										return;
									}
									
									String isNeedBindPatCard = DynamicConfigUtil.getSysConfig("patient", "2", "isBindPatientCard");
									// The prompt is shown when the config value is missing or is
									// anything other than "1"; only "1" makes the screen finish
									// straight away.
									if ((isNeedBindPatCard != null) && (!"1".equals(isNeedBindPatCard))
											|| (isNeedBindPatCard == null)) {
										// The dialog is not cancelable, so the user must choose a
										// button, and each button finishes this activity.
										new MaterialDialog.Builder(PatientAddActivity.this)
												.theme(Theme.LIGHT)
												.cancelable(false)
												.content(R.string.wellebex_pat_add_success_notice)
												.positiveText(R.string.wellebex_pat_add_success_dialog_positive)
												.negativeText(R.string.wellebex_pat_add_success_dialog_negative)
										        .positiveColor(getResources().getColor(R.color.wellebex_app_color_dialog_positive))
										        .negativeColor(getResources().getColor(R.color.wellebex_app_color_dialog_negative))
										        .callback(new MaterialDialog.ButtonCallback() {
										        	@Override
										        	public void onPositive(MaterialDialog dialog) {
										        		// The parameters come from the server's response,
										        		// not from the form fields, so the card screen gets
										        		// the stored patient's id, phone, ID card and name.
										        		BaseJSONObject param = new BaseJSONObject();
										        		
										        		param.put("patientId", data.getPatId());
										        		param.put("patientPhone", data.getPhoneNo());
										        		param.put("patientIdCard", data.getIdCardNo());
										        		param.put("patientName", data.getPatName());
										        		
														openNewActivity(PatientActionContants.ACTION_PATIENT_CARD_ADD_V1.val(), param);
										        		// Finishing after the new activity is started keeps
										        		// the back button from returning to this
										        		// already-submitted form.
										        		PatientAddActivity.this.finish();
										        	}
										        	
										        	@Override
										        	public void onNegative(MaterialDialog dialog) {
										        		PatientAddActivity.this.finish();
										        	}
										        }).show();
									} else {
										PatientAddActivity.this.finish();
									}
								}else{
									ToastUtil.showCustomToast(PatientAddActivity.this, R.string.wellebex_pat_add_fail_toast);
								}
							}
							//请求网络失败
							@Override
							public void onFail(String kind, String errMsg) {
								PatientAddActivity.this.cancelProgressDialog();
								ToastUtil.showCustomToast(PatientAddActivity.this, errMsg);
							}
						});
			}
		}
	};

	/**
	 * @Decription 输入校验 
	 * @return
	 */
	private boolean isInputCorrect(String name,String idNum,String phone,String birthday,String sex,
			String guardianName,String guardianIdNum) {
		// The relation, name and phone failures record false and fall through to the return, while
		// the ID, birthday, sex and guardian failures return false at once. In every case only the
		// first problem found is reported.
		boolean isRight = true;
		if(relationEntity == null || Handler_String.isBlank(relationEntity.getRelationCode())){
			ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_relation_toast);
			isRight = false;
		}else if (Handler_String.isBlank(name)) {
			ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_name_toast);
			patTvAddName.requestFocus();
			isRight = false;
		}else{
			// An ID number is required unless the relation code is the child code and
			// selectedHasID is false, which onActivityResult sets only for the "child without ID
			// card" choice.
			if(!relationEntity.getRelationCode().equals(PatientRelationEnum.子女.code) || selectedHasID){
				if (Handler_String.isBlank(idNum)) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_idNum_toast);
					patTvAddIdNum.requestFocus();
					return false;
				}else if (!Handler_Verify.vaildCardId(idNum)) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_error_idNum_toast);
					patTvAddIdNum.requestFocus();
					return false;
				}
			}else{
				if (Handler_String.isBlank(birthday)) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_birthday_toast);
					return false;
				} else if (Handler_String.isBlank(sex) || selectedSex == -1) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_sex_toast);
					return false;
				} else if (Handler_String.isBlank(guardianName)) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_guardian_name_toast);
					patTvAddGuardianName.requestFocus();
					return false;
				} else if (Handler_String.isBlank(guardianIdNum)) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_guardian_idnum_toast);
					patTvAddGuardianIdNum.requestFocus();
					return false;
				} else if (!Handler_String.isBlank(guardianIdNum) && !Handler_Verify.vaildCardId(guardianIdNum)) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_guardian_idnum_vaild_toast);
					patTvAddGuardianIdNum.requestFocus();
					return false;
				} else if(!Handler_String.isBlank(idNum) && !Handler_Verify.vaildCardId(idNum)) {
					ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_error_idNum_toast);
					patTvAddIdNum.requestFocus();
					return false;
				}
			}
			// The phone is checked only after the relation, the name and the ID or guardian checks
			// have passed.
			if (Handler_String.isBlank(phone)) {
				ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_no_phone_toast);
				patTvAddPhone.requestFocus();
				isRight = false;
			}else if (!Handler_Verify.vaildPhone(phone)) {
				ToastUtil.showCustomToast(this, R.string.wellebex_pat_add_error_phone_toast);
				patTvAddPhone.requestFocus();
				isRight = false;
			}
		}
		return isRight;
	}
	
	/*------------------------------------------------  与就诊人关系 start   ---------------------------------------------------*/
	
	//跳转选择关系
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other result code leaves the current relation untouched.
		if(requestCode == 17 && resultCode == 33 && data != null){
			// The entity is created on first selection and reused afterwards, so later picks
			// overwrite both the code and the text.
			if(relationEntity == null){
				relationEntity = new PatientRelationEntity();
			}
			String relationCode = data.getStringExtra("relationCode");
			relationEntity.setRelationCode(relationCode);
			String relationStr = data.getStringExtra("relation");
			relationEntity.setRelation(relationStr);
			patTvAddRelation.setText(relationStr == null?"":relationStr);
			
			
			// Choosing "self" fills in the logged-in user's phone and hides the guardian section.
			if (relationCode.equals(PatientRelationEnum.本人.code)) {
				patTvAddPhone.setText(WellebexUserManager.getInstance().getPhoneNo());
				patLlAddChild.setVisibility(View.GONE);
				patTvAddIdNum.setHint(getResources().getString(R.string.wellebex_pat_add_idcard_hint));
			} else {
				patTvAddIdNum.setHint(getResources().getString(R.string.wellebex_pat_add_idcard_hint));
				// The phone field is cleared only if it still holds the user's own number, for
				// example after switching away from "self", so a phone typed by hand is kept.
				if (patTvAddPhone.getText().toString().trim().equals(WellebexUserManager.getInstance().getPhoneNo())) {
					patTvAddPhone.setText("");
				}

				// The guardian section is shown, and selectedHasID is set to false, only when the
				// code is the child code and the relation text equals the name of the
				// child-without-ID-card entry. Every other relation requires an ID number.
				if (!relationCode.equals(PatientRelationEnum.子女.code) || relationStr == null || !relationStr.equals(PatientRelationEnum.子女未领取身份证.name)) {
					selectedHasID = true;
					patLlAddChild.setVisibility(View.GONE);
				} else {
					selectedHasID = false;
					patLlAddChild.setVisibility(View.VISIBLE);
					patTvAddIdNum.setHint(getResources().getString(R.string.wellebex_pat_add_no_idcard_hint));
				}
			}
		}
	}
	/*------------------------------------------------  与就诊人关系 end   ---------------------------------------------------*/
		
	
	/*------------------------------------------------  IPatientChildAddListener start   ---------------------------------------------------*/
	@Override
	public void onRelationSelect(SysEnumDB selectedRelation, String selectedHasID) {
		//关系选中的时候回调
	}
	/**
	 * 日期选择结果回调
	 * param selectedYear  2016年
	 * param selectedMonth    8月
	 * param selectedDay   17日
	 */
	@Override
	public void onDateSelectResult(String selectedYear, String selectedMonth,
			String selectedDay) {
		// If any part is blank the call does nothing, so the field and selectedBirthday keep their
		// previous values.
		if(!Handler_String.isBlank(selectedYear) && !Handler_String.isBlank(selectedMonth) && !Handler_String.isBlank(selectedDay)){
			try {
				//选择的日期
				StringBuffer sb = new StringBuffer(selectedYear).append(selectedMonth).append(selectedDay);
				// For example, "2016年", "8月" and "17日" become "2016-8-17-". parse reads from the
				// start of the string and stops before the trailing dash, and format then gives
				// "2016-08-17".
				String dateStr = sb.toString().replace("年", "-").replace("月", "-").replace("日", "-");
				
				//获取当前系统的日期
				Handler_Time handlerTime = Handler_Time.getInstance();
				//选择的日期
				Handler_Time handlerTimeSelected = Handler_Time.getInstance(
						selectedYear.substring(0,selectedYear.length() - 1),
						selectedMonth.substring(0,selectedMonth.length() - 1),
						selectedDay.substring(0,selectedDay.length() - 1));
				//判断所选时间晚于系统时间
				if(handlerTime.getYear() < handlerTimeSelected.getYear() || ((handlerTime.getYear() == handlerTimeSelected.getYear() && handlerTime.getMonth() < handlerTimeSelected.getMonth()))
						|| (handlerTime.getYear() == handlerTimeSelected.getYear() && handlerTime.getMonth() == handlerTimeSelected.getMonth() && handlerTime.getDay() < handlerTimeSelected.getDay())){
					//提示:选择日期大于当前时间
					ToastUtil.showCustomToast(PatientAddActivity.this, R.string.wellebex_pat_add_date_error);
					patTvAddBirth.setText("");
					selectedBirthday = null;
				}else if(relationEntity != null && relationEntity.getRelationCode() != null && relationEntity.getRelationCode().equals(PatientRelationEnum.子女.code) 
						&& relationEntity.getRelation() != null && relationEntity.getRelation().equals(PatientRelationEnum.子女未领取身份证.name)
						&& handlerTime.getYear() - handlerTimeSelected.getYear() > 18){
					//提示:选择日期大于十八岁
					ToastUtil.showCustomToast(PatientAddActivity.this, R.string.wellebex_pat_add_date_max_error);
					patTvAddBirth.setText("");
					selectedBirthday = null;
				}else {
					// The stored value is reformatted, so selectedBirthday always uses the
					// yyyy-MM-dd pattern that is sent to the server.
					Date date = dateFormat.parse(dateStr);
							
					selectedBirthday = dateFormat.format(date);
					
					patTvAddBirth.setText(selectedBirthday);
				}
			} catch (Exception e) {
				// A parse or number failure is only logged, so the birthday field and
				// selectedBirthday stay as they were.
				Ioc.getIoc().getLogger().e(e);
			}
		}
	}
	/**
	 * 性别选中回调
	 * @param sex  选中的性别
	 */
	@Override
	public void onSexSelected(int sex) {
		// -1 means the dialog closed without a choice, and the previous selection is kept.
		if(sex != -1){
			selectedSex = sex;
			
			// A value that matches neither MALE nor FEMALE is still stored, but the displayed text
			// is not changed.
			if(selectedSex == UserInfoSexEnum.MALE.val()){
				patTvAddSex.setText(getResources().getString(R.string.wellebex_pat_sex_male));
			}else if(selectedSex == UserInfoSexEnum.FEMALE.val()){
				patTvAddSex.setText(getResources().getString(R.string.wellebex_pat_sex_female));
			}
		}

	}
	/*------------------------------------------------  IPatientChildAddListener end   ---------------------------------------------------*/
	
	/*----------------------------------------------------   IUserStatusListener start-------------------------------------------------------*/
	
	@Override
	public void onUserLogin() {
	}
	
	@Override
	public void onUserLogout() {
		//用户退出
		finish();
	}
	
	
	
	/*----------------------------------------------------   IUserStatusListener end-------------------------------------------------------*/
	
	@Override
	protected void onDestroy() {
		// This must run before super.onDestroy so the manager stops calling back into a destroyed
		// activity.
		WellebexUserManager.getInstance().unRegister(this);
		super.onDestroy();
	}
	
	/**
	 * @Descripion 身份证输入框变化监听
	 */
	TextWatcher textWatcherListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
			String idCard = s.toString();
			// The watcher fires on every edit, and sex and birthday are derived only at exactly 18
			// characters.
			if(idCard.length() == 18){
				//生日、性别可见，且身份证校验通过
				if(patTvAddBirth.getVisibility() == View.VISIBLE && patTvAddSex.getVisibility() == View.VISIBLE && Handler_Verify.vaildCardId(idCard)){
					// The 17th character, at index 16, decides the sex: an even digit gives FEMALE
					// and an odd one gives MALE. Characters 6–9, 10–11 and 12–13 supply the year,
					// month and day, and suffixes are added to match the format onDateSelectResult
					// expects.
					if(Integer.parseInt(String.valueOf(idCard.charAt(16))) % 2 == 0){//偶数
						selectedSex = UserInfoSexEnum.FEMALE.val();
					}else{
						selectedSex = UserInfoSexEnum.MALE.val();
					}
					// The watcher calls the same callbacks the dialogs use, so the ID-derived
					// values go through the same display and future-date and age checks.
					onSexSelected(selectedSex);
					onDateSelectResult(idCard.substring(6, 10) +"年", idCard.substring(10, 12)+"月", idCard.substring(12, 14)+"日");
				}
			}else{//其他情况置空
				// Any other length, including each keystroke while typing, clears both sex and
				// birthday, even if the user set them by hand in the dialogs.
				selectedSex = -1;
				patTvAddSex.setText("");
				patTvAddBirth.setText("");
				selectedBirthday = null;
			}
			

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
}
