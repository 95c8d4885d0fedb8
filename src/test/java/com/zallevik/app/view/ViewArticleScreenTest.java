/*
 * Drives the article viewer as a user would. Each test opens the articles tab, taps a tile in the
 * list's first row, and builds the viewer from the intent that tap started. Taps near the left or
 * right screen edge move currentPosition back or forward, and an upward swipe opens a sliding
 * layer holding the article text in a web view. The video's URL is registered with
 * ShadowMediaPlayer before the viewer is built, so the shadow player can prepare it.
 */
package com.zallevik.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wunderlist.slidinglayer.SlidingLayer;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.fragments.FragArticleW2Test;
import com.zallevik.app.utils.ObservableWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The article viewer, opened from the articles tab (articles 1 image, 2 gif, 3 video, 4 image). */
@RunWith(RobolectricTestRunner.class)
public class ViewArticleScreenTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    /**
     * Sends a down and an up event 10 ms apart, then advances the main looper by 400 ms so that
     * work the touch handler posted with a delay has run. Equal start and end points make a tap,
     * and differing y values make a vertical swipe.
     */
    private static void touch(ViewArticleScreen a, float x1, float y1, float x2, float y2) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void opensTappedVideoStepsByTouchAndSlidesUpTheText() {
        ViewDashboardScreen d = FragArticleW2Test.openArticlesTab();
        RecyclerView rv = FragArticleW2Test.list(d);
        ApiStandInRule.waitFor(() -> rv.getAdapter() != null);
        // The list has no children until it is measured and laid out by hand; 320 by 1200 pixels
        // leaves room for the first row.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 1200);
        // The bottom-right tile of the first row is article 3, the video, which the viewer holds
        // at index 2.
        rv.getChildAt(0).findViewById(R.id.row2_imgRightBottom).performClick();
        Intent i = shadowOf(d).getNextStartedActivityForResult().intent;

        String video = "http://127.0.0.1:8099/media/art3.mp4";
        // MediaInfo(1000, 0) gives a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ViewArticleScreen a = Robolectric.buildActivity(ViewArticleScreen.class, i).setup().get();
        assertEquals(2, a.currentPosition);
        assertEquals(View.VISIBLE, a.videoView.getVisibility());
        assertEquals(View.GONE, a.imgMedia.getVisibility());
        // Robolectric creates no real surface, so the listener is called by hand to give the
        // TextureView one.
        a.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 400);
        shadowOf(Looper.getMainLooper()).idle();
        // The loading indicator is hidden once the video has its surface.
        assertEquals(View.GONE, a.indicatorView.getVisibility());

        int w = a.getResources().getDisplayMetrics().widthPixels;
        // A tap near the left edge steps back from index 2 to index 1, the image.
        touch(a, 10, 200, 10, 200);
        assertEquals(1, a.currentPosition);
        assertEquals(View.VISIBLE, a.imgMedia.getVisibility());
        assertEquals(View.GONE, a.videoView.getVisibility());
        touch(a, w - 10, 200, w - 10, 200);
        touch(a, w - 10, 200, w - 10, 200);
        touch(a, w - 10, 200, w - 10, 200);
        // Starting from 1, three right-edge taps end at 3, the last of four articles, so the final
        // tap does not go past the end.
        assertEquals(3, a.currentPosition);

        // Pressing at y 400 and lifting at y 200 is an upward swipe, which opens the sliding
        // layer.
        touch(a, 10, 400, 10, 200);
        SlidingLayer layer = (SlidingLayer) a.findViewById(R.id.slidingLayer1);
        assertTrue(layer.isOpened());
        ObservableWebView web = (ObservableWebView) ((LinearLayout) a.findViewById(R.id.llSlidingView)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Bakeries worth the queue."));
        // Back is consumed while the layer is open and only closes it.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(layer.isOpened());
    }

    @Test
    public void gifLeftWithinItsDelayStaysOffTheNextItemAndTheTextLetsFramesDraw() {
        ViewDashboardScreen d = FragArticleW2Test.openArticlesTab();
        RecyclerView rv = FragArticleW2Test.list(d);
        ApiStandInRule.waitFor(() -> rv.getAdapter() != null);
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 1200);
        // The gif sits at index 1, so one right tap leads to the video at index 2.
        rv.getChildAt(0).findViewById(R.id.row2_imgRightUp).performClick(); // article 2, the gif
        Intent i = shadowOf(d).getNextStartedActivityForResult().intent;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8099/media/art3.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ViewArticleScreen a = Robolectric.buildActivity(ViewArticleScreen.class, i).setup().get();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        touch(a, w - 10, 200, w - 10, 200); // on to the video before the gif's 400 ms are up
        // Because touch() advances 400 ms, any delayed gif work has already run when this is
        // checked. The video must still be shown and the image hidden.
        assertEquals(2, a.currentPosition);
        assertEquals(View.VISIBLE, a.videoView.getVisibility());
        assertEquals(View.GONE, a.imgMedia.getVisibility());

        touch(a, 10, 400, 10, 200);
        // dispatchOnPreDraw returns true when a listener cancels the draw.
        assertFalse(a.webViewHtml.getViewTreeObserver().dispatchOnPreDraw()); // the frame is not cancelled
    }
}
