package com.vallanex.clouddownload;

import android.app.Application;
import android.content.Context;

import com.vallanex.clouddownload.utils.CommonUtils;

import org.litepal.LitePal;

/**
 * The app's Application. globalContext is set first, because SPUtils reads it when it loads. After
 * consent, every later start runs the same set-up that the consent dialog runs the first time.
 */
public class ApplicationData extends Application {

    public static Context globalContext;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
        LitePal.initialize(this);
        if (CommonUtils.isPri()) {
            CommonUtils.priComplete(this);
        }
    }
}
