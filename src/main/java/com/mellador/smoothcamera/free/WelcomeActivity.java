/*
 * Cycles three pictures in a fading slideshow and offers buttons to take a photo with the camera
 * app, pick one from a gallery, or open the store page. Either picked image is passed by URI
 * string to CropActivity, after which an interstitial is shown and the next one loaded. Ads are
 * initialised here, the splash ad is skipped on the very first launch, and back asks before
 * exiting.
 */
package com.mellador.smoothcamera.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.startapp.android.publish.StartAppAd;

import java.io.File;

public class WelcomeActivity extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Request codes that onActivityResult uses to tell where the image came from.
     */
    private static final int GALLERY_CODE = 0, CAMERA_CODE = 1;
    
    private int[] buttonIds = new int[]{R.id.img_camera, R.id.img_gallery, R.id.img_rate};
    private Intent intent;
    private Uri cameraUri;
    private int[] pictureIds = new int[]{R.drawable.pic1, R.drawable.pic2, R.drawable.pic3};
    private int currentPicture = 0;
    /**
     * Cleared in onDestroy; the posted runnable checks it and stops reposting itself.
     */
    private boolean slideshowRunning = true;
    private final int slideDelay = 5 * 1000;
    /**
     * Created when the field is initialised, with this activity. The exit dialog and lifecycle
     * methods pass events to it, and AdRunnable reaches it through this package-visible field.
     */
    StartAppAd ad = new StartAppAd(this);
    private SharedPreferences prefs;
    private boolean firstTime;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id));
        StartAppAd.showSlider(this);
        
        // On first launch the flag is written false and no splash is shown; every later launch
        // shows the splash before the layout is set.
        prefs = getSharedPreferences("add", MODE_PRIVATE);
        firstTime = prefs.getBoolean("firsttym",true);
        if(firstTime){
        	SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firsttym",false);
            editor.commit();
        }else{
            StartAppAd.showSplash(this, savedInstanceState);
        }

        setContentView(R.layout.activity_welcome);
        
        for(int id : buttonIds){
            findViewById(id).setOnClickListener(this);
        }
        startSlideshow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_camera:
                // The camera is pointed at one fixed file named TEMP in the public pictures
                // directory, so every capture uses the same path. The URI is kept in a field
                // because the result handler needs it.
                cameraUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TEMP"));
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
               startActivityForResult(intent, CAMERA_CODE);
                break;
            case R.id.img_gallery:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_CODE);
                break;
            case R.id.img_rate:
                // Opens the store page for this package through the market scheme.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateIntent);
                break;

            default:
                break;
        }
    }


    private void startSlideshow(){
        final Animation in = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
        // Each fade lasts 3 seconds of the 5-second interval between changes.
        in.setDuration(3000);
        final Animation out = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);
        out.setDuration(3000);

        final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.img_switcher);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        switcher.setFactory(this);
        switcher.setImageResource(pictureIds[currentPicture]);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if(slideshowRunning){
                    currentPicture++;
                    // Wraps the index: with three pictures it goes 0, 1, 2, and then 2 + 1 = 3,
                    // and 3 mod 3 = 0.
                    currentPicture = currentPicture % pictureIds.length;

                        switcher.setImageResource(pictureIds[currentPicture]);
               
                    // The runnable reposts itself, so the slideshow keeps one pending callback
                    // until the flag is cleared.
                    handler.postDelayed(this, slideDelay);
                }
            }
        } , slideDelay);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent actData) {
        if(resultCode == RESULT_OK){
            intent = new Intent(this, CropActivity.class);
            Uri imgUri = null;
            // Gallery results carry the image URI in the returned data, while camera results use
            // the URI chosen before launch, so null data is fine there. Any other case leaves the
            // URI null and nothing starts.
            if(actData != null && requestCode == GALLERY_CODE){
                imgUri = actData.getData();
            }else if(requestCode == CAMERA_CODE){
                imgUri = cameraUri;
            }
            if(imgUri != null){
                intent.putExtra("Uri", imgUri.toString());
                startActivity(intent);
                // The ad is shown after CropActivity starts, and the next one is loaded.
                ad.showAd();
                ad.loadAd();
            }
        }
        super.onActivityResult(requestCode, resultCode, actData);
    }

    @Override
    public void onBackPressed() {
       showExitDialog();
       
    }
    
    private void showExitDialog() {
        new AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage("Do you really want to exit?")
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        })
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ad.onBackPressed();
                finish();
                
            }
        })
        .show();
        
    }
    @Override
    public void onResume() {
        super.onResume();
        ad.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        ad.onPause();
    }
    @Override
    protected void onDestroy() {
        slideshowRunning = false;
        super.onDestroy();
    }

    @Override
    public View makeView() {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
