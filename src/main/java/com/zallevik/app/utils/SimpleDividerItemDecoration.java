/*
 * Draws a one-pixel divider in R.color.grey under each row currently attached to the RecyclerView,
 * spanning the width between the list's left and right padding.
 */
package com.zallevik.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallevik.app.R;

/** A one-pixel grey line under every row. */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public SimpleDividerItemDecoration(Context context) {
        // The colour is resolved once here, and the same Paint is reused for every row on every
        // frame.
        paint.setColor(ContextCompat.getColor(context, R.color.grey));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line sits below the child's bottom margin. For example, a bottom of 120 with a
            // margin of 8 gives y = 128, so the rect covers 127 to 128.
            float y = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            // Drawing in onDrawOver paints the line on top of the rows, so a row's own background
            // cannot hide it.
            c.drawRect(parent.getPaddingLeft(), y - 1, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }
}
