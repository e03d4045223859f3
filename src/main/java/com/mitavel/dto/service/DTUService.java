/*
 * Bound Android service that, once a client calls startTimer on the binder returned by onBind,
 * sends a message with what = 1 to MainActivity.handler after one second and then every 30
 * seconds. The timer runs on its own thread, so the handler's looper decides where the message is
 * handled. onDestroy cancels the timer.
 */
package com.mitavel.dto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import com.mitavel.dto.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class DTUService extends Service{
	
	private Timer mTimer;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Every bind returns the same binder instance, created together with the service.
		return mDtuBinder;
	}
	
	
	private DTUBinder mDtuBinder = new DTUBinder();
	
	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	
	private void startTimerTask() {
		mTimer.schedule(new TimerTask(){

			@Override
			public void run() {
				// A new Message is built on each tick because a Message that has been sent belongs
				// to the queue and cannot be sent again.
				Message message = new Message();
				message.what = 1;
				MainActivity.handler.sendMessage(message);
			}
			
		}, 1000, 1000*30);
	}
	
	
	public class DTUBinder extends Binder{
		
		/**
		 * This is the only place mTimer is created, so it must run before startTimerTask. An
		 * earlier timer is cancelled first.
		 */
		public void startTimer() {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			startTimerTask();
		}
	}
	
}
