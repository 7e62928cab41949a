/*
 * Timer task that subtracts one second on each run and posts the remaining milliseconds, the text
 * view and the timer to a Handler with the what code 1.
 */
package com.vellalin.task;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时，每秒向界面发送一次剩余毫秒数
 */
public class CountdownThread extends TimerTask {
	private TextView countdownText;
	private long recLen;
	private Handler handler;
	private Timer timer;

	public CountdownThread(TextView countdownText, long recLen, Handler handler, Timer timer) {
		this.countdownText = countdownText;
		this.recLen = recLen;
		this.handler = handler;
		this.timer = timer;
	}

	@Override
	public void run() {
		// Decremented before sending, so a start value of 60000 posts 59000 first. The task never
		// stops itself, so the value keeps falling below zero until its timer is cancelled.
		recLen -= 1000;
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("countdownText", countdownText);
		hm.put("timer", timer);
		Message msg = handler.obtainMessage(1, hm);
		msg.arg1 = (int) recLen;
		handler.sendMessage(msg);
	}
}
