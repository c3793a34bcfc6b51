/*
 * Shows a year, month and day picker built from three WheelView columns that opens on today's
 * date. Each wheel's change listener snaps an out-of-range position back and records the kept part
 * in nowyear, nowmonth or nowday, while year, month and day hold today as the bound. onCreate runs
 * init, which finds and wires the wheels and buttons, then initNowDate, which reads the clock and
 * positions them. The confirm button hands its click to the DialogListener, which can read the
 * choice through getDate; the cancel button only dismisses.
 */
package com.torsalia.develop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torsalia.sdjh.gov.cdgs.R;

import java.util.Calendar;

public class TimeDialog extends Dialog implements android.view.View.OnClickListener {

	WheelView ctime;
	WheelView ctime0;
	WheelView ctime2;
	/**
	 * Year items run from startYear to endYear inclusive, 39 in all, so a year sits at index year
	 * - startYear.
	 */
	private int startYear = 2012; // 开始年份
	private int endYear = 2050;// 结束年份

	private int curHours;
	private int curMinutes;
	/**
	 * Today's date, set by initNowDate with month 0-based; until then all three are 0.
	 */
	private int year;
	private int month;
	private int day;

	private int nowyear;
	private int nowmonth;
 	private int nowday;
	private int nowHours;
	private int nowMinutes;
	/**
	 * Chooses the day clamp used when today's year and month are picked: true caps the day at
	 * today, false floors it at today.
	 */
	private boolean daylimit = true;
	Context context;
	DialogListener listentr;
	Button call;
	Button sure;
	public TimeDialog(Context context,DialogListener listentr) {
		super(context, R.style.LoadingDialog);
		this.context = context;
		this.listentr = listentr;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		View view = LayoutInflater.from(context).inflate(
				R.layout.datescoll_layout, null);
		android.view.ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				w, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view, param);
		// initNowDate positions the wheels that init looks up, so it has to run second.
		init();
		initNowDate();
	}

	public void init() {

		ctime0 = findViewById(R.id.ctime0);
		ctime0.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
		ctime0.setLabel("年");// 添加文字
		ctime0.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index year - startYear is today's year; a later index snaps back to it, and
				// nowyear reads the position after the snap.
				if (newValue > year - startYear) {
					wheel.setCurrentItem(year - startYear);
				}
				nowyear = wheel.getCurrentItem() + startYear;
			}
		});

		ctime = findViewById(R.id.ctime1);
		ctime.setAdapter(new NumericWheelAdapter(1, 12));
		ctime.setCyclic(true);
		ctime.setLabel("月");// 添加文字
		ctime.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Month indexes are 0-based like Calendar.MONTH, so index 0 is January. While the
				// chosen year is today's, the month is held at or below today's month.
				if (nowyear == year && wheel.getCurrentItem() > month) {
					wheel.setCurrentItem(month);
				}
				nowmonth = wheel.getCurrentItem();

			}
		});

		ctime2 = findViewById(R.id.ctime2);
		// 设置"日"的显示数据
		ctime2.setAdapter(new NumericWheelAdapter(1, 31));
		ctime2.setCyclic(true);
		ctime2.setLabel("日");// 添加文字
		ctime2.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Tests the selection left by the other wheels' listeners, so in any other month
				// this listener snaps nothing.
				if (nowyear == year && nowmonth == month) {
					if (daylimit) {
						// Example, today the 15th: index 14 is the bound, so with daylimit true
						// index 20 snaps to 14, and with it false index 3 does.
						if (wheel.getCurrentItem() > day - 1) {
							wheel.setCurrentItem(day - 1);
						}
					} else if (wheel.getCurrentItem() < day - 1) {
						wheel.setCurrentItem(day - 1);
					}
				}
				nowday = wheel.getCurrentItem() + 1;

			}
		});

		call = findViewById(R.id.call);
		sure = findViewById(R.id.sure);

		call.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		// Confirm goes through this dialog's onClick to the listener; nothing here dismisses the
		// dialog.
		sure.setOnClickListener(this);

	}

	public void initNowDate() {
		Calendar c = Calendar.getInstance();
		curHours = c.get(Calendar.HOUR_OF_DAY);
		curMinutes = c.get(Calendar.MINUTE);

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		nowHours = c.get(Calendar.HOUR_OF_DAY);
		nowyear = c.get(Calendar.YEAR);
		nowmonth = c.get(Calendar.MONTH);
		nowday = c.get(Calendar.DAY_OF_MONTH);
		nowMinutes = c.get(Calendar.MINUTE);
		Log.e("y-m-d", year + "-" + month + "-" + day);
		ctime0.setCurrentItem(year - startYear);
		ctime.setCurrentItem(month);
		ctime2.setCurrentItem(day - 1);

	}

	@Override
	public void onClick(View v) {
		listentr.onClick(v);

	}

	/**
	 * Builds year-month-day with a 1-based month and no zero padding: nowmonth 0 and nowday 5 end
	 * in "-1-5". A day past the month's end gives its last day: 31 February 2025 ends in "-2-28".
	 */
	public String getDate() {

		StringBuffer sb = new StringBuffer();
		sb.append(nowyear + "-");
		sb.append((nowmonth + 1) + "-");
		Calendar c = Calendar.getInstance();
		// Day 1 keeps the date inside the selected month, so getActualMaximum gives that month's
		// length, such as 30 when nowmonth is 3.
		c.set(nowyear, nowmonth, 1);
		sb.append(Math.min(nowday, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		String hour = "";
		if (nowHours < 10) {
			hour = "0" + nowHours + "";
		} else {
			hour = nowHours + "";
		}
		return sb.toString();

	}
	public interface DialogListener{
		public void onClick(View v);
	}
}
