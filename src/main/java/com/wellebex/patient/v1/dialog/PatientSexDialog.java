/*
 * Shows the same half-screen wheel dialog at the bottom of the window, with only the first wheel
 * visible, listing sex labels from a string-array resource. selectedSex holds the row index of
 * that wheel: it starts from oldSex when one is given, or 0 otherwise, and the change listener
 * updates it. OK passes the index to onSexSelected and dismisses.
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
import com.wellebex.patient.v1.adapter.PatientWheelAdapter;
import com.wellebex.patient.v1.listener.IPatientChildAddListener;
import com.wellebex.ui.wheel.AbstractWheel;
import com.wellebex.ui.wheel.OnWheelChangedListener;
import com.wellebex.ui.wheel.OnWheelClickedListener;
import com.wellebex.ui.wheel.WheelVerticalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者添加选择出生性别
 */

public class PatientSexDialog extends AlertDialog {
	private IPatientChildAddListener mListener;

	private Context mContext;

	/**
	 * -1 means no earlier choice; any other value is treated as a row index on the wheel.
	 */
	private int oldSex = -1;// 是否选择过
	/**
	 * An index into sexList, not the label text, e.g. 1 for the second label.
	 */
	private int selectedSex = -1;// 选择的性别

	private TextView patDialogCancel, patDialogOK;
	private WheelVerticalView patDialogWVOne, patDialogWVTwo,
			patDialogWVThree;

	public PatientSexDialog(Context context,int oldSex,
			IPatientChildAddListener listener) {
		super(context, R.style.WellebexStyleAlertDialog);
		this.mContext = context;
		this.oldSex=oldSex;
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
		WindowManager.LayoutParams lp = window.getAttributes();
		// Height is half of PixValue.m.heightPixels, e.g. 1920 gives 960.
		lp.height = PixValue.m.heightPixels / 2;
		lp.width = PixValue.m.widthPixels;

		patDialogCancel = (TextView) findViewById(R.id.patDialogCancel);
		patDialogOK = (TextView) findViewById(R.id.patDialogOK);

		patDialogWVOne = (WheelVerticalView) findViewById(R.id.patDialogWVOne);
		patDialogWVTwo = (WheelVerticalView) findViewById(R.id.patDialogWVTwo);
		patDialogWVThree = (WheelVerticalView) findViewById(R.id.patDialogWVThree);
		// The shared layout has three wheels; only the first is used here.
		patDialogWVTwo.setVisibility(View.GONE);
		patDialogWVThree.setVisibility(View.GONE);

		patDialogCancel.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				dismiss();
			}
		});

		patDialogOK.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if (mListener != null)// 选择监听
					mListener.onSexSelected(selectedSex);
				dismiss();
			}
		});

		initWheelView();
	}
	
	private void initWheelView() {
		String[] sexArray=mContext.getResources().getStringArray(R.array.wellebex_patient_sex_array);
		List<String> sexList =new ArrayList<String>(2);
		// The fallback labels are used only when sexArray is null; their order makes row 0 女 and
		// row 1 男.
		if(sexArray!=null){
			for(int i=0; i<sexArray.length; i++){
				sexList.add(sexArray[i]);
			}
		}else{
			sexList.add("女");
			sexList.add("男");
		}
		final PatientWheelAdapter mAdapter = new PatientWheelAdapter(this.mContext,sexList);
		
		patDialogWVOne.setVisibleItems(5);
		patDialogWVOne.setViewAdapter(mAdapter);
		// selectedSex takes oldSex as given, but the loop moves the wheel only when oldSex is a
		// row index below sexList.size(), e.g. oldSex 1 with two labels selects row 1.
		if(oldSex!=-1){
			selectedSex=oldSex;
			for(int i=0; i<sexList.size(); i++){
				if(oldSex==i){
					patDialogWVOne.setCurrentItem(i);
					break;
				}
			}
		}else{
			// With no earlier choice, both the wheel and selectedSex start at row 0.
			selectedSex=0;
			patDialogWVOne.setCurrentItem(0);
		}
		
		patDialogWVOne.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				wheel.playSoundEffect(SoundEffectConstants.CLICK);
				wheel.setCurrentItem(itemIndex, true);
			}
		});
		
		// Records the row index only when the adapter has text there, so the value sent on OK
		// always follows the wheel's current position.
		patDialogWVOne.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				if (wheel.getViewAdapter() instanceof PatientWheelAdapter) {
					PatientWheelAdapter mAdapter = (PatientWheelAdapter) wheel
							.getViewAdapter();
					if (mAdapter.getItemText(wheel.getCurrentItem()) != null) {
						selectedSex=wheel.getCurrentItem();
					}
				}
			}
		});
	}
}
