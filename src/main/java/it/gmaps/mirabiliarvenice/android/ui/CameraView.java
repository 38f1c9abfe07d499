/*
 * A ViewGroup that shows the camera's live preview in a single child SurfaceView. Each constructor
 * opens the camera, adds the SurfaceView at index 0 and registers this view as its holder
 * callback, so the surface lifecycle drives the camera: creation starts the preview, a change
 * stops and restarts it, and destruction stops it and releases the camera. isPreviewRunning
 * records whether startPreview is in effect, and the start and stop methods consult it so the same
 * call is not issued twice. setCameraDisplayOrientation always rotates the preview by 90 degrees.
 */
package it.gmaps.mirabiliarvenice.android.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;

public class CameraView extends ViewGroup implements SurfaceHolder.Callback {
    private SurfaceHolder mPreviewHolder;
    /**
     * Null when opening failed or after releaseCamera; the surface callbacks and previewCamera
     * then do nothing.
     */
    private Camera mCamera;
    /**
     * Must be updated by every path that starts or stops the preview, since the other methods
     * decide from it alone.
     */
    private boolean isPreviewRunning = false;
    private Context mContext;
    private SurfaceView mSurfaceView;
    
    public CameraView(Context ctx) {
        super(ctx);
        mContext = ctx;
        // openCamera() takes the default back camera and gives null on devices without one or
        // while another app holds it; the null checks in the callbacks cover that case.
        mCamera = openCamera();
        mSurfaceView = new SurfaceView(ctx);
        // onLayout finds the preview surface again through getChildAt(0), so it has to stay at
        // index 0.
        addView(mSurfaceView, 0);

        initSurfaceHolder();
    }
    
    /**
     * Same setup as the one-argument constructor; Android uses this form when the view is inflated
     * from an XML layout.
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mCamera = openCamera();
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, 0);
        initSurfaceHolder();
    }
    
    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mCamera = openCamera();
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, 0);
        initSurfaceHolder();
    }
    
    /**
     * Returns the opened camera, or logs the failure and returns null when Camera.open throws.
     */
    private static Camera openCamera() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            // thrown when the camera is in use by another app
            Log.e("APropCameraAR", "", e);
            return null;
        }
    }
    
    /**
     * Callbacks reach this view only after addCallback, so this must run after mSurfaceView
     * exists.
     */
    public void initSurfaceHolder() {
        Log.d("method", "initSurfaceHolder");
        mPreviewHolder = mSurfaceView.getHolder();
        mPreviewHolder.addCallback(this);
        // Camera preview needed the push-buffer type on older Android releases; newer ones set it
        // automatically.
        mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewHolder.setKeepScreenOn(true);
    }
    
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("method", "surfaceCreated");
        // Starts the preview directly; surfaceChanged, which normally follows, stops and
        // restarts it through previewCamera.
        if (mCamera != null) {
            try {
                setCameraDisplayOrientation(mCamera);
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                isPreviewRunning = true;
            } catch (IOException e) {
                Log.e("APropCameraAR", "", e);
            }
        }
    }
    
    /**
     * Stops a running preview, reapplies the 90° rotation and restarts through previewCamera,
     * which now starts because isPreviewRunning is false.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("method", "surfaceChanged");
        if (mCamera != null) {
            if (isPreviewRunning == true) {
                stopPreview();
            }
            setCameraDisplayOrientation(mCamera);
            previewCamera();
        }
    }
    
    /**
     * Binds the camera to the stored holder and starts the preview unless it is already running. A
     * failure is logged and leaves isPreviewRunning as it was.
     */
    public void previewCamera() {
        Log.d("method", "previewCamera");
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mPreviewHolder);
                if (isPreviewRunning == false) {
                    mCamera.startPreview();
                }
                isPreviewRunning = true;
            } catch (Exception e) {
                Log.e("APropCameraAR", "", e);
            }
        }
    }
    
    /**
     * Acts only when mCamera is null, as after surfaceDestroyed: it reopens the camera and starts
     * the preview without calling setPreviewDisplay.
     */
    public void restartPreview() {
        Log.d("method", "restartPreview");
        if (mCamera == null) {
            mCamera = openCamera();
            try {
                if (isPreviewRunning == false) {
                    mCamera.startPreview();
                }
                isPreviewRunning = true;
            } catch (Exception e) {
                Log.e("APropCameraAR", "", e);
            }
        }
    }
    
    /**
     * After this mCamera is null, so the callbacks do nothing until restartPreview or setCamera
     * supplies a camera.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("method", "surfaceDestroyed");
        if (mCamera != null) {
            if (isPreviewRunning == true) {
                stopPreview();
            }
            releaseCamera();
        }
    }
    
    public void stopPreview() {
        Log.d("method", "stopPreview");
        if (mCamera != null && isPreviewRunning == true) {
            mCamera.stopPreview();
            isPreviewRunning = false;
        }
    }
    
    /**
     * Same effect as stopPreview without the log line; resumePreview undoes it.
     */
    public void pausePreview() {
        if (mCamera != null && isPreviewRunning == true) {
            mCamera.stopPreview();
            isPreviewRunning = false;
        }
    }
    
    /**
     * Restarts the preview on the display already bound, without calling setPreviewDisplay again.
     */
    public void resumePreview() {
        if (mCamera != null && isPreviewRunning == false) {
            mCamera.startPreview();
            isPreviewRunning = true;
        }
    }
    
    // Invoked reflectively so it also runs on platforms lacking Camera.setDisplayOrientation
    protected static void setDisplayOrientation(Camera camera, int angle) {
        try {
            // getMethod throws NoSuchMethodException instead of returning null when the method is
            // absent, and the catch below logs it.
            Method method = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
            if (method != null) {
                // The int angle is boxed for invoke; the camera rotates its preview clockwise by
                // that many degrees.
                method.invoke(camera, new Object[] { angle });
            }
        } catch (Exception e) {
            Log.e("APropCameraAR", "", e);
        }
    }
    
    /**
     * Does not release a previous camera or change isPreviewRunning.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
    }
    
    public Camera getCamera() {
        return mCamera;
    }
    
    /**
     * Expects a non-null mCamera; releasing lets other apps open the camera.
     */
    public void releaseCamera() {
        Log.d("method", "");
        mCamera.release();
        mCamera = null;
    }
    
    private void setCameraDisplayOrientation(Camera camera) {
        setDisplayOrientation(camera, 90);
    }
    
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned only when this view's bounds change, and the previous layout
        // stands otherwise.
        if (changed == true) {
            View cameraView = getChildAt(0);
            int width = right - left;
            int height = bottom - top;
            int previewWidth = width;
            int previewHeight = height;
            WindowManager winManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            winManager.getDefaultDisplay();
                setCameraDisplayOrientation(mCamera);
                int childMeasuredHeight = previewHeight;
                // previewWidth and previewHeight equal the view's own size, so this works out to
                // height. With a 1080×1920 view the child gets (0, 0, 1080, 1920) and fills it; a
                // zero width would throw ArithmeticException.
                int scaledChildHeight = childMeasuredHeight * width / previewWidth;
                cameraView.layout(0, height - scaledChildHeight, width, height);
        }
    }
}
