/*
 * Application subclass that only forwards onCreate to the framework and adds no setup of its own.
 */
package com.example.android.easyrecharge;

import android.content.Context;

public class Application extends android.app.Application {
    private Context mContext;


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
