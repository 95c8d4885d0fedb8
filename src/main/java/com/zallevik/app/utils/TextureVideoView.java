/*
 * Plays a video URL into this view's SurfaceTexture through a MediaPlayer, and starts only when a
 * surface, a source and a play request are all present. setDataSource, play and
 * onSurfaceTextureAvailable can each call open(), which builds a new player and prepares it
 * asynchronously. The prepared callback then applies the scale and starts the player if play is
 * still wanted. release() is the shared teardown for stop, setDataSource, a failed open and
 * surface destruction, and it clears prepared so that pause and play leave an unprepared player
 * alone.
 */
package com.zallevik.app.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video player view on a TextureView. play() may be called before the video is prepared; playback
 * then starts once it is. stop() releases the player; a later play() prepares the same source
 * again.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public enum ScaleType { CENTER_CROP }

    public interface MediaPlayerListener {
        void onVideoPrepared();

        void onVideoEnd();
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String source;
    /**
     * prepared is true from onPrepared until the next release. playWanted holds the latest
     * play/pause/stop request, so it can be acted on when the surface or preparation arrives
     * later. looping is kept so that each new player receives it.
     */
    private boolean prepared, playWanted, looping;
    private ScaleType scaleType;
    private MediaPlayerListener listener;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Drops the current player and any pending play request. With a surface already present, the
     * new source is prepared right away but does not start until play() is called.
     */
    public void setDataSource(String url) {
        release();
        source = url;
        playWanted = false;
        if (surface != null) {
            open();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * With no player yet, one is opened if the surface and source exist; otherwise
     * onSurfaceTextureAvailable opens it later because playWanted is now set. A prepared player
     * starts at once. An unprepared one is started by onPrepared.
     */
    public void play() {
        playWanted = true;
        if (mediaPlayer == null) {
            if (surface != null && source != null) {
                open();
            }
        } else if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        // Clearing playWanted also keeps a player that is still preparing from starting in
        // onPrepared.
        playWanted = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        playWanted = false;
        release();
    }

    /**
     * Binds a new player to the current surface and returns before the video is ready, because
     * prepareAsync only starts preparation.
     */
    private void open() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyScale(mp.getVideoWidth(), mp.getVideoHeight());
                if (listener != null) {
                    listener.onVideoPrepared();
                }
                // the listener may have stopped the player
                if (playWanted && mediaPlayer == mp) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // After a bad source or a state error no player remains, so a later play() tries to
            // open again.
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * CENTER_CROP covers the view while keeping the video's aspect ratio, cropping equally around
     * the centre. For example, a 1080x1920 view with a 1920x1080 video gives scale = max(0.5625,
     * 1.7778) = 1.7778, an x factor of 1.7778*1920/1080 = 3.16 and a y factor of 1.0, so the sides
     * are cut. Any other scale type, or an unknown size, gives the identity matrix, which
     * stretches the video to fill the view.
     */
    private void applyScale(int videoWidth, int videoHeight) {
        Matrix matrix = new Matrix();
        if (scaleType == ScaleType.CENTER_CROP && videoWidth > 0 && videoHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.max((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
            matrix.setScale(scale * videoWidth / getWidth(), scale * videoHeight / getHeight(), getWidth() / 2f, getHeight() / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // A play request made before the surface existed is carried out here.
        if (playWanted && source != null) {
            open();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before the surface it renders into. Returning true lets
        // TextureView release the SurfaceTexture itself.
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
