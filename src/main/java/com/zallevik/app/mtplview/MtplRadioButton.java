/*
 * RadioButton that sets a custom typeface during construction: the three constructors all store
 * the context and give initAttributes their attribute set, or null when no XML is involved, for CM
 * to resolve.
 */
package com.zallevik.app.mtplview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zallevik.app.utils.CM;

public class MtplRadioButton extends RadioButton {

    Context mContext;

    public MtplRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Design-time previews skip this lookup, so the editor draws the default RadioButton font.
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplRadioButton(Context context) {
        super(context);
        mContext = context;
        if (!isInEditMode()) {
            initAttributes(null);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        Typeface typeface = CM.getTypeFace(mContext, attrs);
        // A null typeface from CM means the default one stays in place.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
