/*
 * Checks small helpers under Robolectric in one test. It covers AppUtils toasts and its properties
 * reader, RandomStringUtil, the StreamUtils reads and writes, and DefaultSslSocketFactory. Toast
 * checks read ShadowToast's latest toast, so each check has to follow right after the call that
 * shows that toast.
 */
package com.example.code_zhangshenzhi;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.game.sdk.net.RandomStringUtil;
import com.game.sdk.net.StreamUtils;
import com.game.sdk.net.DefaultSslSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.net.ssl.SSLSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void toastsConfigFileAndNetHelpersDoWhatTheySay() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.showShort(app, "short");
        // showShort must leave the toast at LENGTH_SHORT. Its text isn't checked here.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        AppUtils.showLong(app, "long");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // Besides the long duration, showLong anchors the toast at the bottom and raises it by
        // 100.
        assertEquals(Gravity.BOTTOM, toast.getGravity());
        assertEquals(100, toast.getYOffset());
        // getSDKInfo returns an array of values read from the named file, and slot 8 of
        // config.properties must hold this value.
        assertEquals("10086", AppUtils.getSDKInfo(app, "config.properties")[8]);
        // A missing file gives null and a toast rather than an exception.
        assertNull(AppUtils.getSDKInfo(app, "missing.properties"));
        assertEquals("配置文件不存在", ShadowToast.getTextOfLatestToast());

        // The class leaves out 0, so any 0 or other character breaks the match. The length of 300
        // gives each excluded character many chances to appear.
        assertTrue(RandomStringUtil.randomString(300).matches("[a-zA-Z1-9]{300}"));
        // readLinesJoined drops the line breaks, so the lines a and b come back as ab.
        assertEquals("ab", StreamUtils.readLinesJoined(new ByteArrayInputStream("a\nb\n".getBytes())));
        // readStreamToString keeps the inner newline and adds none at the end.
        assertEquals("a\nb", StreamUtils.readStreamToString(new ByteArrayInputStream("a\nb".getBytes())));
        // a stream that hands over one byte a read, so each character of 战神 is split across reads
        assertEquals("战神", StreamUtils.readStreamToString(new ByteArrayInputStream("战神".getBytes()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // This caps every read at one byte. The result still matches only if the bytes are
                // gathered before they are decoded.
                return super.read(b, off, Math.min(len, 1));
            }
        }));
        // A one-slot array lets the anonymous subclass set a flag the test can read, since
        // captured locals must be effectively final.
        boolean[] closed = {false};
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        StreamUtils.writeAndClose(out, "abc");
        assertEquals("abc", out.toString());
        assertTrue(closed[0]);
        // The no-argument createSocket must still yield an SSLSocket.
        assertTrue(new DefaultSslSocketFactory().createSocket() instanceof SSLSocket);
    }
}
