/*
 * Turns a server reply holding a start date and a day count into a list of selectable clinic days,
 * each pairing a full date value with a short display label. The first parseData builds the list
 * by stepping a calendar forward one day at a time. The second parseData pulls just the labels out
 * of such a list in the same order, for use in a picker or dialog.
 */
package com.wellebex.doctor.v1.entity;

import com.wellebex.core.util.Handler_Time;
import com.wellebex.netbus.v1.response.hos.HosClinicDateRes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One selectable clinic day: value holds the full date string and txt holds the label shown to the
 * user.
 */
public class HosClinicDateEntity {
	private String value;
	private String txt;

	public HosClinicDateEntity() {
		super();
	}

	public HosClinicDateEntity(String value, String txt) {
		super();
		this.value = value;
		this.txt = txt;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public static List<HosClinicDateEntity> parseData(
			HosClinicDateRes hosClinicDateRes) {
		// The list is never null: a null reply, a null now, or a count of 0 returns it empty.
		List<HosClinicDateEntity> result = new ArrayList<HosClinicDateEntity>();
		if (hosClinicDateRes != null) {
			String now = hosClinicDateRes.getNow();
			int count = hosClinicDateRes.getCount();
			if (now != null && count != 0) {
				try {
					Handler_Time nowDate = Handler_Time.getInstance(now);
					// The calendar moves forward before each entry, so the start day itself is
					// never listed: if now is day D and count is 3, the entries are D+1, D+2 and
					// D+3.
					for (int i = 0; i < count; i++) {
						nowDate.getCalendar().add(Calendar.DAY_OF_MONTH, 1);
						String txt = new StringBuffer()
								.append(nowDate.getMonthStr())
								.append("-")
								.append(nowDate.getDayStr())
								.append(" ")
								.append(nowDate.getDayOfWeekStr()).toString();
						result.add(new HosClinicDateEntity(nowDate
								.getYYYYMMDD(), txt));
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Keeps list order, so index i of the array matches index i of the list.
	 */
	public static String[] parseData(List<HosClinicDateEntity> hosClinicDateList) {
		String[] result = new String[hosClinicDateList.size()];
		for (int i = 0; i < hosClinicDateList.size(); i++) {
			result[i] = hosClinicDateList.get(i).getTxt();
		}
		return result;
	}

	@Override
	public String toString() {
		return "HosClinicDateEntity [value=" + value + ", txt=" + txt + "]";
	}

}
