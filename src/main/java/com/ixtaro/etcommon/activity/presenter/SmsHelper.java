/*
 * Runs a 60-second countdown on a TextView. countDown stores a start time in a static map that
 * every instance shares, then ticks once a second on a main-thread Handler cached in the same map.
 * Each tick writes the remaining seconds through format, and the last one restores the original
 * label. Start times outlive the instance, so a later countDown for the same id and view resumes
 * from the elapsed time instead of restarting.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtaro.lib.model.ModelCallBack;

import java.util.HashMap;

public class SmsHelper {
	/**
	 * Holds Long start timestamps under keys built by getKey, and the shared Handler under
	 * "mainHandler". destroy wipes both, so the next mainHandler call creates a new Handler.
	 */
	static final HashMap<String, Object> countDownIds = new HashMap<>();
	private final int getCodeTime = 60;
	private int remainTime;
	boolean running = false;
	private final TextView countDownView;
	String format = "%s";
	private String countDownViewText;


	public SmsHelper(TextView countDownView, String countDownViewText) {
		this.countDownView = countDownView;
		this.countDownViewText = countDownViewText;
	}

	public void onResume()
	{
		if(!countDownOver()){
			countDown(format,null);
		}
	}

	public void resetPhone(String phone)
	{
		countDownIds.remove(getKey(phone));
		running = false;
		remainTime = 0;
		countDownView.setText(countDownViewText);
	}

	public void destroy() {
		countDownIds.clear();
	}

	/**
	 * With no ids it returns true. Under 60 elapsed seconds it returns false. At 60 or more it
	 * counts as over only once the label shows countDownViewText again. Zero elapsed counts as
	 * over, and a missing start time gives exactly that.
	 */
	public boolean countDownOver(String... ids) {
		if (ids == null || ids.length <= 0) {
			return true;
		}
		final int passSecond = (int) ((System.currentTimeMillis() - startAt(ids)) / 1000);
		if (passSecond >= getCodeTime) {
			return countDownView.getText().toString().equals(countDownViewText);
		} else if (passSecond > 0) {
			return false;
		}
		return true;
	}

	public void countDown(String format,ModelCallBack<Void> back, final String... ids) {
		this.format = format;
		if (running) {
			if (back != null) {
				back.onResponse(null);
			}
			return;
		}
		if (TextUtils.isEmpty(countDownViewText)) {
			countDownViewText = countDownView.getText().toString();
		}
		if (remainTime <= 0 || remainTime > getCodeTime) {
			remainTime = getCodeTime;
		}
		// Seconds since the stored start. With no stored start, startAt returns now, giving 0.
		// Example: a start 20 s ago with remainTime 60 leaves 40 to count down.
		int skipTime = (int) ((System.currentTimeMillis() - startAt(ids)) / 1000);
		if (skipTime >= getCodeTime) {
			startAt(System.currentTimeMillis(), ids);
			skipTime = 0;
		}
		if (skipTime <= 0 || !countDownIds.containsKey(getKey(ids))) {
			countDownIds.put(getKey(ids), System.currentTimeMillis());
		}
		remainTime -= skipTime;
		// Drops every pending tick on the shared Handler, including those of other instances, so
		// only one countdown loop keeps posting.
		mainHandler().removeCallbacksAndMessages(null);
		mainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (remainTime > 0) {
					running = true;
					remainTime--;
					display(String.format(format,remainTime));
					mainHandler().postDelayed(this, 1000);
				} else {
					display(countDownViewText);
					running = false;
				}
			}
		}, 500);
		if (back != null) {
			back.onResponse(null);
		}
	}

	private void display(String text) {
		countDownView.setText(text);
	}

	/**
	 * Joins the first id, "startAt" and the view id. Id "a" with view id 7 gives "astartAt7"; no
	 * ids gives "startAt7".
	 */
	private String getKey(String... ids) {
		String key = "startAt" + countDownView.getId();
		if (ids != null && ids.length > 0) {
			key = ids[0] + key;
		}
		return key;
	}

	private synchronized long startAt(String... ids) {
		Long startTime = (Long) countDownIds.get(getKey(ids));
		if (startTime == null) {
			return System.currentTimeMillis();
		}
		return startTime;
	}

	private synchronized void startAt(long startTime, String... ids) {
		countDownIds.put(getKey(ids), startTime);
	}


	Handler mainHandler() {
		Handler mainHandler = (Handler) countDownIds.get("mainHandler");
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
			countDownIds.put("mainHandler", mainHandler);
		}
		return mainHandler;
	}

}
