/*
 * A video view built on a TextureView, in which the MediaPlayer and the drawing Surface have
 * separate lifecycles. newPlayer binds the Surface if one already exists, and the surface
 * callbacks attach it or detach it later. play records the request and starts asynchronous
 * preparation, and the prepared callback then starts playback. The video-size callback and the
 * surface-size callback both recompute the crop transform, which waits until both sizes are known.
 * stop and detaching from the window release the player and clear every state flag.
 */
package it.gmaps.mirabiliarvenice.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A TextureView that plays a video with a MediaPlayer onto its surface. Playback does not wait for
 * the surface: the player gets it when it becomes available.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public enum ScaleType {
        /** Fills the view, cropped, with the video's aspect kept. */
        CENTER_CROP
    }

    /**
     * Told when the video is ready to play and when it has played to its end.
     */
    public interface MediaPlayerListener {
        void onVideoPrepared();

        void onVideoEnd();
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private MediaPlayerListener mListener;
    /**
     * CENTER_CROP is the only scale type, so the transform is applied whenever both sizes are
     * known.
     */
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    private int mVideoWidth, mVideoHeight;
    /**
     * mPreparing stops a second prepareAsync. mPrepared gates start and seek. mPlayRequested
     * remembers a play call made before preparation finished.
     */
    private boolean mPreparing, mPrepared, mPlayRequested;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        updateTransform();
    }

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Each data source replaces any earlier player, so the state flags start over.
     */
    public void setDataSource(String path) {
        try {
            newPlayer().setDataSource(path);
        } catch (IOException e) {
            Log.e("TextureVideoView", "cannot read " + path, e);
        }
    }

    public void setDataSource(AssetFileDescriptor afd) {
        try {
            // Offset and length let the video be one slice of a larger packed asset file.
            newPlayer().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            Log.e("TextureVideoView", "cannot read the asset", e);
        }
    }

    /**
     * Starts the video, preparing it first when needed.
     */
    public void play() {
        // Without a data source, play does nothing and records no request.
        if (mMediaPlayer == null) {
            return;
        }
        mPlayRequested = true;
        if (mPrepared) {
            mMediaPlayer.start();
        } else if (!mPreparing) {
            mPreparing = true;
            // Playback does not begin here; onPrepared starts it because mPlayRequested is already
            // set.
            mMediaPlayer.prepareAsync();
        }
    }

    /**
     * Stops the video and lets the player go; a new data source is needed to play again.
     */
    public void stop() {
        mPlayRequested = false;
        releasePlayer();
    }

    public void seekTo(int milliseconds) {
        // A seek made before preparation is dropped, not deferred.
        if (mPrepared) {
            mMediaPlayer.seekTo(milliseconds);
        }
    }

    private MediaPlayer newPlayer() {
        // Releasing first means the view holds at most one player at a time.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        // When the surface is not yet available, onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPreparing = false;
                mPrepared = true;
                if (mListener != null) {
                    mListener.onVideoPrepared();
                }
                if (mPlayRequested) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                updateTransform();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onVideoEnd();
                }
            }
        });
        return mMediaPlayer;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The flags are reset even when there was no player to release.
        mPreparing = false;
        mPrepared = false;
    }

    /**
     * Scales the video so that it covers the whole view with its own aspect; the overflow is
     * cropped evenly on both sides.
     */
    private void updateTransform() {
        float viewWidth = getWidth(), viewHeight = getHeight();
        // Returns until the video and view sizes are both known; the later size callbacks call
        // this again.
        if (mScaleType != ScaleType.CENTER_CROP || mVideoWidth == 0 || mVideoHeight == 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scaleX = 1f, scaleY = 1f;
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        float viewRatio = viewWidth / viewHeight;
        // TextureView stretches the video to fill the view, so scaling one axis by the ratio of
        // ratios restores the video's aspect, and the centre pivot crops the same amount from each
        // side. For example, a 1920x1080 video (1.778) in a 1080x1920 view (0.5625) gets scaleX
        // 3.16, and a 4:3 video (1.333) in a 16:9 view (1.778) gets scaleY 1.333.
        if (videoRatio > viewRatio) {
            scaleX = videoRatio / viewRatio;
        } else {
            scaleY = viewRatio / videoRatio;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        updateTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The player is detached before the Surface is released, so it never renders into a
            // released surface.
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Each new frame is drawn by the TextureView itself.
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the view needs a new data source before play can work again.
        mPlayRequested = false;
        releasePlayer();
    }
}
