package com.example.code_zhangshenzhi;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends HostTestBase {

    @Test
    public void appStartsLoadsPageAndInitsAgainstServer() {
        int before = server.received("startUp").size();
        startApp();
        assertEquals(View.VISIBLE, webView().getVisibility());
        assertEquals("https://cdn.example/code_zhanshenzhi_haiwai/index_code_zhanshenzhi_haiwai.html",
                shadowOf(webView()).getLastLoadedUrl());
        assertNotNull(bridge());
        assertEquals("10086", server.received("startUp").get(before).params.get("app_id"));
    }
}
