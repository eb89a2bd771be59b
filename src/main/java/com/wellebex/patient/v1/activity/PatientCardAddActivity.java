/*
 * Lets the user link a hospital card to one patient. The patient's id, phone, ID-card number and
 * name come from the launching intent, or from saved state after recreation. Once the patient id
 * is non-zero, the card types are loaded first and the first type is selected. The patient's
 * existing cards are then fetched and grouped by type into cardNoMap, and
 * setCardNoListSelectViewStatus uses that map and the selected type to fill or clear the
 * card-number field. The add button sends the entered number, and the server's reply decides
 * whether the screen finishes, opens an authentication screen or shows a blocking dialog.
 */
package com.wellebex.patient.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.CustomSpinnper;
import com.wellebex.base.view.RoundCornerButton;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.bridge.contants.TransactActionContants;
import com.wellebex.bridge.wigdet.multiWheelDialog.MultiWheelDialog;
import com.wellebex.bridge.wigdet.multiWheelDialog.adapter.base.MultiWheelBaseAdapter;
import com.wellebex.bridge.wigdet.multiWheelDialog.listener.IWheelDialogSelectListener;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientCardAddHelpRes;
import com.wellebex.netbus.v1.response.patient.PatientCardAddRes;
import com.wellebex.netbus.v1.response.patient.PatientCardTypeListRes;
import com.wellebex.patient.v1.adapter.CardNoWheelAdapter;
import com.wellebex.patient.v1.event.PatientCardRefreshEvent;
import com.wellebex.patient.v1.event.PatientRefreshEvent;
import com.wellebex.ui.edittext.CustomEditText;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles spinner picks and user status changes; it registers with the user manager in initLayout
 * and unregisters in onDestroy, so a logout while the screen is open closes it.
 */
public class PatientCardAddActivity extends WellebexBaseActivity implements CustomSpinnper.OnItemSeletedListener, IUserStatusListener {

    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private CustomEditText patTvAddCardNo;
    @InjectView
    private TextView patTvAddCardSettedLabel;
    @InjectView
    private ImageView patIvAddCardNo;
    @InjectView
    private CustomSpinnper patSpnAddCardType;
    @InjectView
    private TextView patTvCardAddGetAcount;
    @InjectView
    private TextView patTvgotoCardHandler;
    @InjectView
    private RoundCornerButton patRcbAddCard;

    @InjectView
    private CustomNoticeView wellebexNoticeView;
    @InjectView
    private View patTvDetailLLBuild;

    /**
     * Only built when more than one card type is returned; with a single type the spinner gets no
     * adapter at all.
     */
    private ArrayAdapter<String> typeAdapter;
    /** 就诊人 **/
    private long patId;
    private String patPhone;
    private String patIdCard;
    private String patName;
    /**
     * Stays null until the card types load; it is then set to the first type and replaced by each
     * spinner pick, and the add and picker handlers read it.
     */
    private PatientCardTypeListRes selectedCard;
    private List<PatientCardTypeListRes> cardTypeList;
    /**
     * Holds the wheel dialog's last confirmed selection and is handed back to the next dialog;
     * entry 0 is a position in the current type's card list, stored as a string.
     */
    private String[] selectArray = new String[2];
    /**
     * Help page URL, cached in shared preferences under "patientCardAddProtocol" so the help link
     * can open it without a new request.
     */
    private String helpProtocol;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_patient_card_add_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        // Must stay paired with the unRegister call in onDestroy.
        WellebexUserManager.getInstance().register(this);
        initWholeView();// 设置页面状态

        // If a URL is already cached, it is refreshed silently in the background; if not, it is
        // fetched only when the user taps the help link.
        helpProtocol = SharedPreferencesUtil.getXmlStringData("patientCardAddProtocol");
        if (!Handler_String.isBlank(helpProtocol)) {
            updateCardAddPotocol(true);
        }
        wellebexNoticeView.setContent("patient", "3", "reminderBindPatientCard");
        // Card types are requested only when the intent carried a non-zero patient id; otherwise
        // no request is started from here.
        if (getInitData()) {
            getCardType();
        }
    }

    /**
     * 获取请求入参的数据
     * 
     */
    private boolean getInitData() {
        // 获取拿来的值
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as 0, which the check below treats as no patient.
            patId = intent.getLongExtra("patientId", 0);
            patPhone = intent.getStringExtra("patientPhone");
            patIdCard = intent.getStringExtra("patientIdCard");
            patName = intent.getStringExtra("patientName");
            if (patId != 0)
                return true;
        }
        return false;
    }

    /** 更新添加诊疗卡协议地址 **/
    private void updateCardAddPotocol(final boolean isBackGround) {
        // In background mode nothing is shown: no progress dialog, no toast and no navigation,
        // only the cache update. In foreground mode a successful reply also opens the help screen.
        if (!isBackGround)
            showProgressDialog(this);
        PatientRequestManager.getAddCardHelpRes(this, new IHttpRequestListener<PatientCardAddHelpRes>() {
            @Override
            public void onSuccess(PatientCardAddHelpRes entity, List<PatientCardAddHelpRes> array, String other) {
                if (!isBackGround)
                    cancelProgressDialog();
                if (entity != null && !Handler_String.isBlank(entity.getUrl())) {

                    // 存储数据
                    SharedPreferencesUtil.setData("patientCardAddProtocol", entity.getUrl());
                    helpProtocol = entity.getUrl();
                    if (!isBackGround)
                        openAddCardHelpActvity(entity.getUrl());
                } else {
                    // An empty or missing URL only produces a toast when the user asked for the
                    // page.
                    if (!isBackGround)
                        ToastUtil.showCustomToast(PatientCardAddActivity.this, R.string.wellebex_pat_card_no_help_toast);
                }
            }

            @Override
            public void onFail(String kind, String msg) {
                if (!isBackGround) {
                    cancelProgressDialog();
                    ToastUtil.showCustomToast(PatientCardAddActivity.this, msg);
                }
            }
        });
    }

    /** 获得诊疗卡类型 **/
    private void getCardType() {
        // Uses the page-level progress state, not the dialog used by the other requests.
        startProgress();
        PatientRequestManager.getCardTypeListRes(this, null, new IHttpRequestListener<PatientCardTypeListRes>() {
            @Override
            public void onSuccess(PatientCardTypeListRes entity, List<PatientCardTypeListRes> array,
                                  String other) {
                endProgress();
                // 获取所有的诊疗卡类型
                if (!Handler_Verify.isListTNull(array)) {
                    setViewByStatus(SUCCESS_VIEW);// 1.1 设置显示状态
                    // 查询是否有创建就诊卡
                    boolean isTransactBtnShow = false;
                    // The build-card entry is shown if at least one type has canCreateCard equal
                    // to "Y". For example, flags [N, Y] make it visible, and [N, null] hide it.
                    for (int i = 0; i < array.size(); i++) {
                        PatientCardTypeListRes tmp = array.get(i);
                        if (tmp != null && tmp.getCanCreateCard() != null && tmp.getCanCreateCard().equals("Y")) {
                            isTransactBtnShow = true;
                            break;
                        }
                    }
                    patTvDetailLLBuild.setVisibility(isTransactBtnShow ? View.VISIBLE : View.GONE);

                    // 保存诊疗卡类型列表
                    cardTypeList = array;
                    // With one type there is nothing to choose, so the spinner is disabled and its
                    // drawables are removed; its text is still set below.
                    if (array.size() == 1) {
                        patSpnAddCardType.setEnabled(false);
                        patSpnAddCardType.setCompoundDrawables(null, null, null, null);
                    } else {
                        patSpnAddCardType.setEnabled(true);
                        String[] cardTypeNames = new String[array.size()];
                        for (int i = 0; i < array.size(); i++) {
                            cardTypeNames[i] = array.get(i).getCardName();
                        }

                        typeAdapter = new ArrayAdapter<String>(PatientCardAddActivity.this,
                                R.layout.wellebex_item_patient_relation_spinner_v1, cardTypeNames);
                        patSpnAddCardType.setAdapter(typeAdapter);
                        // 处理item被选择之后的逻辑
                        patSpnAddCardType.setOnItemClickListener(PatientCardAddActivity.this);
                    }
                    // The first type is always preselected. queryCardListHttp then fills cardNoMap
                    // and refreshes the card-number field for that type.
                    selectedCard = array.get(0);
                    patSpnAddCardType.setText(selectedCard.getCardName());
                    queryCardListHttp();
                    // 选择
                    patIvAddCardNo.setOnClickListener(viewOnClickListener);
                    // 资料
                    patTvCardAddGetAcount.setOnClickListener(viewOnClickListener);
                    // 其他的开卡方式
                    patTvgotoCardHandler.setOnClickListener(viewOnClickListener);
                    patRcbAddCard.setOnClickListener(viewOnClickListener);
                } else {
                    setViewByStatus(EMPTY_VIEW);// 1.2 设置显示状态
                }
            }

            @Override
            public void onFail(String kind, String msg) {
                endProgress();
                // Tapping the fail view repeats the whole card type load.
                setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        getCardType();
                    }
                });
            }
        });
    }

    /** spinner 重新选择逻辑 **/
    @Override
    public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions beyond the loaded list; a valid pick refills the card-number field for
        // the new type.
        if (cardTypeList != null && position < cardTypeList.size()) {
            selectedCard = cardTypeList.get(position);
            setCardNoListSelectViewStatus(selectedCard);
        }
    }

    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {

        @Override
        public void onClickEffective(View v) {
            // A cached URL opens the help screen at once; without one, a foreground request
            // fetches it first.
            if (v.getId() == R.id.patTvCardAddGetAcount) {// 开卡协议
                if (!Handler_String.isBlank(helpProtocol)) {
                    openAddCardHelpActvity(helpProtocol);
                } else {
                    updateCardAddPotocol(false);
                }
            } else if (v.getId() == R.id.patTvgotoCardHandler) {// 实体卡开卡添加资料
                // The other card-issuing screen receives the same four patient values, under the
                // same keys this screen reads.
                BaseJSONObject dataObj = new BaseJSONObject();

                dataObj.put("patientId", patId);
                dataObj.put("patientPhone", patPhone);
                dataObj.put("patientIdCard", patIdCard);
                dataObj.put("patientName", patName);

                openNewActivity(TransactActionContants.ACTION_PATIENT_CARD_TRANSACT_MAIN_V1.val(), dataObj);
            } else if (v.getId() == R.id.patRcbAddCard) {// 添加诊疗卡
                String cardNum = patTvAddCardNo.getText().toString();
                boolean isSetDefaultCard = false;
                // A blank number shows a toast and moves focus back to the field; no request is
                // sent.
                if (Handler_String.isBlank(cardNum)) {
                    ToastUtil.showCustomToast(PatientCardAddActivity.this, R.string.wellebex_pat_card_no_num_toast);
                    patTvAddCardNo.requestFocus();
                } else {
                    // The default-card flag is sent as "Y" only when the selected type allows it,
                    // and as null otherwise.
                    if ("Y".equals(selectedCard.getCanDefaultFlag())) {
                        isSetDefaultCard = true;
                    }
                    showProgressDialog(PatientCardAddActivity.this);
                    PatientRequestManager.addCardRes(PatientCardAddActivity.this, patId,
                            selectedCard == null ? null : selectedCard.getCardType(), cardNum,
                            isSetDefaultCard ? "Y" : null, null, addCardResultListener);
                }

            } else if (v.getId() == R.id.patIvAddCardNo) {// 诊疗卡
                showCardListDialog();
            }
        }
    };

    /**
     * 对话框，选择卡号
     */
    private void showCardListDialog() {
        // The wheel's item count comes from an integer resource.
        int info_num = getResources().getInteger(R.integer.wellebex_patient_card_wheel_count);
        List<MultiWheelBaseAdapter<PatientCardAddRes>> mAdapterList = new ArrayList<MultiWheelBaseAdapter<PatientCardAddRes>>();
        CardNoWheelAdapter cardNoAdapter = new CardNoWheelAdapter(this);
        // The picker icon is visible only when this type has more than one card, so the list is
        // normally non-empty here.
        final List<PatientCardAddRes> cardNoList = cardNoMap.get(selectedCard.getCardType());
        cardNoAdapter.setDataList(cardNoList);
        mAdapterList.add(cardNoAdapter);
        MultiWheelDialog<PatientCardAddRes> dialog = new MultiWheelDialog<PatientCardAddRes>(this, selectArray,
                new IWheelDialogSelectListener() {
                    @Override
                    public void onConfirmed(String which, String[] data) {
                        // The selection is stored before the checks, so an empty confirmation also
                        // becomes the dialog's next starting state.
                        PatientCardAddActivity.this.selectArray = data;
                        if (data == null || Handler_String.isBlank(data[0])) {
                            return;
                        }

                        // data[0] is parsed as an index into the list. For example, "1" writes the
                        // second card's number into the field.
                        patTvAddCardNo.setText(cardNoList.get(Integer.parseInt(data[0])).getPatCardNo());
                    }
                }, info_num, null);
        dialog.setAdapterList(mAdapterList);
        dialog.show();
    }

    /** 就诊卡 **/
    private SparseArray<List<PatientCardAddRes>> cardNoMap = new SparseArray<List<PatientCardAddRes>>();
    /**
     * Both refresh events are posted before any branching, so other screens reload even when this
     * one stays open behind a dialog.
     */
    private IHttpRequestListener<PatientCardAddRes> addCardResultListener = new IHttpRequestListener<PatientCardAddRes>() {
        @Override
        public void onSuccess(PatientCardAddRes entity, List<PatientCardAddRes> array, String other) {
            if (entity != null) {

                EventBus.getDefault().post(new PatientRefreshEvent());
                EventBus.getDefault().post(new PatientCardRefreshEvent());

                // A null psvFlag or any value other than "N" counts as done: toast and finish.
                // Only "N" leads to the phone and verification checks.
                if (entity.getPsvFlag() == null || !"N".equals(entity.getPsvFlag())) {
                    cancelProgressDialog();
                    ToastUtil.showCustomToast(PatientCardAddActivity.this, R.string.wellebex_pat_card_success_toast);
                    finish();
                } else {
                    cancelProgressDialog();
                    String phoneNo = entity.getPhoneNo();
                    // A valid phone number on the card allows verification. With verifyFlag "Y",
                    // the authentication screen opens with the patient id, card id and phone, and
                    // this screen finishes.
                    if (!Handler_String.isEmpty(phoneNo) && Handler_Verify.vaildPhone(phoneNo)) {

                        if (!Handler_String.isBlank(entity.getVerifyFlag()) && "Y".equals(entity.getVerifyFlag())) {
                            BaseJSONObject json = new BaseJSONObject();
                            json.put("patientId", patId);
                            json.put("patientCardId", entity.getPcId());
                            json.put("patientCardPhoneNo", phoneNo);
                            openNewActivity(PatientActionContants.ACTION_PATIENT_CARD_AUTHENTICATE_V1.val(), json);
                            finish();
                        } else {
                            // The dialog cannot be dismissed by tapping outside or back; only its
                            // button closes it, and that also finishes the screen.
                            new MaterialDialog.Builder(PatientCardAddActivity.this).theme(Theme.LIGHT).cancelable(false)
                                    .content(R.string.wellebex_pat_card_unverify_toast).positiveText(android.R.string.yes)
                                    .positiveColor(getResources().getColor(R.color.wellebex_pat_card_positive_color))
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            finish();
                                        }
                                    }).show();
                        }
                    } else {
                        // Without a usable phone number a different message is shown, again in a
                        // non-cancelable dialog whose button finishes the screen.
                        new MaterialDialog.Builder(PatientCardAddActivity.this).theme(Theme.LIGHT).cancelable(false)
                                .content(R.string.wellebex_pat_card_no_authenticate_toast)
                                .positiveText(android.R.string.yes)
                                .positiveColor(getResources().getColor(R.color.wellebex_pat_card_positive_color))
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        finish();
                                    }
                                }).show();
                    }
                }

            } else {
                // A success callback with no entity is treated as a failure, and the screen stays
                // open.
                cancelProgressDialog();
                ToastUtil.showCustomToast(PatientCardAddActivity.this, R.string.wellebex_pat_card_fail_toast);
            }
        }

        @Override
        public void onFail(String kind, String msg) {
            cancelProgressDialog();
            ToastUtil.showCustomToast(PatientCardAddActivity.this, msg);
        }
    };

    /**
     * Requests all of the patient's cards (a null filter) and groups them by card type. For
     * example, cards of types 1, 1 and 2 give {1: [a, b], 2: [c]}.
     */
    private void queryCardListHttp() {
        showProgressDialog(this);
        PatientRequestManager.queryCardListRes(PatientCardAddActivity.this, patId, null,
                new IHttpRequestListener<PatientCardAddRes>() {

                    @Override
                    public void onSuccess(PatientCardAddRes entity, List<PatientCardAddRes> array, String other) {
                        cancelProgressDialog();
                        // 获取所有的诊疗卡
                        if (Handler_Verify.isListTNull(array)) {
                            setCardNoListSelectViewStatus(selectedCard);// 1.2 设置显示状态
                        } else {
                            cardNoMap.clear();
                            for (PatientCardAddRes card : array) {
                                Integer type = card.getPatCardType();
                                // Cards without a type are dropped, so they never appear in any
                                // picker.
                                if (type != null) {
                                    if (cardNoMap.get(type) == null) {
                                        cardNoMap.put(type, new ArrayList<PatientCardAddRes>());
                                    }
                                    cardNoMap.get(type).add(card);
                                }
                            }
                            setCardNoListSelectViewStatus(selectedCard);// 1.1 设置显示状态

                        }
                    }

                    @Override
                    public void onFail(String kind, String msg) {
                        cancelProgressDialog();
                        ToastUtil.showCustomToast(PatientCardAddActivity.this, msg);
                        // After a failure the field is still refreshed from whatever the map
                        // already holds.
                        setCardNoListSelectViewStatus(selectedCard);
                    }
                });
    }

    /**
     * Chooses how to present the card-number field. For ID-card types, it fills in the patient's
     * ID number and hides the picker. Otherwise, it counts this type's cards: zero clears the
     * field, one fills it and shows the label, more than one clears it and shows the picker with
     * the second hint. A null card changes nothing.
     */
    private void setCardNoListSelectViewStatus(PatientCardTypeListRes currentCard) {
        if (currentCard != null) {
            // The label is hidden first; only the one-card branch shows it again.
            patTvAddCardSettedLabel.setVisibility(View.GONE);
            if (currentCard.getIsIdCard() != null && "Y".equals(currentCard.getIsIdCard())) {
                patTvAddCardNo.setText(patIdCard);
                patIvAddCardNo.setVisibility(View.GONE);
                patTvAddCardNo.setHint(R.string.wellebex_pat_card_num_hint);
            } else {
                // A type without a code is treated as having no cards.
                List<PatientCardAddRes> cardNoList = currentCard.getCardType() == null ? null : cardNoMap
                        .get(currentCard.getCardType());
                if (Handler_Verify.isListTNull(cardNoList)) {
                    patTvAddCardNo.setText("");
                    patIvAddCardNo.setVisibility(View.GONE);
                    patTvAddCardNo.setHint(R.string.wellebex_pat_card_num_hint);
                } else if (cardNoList.size() == 1) {
                    patTvAddCardSettedLabel.setVisibility(View.VISIBLE);
                    patTvAddCardNo.setText(cardNoList.get(0).getPatCardNo());
                    patIvAddCardNo.setVisibility(View.GONE);
                    patTvAddCardNo.setHint(R.string.wellebex_pat_card_num_hint);
                } else {
                    patTvAddCardNo.setText("");
                    patIvAddCardNo.setVisibility(View.VISIBLE);
                    patTvAddCardNo.setHint(R.string.wellebex_pat_card_num_hint2);
                }
            }
        }
    }

    /**
     * Passes the helpProtocol field under "patientCardHelpUrl"; both callers set that field to the
     * URL before calling.
     */
    private void openAddCardHelpActvity(String url) {
        BaseJSONObject dataObj = new BaseJSONObject();

        dataObj.put("patientCardHelpUrl", helpProtocol);
        openNewActivity(PatientActionContants.ACTION_PATIENT_CARD_HELP_V1.val(), dataObj);
    }

    /**
     * Restores the four values saved in onSaveInstanceState, and reloads the card types only for a
     * non-zero patient id.
     */
    @Override
    protected void initBundle(Bundle savedInstanceState) {
        patId = savedInstanceState.getLong("patientId");
        patPhone = savedInstanceState.getString("patientPhone");
        patIdCard = savedInstanceState.getString("patientIdCard");
        patName = savedInstanceState.getString("patientName");
        if (patId != 0) {
            getCardType();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so both restore paths read the same names.
        outState.putLong("patientId", patId);
        outState.putString("patientPhone", patPhone);
        outState.putString("patientIdCard", patIdCard);
        outState.putString("patientName", patName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Logging in needs no action here; logging out closes the screen, since it belongs to the
     * current user's patient.
     */
    @Override
    public void onUserLogin() {}

    @Override
    public void onUserLogout() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class teardown, so the manager no longer calls back into a
        // destroyed screen.
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
