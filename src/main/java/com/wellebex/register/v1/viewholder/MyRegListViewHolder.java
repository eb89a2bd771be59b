/*
 * Binds one registration order record to a list row. createView inflates the row layout and caches
 * its child views in fields, and showData uses those fields to fill the patient name, cost, a
 * department/doctor line and a date/time/queue-number line. showData then hands the buttons and
 * status view to OrderStatusConfig, and for unpaid orders it either shows when payment opens or
 * runs a per-second payment countdown on the CustomTimerTextView. The countdown listener writes
 * the remaining seconds back into the item, so a later showData for that same item resumes from
 * there.
 */
package com.wellebex.register.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.core.util.PixValue;
import com.wellebex.netbus.v1.request.RegisterRequestManager;
import com.wellebex.netbus.v1.request.ScheduleRequestManager;
import com.wellebex.netbus.v1.response.register.RegisterListRes;
import com.wellebex.register.v1.config.OrderStatusConfig;
import com.wellebex.ui.textview.CustomTimerTextView;

import java.text.NumberFormat;
import java.util.Calendar;

public class MyRegListViewHolder extends ViewHolderBase<RegisterListRes> {

	/**
	 * Passed to every OrderStatusConfig this holder builds, both at bind time and when a countdown
	 * reaches zero.
	 */
	private WellebexBaseActivity mContext;
	private TextView myRegTvPatName, myRegBtn1, myRegBtn2, myRegBtn3, myRegTvStatus, myRegTvCost, myRegTvDocInfo, myRegTvRegInfo;
	/**
	 * In each path through showData this view either gets a new listener and beginRun, or has its
	 * listener cleared and stopRun called, so a reused row does not keep ticking for a previous
	 * item.
	 */
	private CustomTimerTextView myRegTvPayInfo;
	private View    myRegBtnContainer;

	public MyRegListViewHolder(WellebexBaseActivity mContext) {
		this.mContext = mContext;
	}

	@Override
	public View createView(LayoutInflater layoutInflater) {
		View convertView = layoutInflater.inflate(R.layout.wellebex_item_my_reg_v1, null);
		myRegTvPatName = (TextView) convertView.findViewById(R.id.myRegTvPatName);
		myRegTvPayInfo = (CustomTimerTextView) convertView.findViewById(R.id.myRegTvPayInfo);
		myRegTvStatus = (TextView) convertView.findViewById(R.id.myRegTvStatus);
		myRegTvDocInfo = (TextView) convertView.findViewById(R.id.myRegTvDocInfo);
		myRegTvRegInfo = (TextView) convertView.findViewById(R.id.myRegTvRegInfo);
		myRegTvCost = (TextView) convertView.findViewById(R.id.myRegTvCost);
		myRegBtnContainer = convertView.findViewById(R.id.myRegBtnContainer);
		myRegBtn1 = (TextView)convertView.findViewById(R.id.myRegBtn1);
		myRegBtn2 = (TextView)convertView.findViewById(R.id.myRegBtn2);
		myRegBtn3 = (TextView)convertView.findViewById(R.id.myRegBtn3);
		return convertView;
	}

	@Override
	public void showData(final int position, final RegisterListRes itemData,
						 View convertView) {
		if(itemData != null) {
			// Caps the name at half the screen width reported by PixValue.
			myRegTvPatName.setMaxWidth(PixValue.width() / 2);
			myRegTvPatName.setText(itemData.getPatName());
			try {
				//挂号费用，保留两位小数
				NumberFormat nbf = NumberFormat.getNumberInstance();
				nbf.setMaximumFractionDigits(2);
				nbf.setMinimumFractionDigits(2);
				String regCost = nbf.format(itemData.getCost());
				myRegTvCost.setText(new StringBuffer("￥").append(regCost).toString());
			}catch (Exception e){
				myRegTvCost.setText("");
			}
			// Department and doctor are joined by two spaces, and a null part is skipped; with
			// only a department the text ends in the two spaces.
			StringBuffer docSb = new StringBuffer();
			if (itemData.getDeptName() != null) {
				docSb.append(itemData.getDeptName());
				docSb.append("  ");
			}
			if (itemData.getDocName() != null) {
				docSb.append(itemData.getDocName());
			}
			myRegTvDocInfo.setText(docSb.toString());

			StringBuffer regSb = new StringBuffer();
			//日期
			if (itemData.getExpectDate() != null) {
				try {
					// The expected date is rewritten as year-month-day through Handler_Time; if
					// that parse throws, the raw string is shown instead.
					Handler_Time ht = Handler_Time.getInstance(itemData.getExpectDate());
					regSb.append(ht.getYearStr()).append("-").append(ht.getMonthStr()).append("-").append(ht.getDayStr());
				}catch (Exception e){
					regSb.append(itemData.getExpectDate());
				}
			}
			//上下午
			if (itemData.getDayType() != null) {
				regSb.append("  ");
				if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.AM.getCode())) {
					regSb.append(ScheduleRequestManager.DayTypeEnum.AM.getName());
				} else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.NOON.getCode())) {
					regSb.append(ScheduleRequestManager.DayTypeEnum.NOON.getName());
				} else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.PM.getCode())) {
					regSb.append(ScheduleRequestManager.DayTypeEnum.PM.getName());
				} else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.NIGHT.getCode())) {
					regSb.append(ScheduleRequestManager.DayTypeEnum.NIGHT.getName());
				} else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.DAY.getCode())) {
					regSb.append(ScheduleRequestManager.DayTypeEnum.DAY.getName());
				}
			}
			//时间段
			if (!Handler_String.isBlank(itemData.getExpectStime()) && !Handler_String.isBlank(itemData.getExpectEtime())) {
				try {
					regSb.append("  ");
					// A time with two or more colons loses its last three characters, e.g.
					// "08:30:00" becomes "08:30", while "08:30" is kept as is; with both ends
					// present the result looks like "08:30-09:00".
					if (itemData.getExpectStime().contains(":") && itemData.getExpectStime().indexOf(":") != itemData.getExpectStime().lastIndexOf(":")) {
						regSb.append(itemData.getExpectStime().substring(0, itemData.getExpectStime().length() - 3));
					} else {
						regSb.append(itemData.getExpectStime());
					}
					regSb.append("-");
					if (itemData.getExpectEtime().contains(":") && itemData.getExpectEtime().indexOf(":") != itemData.getExpectEtime().lastIndexOf(":")) {
						regSb.append(itemData.getExpectEtime().substring(0, itemData.getExpectEtime().length() - 3));
					} else {
						regSb.append(itemData.getExpectEtime());
					}
				}catch (Exception e){
					regSb.append(itemData.getExpectStime()).append("-").append(itemData.getExpectEtime());
				}
			} else if (!Handler_String.isBlank(itemData.getExpectStime()) && Handler_String.isBlank(itemData.getExpectEtime())) {
				try {
					regSb.append("  ");
					if (itemData.getExpectStime().contains(":") && itemData.getExpectStime().indexOf(":") != itemData.getExpectStime().lastIndexOf(":")) {
						regSb.append(itemData.getExpectStime().substring(0, itemData.getExpectStime().length() - 3));
					} else {
						regSb.append(itemData.getExpectStime());
					}
				}catch (Exception e){
					regSb.append(itemData.getExpectStime()).append("-").append(itemData.getExpectEtime());
				}
			} else if (Handler_String.isBlank(itemData.getExpectStime()) && !Handler_String.isBlank(itemData.getExpectEtime())) {
				try {
					regSb.append("  ");
					if (itemData.getExpectEtime().contains(":") && itemData.getExpectEtime().indexOf(":") != itemData.getExpectEtime().lastIndexOf(":")) {
						regSb.append(itemData.getExpectEtime().substring(0, itemData.getExpectEtime().length() - 3));
					} else {
						regSb.append(itemData.getExpectEtime());
					}
				}catch (Exception e){
					regSb.append(itemData.getExpectStime()).append("-").append(itemData.getExpectEtime());
				}
			}

			//序号
			if(itemData.getTakeIndexStr()!=null){
				regSb.append("  ").append(itemData.getTakeIndexStr()).append("号");
			}else if (itemData.getTakeIndex() != null) {
				regSb.append("  ").append(itemData.getTakeIndex()).append("号");
			}
			myRegTvRegInfo.setText(regSb.toString());

			// The assembled date/time text becomes the order time, and the same config object is
			// asked isUnPay below to pick the cost color and the countdown.
			OrderStatusConfig orderStatusConfig = new OrderStatusConfig(itemData);
			orderStatusConfig.setOrderTime(regSb.toString());
			orderStatusConfig.setContext(mContext);
			orderStatusConfig.setViews(myRegBtn1, myRegBtn2, myRegBtn3, myRegTvStatus, myRegBtnContainer);
			orderStatusConfig.doOperation();

			int regCostColor = R.color.wellebex_app_color_87_black;
			if(orderStatusConfig.isUnPay()){
				regCostColor = R.color.wellebex_app_color_emphasize;
			}
			myRegTvCost.setTextColor(Ioc.getIoc().getApplication().getResources().getColor(regCostColor));
			//未支付订单可展示剩余支付时间
			if (orderStatusConfig.isUnPay()) {
				// A pay-start value whose first four characters parse as an integer is taken to
				// include the year; anything else, including null, leaves this false.
				boolean containerYear = false;
				try {
					//如果可以格式化到年份，则认为带了年信息
					Integer.parseInt(itemData.getPayAbleStartTime().substring(0, 4));
					containerYear = true;
				}catch (Exception e){
					//带不上年信息
				}
				try {
					Handler_Time curentTime = Handler_Time.getInstance();
					Handler_Time ht;
					if (containerYear) {
						ht = Handler_Time.getInstance(itemData.getPayAbleStartTime());
					} else {
						// Without a year the current year is prefixed, and a month earlier than
						// the current month moves it to next year, e.g. current month 12 with a
						// value in month 1.
						ht = Handler_Time.getInstance(curentTime.getYearStr() + "-" + itemData.getPayAbleStartTime());
						if (ht.getMonth() < curentTime.getMonth()) {
							ht.set(Calendar.YEAR, ht.getYear() + 1);
						}
					}

					if (ht != null) {
						// A start time already reached is thrown to the catch below, so the
						// countdown branch handles it just like a parse failure or a null time.
						if (System.currentTimeMillis() >= ht.getTimeInMillis()) {
							throw new IllegalArgumentException();
						}
						// Payment has not opened yet: any running countdown is detached and
						// stopped, and the "payable from" hint is shown.
						myRegTvPayInfo.setListener(null);
						myRegTvPayInfo.stopRun();
						myRegTvPayInfo.setText(Ioc.getIoc().getApplication().getString(R.string.wellebex_reg_detail_payable_notice_hint, itemData.getPayAbleStartTime()));
					} else {
						throw new NullPointerException();
					}
				} catch (Exception e) {
					// The countdown starts only for a positive payCountDown; otherwise the pay
					// info is cleared and later hidden.
					if (itemData.getPayCountDown() != null && itemData.getPayCountDown() > 0) {
						myRegTvPayInfo.setTimes(itemData.getPayCountDown());
						myRegTvPayInfo.setListener(new CustomTimerTextView.TimerCountDownListener() {
							@Override
							public void onCountDowm(long second) {
								// Saved on every tick, so rebinding this item starts the timer
								// from the remaining seconds rather than the server value.
								itemData.setPayCountDown(second);
								// At zero the item is marked invalid (payCountDown -1, regText,
								// InValid status), the cost goes back to the normal color, and
								// OrderStatusConfig is rerun without an order time so the buttons
								// and status follow the expired state.
								if (second <= 0) {
									myRegTvPayInfo.setText("");
									itemData.setPayCountDown(-1l);
									itemData.setRegText("已失效");
									myRegTvCost.setTextColor(Ioc.getIoc().getApplication().getResources().getColor(R.color.wellebex_app_color_87_black));
									itemData.setRegStatus(RegisterRequestManager.RegStatusV2Enum.InValid.getCode());
									OrderStatusConfig orderStatusConfig = new OrderStatusConfig(itemData);
									orderStatusConfig.setContext(mContext);
									orderStatusConfig.setViews(myRegBtn1, myRegBtn2, myRegBtn3, myRegTvStatus, myRegBtnContainer);
									orderStatusConfig.doOperation();
								}else{
									myRegTvPayInfo.setText(Ioc.getIoc().getApplication().getString(R.string.wellebex_reg_detail_pay_notice_hint, convertCountDown(second)));
								}
								// Called on every tick because the text can become empty at
								// expiry, which must hide the view.
								resetRegTvVisible();
							}
						});
						myRegTvPayInfo.beginRun();
					} else {
						resetRegTvPayInfo();
					}
				}
			} else {
				resetRegTvPayInfo();
			}

			resetRegTvVisible();
		}
	}

	/**
	 * Puts the timer view into its idle state: empty text, times -1, no listener, stopped.
	 */
	private void resetRegTvPayInfo(){
		myRegTvPayInfo.setText("");
		myRegTvPayInfo.setTimes(-1l);
		myRegTvPayInfo.setListener(null);
		myRegTvPayInfo.stopRun();
	}

	private void resetRegTvVisible(){
		// The pay info is visible only while it has non-blank text.
		myRegTvPayInfo.setVisibility((!Handler_String.isBlank(myRegTvPayInfo.getText().toString()))?View.VISIBLE:View.GONE);
	}

	/**
	 * Splits seconds into H:MM:SS-style fields, e.g. 3725 gives hour 1, minute (3725-3600)/60 = 2,
	 * second 125 % 60 = 5, so "01:02:05"; hours are not capped, so 360000 seconds gives
	 * "100:00:00".
	 */
	private static String convertCountDown(long timeSecond){
		StringBuffer countDownSB = new StringBuffer();
		long hour = timeSecond/3600;
		long minute = (timeSecond - hour*3600)/60;
		long second = (timeSecond - hour*3600)%60;
		countDownSB.append(unitFormat(hour)).append(":");
		countDownSB.append(unitFormat(minute)).append(":");
		countDownSB.append(unitFormat(second));
		return countDownSB.toString().trim();
	}

	/**
	 * Pads only values 0 to 9 to two digits, e.g. 7 becomes "07"; 10 and above and any negative
	 * value such as -3 are printed unchanged.
	 */
	public static String unitFormat(long i) {
		String retStr = null;
		if(i >= 0 && i < 10) retStr = "0" + Long.toString(i); else retStr = "" + i;
		return retStr;
	}
}
