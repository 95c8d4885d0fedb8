/*
 * Button that applies a custom typeface as it is built: all three constructors store the context
 * and pass the layout attributes, or null for the code-only constructor, to initAttributes.
 */
package com.zallevik.app.mtplview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.zallevik.app.utils.CM;

public class MtplButton extends Button {

    Context mContext;

    public MtplButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In a layout-editor preview the CM lookup is skipped, so the preview shows the default
        // Button font.
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplButton(Context context) {
        super(context);
        mContext = context;
        if (!isInEditMode()) {
            initAttributes(null);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        Typeface typeface = CM.getTypeFace(mContext, attrs);
        // A null result from CM leaves the typeface Button already set.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
