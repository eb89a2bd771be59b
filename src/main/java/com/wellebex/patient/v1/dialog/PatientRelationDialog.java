/*
 * Shows a half-screen dialog at the bottom of the window with two wheels: the first lists the
 * display values of the given relation entries, and the second lists has-ID choices that depend on
 * the chosen relation. A change listener on the first wheel finds the matching SysEnumDB by its
 * text and rebuilds the second wheel's adapter. That listener is also called once by hand, so both
 * wheels and both selection fields hold values before the user touches anything. selectedRelation
 * and selectedHasID are shared by the listeners and read when OK is pressed.
 */
package com.wellebex.patient.v1.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.PixValue;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.patient.v1.adapter.PatientWheelAdapter;
import com.wellebex.patient.v1.enums.PatientRelationEnum;
import com.wellebex.patient.v1.listener.IPatientChildAddListener;
import com.wellebex.ui.wheel.AbstractWheel;
import com.wellebex.ui.wheel.OnWheelChangedListener;
import com.wellebex.ui.wheel.OnWheelClickedListener;
import com.wellebex.ui.wheel.WheelVerticalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者添加弹出选择亲属关系
 */

public class PatientRelationDialog extends AlertDialog {
	private IPatientChildAddListener mListener;

	private Context mContext;
	private List<SysEnumDB> relationList;// 关系选择
	private List<String> hasIdNumArray;// 是否有证件号码

	/**
	 * Set to the first entry in initWheelView, then replaced by the first wheel's change listener;
	 * OK hands it to onRelationSelect.
	 */
	private SysEnumDB selectedRelation;// 选择的关系
	private String selectedHasID;// 是否有证件

	private TextView patDialogCancel, patDialogOK;
	private WheelVerticalView patDialogWVOne, patDialogWVTwo;

	/**
	 * Only stores the arguments; the views and wheels are built in onCreate, because the layout
	 * does not exist before setContentView.
	 */
	public PatientRelationDialog(Context context, List<SysEnumDB> relationList,
			IPatientChildAddListener listener) {
		super(context, R.style.WellebexStyleAlertDialog);
		this.mContext = context;
		this.relationList = relationList;
		this.mListener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellebex_dialog_patient_wheel_v1);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWindowAnimations(R.style.WellebexStyleAlertDialogAnims);
		// Height is half of PixValue.m.heightPixels and width is all of PixValue.m.widthPixels,
		// e.g. 1920 tall gives 960.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = PixValue.m.heightPixels / 2;
		lp.width = PixValue.m.widthPixels;

		patDialogCancel = (TextView) findViewById(R.id.patDialogCancel);
		patDialogOK = (TextView) findViewById(R.id.patDialogOK);

		patDialogWVOne = (WheelVerticalView) findViewById(R.id.patDialogWVOne);
		patDialogWVTwo = (WheelVerticalView) findViewById(R.id.patDialogWVTwo);

		patDialogCancel.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				dismiss();
			}
		});

		patDialogOK.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {

				// Sends whatever both wheels show; selectedHasID is null for a relation without
				// has-ID choices.
				if (mListener != null)// 选择监听
					mListener.onRelationSelect(selectedRelation, selectedHasID);
				dismiss();
			}
		});

		// Must run after the findViewById calls above, since it fills the wheel fields found
		// there.
		initWheelView();
	}

	/**
	 * If relationList is null, neither wheel is filled and both selections stay null, so OK sends
	 * two nulls. A non-null empty list fails at get(0).
	 */
	private void initWheelView() {
		if (relationList != null) {
			selectedRelation = relationList.get(0);
			// Names keep the list's order, so row i on the first wheel shows relationList.get(i).
			List<String> relationNames = new ArrayList<String>(relationList.size());
			for (int i = 0; i < relationList.size(); i++) {
				relationNames.add(relationList.get(i).getValue());
			}

			final PatientWheelAdapter relationAdapter = new PatientWheelAdapter(
					this.mContext, relationNames);

			patDialogWVOne.setCurrentItem(0);
			patDialogWVOne.setVisibleItems(5);
			patDialogWVOne.setViewAdapter(relationAdapter);
			// Tapping a row scrolls the wheel to it with animation; that move then fires the
			// change listener below.
			patDialogWVOne.addClickingListener(new OnWheelClickedListener() {
				@Override
				public void onItemClicked(AbstractWheel wheel, int itemIndex) {
					wheel.playSoundEffect(SoundEffectConstants.CLICK);
					wheel.setCurrentItem(itemIndex, true);
				}
			});
			// The second wheel is filled for the first relation at once, and again each time the
			// first wheel changes.
			OnWheelChangedListener relationChangedListener = new OnWheelChangedListener() {

				@Override
				public void onChanged(AbstractWheel wheel, int oldValue,
						int newValue) {
					// Ignores oldValue and newValue and reads the wheel's current row, which is
					// why the hand call with 0, 0 works. The text is mapped back by comparing
					// values: the first match wins for duplicates, and with no match
					// selectedRelation keeps its earlier value.
					if (wheel.getViewAdapter() instanceof PatientWheelAdapter) {
						PatientWheelAdapter mAdapter = (PatientWheelAdapter) wheel
								.getViewAdapter();
						if (mAdapter.getItemText(wheel.getCurrentItem()) != null) {
							String relation = mAdapter
									.getItemText(wheel.getCurrentItem())
									.toString();
							String[] idArray = null;
							for (int i = 0; i < relationList.size(); i++) {
								if (relation.equals(relationList.get(i)
										.getValue())) {
									selectedRelation = relationList.get(i);
									break;
								}
							}
							// Only the relation whose key equals PatientRelationEnum.子女.code gets
							// the resource array of has-ID choices.
							if (selectedRelation.getKey().equals(PatientRelationEnum.子女.code)) {
								idArray = mContext
										.getResources()
										.getStringArray(
												R.array.wellebex_patient_has_idnum_array);
							} else {
								// Every other relation gets two null entries, so the second wheel
								// is rebuilt with them.
								idArray = new String[2];
							}

							if (idArray != null) {
								hasIdNumArray = new ArrayList<String>();
								for (String hasIdText : idArray)
									hasIdNumArray.add(hasIdText);

								final PatientWheelAdapter idArrayAdapter = new PatientWheelAdapter(
										mContext, hasIdNumArray);
								// The new adapter replaces the old one, and the position and
								// selectedHasID are reset to the first entry, so no choice from
								// the previous relation is kept.
								patDialogWVTwo.setViewAdapter(idArrayAdapter);
								patDialogWVTwo.setCurrentItem(0);
								selectedHasID = hasIdNumArray.get(0);
								patDialogWVTwo.setVisibleItems(5);
								patDialogWVTwo
										.addChangingListener(new OnWheelChangedListener() {

											@Override
											public void onChanged(
													AbstractWheel wheel,
													int oldValue, int newValue) {
												if (wheel
														.getViewAdapter() instanceof PatientWheelAdapter) {
													PatientWheelAdapter mAdapter = (PatientWheelAdapter) wheel
															.getViewAdapter();
													if (mAdapter
															.getItemText(wheel
																	.getCurrentItem()) != null) {
														selectedHasID = mAdapter
																.getItemText(
																		wheel.getCurrentItem())
																.toString();
													}
												}
											}
										});

							}
						}
					}
				}
			};
			patDialogWVOne.addChangingListener(relationChangedListener);
			// Fills the second wheel for the relation at row 0 before the dialog is shown.
			relationChangedListener.onChanged(patDialogWVOne, 0, 0);

		}
	}
}
