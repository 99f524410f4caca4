/*
 * Forwards game and payment milestones to Firebase Analytics as its predefined events, through one
 * shared instance. initSDK must run before any event method. Each event method calls logEvent on
 * the stored FirebaseAnalytics reference, which is null until then and would throw
 * NullPointerException. Every event method builds a fresh Bundle of parameters, sometimes empty,
 * and hands it to logEvent with a predefined event name.
 */
package com.zenrotor.sdkpay.googlePay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseManger {

    private Activity mActivity;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, on the first
     * getInstance call, and JVM class initialization makes that creation happen exactly once.
     */
    private static class SingletonHolder {
        private static FirebaseManger instance = new FirebaseManger();
    }

    public static FirebaseManger getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Calling it again replaces both references, so later events go to the newest
     * FirebaseAnalytics.
     */
    public void initSDK(Activity activity, FirebaseAnalytics firebaseAnalytics){
        this.mActivity = activity;
        this.firebaseAnalytics = firebaseAnalytics;
    }
    public void tutorialBegin() {

        Bundle bundle = new Bundle();


        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle);
    }

    public void tutorialComplete() {

        Bundle bundle = new Bundle();



        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
    }

    public void addLoginEvent(String method) {
        Log.i("FirebaseManger", "addLoginEvent" + ":" + method);
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.METHOD, method);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    public void levelUpEvent(long level) {
        Bundle bundle = new Bundle();

        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    /**
     * putDouble unboxes value, so a null Double throws NullPointerException before anything is
     * logged.
     */
    public void addPaymentInfo(Double value, String currency) {

        Bundle bundle = new Bundle();

        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle);
    }

    public void addPurchaseEvent(Double value, String currency, String purchaseName) {
        Bundle bundle = new Bundle();

        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);

        // The purchased item gets its own Bundle, with purchaseName as item id and the fixed
        // category "goods". It is then wrapped in a one-element Bundle array under the ITEMS
        // parameter of the outer bundle.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, purchaseName);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "goods");

        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{params});


        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }


    public void appOpen() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }
}
