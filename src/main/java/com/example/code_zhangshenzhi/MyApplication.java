/*
 * Application class that adds nothing to HuoApplication's onCreate.
 */
package com.example.code_zhangshenzhi;

import com.zenrotor.gamesdk.HuoApplication;

public class MyApplication extends HuoApplication {


    @Override
    public void onCreate() {
        super.onCreate();

    }

}
