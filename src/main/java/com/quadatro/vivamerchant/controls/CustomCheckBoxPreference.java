package com.quadatro.vivamerchant.controls;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * The check box entries of the settings screen (autoLogin, checkBalanceAuth). The settings screen
 * rejects some changes until the password is confirmed, then sets the value with setChecked.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
