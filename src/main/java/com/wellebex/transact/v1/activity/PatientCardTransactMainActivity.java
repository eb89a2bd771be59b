/*
 * Screen for applying for a medical card on behalf of one patient, whose id comes from the intent
 * extra "patientId". It first fetches the patient's details to fill the form, then chains a fetch
 * of the card types that can be created. The address button loads area data before opening the
 * area picker, and may download and cache a new area file when the server reports a newer one.
 * Submit checks the card type and address, optionally asks for confirmation, sends the request,
 * and then moves to a success screen. Card type, the province/city/region parts and the
 * area-loaded flag are shared across these calls.
 */
package com.wellebex.transact.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.TransactActionContants;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.core.util.MD5;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.net.listener.IHttpResponseListener;
import com.wellebex.net.param.ResponseEntity;
import com.wellebex.net.util.CloudUtil;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.MainRequestManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.main.AreaConfigRes;
import com.wellebex.netbus.v1.response.patient.PatientCardTypeListRes;
import com.wellebex.netbus.v1.response.patient.PatientDetailRes;
import com.wellebex.netbus.v1.response.patient.PatientMedCardRes;
import com.wellebex.patient.v1.event.PatientCardRefreshEvent;
import com.wellebex.patient.v1.event.PatientRefreshEvent;
import com.wellebex.transact.v1.dialog.TransactAreaDialog;
import com.wellebex.transact.v1.dialog.TransactCardDialog;
import com.wellebex.transact.v1.entity.db.AreaItemDB;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.ui.textview.CustomTextView;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two onSelect overloads are told apart by signature: (String, Integer) comes from the card-type
 * dialog and (String, String, String) from the area dialog; the second is also called directly to
 * prefill the patient's stored address.
 */
public class PatientCardTransactMainActivity extends WellebexBaseActivity implements IUserStatusListener,TransactAreaDialog.OnAreaSelectListener,TransactCardDialog.OnCardTypeSelectListener {

    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private View patCardTransactBtnSubmit;
    @InjectView
    private View patCardTransactBtnAddr;
    @InjectView
    private View patCardTransactBtnCard;
    @InjectView
    private CustomTextView patCardTransactTvName;
    @InjectView
    private CustomTextView patCardTransactTvIdCard;
    @InjectView
    private CustomTextView patCardTransactTvPhone;
    @InjectView
    private CustomTextView patCardTransactTvCard;
    @InjectView
    private CustomTextView patCardTransactTvAddr;

    @InjectView
    private CustomTextView patCardTransactTvBrithDay;
    @InjectView
    private CustomTextView patCardTransactTvSex;

    /**
     * Hidden unless the patient record has both a guardian name and a guardian ID number; birthday
     * and sex are filled only in that case.
     */
    @InjectView
    private View patCardTransactGuardianContainer;
    @InjectView
    private CustomTextView patCardTransactTvGuardianName;
    @InjectView
    private CustomTextView patCardTransactTvGuardianIdCard;
    @InjectView
    private CustomTextView patCardTransactTvGuardianRelation;
    @InjectView
    private CustomNoticeView wellebexNoticeView;

    /**
     * Both dialogs are created on first use and reused afterwards; onDestroy cancels them and
     * clears the references.
     */
    private TransactAreaDialog transactAreaDialog = null;
    private TransactCardDialog transactCardDialog = null;
    /**
     * Set true once the area data is known to be current or has just been downloaded, so later
     * taps open the picker at once; failures reset it to false so the next tap tries again.
     */
    private boolean hasLoadAddrInfo = false;

    /**
     * Zero means no patient; getInitData and initBundle both skip loading when the id is 0.
     */
    private long patId;
    /**
     * These three values are copied from the detail response and passed on to the success screen
     * after submitting.
     */
    private String patPhone;
    private String patIdCard;
    private String patName;

    /**
     * The address parts stay null until chosen or prefilled, and are sent as they are in
     * submitMedCard.
     */
    private String province = null;
    private String city = null;
    private String region = null;
    /**
     * Null until a card type is known; while it is null, submit stops with a toast.
     */
    private Integer patCardType;
    /**
     * Holds only the types whose canCreateCard is "Y". It is created on the first match and stays
     * null when none qualify, which makes changeCardType fetch again.
     */
    private List<PatientCardTypeListRes> patCardTypeList = null;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_patient_card_transact_main_v1;
    }

    @Override
    protected void initLayout() {
        // Registering here lets a logout finish this screen; onDestroy unregisters.
        setToolBar(wellebexToolBar);
        WellebexUserManager.getInstance().register(this);
        initWholeView();
        wellebexNoticeView.setTitle(getString(R.string.wellebex_pat_card_transact_notice_label));
        wellebexNoticeView.setContent("patient","3","reminderCreatePatientCard");
        // Data loads only when the intent carries a non-zero patient id; otherwise the form stays
        // unfilled.
        if(getInitData()){
            loadPatientInfo();
        }
    }

    /**
     * getLongExtra defaults to 0 when the extra is missing, so a missing id and an id of 0 both
     * return false.
     */
    private boolean getInitData(){
        Intent intent = getIntent();
        if(intent != null) {
            patId = intent.getLongExtra("patientId", 0);
            if(patId != 0){
                return true;
            }
        }
        return false;
    }

    /**
     * The submit, address and card buttons get their listener only after a successful load, so
     * taps made before the data arrives do nothing.
     */
    private void loadPatientInfo(){
        startProgress();
        PatientRequestManager.getPatientDetailRes(PatientCardTransactMainActivity.this, patId, new IHttpRequestListener<PatientDetailRes>() {
            @Override
            public void onSuccess(PatientDetailRes data, List<PatientDetailRes> dataList, String mark) {
                endProgress();
                if(data != null){
                    setViewByStatus(SUCCESS_VIEW);
                    patPhone = data.getPhoneNo();
                    patIdCard = data.getIdCardNo();
                    patName = data.getPatName();
                    patCardTransactTvName.setText(data.getPatName());
                    // A blank ID number shows a hint string instead of a masked number.
                    if(Handler_String.isBlank(data.getIdCardNo())){
                        patCardTransactTvIdCard.setText(R.string.wellebex_pat_card_transact_no_idcard_hint);
                    }else{
                        patCardTransactTvIdCard.setIdCardText(data.getIdCardNo(),true,true);
                    }

                    patCardTransactTvPhone.setPhoneText(data.getPhoneNo());
                    // Reuses the area callback to set both the province/city/region fields and the
                    // address text from the record; null parts are skipped.
                    onSelect(data.getProvince(),data.getCity(),data.getCounty());
                    patCardTransactBtnSubmit.setOnClickListener(viewOnClickListener);
                    patCardTransactBtnAddr.setOnClickListener(viewOnClickListener);
                    patCardTransactBtnCard.setOnClickListener(viewOnClickListener);
                    if(!Handler_String.isBlank(data.getGuardianName()) && !Handler_String.isBlank(data.getGuardianIdCardNo())){
                        patCardTransactTvBrithDay.setText(data.getBirthday());
                        if(data.getSex() != null){
                            // Sex code 0 shows 女, any other non-null code shows 男, and null leaves
                            // the field empty.
                            patCardTransactTvSex.setText((data.getSex()==0 ? "女" : "男"));
                        }else{
                            patCardTransactTvSex.setText("");
                        }

                        patCardTransactTvGuardianName.setText(data.getGuardianName());
                        patCardTransactTvGuardianIdCard.setIdCardText(data.getGuardianIdCardNo(),true,true);
                        patCardTransactTvGuardianRelation.setText(getChkRelation(data.getRelation()));
                        patCardTransactGuardianContainer.setVisibility(View.VISIBLE);
                    }else{
                        patCardTransactGuardianContainer.setVisibility(View.GONE);
                    }
                    // Card types are requested only after the details succeed, so the two requests
                    // never overlap.
                    getCardType();
                }else{
                    setViewByStatus(EMPTY_VIEW);
                }
            }

            @Override
            public void onFail(String errType, String errMsg) {
                endProgress();
                // Tapping the failure view repeats the whole detail load.
                setViewByStatus(FAIL_VIEW).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPatientInfo();
                    }
                });
            }
        });
    }

    /**
     * The first type that qualifies becomes the default selection. When the request fails, only
     * the progress dialog is closed and patCardTypeList stays null, so a later tap on the card
     * button calls this again.
     */
    private void getCardType(){
        showProgressDialog(PatientCardTransactMainActivity.this);
        PatientRequestManager.getCardTypeListRes(PatientCardTransactMainActivity.this,null, new IHttpRequestListener<PatientCardTypeListRes>() {
            @Override
            public void onSuccess(PatientCardTypeListRes data, List<PatientCardTypeListRes> dataList, String mark) {
                cancelProgressDialog();
                if(!Handler_Verify.isListTNull(dataList)){
                    PatientCardTypeListRes tmp;
                    for(int i=0;i<dataList.size();i++){
                        tmp = dataList.get(i);
                        if(tmp != null){
                            // The match must be the exact string "Y"; a null value or any other
                            // value drops the type.
                            if(tmp.getCanCreateCard() != null && tmp.getCanCreateCard().equals("Y")){
                                if(patCardTypeList == null){
                                    patCardTypeList = new ArrayList<>();
                                }
                                patCardTypeList.add(tmp);
                            }
                        }
                    }
                    if(!Handler_Verify.isListTNull(patCardTypeList)){
                        // With a single type there is nothing to choose, so the arrow drawable is
                        // removed and the button is disabled; with two or more the button stays
                        // enabled.
                        if(patCardTypeList.size() == 1){
                            patCardTransactTvCard.setCompoundDrawables(null,null,null,null);
                            patCardTransactBtnCard.setEnabled(false);
                        }else{
                            patCardTransactBtnCard.setEnabled(true);
                        }
                        patCardTransactTvCard.setText(patCardTypeList.get(0).getCardName());
                        patCardType = patCardTypeList.get(0).getCardType();
                    }
                }
            }
            @Override
            public void onFail(String errType, String errMsg) {
                cancelProgressDialog();
            }
        });
    }

    /**
     * Maps a relation key to its display text using the Relation system enum config. It returns ""
     * when the list is empty, when no key matches, or when any exception is thrown, including the
     * one from a null relation reaching equals.
     */
    private String getChkRelation(String relation){
        String result = "";
        try{
            List<SysEnumDB> relationList = DynamicConfigUtil.getSysEnumConfig(MainRequestManager.SysEnumType.Relation);
            if(!Handler_Verify.isListTNull(relationList)){
                for(int i=0;i<relationList.size();i++){
                    if(relation.equals(relationList.get(i).getKey())){
                        result = relationList.get(i).getValue();
                        break;
                    }
                }
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * One listener handles all three buttons and chooses its action by view id.
     */
    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View view) {
            if (view.getId() == R.id.patCardTransactBtnSubmit) {
                // Submit checks the card type first and the address second; either failure shows a
                // toast and sends nothing.
                if(patCardType == null){
                    ToastUtil.showCustomToast(PatientCardTransactMainActivity.this,R.string.wellebex_pat_card_transact_no_card_toast);
                    return;
                }
                // The text is built in onSelect by joining the parts, so it is empty only when
                // every part was null or empty.
                String curAddr = patCardTransactTvAddr.getText().toString().trim();
                if(Handler_String.isEmpty(curAddr)){
                    ToastUtil.showCustomToast(PatientCardTransactMainActivity.this,R.string.wellebex_pat_card_transact_no_addr_toast);
                    return;
                }
                // A non-blank second reminder from config is shown as a confirmation, and only its
                // positive button submits; a blank reminder submits at once.
                String reminderVal = DynamicConfigUtil.getSysConfig("patient","3","reminderCreatePatientCardSecond");
                if(!Handler_String.isBlank(reminderVal)){
                    new MaterialDialog.Builder(PatientCardTransactMainActivity.this)
                            .theme(Theme.LIGHT)
                            .content(reminderVal)
                            .positiveText(R.string.wellebex_pat_card_transact_confirm_positive_btn)
                            .negativeText(R.string.wellebex_pat_card_transact_confirm_negative_btn)
                            .positiveColor(getResources().getColor(R.color.wellebex_app_color_dialog_positive))
                            .negativeColor(getResources().getColor(R.color.wellebex_app_color_dialog_negative))
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    submitMedCard();
                                }
                            })
                            .show();
                }else{
                    submitMedCard();
                }
            }else if(view.getId() == R.id.patCardTransactBtnAddr){
                checkAreaConfig();
            }else if(view.getId() == R.id.patCardTransactBtnCard){
                changeCardType();
            }
        }
    };

    /**
     * The request carries the patient id, the chosen card type, the flag "Y", two nulls and the
     * three address parts. On success both refresh events are posted first. A non-null response
     * then opens the success screen with the patient and card details, while a null response only
     * shows a toast; either way this activity finishes. On failure the screen stays open and shows
     * the server message.
     */
    private void submitMedCard(){
        showProgressDialog(PatientCardTransactMainActivity.this);
        PatientRequestManager.submitMedCardRes(PatientCardTransactMainActivity.this,patId,patCardType,"Y",null,null,province,city,region, new IHttpRequestListener<PatientMedCardRes>() {
            @Override
            public void onSuccess(PatientMedCardRes data, List<PatientMedCardRes> dataList, String mark) {
                cancelProgressDialog();
                EventBus.getDefault().post(new PatientRefreshEvent());
                EventBus.getDefault().post(new PatientCardRefreshEvent());
                if(data != null){
                    BaseJSONObject param = new BaseJSONObject();
                    param.put("patientPhone",patPhone);
                    param.put("patientIdCard",patIdCard);
                    param.put("patientName",patName);
                    param.put("patientCardName",data.getPatCardName());
                    param.put("patientCardNum",data.getPatCardNo());
                    //跳转就诊卡办理成功
                    openNewActivity(TransactActionContants.ACTION_PATIENT_CARD_TRANSACT_SUC_V1.val(), param);
                }else{
                    ToastUtil.showCustomToast(PatientCardTransactMainActivity.this, R.string.wellebex_pat_card_transact_success_toast);
                }
                finish();
            }

            @Override
            public void onFail(String errType, String errMsg) {
                cancelProgressDialog();
                ToastUtil.showCustomToast(PatientCardTransactMainActivity.this, errMsg);
            }
        });
    }


    /**
     * The dialog gets the list only when it is first built, so it keeps the list it was given at
     * that time.
     */
    private void changeCardType(){
        if(patCardTypeList != null){
            if(transactCardDialog == null){
                transactCardDialog = new TransactCardDialog(PatientCardTransactMainActivity.this);
                transactCardDialog.setOnCardTypeSelectListener(this);
                transactCardDialog.setCardTypeList(patCardTypeList);
            }
            // The isShowing check keeps a repeated tap from showing the dialog again while it is
            // open.
            if(!transactCardDialog.isShowing()){
                transactCardDialog.show();
            }
        }else{
            getCardType();
        }
    }

    @Override
    public void onSelect(String cardName, Integer code) {
        patCardType = code;
        patCardTransactTvCard.setText(cardName);
    }

    /**
     * On the first tap the stored MD5 of the last area file is sent. A response with a URL means
     * the local data is outdated and must be downloaded; otherwise the picker opens straight away.
     * On the download path the progress dialog stays open until updateAreaConfig closes it.
     */
    private void checkAreaConfig(){
        if(hasLoadAddrInfo == true){
            showAreaSelectDialog();
        }else{
            String md5 = SharedPreferencesUtil.getXmlStringData("hundsunAreaConfigMd5");
            // An empty stored value is turned into null so the request carries no hash.
            if(md5 != null && md5.equals("")){
                md5 = null;
            }
            showProgressDialog(this);
            MainRequestManager.getAreaConfigRes(PatientCardTransactMainActivity.this,md5,new IHttpRequestListener<AreaConfigRes>() {
                @Override
                public void onSuccess(AreaConfigRes data, List<AreaConfigRes> dataList, String mark) {
                    if(data != null && !Handler_String.isBlank(data.getUrl())){
                        //表示需要更新
                        updateAreaConfig(data.getUrl());
                    }else{
                        //表示不需要更新
                        cancelProgressDialog();
                        hasLoadAddrInfo = true;
                        showAreaSelectDialog();
                    }
                }

                @Override
                public void onFail(String errType, String errMsg) {
                    cancelProgressDialog();
                    hasLoadAddrInfo = false;
                    ToastUtil.showCustomToast(PatientCardTransactMainActivity.this,errMsg);
                }
            });
        }
    }

    /**
     * Parses the downloaded text line by line, splitting on a literal pipe, and keeps only lines
     * with exactly four fields. For example, "a|b|c|d" becomes one AreaItemDB. "a|b|c" is dropped,
     * and so is "a|b|c|", because split discards trailing empty strings and leaves three fields.
     */
    private void updateAreaConfig(String url){
        HashMap<String,String> param = new HashMap<>();
        CloudUtil.ajaxGet(url, param, PatientCardTransactMainActivity.this, new IHttpResponseListener(){
            @Override
            public void onResSuccess(ResponseEntity res) {
                // Set before the body is checked, so even an empty body counts as loaded and later
                // taps skip the server check.
                hasLoadAddrInfo = true;
                // An empty body closes the progress dialog and returns without opening the picker.
                if(res.getResponseString() == null || res.getResponseString().equals("")){
                    cancelProgressDialog();
                    return;
                }
                // The hash covers the whole raw body and is computed before parsing, so it matches
                // what the server compares against next time.
                String md5 = MD5.Md5(res.getResponseString());
                List<AreaItemDB> areaOb = new ArrayList<>();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new StringReader(res.getResponseString()));
                    String tempString = null;
                    String[] configs;
                    while ((tempString = reader.readLine()) != null) {
                        configs = tempString.split("\\|");
                        if(configs != null && configs.length == 4){
                            areaOb.add(new AreaItemDB(configs[0],configs[1],configs[2],configs[3]));
                        }
                    }
                    // BufferedReader.close may safely be called again, so the second close in
                    // finally has no effect after this one.
                    reader.close();
                } catch (Exception e) {
                    Ioc.getIoc().getLogger().e(e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                        }
                    }
                }
                // The new hash and rows are stored only when at least one line was parsed;
                // otherwise the old hash and table stay as they were.
                if(areaOb.size()>0){
                    SharedPreferencesUtil.setData("hundsunAreaConfigMd5",md5);
                    // Deleting all rows before saving replaces the area table as a whole instead
                    // of merging into it.
                    Ioc.getIoc().getDb().deleteAll(AreaItemDB.class);
                    Ioc.getIoc().getDb().saveAll(areaOb);
                }
                cancelProgressDialog();
                showAreaSelectDialog();
            }

            @Override
            public void onResFail(ResponseEntity res) {
                cancelProgressDialog();
                hasLoadAddrInfo = false;
                ToastUtil.showCustomToast(PatientCardTransactMainActivity.this,"更新配置文件失败");
            }
        }, null);
    }

    /**
     * Called only after the area data is ready, either current from the server check or freshly
     * saved.
     */
    private void showAreaSelectDialog(){
        if(transactAreaDialog == null){
            transactAreaDialog = new TransactAreaDialog(PatientCardTransactMainActivity.this);
            transactAreaDialog.setOnAreaSelectListener(this);
        }
        if(!transactAreaDialog.isShowing()){
            transactAreaDialog.show();
        }
    }

    @Override
    public void onSelect(String province, String city, String region) {
        this.province = province;
        this.city = city;
        this.region = region;
        StringBuffer sb = new StringBuffer();
        if(province != null){
            sb.append(province);
        }
        if(city != null){
            sb.append(city);
        }
        if(region != null){
            sb.append(region);
        }
        patCardTransactTvAddr.setText(sb.toString());
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        // A logout closes this screen, since the request needs the user's session.
        finish();
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        patId = savedInstanceState.getLong("patientId");
        if(patId != 0){
            loadPatientInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("patientId",patId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if(transactAreaDialog != null){
            transactAreaDialog.cancel();
            transactAreaDialog = null;
        }
        if(transactCardDialog != null){
            transactCardDialog.cancel();
            transactCardDialog = null;
        }
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }

}
