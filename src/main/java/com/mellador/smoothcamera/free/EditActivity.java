/*
 * Edits the bitmap that the crop screen leaves in MyApplication. A background task first builds a
 * smoothed, screen-blended version; toolbar buttons then pick an adjustment mode, and the seek bar
 * value is applied to MyView off the UI thread when the user releases the bar. The bitmaps and the
 * current mode sit in static fields, so every task and click works on the same images. Save writes
 * the current copy to a numbered file and opens the Aviary editor on it, whose result goes on to
 * SaveActivity; share sends such a file to any app.
 */
package com.mellador.smoothcamera.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.aviary.android.feather.FeatherActivity;
import com.startapp.android.publish.StartAppAd;
import com.mellador.smoothcamera.free.dialog.ProgressHud;
import com.mellador.smoothcamera.free.utils.AppHelper;
import com.mellador.smoothcamera.free.utils.ImageEffects;
import com.mellador.smoothcamera.free.utils.ImageSaver;
import com.mellador.smoothcamera.free.utils.MyApplication;
import com.mellador.smoothcamera.free.utils.MyView;

import java.io.File;

public class EditActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    private MyApplication app;
    /**
     * These values are the switch keys in onClick and AdjustTask. editMode is public static, so
     * other classes can read the current mode; MyView reads and draws by these.
     */
    public static final int BRIGHTNESS = 0, SMOOTH = 1, DETAIL = 2, CONTRAST = 3, ROTATE = 4,
            ORIGINAL = 5, EDITED = 6;

    /**
     * Each id here gets this activity as its click listener in onCreate, so a new button needs its
     * id here and a case in onClick.
     */
    private int[] buttonIds = new int[]{R.id.img_back, R.id.img_rotate, R.id.img_original, R.id.img_share, R.id.img_save,
            R.id.img_brightness, R.id.img_contrast, R.id.img_detail, R.id.img_smooth};
    private MyView mainView;
    public static int editMode;
    /**
     * FilterTask fills these: sourceBitmap is the incoming picture, filteredBitmap the blended
     * result, and copyBitmap a mutable ARGB_8888 copy of it. The adjustment buttons, save and
     * share all point filteredBitmap back at copyBitmap.
     */
    public static Bitmap sourceBitmap, filteredBitmap, copyBitmap;
    private SeekBar adjustSeekBar;
    private ImageSaver  fileSaver;
    /**
     * Starts false; each tap on the original button flips it, switching editMode between ORIGINAL
     * and EDITED and swapping the button icon.
     */
    private boolean showingOriginal;
    private int screenWidth;
    private Uri                 outputUri;
    private static final String EXTRA_IN_API_KEY_SECRET = "YOUR_AVIARY_API_SECRET";
	private StartAppAd ad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id));
        StartAppAd.showSlider(this);
        setContentView(R.layout.activity_edit);
        app = (MyApplication) getApplicationContext();
        ad = new StartAppAd(this);
        for(int id : buttonIds){
            findViewById(id).setOnClickListener(this);
        }

        mainView = (MyView) findViewById(R.id.img_main);

        adjustSeekBar = (SeekBar) findViewById(R.id.seekbar);
        adjustSeekBar.setOnSeekBarChangeListener(this);
        fileSaver = new ImageSaver(this);
        // Brightness is the starting mode, so a seek bar release before any button is pressed
        // adjusts brightness.
        editMode = BRIGHTNESS;

        screenWidth =  getResources().getDisplayMetrics().widthPixels;

        // Filtering runs off the UI thread under a loading dialog; MyView is redrawn only once the
        // shared bitmaps are ready.
        new FilterTask().execute(app.getBitmap());
        //decide help is visible or not
        SharedPreferences pref = getSharedPreferences("help", MODE_PRIVATE);
        // The help overlay appears only on first launch: the flag defaults to true, is written
        // false at once, and a tap on the overlay hides it.
        boolean isFirstTime = pref.getBoolean("isFirstTime", true);
       if(isFirstTime){
         SharedPreferences.Editor editor = pref.edit();
         editor.putBoolean("isFirstTime", false);
         editor.commit();

         findViewById(R.id.img_help).setVisibility(View.VISIBLE);
         findViewById(R.id.img_help).setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
         findViewById(R.id.img_help).setVisibility(View.GONE);
            }
         });
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the seek bar and resets the four adjustment icons, so only the
        // chosen adjustment case shows the bar and its highlighted icon again.
        resetButtons();
        switch (v.getId()) {
            case R.id.img_back:
                confirmQuit();
                break;
            case R.id.img_rotate:
                editMode = ROTATE;
                mainView.invalidate();
                break;
            case R.id.img_original:
                if(!showingOriginal){
                    ((ImageView)findViewById(R.id.img_original)).setImageResource(R.drawable.edited);
                    editMode = ORIGINAL;
                }else {
                    ((ImageView)findViewById(R.id.img_original)).setImageResource(R.drawable.original);
                    editMode = EDITED;
                }
                mainView.invalidate();
                showingOriginal = !showingOriginal;
                break;
            case R.id.img_save:
                    Intent newIntent = new Intent(this, FeatherActivity.class);
                    // The current copy is written to a new numbered file first, so the editor
                    // opens a saved image and writes its output to that same URI.
                    outputUri = Uri.fromFile(createOutputFile());
                    newIntent.setData(outputUri);
                    newIntent.putExtra("output", outputUri);
                    newIntent.putExtra("extra-api-key-secret", EXTRA_IN_API_KEY_SECRET);
                    startActivityForResult(newIntent, 1);
                break;
            case R.id.img_share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey I have edited my image using Wonder Beauty Camera App, " +
                        "You can also download this app from Google Play: " +  "https://play.google.com/store/apps/details?id=" +
                        getPackageName() + "\n Check it out & Enjoy!");
                // Each share writes another numbered file and advances the counter.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(createOutputFile()));
                sharingIntent.setType("image/*");
                startActivity(sharingIntent);
                break;
            case R.id.img_brightness:
                editMode = BRIGHTNESS;
                // Smooth uses a maximum of 7 and the other adjustments 100; the bar starts at the
                // value MyView currently holds for that adjustment.
                showSeekBar(mainView.getBrightness(), 100);
                filteredBitmap = copyBitmap;
                ((ImageView)findViewById(R.id.img_brightness)).setImageResource(R.drawable.brightness_clicked);
                break;
            case R.id.img_smooth:
                editMode = SMOOTH;
                showSeekBar(mainView.getSmooth(), 7);
                filteredBitmap = copyBitmap;
                ((ImageView)findViewById(R.id.img_smooth)).setImageResource(R.drawable.smooth_clicked);
                break;
            case R.id.img_detail:
                editMode = DETAIL;
                showSeekBar(mainView.getDetail(), 100);
                filteredBitmap = copyBitmap;
                ((ImageView)findViewById(R.id.img_detail)).setImageResource(R.drawable.detail_clicked);
                break;
            case R.id.img_contrast:
                editMode = CONTRAST;
                showSeekBar(mainView.getContrast(), 100);
                filteredBitmap = copyBitmap;
                ((ImageView)findViewById(R.id.img_contrast)).setImageResource(R.drawable.contrast_clicked);
                break;
            default:
                break;
        }

    }

    /**
     * The maximum is set before the progress because a SeekBar clamps progress to its maximum.
     * After smooth set the maximum to 7, setting progress 60 first would leave 7 before brightness
     * raised the maximum to 100.
     */
    private void showSeekBar(int progress, int max){
        adjustSeekBar.setVisibility(View.VISIBLE);
        adjustSeekBar.setMax(max);
        adjustSeekBar.setProgress(progress);
    }

    private void resetButtons(){
        adjustSeekBar.setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.img_brightness)).setImageResource(R.drawable.brightness_normal);
        ((ImageView)findViewById(R.id.img_contrast)).setImageResource(R.drawable.contrast_normal);
        ((ImageView)findViewById(R.id.img_detail)).setImageResource(R.drawable.detail_normal);
        ((ImageView)findViewById(R.id.img_smooth)).setImageResource(R.drawable.smooth_normal);
    }

    /**
     * Numbers files from a stored counter that starts at 1 and is committed before the save: the
     * first call saves number 1 and stores 2, and the next call saves 2.
     */
    private File createOutputFile(){
        filteredBitmap = copyBitmap;
        SharedPreferences counterPrefs = getSharedPreferences("counter", MODE_PRIVATE);
        int counter = counterPrefs.getInt("counter", 1);
        SharedPreferences.Editor edit_counter = counterPrefs.edit();
        edit_counter.putInt("counter", counter + 1);//increase the counter value
        edit_counter.commit();
        return fileSaver.saveBitmap(counter, filteredBitmap , getString(R.string.app_name));
    }

    /**
     * Dragging does nothing; the adjustment is applied once, on release, so the image is processed
     * once per drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        new AdjustTask().execute(seekBar.getProgress());
    }

    @Override
    public void onBackPressed() {
        confirmQuit();
    }

    /**
     * Recycles and nulls each shared bitmap that is set; after this they cannot be drawn. It is
     * called only from the quit dialog.
     */
    private void recycleBitmaps(){
        if(sourceBitmap != null){
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if(filteredBitmap != null){
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        if(copyBitmap != null){
            copyBitmap.recycle();
            copyBitmap = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1 does anything: the URI in the returned data goes to
        // SaveActivity as a string extra named "uri", and this activity stays open.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        final Uri editedImageUri = data.getData();
                        Intent intent = new Intent(this, SaveActivity.class);
                        intent.putExtra("uri", editedImageUri.toString());
                        startActivity(intent);
                        break;
                }
                break;
        }
    }
    
    /**
     * Used by both the back button and the back icon. The dialog cannot be dismissed without a
     * choice: No leaves everything as is, and Yes finishes and frees the bitmaps.
     */
    private void confirmQuit() {
        new AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage("Do you really want to quit editing?")
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        })
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            finish();
            recycleBitmaps();
                
            }
        })
        .show();
        
    }
    /**
     * Applies one seek bar value to MyView. onPreExecute shows a loading dialog on the UI thread,
     * doInBackground passes the value to the setter for the current editMode, and onPostExecute
     * redraws and dismisses the dialog.
     */
    private class AdjustTask extends AsyncTask<Integer, Void, Void>{
    	
    	ProgressHud progressDialog;
    	

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on a worker thread, so whatever work MyView's setters do stays off the UI
			// thread.
			applyAdjustment(params);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			finishAdjustment(result);
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = AppHelper.getInstance(EditActivity.this).showLoadingDialog(false);
			progressDialog.setMessage("processing....");
			progressDialog.show();
			super.onPreExecute();
	    }
		
		/**
		 * ROTATE, ORIGINAL and EDITED match no case, so a release in those modes only shows the
		 * dialog and redraws.
		 */
		private   void applyAdjustment(Integer... params){
	        switch (editMode) {
	            case BRIGHTNESS:
	                mainView.setBrightness(params[0]);
	                break;
	            case SMOOTH:
	                mainView.setSmooth(params[0]);
	                break;
	            case DETAIL:
	                mainView.setDetail(params[0]);
	                break;
	            case CONTRAST:
	                mainView.setContrast(params[0]);
	                break;
	        }
	    }
		private void finishAdjustment(Void result){
			mainView.invalidate();
		    progressDialog.dismiss();
		    super.onPostExecute(result);
		}
    }
    
    public class FilterTask extends AsyncTask<Bitmap, Void, Void>{
    	ProgressHud progressDialog;
		@Override
		protected Void doInBackground(Bitmap... params) {
			processImage(params);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			finishProcessing(result);
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = AppHelper.getInstance(EditActivity.this).showLoadingDialog(false);
			progressDialog.setMessage("processing.....");
			progressDialog.show();
			super.onPreExecute();
		}
		
		protected void processImage(Bitmap... params) {
			ImageEffects effects = new ImageEffects();
			sourceBitmap = params[0];
			   // The source is smoothed with argument 2, then screen-blended with the original.
			   // The mutable copy is what save, share and the adjustment buttons switch
			   // filteredBitmap to.
			   filteredBitmap = ImageEffects.blendScreen(sourceBitmap, effects.smooth(sourceBitmap, 2));
			    copyBitmap = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true); 
		}
	    
		protected void finishProcessing(Void result){
			mainView.invalidate();
	        progressDialog.dismiss();
			super.onPostExecute(result);
		}
    }
    @Override
	public void onPause() {
		super.onPause();
		ad.onPause();
	}
    @Override
	protected void onResume() {
		super.onResume();
		ad.onResume();
	}
}
