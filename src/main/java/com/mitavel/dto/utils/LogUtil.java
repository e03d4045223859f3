/*
 * Writes debug and info logs under Constant.TAG only when Constant.LOGFLAG is on and the message's
 * level reaches Constant.LOGLEVEL.
 */
package com.mitavel.dto.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具，Constant.LOGFLAG打开时输出不低于Constant.LOGLEVEL的日志
 */
public class LogUtil {

	private static LogUtil instance;
	private Context context;

	public static LogUtil getInstance() {
		if (instance == null) {
			instance = new LogUtil();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public static void d(String msg) {
		// With LOGLEVEL at Log.INFO (4), debug (3) is dropped and info is written.
		if (Constant.LOGFLAG && Constant.LOGLEVEL <= Log.DEBUG) {
			Log.d(Constant.TAG, msg);
		}
	}

	public static void i(String msg) {
		if (Constant.LOGFLAG && Constant.LOGLEVEL <= Log.INFO) {
			Log.i(Constant.TAG, msg);
		}
	}
}
