/*
 * Base class for screens that are swapped into the middle area through MiddleManager. The
 * constructor calls the subclass's initMiddle, which must inflate middle_view before any
 * findViewById call. The request helpers wrap a GsonRequest and add it to MainActivity's shared
 * Volley queue, and results arrive later through the listeners. When a caller gives no error
 * listener, gsonErrorResponse shows a connection-failure toast, and subclasses can override it.
 */
package com.mitavel.dto.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitavel.dto.R;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.net.GsonRequest;
import com.mitavel.dto.viewmanager.MiddleManager;

import java.util.Map;

public abstract class BaseView {

    protected Context context;
    protected ViewGroup middle_view;
    protected Bundle bundle;

    /**
     * initMiddle runs here, before the subclass constructor body and its field initialisers, and
     * before setBundle, so bundle is still null inside initMiddle.
     */
    public BaseView(Context context) {
        this.context = context;
        initMiddle();
    }

    protected abstract void initMiddle();

    protected abstract void setListeners();


    public abstract int getViewId();
    protected View findViewById(int resId){
        return middle_view.findViewById(resId);
    }

    public void onResume(){

    }

    public void onPause(){

    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }


    /**
     * A root inflated with a null parent has no LayoutParams, so MATCH_PARENT RelativeLayout
     * params are given only in that case; params already present are kept.
     */
    public View getView(){

        if (middle_view.getLayoutParams() == null) {
            middle_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return middle_view;
    }

    /**
     * Default error path for callers that don't need their own handling.
     */
    protected<T> void startRequest(String uri, Class<T> clazz, Response.Listener<T> listener){
        startRequest(uri,clazz,listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                gsonErrorResponse(volleyError);
            }
        });
    }
    protected<T> void startRequest(String uri, Class<T> clazz, Response.Listener<T> listener , Response.ErrorListener error ){

        GsonRequest<T> gsonRequest = new GsonRequest<T>(uri, clazz,  listener, error );
        MainActivity.getInstance().getRequestQueue().add(gsonRequest);
    }
    protected<T> void startPostRequest(Map<String,String> params ,String uri,Class<T> clazz,Response.Listener<T> listener){

        startPostRequest(params,uri,clazz,listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                gsonErrorResponse(volleyError);
            }
        });
    }


    /**
     * Like startRequest, but it hands the params map to the GsonRequest constructor that takes
     * form fields.
     */
    protected<T> void startPostRequest(Map<String,String> params ,String uri,Class<T> clazz,Response.Listener<T> listener, Response.ErrorListener error){

        GsonRequest<T> gsonRequest = new GsonRequest<T>(params,uri, clazz,  listener, error );
        MainActivity.getInstance().getRequestQueue().add(gsonRequest);

    }

    protected  void gsonErrorResponse(VolleyError volleyError){
        showToastString(getResString(R.string.toast_connfail));
    }

    public void showGuide(){

    }

    protected void showToastString( String message ){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    protected String getResString(int id){
        return context.getResources().getString(id);
    }


    /**
     * Needs the view to already carry LayoutParams, or getLayoutParams() is null and this throws;
     * unlike setViewMargins, it doesn't call requestLayout.
     */
    protected void setWH(View view,int width,int height){
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;

    }


    protected void setViewMargins(View view,int leftMargin,int topMargin,int rightMargin,int bottomMargin){
        // The cast throws ClassCastException unless the view's params are a MarginLayoutParams
        // subclass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(leftMargin,topMargin,rightMargin,bottomMargin);
        view.requestLayout();
    }

    public abstract boolean goBack();

    protected void changeView(Class<? extends BaseView> v){
        changeView(v, null);
    }

    /**
     * The one-argument form passes a null bundle.
     */
    protected void changeView(Class<? extends BaseView> v,Bundle bundle){
        MiddleManager.getInstance().changeView(v,bundle);
    }
}
