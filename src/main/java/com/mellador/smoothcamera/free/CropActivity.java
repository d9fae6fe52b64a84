/*
 * Shows the image whose URI string arrives in the "Uri" extra inside a zoomable view. On done, it
 * turns the main layout into a bitmap and hands it to EditActivity through the application object.
 * Cancel goes back without storing anything.
 */
package com.mellador.smoothcamera.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppAd;
import com.mellador.smoothcamera.free.utils.AppHelper;
import com.mellador.smoothcamera.free.utils.BitmapLoader;
import com.mellador.smoothcamera.free.utils.MyApplication;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class CropActivity extends Activity implements View.OnClickListener{

    private MyApplication app;
    private final int[] buttonIds  = new int[]{R.id.img_crop_screen_cancel, R.id.img_crop_screen_done};
    private ImageViewTouch touchImage;
    private BitmapLoader loader;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        StartAppAd.showSlider(this);
        app = (MyApplication) getApplicationContext();
        AppHelper.getInstance(this).bindClickListeners(buttonIds);

        loader = new BitmapLoader(this);

        touchImage = (ImageViewTouch) findViewById(R.id.img_crop_screen_touch);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Requests the picture from the loader at screenWidth by screenWidth before placing it in
        // the zoomable view.
        touchImage.setImageBitmap(loader.loadScaled(Uri.parse(getIntent().getStringExtra("Uri")), screenWidth, screenWidth));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
         case R.id.img_crop_screen_cancel:
             onBackPressed();
             break;
         case R.id.img_crop_screen_done:
            RelativeLayout crop_screen_main_layout = (RelativeLayout) findViewById(R.id.rel_crop_screen_main);
            // The layout, not the source file, becomes the picture to edit; the bitmap travels to
            // EditActivity in memory through MyApplication rather than in the intent.
            Bitmap  bitmap = loader.layoutToBitmap(crop_screen_main_layout , screenWidth );
            app.setBitmap(bitmap);
            startActivity(new Intent(this, EditActivity.class));
            // Finishing here means leaving the editor returns past this screen.
            finish();
            break;
        default:
            break;
        }
    }
    
}
