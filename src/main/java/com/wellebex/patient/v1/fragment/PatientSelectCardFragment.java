/*
 * Lets a logged-in user choose a patient and one of that patient's cards, then hands both to the
 * host activity. initLayout wires the clicks only when the host implements IPatientSelectListener
 * and, for a real login, asks for the default patient. setPatientInfo records a patient and starts
 * loadPatientCardList, which filters the cards, preselects the default or first one and shows the
 * card row. Picking another patient goes through a list activity whose result returns through
 * onActivityResult to setPatientInfo. patientSelected, patientCardSelected and cardList are shared
 * by these callbacks, and the search click only reaches the host when both selections are set.
 */
package com.wellebex.patient.v1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RoundCornerButton;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientBaseRes;
import com.wellebex.netbus.v1.response.patient.PatientCardListRes;
import com.wellebex.netbus.v1.response.patient.PatientDetailRes;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.patient.v1.entity.PatientCardInfoEntity;
import com.wellebex.patient.v1.entity.PatientInfoEntity;
import com.wellebex.patient.v1.listener.IPatientSelectListener;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.textview.CustomTextView;
import com.wellebex.ui.textview.EncryptIdCardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊人与就诊卡选择面板: 同PatientSelectFragment选就诊人(默认就诊人或从列表选), 再从其卡中选一张
 * (默认卡或第一张; 点卡行换卡); 查询时把两者交给宿主(IPatientSelectListener)
 */
public class PatientSelectCardFragment extends WellebexBaseFragment {
    /**
     * Request code that ties the patient-list result back to onActivityResult; only results
     * carrying this code and RESULT_OK are read.
     */
    private static final int RQ_SELECT_PATIENT = 1001;
    @InjectView
    private RoundCornerButton patSelectBtnSearch;
    @InjectView
    private TextView patSelectBtnSelect;
    @InjectView
    private CustomTextView patSelectTvName;
    @InjectView
    private CustomNoticeView patSelectTvNotice;
    @InjectView
    protected TextView patSelectTvCard;
    @InjectView
    protected View patSelectContainerCard;
    /**
     * Current patient, null until the default patient loads or one is picked; card replies are
     * compared against its id to drop stale ones.
     */
    protected PatientInfoEntity patientSelected;
    /**
     * Current card, or null when the patient has no card left after filtering; the search click
     * refuses to proceed while it is null.
     */
    protected PatientCardInfoEntity patientCardSelected;
    private IPatientSelectListener patientSelectListener;
    /**
     * Filtered cards of the current patient; the card dialog lists them and maps the tapped index
     * back into this same list.
     */
    private List<PatientCardListRes> cardList;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_patient_select_card_v1;
    }

    @Override
    protected void initLayout() {
        // Without a listener host the fragment stays inert: no clicks are wired and nothing is
        // loaded.
        if (!(mParent instanceof IPatientSelectListener)) {
            return;
        }
        patientSelectListener = (IPatientSelectListener) mParent;
        patSelectBtnSelect.setOnClickListener(clickListener);
        patSelectBtnSearch.setOnClickListener(clickListener);
        patSelectContainerCard.setOnClickListener(clickListener);
        // Notice text and button label come from the host; a blank label keeps the layout's own
        // button text.
        patSelectTvNotice.setContent(patientSelectListener.getNoticeInfo());
        if (!Handler_String.isBlank(patientSelectListener.getSearchBtnText())) {
            patSelectBtnSearch.setButtonText(patientSelectListener.getSearchBtnText());
        }
        // The default patient is only fetched for a real login; otherwise every click sends the
        // user to login instead.
        if (WellebexUserManager.isUserRealLogined()) {
            PatientRequestManager.getDefaultPatientRes(mParent, new IHttpRequestListener<PatientDetailRes>() {
                @Override
                public void onSuccess(PatientDetailRes data, List<PatientDetailRes> dataList, String json) {
                    // Skips the default when the user already picked a patient before this reply
                    // arrived, so a late reply does not overwrite that choice. A failed request
                    // leaves the panel without a patient.
                    if (patientSelected == null) {
                        setPatientInfo(data);
                    }
                }

                @Override
                public void onFail(String kind, String errMsg) {
                }
            });
        }
    }

    private void setPatientInfo(PatientBaseRes patient) {
        // A null patient or one without a name is ignored, leaving the current selection and cards
        // unchanged.
        if (patient == null || patient.getPatName() == null) {
            return;
        }
        // Shows the name alone when there is no ID card number, otherwise the name and the masked
        // ID number on a second line.
        patSelectTvName.setText(patient.getIdCardNo() == null ? patient.getPatName() : patient.getPatName() + "\n"
                + EncryptIdCardUtil.encryptIdCard(patient.getIdCardNo(), true, false));
        // The entity must be set before initPatientExtraInfo, because the card load reads the id
        // from patientSelected and later checks replies against it.
        patientSelected = new PatientInfoEntity(patient);
        initPatientExtraInfo(patient);
    }

    /** 选定就诊人后: 加载其卡(不提示绑卡) */
    protected void initPatientExtraInfo(PatientBaseRes patientInfo) {
        loadPatientCardList(patientSelected.getPatId(), false);
    }

    /**
     * 加载就诊人的卡, 经filterPatientCardList筛选后选中默认卡(或第一张)并显示卡行
     *
     * @param showBindDialog 没有可用的卡时是否提示绑卡
     */
    protected void loadPatientCardList(final long patId, final boolean showBindDialog) {
        // Shows the progress dialog for the request; both callbacks cancel it before doing
        // anything else.
        mParent.showProgressDialog(mParent);
        PatientRequestManager.getPatientCardListRes(mParent, patId, new IHttpRequestListener<PatientCardListRes>() {
            @Override
            public void onSuccess(PatientCardListRes data, List<PatientCardListRes> dataList, String json) {
                mParent.cancelProgressDialog();
                // Drops replies for a patient who is no longer selected: if the user picks patient
                // 5 and then patient 7, the late reply for 5 is ignored and 7's cards stay.
                if (patientSelected == null || patientSelected.getPatId() != patId) {
                    return;
                }
                // Subclasses narrow the list here; the result is kept in cardList for the card
                // dialog.
                cardList = filterPatientCardList(dataList);
                // When no card remains, the card is cleared and its row hidden; the bind prompt
                // only shows when the caller asked for it.
                if (Handler_Verify.isListTNull(cardList)) {
                    selectCard(null);
                    if (showBindDialog) {
                        showBindCardDialog(patId);
                    }
                    return;
                }
                // Starts from the first card and takes any card flagged "Y" as default; when
                // several are flagged the last wins, so cards A, B(Y), C(Y) select C.
                PatientCardListRes shown = cardList.get(0);
                for (PatientCardListRes card : cardList) {
                    if ("Y".equals(card.getDefaultFlag())) {
                        shown = card;
                    }
                }
                selectCard(shown);
            }

            @Override
            public void onFail(String kind, String errMsg) {
                mParent.cancelProgressDialog();
                // On failure the previous card selection and cardList stay as they were; only a
                // toast shows the error.
                ToastUtil.showCustomToast(mParent, errMsg);
            }
        });
    }

    /** 可选的卡; 默认全部 */
    protected List<PatientCardListRes> filterPatientCardList(List<PatientCardListRes> dataList) {
        // Returns the server list unchanged; an overriding subclass can drop cards, and an empty
        // result takes the no-card path.
        return dataList;
    }

    /** 没有可用的卡时的绑卡提示 */
    protected String getBindingCardDialogContent() {
        // The prompt text is looked up in the dynamic system configuration by module and key
        // rather than taken from a string resource.
        return DynamicConfigUtil.getSysConfig("patient", "3", "reminderBindPatientCard");
    }

    private void selectCard(PatientCardListRes card) {
        // Null clears the selection, empties the card text and hides the card row, so the row can
        // only be tapped while a card is chosen.
        patientCardSelected = card == null ? null : new PatientCardInfoEntity(card);
        // Row text is the card name and number separated by a space, the same form the card dialog
        // lists.
        patSelectTvCard.setText(card == null ? "" : card.getPatCardName() + " " + card.getPatCardNo());
        patSelectContainerCard.setVisibility(card == null ? View.GONE : View.VISIBLE);
    }

    private void showBindCardDialog(final long patId) {
        new MaterialDialog.Builder(mParent)
                .content(getBindingCardDialogContent())
                .positiveText(R.string.wellebex_pat_select_card_bind_btn)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Passes the patient id as patientId so the add-card screen binds the new
                        // card to this patient.
                        BaseJSONObject param = new BaseJSONObject();
                        param.put("patientId", patId);
                        mParent.openNewActivity(PatientActionContants.ACTION_PATIENT_CARD_ADD_V1.val(), param);
                    }
                }).show();
    }

    private void showCardListDialog() {
        // Dialog entries are built from cardList in order, so the tapped index maps directly back
        // to the same card in selectCard.
        List<String> names = new ArrayList<>();
        for (PatientCardListRes card : cardList) {
            names.add(card.getPatCardName() + " " + card.getPatCardNo());
        }
        new MaterialDialog.Builder(mParent)
                .title(R.string.wellebex_pat_select_card_label)
                .adapter(new ArrayAdapter<>(mParent, R.layout.wellebex_item_office_filter_spinner_v1, names),
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which) {
                                selectCard(cardList.get(which));
                            }
                        }).show();
    }

    private final OnClickEffectiveListener clickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // Every click first requires a real login; without one the user is sent to login
            // whatever was tapped.
            if (!WellebexUserManager.isUserRealLogined()) {
                mParent.openLoginActivity();
            } else if (v == patSelectBtnSelect) {
                // The explicit package keeps the action resolved inside this app; the current
                // patient id is passed along only when one is chosen.
                Intent intent = new Intent(PatientActionContants.ACTION_PATIENT_LIST_FOR_SELECT_V1.val());
                intent.setPackage(mParent.getPackageName());
                if (patientSelected != null) {
                    intent.putExtra("patientId", patientSelected.getPatId());
                }
                // Started through the parent so the result returns to this fragment's
                // onActivityResult under RQ_SELECT_PATIENT.
                mParent.startActivityFromFragment(PatientSelectCardFragment.this, intent, RQ_SELECT_PATIENT);
            } else if (v == patSelectContainerCard) {
                showCardListDialog();
            } else if (patientSelected == null) {
                ToastUtil.showCustomToast(mParent, R.string.wellebex_pat_select_no_pat_toast);
            } else if (patientCardSelected == null) {
                ToastUtil.showCustomToast(mParent, R.string.wellebex_pat_select_no_card_toast);
            } else {
                patientSelectListener.onSelectPatient(patientSelected, patientCardSelected);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the patient list that carries data is applied; a cancel
        // keeps the current patient.
        if (requestCode == RQ_SELECT_PATIENT && resultCode == Activity.RESULT_OK && data != null) {
            // A missing patientDetail extra gives null, which setPatientInfo ignores.
            PatientListRes patient = data.getParcelableExtra("patientDetail");
            setPatientInfo(patient);
        }
    }
}
