/*
 * Full-screen viewer that steps through a list of Model_Articles handed over in the launching
 * intent, showing the current item as a still image, a GIF or a looping video. A touch that ends
 * on the left or right half of the screen moves the shared currentPosition index and reloads the
 * media. A long upward vertical swipe opens a bottom SlidingLayer that renders the item's
 * description as HTML in a freshly built web view. Reaching the end of that text, or text short
 * enough to need no scrolling, shows an interstitial ad, and a new ad is requested each time one
 * is closed. Video is paused while the layer is open and played again when it closes.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zallevik.app.R;
import com.zallevik.app.application.One99App;
import com.zallevik.app.model.Model_Articles;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.ObservableWebView;
import com.zallevik.app.utils.TextureVideoView;
import com.wang.avi.AVLoadingIndicatorView;
import com.wunderlist.slidinglayer.LayerTransformer;
import com.wunderlist.slidinglayer.SlidingLayer;
import com.wunderlist.slidinglayer.transformer.AlphaTransformer;
import com.wunderlist.slidinglayer.transformer.RotationTransformer;
import com.wunderlist.slidinglayer.transformer.SlideJoyTransformer;

import java.util.ArrayList;
import java.util.Calendar;

public class ViewArticleScreen extends AppCompatActivity {
    /**
     * Used as the shared-element transition name for rlArticleView, so the launching screen must
     * tag its view with the same string for the transition to match.
     */
    public static final String EXTRA_IMAGE = "ViewArticleScreen:image";
    String imgName;
    int imgPosition;
    /**
     * Read from the intent extra in onCreate; every loader indexes into it, so it must hold the
     * item at imgPosition and every index currentPosition can reach.
     */
    ArrayList<Model_Articles> imageArray;
    Calendar mcurrentDate;
    View header;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    Intent intent;
    LinearLayout llPanel;
    ObservableWebView webViewHtml;
    AdView mAdView;
    RelativeLayout rlArticleView;
    ImageView imgMedia;
    AVLoadingIndicatorView indicatorView;
    TextureVideoView videoView;
    private SlidingLayer mSlidingLayer;
    ScrollView scrollviewSlidingLayer;
    LinearLayout llSlidingView;
    LinearLayout llSwipeUp;
    /**
     * Coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), kept as fields because
     * the two events arrive in separate onTouchEvent calls.
     */
    float x1,x2;
    float y1, y2;
    /**
     * Minimum vertical travel in pixels before a touch counts as an up or down swipe rather than a
     * horizontal navigation touch.
     */
    private static final int MIN_DISTANCE = 100;
    LinearLayout llArticleView;
    /**
     * Index of the item on screen; shared by swipe navigation, onResume and the description layer
     * so all of them act on the same article.
     */
    int currentPosition=0;
    InterstitialAd mInterstitialAd;
    /** Runs the delayed GIF load; a later item or onDestroy drops a load still pending. */
    Handler gifHandler = new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: init must find mSlidingLayer and the media views before Slidebar
        // configures the layer, and before the first item is loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_article_screen);
        CM.ChangeStatusBarColor(this);
        intent = getIntent();
        imgName = intent.getStringExtra("IMAGENAME");
        imgPosition = intent.getIntExtra("IMAGEPOS", 0);
        imageArray = intent.getParcelableArrayListExtra("IMAGEARRAY");
        mcurrentDate = Calendar.getInstance();
        // The index starts at the intent position (default 0) and from then on only the touch
        // handler changes it.
        currentPosition=imgPosition;
        init();
        Slidebar();
        // Set after init has looked up rlArticleView; the name must equal EXTRA_IMAGE for the
        // entry transition to find its target.
        ViewCompat.setTransitionName(rlArticleView, EXTRA_IMAGE);
        LoadImageGifVideo(imgPosition);
    }

    public void init() {
        header = findViewById(R.id.includeHeaderLoggedIn);
        toolbar = header.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = header
                .findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the transition plays the shared-element return animation instead
                // of closing at once.
                supportFinishAfterTransition();
            }
        });
        llSwipeUp = findViewById(R.id.llSwipeUp);
        rlArticleView = findViewById(R.id.rlArticleView);
        imgMedia = findViewById(R.id.imgMedia);
        indicatorView = findViewById(R.id.indicatorArticleView);
        videoView = findViewById(R.id.videoView);
        mSlidingLayer = findViewById(R.id.slidingLayer1);
        mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
                Log.e("webViewHtml", "onOpen");
            }

            @Override
            public void onShowPreview() {
                Log.e("webViewHtml", "onShowPreview");
            }

            @Override
            public void onClose() {
                Log.e("webViewHtml", "onClose");
            }

            @Override
            public void onOpened() {
                Log.e("webViewHtml", "onOpened");

            }

            @Override
            public void onPreviewShowed() {
                Log.e("webViewHtml", "onPreviewShowed");
            }

            // Whenever the layer finishes closing, video that was paused by
            // LoadHtmlStringIntoWebView resumes if the video view is still showing.
            @Override
            public void onClosed() {
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.play();
                }
                Log.e("webViewHtml", "onClosed");

            }
        });
        llArticleView = findViewById(R.id.llArticleView);
        llSwipeUp = findViewById(R.id.llSwipeUp);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.banner_ad_unit_id));
        // Reloading in onAdClosed means that after one ad is shown a fresh one starts loading, so
        // a later displayInterstitial call can find a loaded ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // First load is started here so an ad may be ready by the time the reader reaches the end
        // of a description.
        requestNewInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the layer is still open on return, the description web view is rebuilt for the
        // current item rather than reusing the old one.
        if (mSlidingLayer.isOpened()) {
            LoadHtmlStringIntoWebView(imageArray.get(currentPosition).getDiscription());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the looping video so playback does not continue after the screen is gone.
        videoView.stop();
        gifHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a new web view for the given HTML fragment, mounts it in the sliding layer and wires
     * two paths that show the interstitial: scrolling to the bottom, or content that already fits
     * on screen. Every call discards the previous web view because the container is cleared first.
     */
    public void LoadHtmlStringIntoWebView(String strText) {
        // Video is paused while the text is read; onClosed and the back key resume it.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.pause();
        }
        // The fragment is wrapped in a full document with inline CSS; the text is inserted as-is,
        // so any markup in the description is rendered.
        String strData = "<html><head><style type=\"text/css\">body { font-family:Open Sans; font-size:18; line-height:1.2; background-color:#000; color:#FFF; text-align:justify; }</style></head><body>" + strText + "</body></html>";
        scrollviewSlidingLayer = findViewById(R.id.scrollviewSlidingLayer);
        llSlidingView = findViewById(R.id.llSlidingView);
        // Removing old children stops earlier web views, and their scroll and pre-draw listeners,
        // from stacking up across calls; the previous web view is then destroyed.
        llSlidingView.removeAllViews();
        if (webViewHtml != null) {
            webViewHtml.destroy();
        }
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        webViewHtml = new ObservableWebView(this);
        webViewHtml.setBackgroundColor(Color.TRANSPARENT);
        webViewHtml.setScrollContainer(true);
        webViewHtml.getSettings().setJavaScriptEnabled(true);
        webViewHtml.loadDataWithBaseURL("", strData, "text/html", "UTF-8", "");
        webViewHtml.scrollTo(0,0);
        webViewHtml.setOnScrollChangedCallback(new ObservableWebView .OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // Fires once the top scroll offset is within 10 pixels of the bottom. Example:
                // content height 2000 at scale 1.5 gives 3000 pixels; with a view 800 high the
                // threshold is 3000 - 800 - 10 = 2190. It can fire on every scroll event past that
                // point, but displayInterstitial only shows an ad that has loaded.
                if (t >= Math.floor(webViewHtml.getContentHeight() * webViewHtml.getScale()) - webViewHtml.getHeight()-10) {
                    Log.e("webViewHtml", "We Scrolled etc...");
                    displayInterstitial();
                }
            }
        });
        llSlidingView.addView(webViewHtml, layoutParams);
        // Content height is 0 until the page has been laid out, so this listener stays attached
        // across frames until a non-zero height appears, then removes itself.
        webViewHtml.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                int heightContent = webViewHtml.getContentHeight();
                if (heightContent != 0) {
                    Log.e("webViewHtml", "heightContent:" + heightContent);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int height = displaymetrics.heightPixels;
                    Log.e("webViewHtml", "displayMetrics height:" + height);
                    webViewHtml.getViewTreeObserver().removeOnPreDrawListener(this);
                    // When the content is no taller than the display height, the scroll callback
                    // may never reach its threshold, so the ad is offered here instead.
                    if (heightContent <= height) {
                        Log.e("webViewHtml", "We Scrolled etc...");
                        displayInterstitial();
                    }
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when no ad has finished loading, so calling it repeatedly is harmless.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Dispatches on the item's type string: "gif" loads after 400 ms, "video" plays through the
     * proxy, anything else loads as an image. A null type throws NullPointerException from the
     * string switch. The parameter shadows the field, and since it is final the async callbacks
     * keep the index they were started with; a GIF load still pending from an earlier item is
     * dropped first.
     */
    public void LoadImageGifVideo(final int currentPosition) {
        // Any video from the previous item is stopped first so it does not keep playing behind a
        // newly shown image.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stop();
        }
        gifHandler.removeCallbacksAndMessages(null);
        String type = imageArray.get(currentPosition).getType();
        switch (type) {
            case "gif":
                gifHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadGif(currentPosition);
                    }
                }, 400);
                break;
            case "video":
                LoadVideo(currentPosition);
                break;
            default:
                LoadImage(currentPosition);
                break;
        }
    }
    /**
     * Shows the image view and hides the video view, then picks a decoder from the URL in
     * getTypeval.
     */
    public void LoadGif(final int currentPosition) {
        imgMedia.setVisibility(View.VISIBLE);
        imgMedia.setScaleType(ImageView.ScaleType.FIT_XY);
        videoView.setVisibility(View.GONE);
        Log.e(ViewArticleScreen.class.getSimpleName(), "gif :-->" + imageArray.get(currentPosition).getTypeval());
        indicatorView.setVisibility(View.VISIBLE);
        // A value containing ".jpg" or ".png" is loaded as a normal drawable; everything else is
        // decoded as an animated GIF.
        if ((imageArray.get(currentPosition).getTypeval().toString().contains(".jpg")) || (imageArray.get(currentPosition).getTypeval().toString().contains(".png"))) {
            indicatorView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(imageArray.get(currentPosition).getTypeval())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            indicatorView.setVisibility(View.GONE);
                            // Returning false lets Glide apply its own error or resource handling
                            // to the target; the listener only hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            indicatorView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imgMedia);
        } else {
            // GIF path caches both source and decoded data on disk, so revisiting an item avoids
            // downloading it again.
            Glide.with(this)
                    .load(imageArray.get(currentPosition).getTypeval())
                    .asGif()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            // On a failed GIF decode it falls back to LoadImage, which loads from
                            // getImage rather than getTypeval, so the item still shows its still
                            // image.
                            LoadImage(currentPosition);
                            indicatorView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            indicatorView.setVisibility(View.GONE);
                            if (isFromMemoryCache) {
                                Log.e("isFromMemoryCache", "isFromMemoryCache : " + isFromMemoryCache);
                            }
                            if (isFirstResource) {
                                Log.e("isFirstResource", "isFirstResource : " + isFirstResource);
                            }
                            return false;
                        }

                    })
                    .into(imgMedia);
        }
    }
    /**
     * Plays getTypeval as a looping, centre-cropped video through the URL returned by
     * One99App.getProxy. An empty value falls back to LoadImage.
     */
    public void LoadVideo(final int currentPosition) {
        Log.e(ViewArticleScreen.class.getSimpleName(), "video :-->" + imageArray.get(currentPosition).getTypeval());
        if (imageArray.get(currentPosition).getTypeval().toString().length() > 0) {
            indicatorView.setVisibility(View.VISIBLE);
            imgMedia.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            String proxyUrl = One99App.getProxy(this).getProxyUrl(imageArray.get(currentPosition).getTypeval());
            videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            videoView.setDataSource(proxyUrl);
            videoView.setLooping(true);
            // Playback is requested before the listener is attached; the spinner is cleared in
            // onVideoPrepared.
            videoView.play();
            videoView.setListener(new TextureVideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                    indicatorView.setVisibility(View.GONE);
                    Log.e("MP", "Start");
                    videoView.setLooping(true);
                    // If navigation has switched to an image and hidden the video view before
                    // preparation finished, the prepared video is stopped instead of playing
                    // unseen.
                    if (videoView.getVisibility() == View.GONE) {
                        videoView.stop();
                    }
                }

                @Override
                public void onVideoEnd() {

                }
            });
        } else {
            LoadImage(currentPosition);
        }
    }
    /**
     * Loads getImage into the image view with FIT_XY scaling and hides the video view; the spinner
     * is shown until Glide reports either success or failure.
     */
    public void LoadImage(final int currentPosition) {
        imgMedia.setVisibility(View.VISIBLE);
        imgMedia.setScaleType(ImageView.ScaleType.FIT_XY);
        videoView.setVisibility(View.GONE);
        Log.e(ViewArticleScreen.class.getSimpleName(), "Image :-->" + imageArray.get(currentPosition).getTypeval());
        indicatorView.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(imageArray.get(currentPosition).getImage())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        indicatorView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        indicatorView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imgMedia);
    }
    /**
     * Fixes the layer to the bottom edge with no transformer and no shadow.
     */
    private void Slidebar() {
        // configure the SlidingLayer
        setupSlidingLayerPosition("bottom");
        setupSlidingLayerTransform("none");
        mSlidingLayer.setShadowSize(0);
        mSlidingLayer.setShadowDrawable(null);
    }

    private void setupSlidingLayerPosition(String layerPosition) {
        // get the layout parameters of the SlidingLayer
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSlidingLayer.getLayoutParams();
        switch (layerPosition) {
            case "bottom":
                mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
                rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Layer height comes from the layer_size dimension while the width fills the
                // parent; both branches set the same values.
                rlp.height = getResources().getDimensionPixelSize(R.dimen.layer_size);
                break;
            default:
                mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
                rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlp.height = getResources().getDimensionPixelSize(R.dimen.layer_size);
                break;
        }

        // set the new layout parameters
        mSlidingLayer.setLayoutParams(rlp);
    }

    private void setupSlidingLayerTransform(String layerTransform) {
        // set transformers
        LayerTransformer tr = null;

        // "none" and any unknown value return before setLayerTransformer, so a null transformer is
        // never passed to the layer.
        switch (layerTransform) {
            case "alpha":
                tr = new AlphaTransformer();
                break;
            case "rotation":
                tr = new RotationTransformer();
                break;
            case "slide":
                tr = new SlideJoyTransformer();
                break;
            case "none":
                return;
            default:
                return;
        }

        // set the appropriate layer transformer to sliding layer
        mSlidingLayer.setLayerTransformer(tr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open layer and resumes visible video, consuming the key; only with
        // the layer closed does it fall through to the normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.play();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // Only DOWN and UP are used: DOWN records the start point, UP compares it with the end
        // point. MOVE and other actions just return true.
        switch (touchevent.getAction()) {
            // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN: {
                x1 = touchevent.getX();
                y1 = touchevent.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                x2 = touchevent.getX();
                y2 = touchevent.getY();
                float deltaX, deltaY;
                deltaX = x1 - x2;
                deltaY = y1 - y2;
                //Detect left and right swipe
                if (x1 > x2) {
                    Log.e("ViewArticleScreen", "Right to Left Swap Performed");
                }
                // A vertical move longer than MIN_DISTANCE is a swipe and returns before any
                // horizontal navigation. For example y1 = 900 and y2 = 700 gives deltaY = 200, so
                // the finger moved up and the description layer opens.
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // Top or down
                    if (deltaY < 0) {
                        Log.e("ViewArticleScreen", "Top");
                        return true;
                    }
                    if (deltaY > 0) {
                        Log.e("ViewArticleScreen", "Down");
                        mSlidingLayer.openLayer(true);
                        LoadHtmlStringIntoWebView(imageArray.get(currentPosition).getDiscription());
                        return true;
                    }
                } else {
                    Log.e("ViewArticleScreen", "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                }
                // Navigation depends on where the touch started, not on its horizontal direction.
                // On a 1080-pixel-wide screen the split is 540: starting at x1 = 200 goes back one
                // item, starting at x1 = 800 goes forward one, and exactly 540 does nothing.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int hight = displayMetrics.heightPixels;
                int weight = displayMetrics.widthPixels;
                int SwipeALl = weight / 2;
                if (x1 < SwipeALl) {
                    // Bounds are checked before the index changes, so it stays between 0 and
                    // imageArray.size() - 1 and the first and last items do not wrap.
                    if (currentPosition > 0) {
                        Log.e("ViewArticleScreen", "Left Position :-->" + currentPosition);
                        currentPosition--;
                        LoadImageGifVideo(currentPosition);

                    }
                } else if (x1 > SwipeALl) {
                    if (imageArray.size() > currentPosition + 1) {
                        Log.e("ViewArticleScreen", "Right Position :-->" + currentPosition);
                        Log.e("ViewArticleScreen", "Size :-->" + imageArray.size());
                        currentPosition++;
                        LoadImageGifVideo(currentPosition);
                    }
                }
            }
        }
        // Every touch is reported as handled, including ones that change nothing.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the transition-aware finish is also requested so the
        // shared-element return animation can run.
        supportFinishAfterTransition();
    }
}
