/*
 * Shows each file in the assets folder sdk_splash as a full-screen slideshow, two seconds per
 * image, then hands off through onSplashStop. onCreate lists the folder, shows the first image in
 * an overlay window added through the activity's WindowManager, and posts a delayed message. Each
 * message on the main looper shows the next image until count runs out, then removes the overlay
 * and calls onSplashStop. Subclasses supply the background color and decide what happens after the
 * slideshow.
 */
package com.pelvitec.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 启动界面基类
 */

public abstract class BaseSplashActivity extends Activity {
    /**
     * Images still to show; onCreate sets it to the image count and each handler message
     * decrements it.
     */
    private int count = 0;

    // the pictures' path in package only 1 deep
    private String[] assetPaths = {};
    String assetDir = "sdk_splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(getBackgroundColor());
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        try {
            // list returns bare file names, hence the folder prefix when opening; on failure
            // assetPaths stays empty and the splash ends at once.
            assetPaths = getAssets().list(assetDir);

        } catch (Exception e) {
            Log.e("lylx", "load assets splash error\ufffd\ufffd" + e);
        }
        Log.d("lylx", "assetsPaths size " + assetPaths.length);
        // count ends up as the number of splash images
        for (count = 0; count < assetPaths.length; count++) {
        }
        if (assetPaths.length > 0) {
            try (InputStream in = getAssets().open(assetDir + "/" + assetPaths[0])) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("lylx", "assets/sdk_splash\ufffd\ufffd\u00fb\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd ");
        }

        final WindowManager winManager = getWindowManager();
        // The layout lives in its own window rather than as the content view, so it must be
        // removed from winManager before onSplashStop.
        winManager.addView(rl, createWMParams());

        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A splash destroyed before its timer ends has lost its overlay and opens nothing.
                if (isDestroyed()) {
                    return;
                }
                count--;
                if (count > 0) {
                    // Index assetPaths.length - count walks forward: with 3 images, count 2 shows
                    // [1] and count 1 shows [2], and count 0 ends the splash after 6 seconds in
                    // all.
                    try (InputStream in = getAssets().open(assetDir + "/" + assetPaths[assetPaths.length - count])) {

                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        imageView.setImageBitmap(bitmap);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // The message code is count, but only the delay matters, since handleMessage
                    // never reads msg.what.
                    sendEmptyMessageDelayed(count, 2 * 1000);
                } else {
                    winManager.removeView(rl);
                    Log.w("lylx", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd");
                    onSplashStop();
                }
            }
        };

        if (count > 0) {
            handler.sendEmptyMessageDelayed(count, 2 * 1000);
        } else {
            // With no images the overlay is removed straight away and onSplashStop runs inside
            // onCreate.
            winManager.removeView(rl);
            onSplashStop();
        }
    }

    private ViewGroup.LayoutParams createWMParams() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.TRANSPARENT;
        // Not focusable, so the overlay window does not take key input focus.
        wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.x = 0;
        return wmParams;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 返回闪屏图的底色
     */
    public abstract int getBackgroundColor();

    /**
     * 闪屏结束回调
     */
    public abstract void onSplashStop();

}
