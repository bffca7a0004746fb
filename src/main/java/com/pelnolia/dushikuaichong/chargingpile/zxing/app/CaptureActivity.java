/*
 * initView registers the activity as the surface's callback. onResume opens the camera and starts
 * the preview only if the surface already exists, while surfaceCreated starts it only if the
 * camera is open, so whichever of the two comes second starts the preview. Every preview frame
 * goes to onPreviewFrame, which reads the frame's luminance plane and tries the QR reader until
 * one frame decodes. It then returns the text as the activity result and finishes.
 */
package com.pelnolia.dushikuaichong.chargingpile.zxing.app;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;

import java.io.IOException;

/**
 * QR scanner: decodes camera preview frames and returns the text as "SCAN_RESULT" with RESULT_OK.
 * The camera is held from onResume to onPause; the preview starts once the surface exists.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The camera is null while the activity is paused, which is the state surfaceCreated checks.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Tracks whether the surface exists, because setPreviewDisplay needs a live surface.
     */
    private boolean hasSurface = false;
    /**
     * One reader is reused for all frames and reset after each attempt.
     */
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_capture);
        new MyNavigationBar.Builder(this).setTitle("扫一扫").build();
    }

    @Override
    protected void initView() {
        holder = ((SurfaceView) viewById(R.id.sv_capture)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initClick() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        // This rotates only the on-screen preview for portrait; the frames passed to
        // onPreviewFrame stay unrotated.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        // The preview callback is cleared before release, so no frame is delivered for a released
        // camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field makes surfaceCreated skip the preview while paused, and onPause
            // safe to run twice.
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            ToastUtil.showShortToast(mContext, "相机打开失败");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The frame's size comes from the current preview size. The luminance source reads the
        // first width*height bytes, which are the Y plane; for example, 640x480 gives 307200 of
        // the frame's 460800 bytes.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // After finish, onPause releases the camera, so no further frames are decoded.
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No code in this frame; the next one is tried.
        } finally {
            // Reset runs whether or not decoding succeeded, so state from one frame never carries
            // into the next.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated before starting the
        // preview.
        hasSurface = false;
    }
}
