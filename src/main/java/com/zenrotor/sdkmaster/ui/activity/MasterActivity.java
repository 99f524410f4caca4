/*
 * Entry activity for SDK screens, chosen by intent action. The pay action builds the pay page from
 * intent extras; any other action, including none, inflates the login menu.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.R;
import com.zenrotor.login.LoginMenu;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.PayPageResultBean;

/**
 * SDK 页面：action com.xdw.hs.login 显示登录菜单，action com.xdw.hs.pay 显示支付页。
 */
public class MasterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ("com.xdw.hs.pay".equals(intent.getAction())) {
            showPayPage(intent);
        } else {
            LoginMenu.getInstance().inflateMenu(this);
        }
    }

    /**
     * 支付页：商品、价格、优惠券（cp_id 为 0 时无券），确认后向服务器查询支付结果。
     */
    private void showPayPage(Intent intent) {
        setContentView(R.layout.pay_page);
        // The intent must carry a PayPageResultBean under "data"; without it, the next line throws
        // NullPointerException.
        final PayPageResultBean data = (PayPageResultBean) intent.getSerializableExtra("data");
        final float cost = data.getProduct_price();
        // The coupon row depends on the separate "cp_id" extra, not on data's cp_id. The product
        // name, coupon title and coupon price also come from their own extras; only the price
        // comes from data.
        int cpId = intent.getIntExtra("cp_id", 0);
        ((TextView) findViewById(R.id.tv_pay_product)).setText("商品：" + intent.getStringExtra("product_name"));
        ((TextView) findViewById(R.id.tv_pay_price)).setText("价格：" + cost);
        // With a cp_id of 0, the coupon TextView keeps whatever text the layout gives it.
        if (cpId != 0) {
            ((TextView) findViewById(R.id.tv_pay_coupon)).setText("优惠券：" + intent.getStringExtra("title")
                    + " " + intent.getFloatExtra("price", 0));
        }
        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            // Disabling the button first stops further taps on this page from starting another
            // payment check.
            v.setEnabled(false);
            InnerSdkManager.getInstance().checkPaySuccess(this, data.getOrder_id(), cost, "支付未完成");
        });
    }
}
