/*
 * Hosts the app's single screen. onCreate initialises the app, publishes the activity through a
 * static instance, and wires the title and bottom managers as observers of the middle manager
 * before opening the login view. It then binds DTUService and creates the Volley queue that
 * fragments reach through getInstance().getRequestQueue(). Back presses go to the middle manager's
 * view history, and an exit dialog appears when it has nothing to go back to.
 */
package com.mitavel.dto.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mitavel.dto.R;
import com.mitavel.dto.service.DTUService;
import com.mitavel.dto.tools.AppInit;
import com.mitavel.dto.utils.LogUtil;
import com.mitavel.dto.view.LoginView;
import com.mitavel.dto.viewmanager.BottomManager;
import com.mitavel.dto.viewmanager.MiddleManager;
import com.mitavel.dto.viewmanager.TitleManager;

import java.lang.ref.WeakReference;

public class MainActivity extends FragmentActivity {
	private static MainActivity instance;
	/**
	 * No onCreate has run when the class is initialised, so getInstance() returns null and this
	 * handler's weak reference starts empty; onCreate replaces it with one tied to the live
	 * activity.
	 */
	public static DTUHandler handler=new DTUHandler(getInstance());
	private RequestQueue requestQueue;
	
	private DTUService.DTUBinder mDTUBinder;
	/**
	 * Bound in startService with BIND_AUTO_CREATE and unbound in onDestroy, and unbindService
	 * needs this same connection object, so it is kept as a field.
	 */
	private ServiceConnection serviceConnection=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only if the service returns its DTUBinder from onBind and runs in
			// this process; the timer starts as soon as the connection is up.
			mDTUBinder =(DTUService.DTUBinder) service;
			mDTUBinder.startTimer();
		}
	};
	private RelativeLayout main_middle;

	public static MainActivity getInstance() {
		return instance;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so AppInit's setup is in place before any view or fragment
		// is created.
		AppInit.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setBackgroundDrawable(null);
		instance = this;
		handler = new DTUHandler(this);
		initViewManager();
		startService();
		// Created last, so getRequestQueue() still returns null while initViewManager and the
		// first view change run.
		requestQueue = Volley.newRequestQueue(this);
	}
	
	  
    /**
     * 初始化界面管理器
     */
	private void initViewManager() {
		main_middle = (RelativeLayout) findViewById(R.id.main_middle);
		//初始化头与底部
		TitleManager titleManager = TitleManager.getInstance();
		titleManager.init(this);
		BottomManager bottomManager=BottomManager.getInstance();
		bottomManager.initBottom(this);
		//添加头与底部为观察者，它们将随着视图的变化而改变
		MiddleManager.getInstance().addObserver(titleManager);
		MiddleManager.getInstance().addObserver(bottomManager);
		//设置视图
		MiddleManager.getInstance().setMiddle(main_middle);
		//跳转到第一个界面
		MiddleManager.getInstance().changeView(LoginView.class);
	}
	private void startService() {
		Intent intent=new Intent(this, DTUService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		
	}
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Every key other than Back gets its default handling.
    	boolean reVal;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            		// goBack() returning false means the middle manager has no earlier view, so
            		// the exit dialog is shown instead; in both cases Back is not passed to super.
            		if (!MiddleManager.getInstance().goBack()) {
            			showExitSystem(this);
					}
                reVal = false;
                break;
            default:
                reVal = super.onKeyDown(keyCode, event);
                break;
        }
        return reVal;
	}
	
	    public void setImmerseLayout(View view) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        	//添加此标志位之后，会将屏幕布为全屏，然后添加一个状态栏的白色背景
	        	//所以需要根据状态栏的高度来设定padding，使得显示效果一样
	        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            int statusBarHeight = getStatusBarHeight(getBaseContext());
	            view.setPadding(0, statusBarHeight, 0, 0);
	        }
	    }
	    
	    /**
	     * 获取状态栏高度
	     * @param context
	     * @return
	     */
	    public int getStatusBarHeight(Context context) {
	        int result = 0;
	        // Looks the platform dimension up by name; an id of 0 means it was not found, so the
	        // height stays 0 and no padding is added.
	        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = context.getResources().getDimensionPixelSize(resourceId);
	        }
	        return result;
	    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void showExitSystem( Context context) {  
    	AlertDialog.Builder builder = new AlertDialog.Builder(context,  
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);  
		builder.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.dialog_quit))
				.setPositiveButton(getString(R.string.dialog_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
										int which) {
									// Ends the whole process at once, so onDestroy and its
									// unbindService call do not run.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton(getString(R.string.dialog_cancel), null).show();
    }                              

    /**
     * 自定义Handler
     */
    public static class DTUHandler extends Handler{
		private final WeakReference<MainActivity> mActivity;
		public DTUHandler(MainActivity mainActivity) {
			// Holds the activity weakly so a queued message does not keep a destroyed activity
			// alive; handleMessage checks for null before using it.
			mActivity = new WeakReference<MainActivity>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("ondestroy");
		unbindService(serviceConnection);
		super.onDestroy();
	}

	/*获取队列*/
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
	
	
}
