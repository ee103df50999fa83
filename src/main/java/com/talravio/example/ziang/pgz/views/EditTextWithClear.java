/*
 * Only passes its inflation arguments to EditText, so it behaves as a plain EditText.
 */
package com.talravio.example.ziang.pgz.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithClear extends EditText {
    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
