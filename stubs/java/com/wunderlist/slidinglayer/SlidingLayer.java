/*
 * Stand-in for the wunderlist sliding-layer library: a layer that starts closed, moved off its
 * side by its own size, and opens or closes at once, telling the listener.
 */
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {
    public static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_LEFT = -2;
    public static final int STICK_TO_TOP = -3;
    public static final int STICK_TO_BOTTOM = -4;

    private int stickTo = STICK_TO_RIGHT;
    private boolean opened;
    private int shadowSize;
    private Drawable shadowDrawable;
    private LayerTransformer transformer;
    private OnInteractListener listener;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
        place();
    }

    /**
     * The shadow size and drawable are only stored and never drawn, unlike the library, which
     * paints the shadow drawable along the layer's edge.
     */
    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
    }

    public void setLayerTransformer(LayerTransformer transformer) {
        this.transformer = transformer;
        place();
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Here and in closeLayer, smoothAnim is ignored and the layer jumps straight to its end
     * position, unlike the library, which scrolls the layer into place when smoothAnim is true.
     */
    public void openLayer(boolean smoothAnim) {
        if (opened) {
            return;
        }
        if (listener != null) {
            listener.onOpen();
        }
        opened = true;
        place();
        if (listener != null) {
            listener.onOpened();
        }
    }

    public void closeLayer(boolean smoothAnim) {
        if (!opened) {
            return;
        }
        if (listener != null) {
            listener.onClose();
        }
        opened = false;
        place();
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        int off = opened ? 0 : 1;
        setTranslationX(stickTo == STICK_TO_RIGHT ? off * getWidth() : stickTo == STICK_TO_LEFT ? -off * getWidth() : 0);
        setTranslationY(stickTo == STICK_TO_BOTTOM ? off * getHeight() : stickTo == STICK_TO_TOP ? -off * getHeight() : 0);
        if (transformer != null) {
            transformer.transform(this, opened ? 1 : 0);
        }
    }

    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }
}
