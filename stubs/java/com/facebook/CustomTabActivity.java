/* Stand-in for the Facebook SDK's CustomTabActivity (the fb<appId>:// redirect target): a plain activity. */
package com.facebook;

import android.app.Activity;

public class CustomTabActivity extends Activity {
}
