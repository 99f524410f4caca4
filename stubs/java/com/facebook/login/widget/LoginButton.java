/* Stand-in for the Facebook SDK's LoginButton: only used as a field type. */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }
}
