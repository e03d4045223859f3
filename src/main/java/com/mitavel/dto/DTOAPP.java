/*
 * Keeps the running application object in a static field for global access, then starts logging
 * and the Baidu map SDK with it when the app is created.
 */
package com.mitavel.dto;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.mitavel.dto.utils.LogUtil;

public class DTOAPP extends Application {


    public static DTOAPP getInstance() {
        if (instance == null) {
            instance = new DTOAPP();
        }
        return instance;
    }
    public static DTOAPP getContext() {
        return getInstance();
    }

    private static DTOAPP instance;

    @Override
    public void onCreate() {
        synchronized (DTOAPP.class) {
            // Set before the init calls below, so any getInstance call they make returns this
            // object.
            instance = this;
        }
        super.onCreate();
        LogUtil.getInstance().init(this);
        SDKInitializer.initialize(this);
    }
}
