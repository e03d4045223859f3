/*
 * Gives fragments a stored Context, a short toast helper, string lookup, and Volley requests that
 * GsonRequest parses into a given class and that are queued on MainActivity's shared queue. Each
 * request method has an overload without an error listener; it shows the connection-failure toast
 * instead.
 */
package com.mitavel.dto.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitavel.dto.R;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.net.GsonRequest;

import java.util.Map;

/**
 * 这些都是底层方法
 *
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment{
	protected Context context;
	/**
	 * Toasts and resource lookups use this context rather than the fragment's attached activity,
	 * so it must stay valid for the fragment's whole life.
	 */
	public BaseFragment(Context context) {
		this.context=context;
	}
	
	/**
	 * 显示toast信息
	 */
	protected void showToastString(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 开启请求
	 */
	protected <T> void startRequest(String serverAddr,Class<T> clazz,Response.Listener<T> listener){
		startRequest(serverAddr, clazz,listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				gsonErrorResponse(error);
			}
		});
	}
	/**
	 * 开启请求,带有自定义错误响应
	 */
	protected <T> void startRequest(String serverAddr,Class<T> clazz,Response.Listener<T> listener,Response.ErrorListener errorListener){
		GsonRequest<T> gsonRequest=new GsonRequest<T>(serverAddr, clazz, listener, errorListener);
		// Needs MainActivity.onCreate to have run, since both the static instance and its queue
		// are set there; otherwise this throws a NullPointerException.
		MainActivity.getInstance().getRequestQueue().add(gsonRequest);
	}
	/**
	 * Post开启请求
	 */
	protected <T> void startPostRequest(Map<String, String> hashMap,String serverAddr,Class<T> clazz,Response.Listener<T> listener){
		startPostRequest(hashMap, serverAddr, clazz,listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				gsonErrorResponse(error);
			}
		});
	}
	/**
	 * 开启请求,带有自定义错误响应
	 */
	protected <T> void startPostRequest(Map<String, String> hashMap,String serverAddr,Class<T> clazz,Response.Listener<T> listener,Response.ErrorListener errorListener){
		// Differs from the plain request overload only in passing the parameter map to
		// GsonRequest.
		GsonRequest<T> gsonRequest=new GsonRequest<T>(hashMap,serverAddr, clazz, listener, errorListener);
		MainActivity.getInstance().getRequestQueue().add(gsonRequest);
	}
	
	/**
	 *  提示服务器连接不上
	 * @param error
	 */
	protected void gsonErrorResponse(VolleyError error) {
		showToastString(getResString(R.string.toast_connfail));
	}
	
	/**
	 * 字符串获取硬编码值
	 */
	protected String getResString(int id) {
		return context.getResources().getString(id);
	}
}
