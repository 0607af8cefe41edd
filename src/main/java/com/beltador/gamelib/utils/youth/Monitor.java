/*
 * Tracks online play time: a Timer adds one report period to onlineDuration on each tick and sends
 * the total, in whole seconds, through PCUser.createDurationReport. A successful report resets the
 * total to 0, while a failed one leaves it to keep growing until the next tick. The Builder copies
 * onlineDuration, reportPeriod and delay into a Monitor, and newBuilder seeds a Builder from an
 * existing Monitor. startMonitor must run before stopMonitor; stopping cancels the timer and sends
 * one last report whatever the total.
 */
package com.beltador.gamelib.utils.youth;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.Results;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Monitor {
	private long onlineDuration;
	/**
	 * 上报周期
	 */
	private long reportPeriod;
	private Timer timer;
	private long delay;

	public static class Builder{
		private long onlineDuration;
		/**
		 * 上报周期
		 */
		private long reportPeriod;
		private long delay;

		public Builder() {
		}

		public Builder(Monitor m){
			onlineDuration = m.onlineDuration;
			reportPeriod   = m.reportPeriod;
			delay          = m.delay;
		}

		public Builder setOnlineDuration(long onlineDuration) {
			this.onlineDuration = onlineDuration;
			return this;
		}

		public Builder setReportPeriod(long reportPeriod) {
			this.reportPeriod = reportPeriod;
			return this;
		}

		public Builder setDelay(long delay) {
			this.delay = delay;
			return this;
		}

		public Monitor build(){
			return new Monitor(this);
		}
	}

	public Monitor(Builder builder){
		onlineDuration = builder.onlineDuration;
		reportPeriod   = builder.reportPeriod;
		delay          = builder.delay;
	}

	public Builder newBuilder(){
		return new Builder(this);
	}

	public void setOnlineDuration(long onlineDuration) {
		this.onlineDuration = onlineDuration;
	}

	void startMonitor(){
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Timer.schedule throws IllegalArgumentException for a period of 0 or less, so a Monitor
		// built without setReportPeriod fails here; PreventAddiction.startMonitor builds one with
		// a positive value.
		final long period = reportPeriod;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				increase(period);
			}
		}, delay, period);
	}

	void stopMonitor(){
		if (timer == null) return;
		timer.cancel();
		timer = null;
		// Exit mode sends even when onlineDuration is below reportPeriod, including 0. Off the
		// main thread report runs inline; on the main thread a new named thread runs it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			report(true);
		}else{
			new Thread(new Runnable() {
				@Override public void run() {report(true);}
			}, "在线时长上报").start();
		}
	}

	private void increase(long duration) {
		onlineDuration += duration;
		PreventAddiction.trace("onlineDuration = " + onlineDuration);
		report(false);
	}

	@SuppressLint("CheckResult")
	private void report(boolean exitMode) {
		// Example: with the 5-minute default, reportPeriod is 300000 ms. One tick raises
		// onlineDuration from 0 to 300000, which meets the threshold, so 300 seconds are reported.
		if (exitMode || onlineDuration >= reportPeriod) {
			PCUser.getInstance().createDurationReport(TimeUnit.MILLISECONDS.toSeconds(onlineDuration))
					.subscribeOn(Schedulers.io())
					.subscribe(new Consumer<YouthResult>() {
						@Override public void accept(YouthResult result) throws Exception {
							onlineDuration = 0;
							PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportonline", JSON.toJSONString(result.export()));
						}
					}, new Consumer<Throwable>() {
						@Override public void accept(Throwable throwable) throws Exception {
							PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportonline", Results.defaultError(throwable));
						}
					});
		}

	}
}
