/*
 * An EditText subclass with only the inflation constructor, adding no behaviour.
 */
package com.lanridor.nathvivah.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditView extends EditText {

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
