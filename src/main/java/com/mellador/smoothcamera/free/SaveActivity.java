/*
 * Offers share targets for the edited image whose URI string arrives in the "uri" extra. Each
 * share button builds an ACTION_SEND intent with that image and a promotional text. Most per-app
 * buttons first check that the target package is installed and show a toast otherwise, while the
 * generic button lets any app take the intent. Back and home both just finish.
 */
package com.mellador.smoothcamera.free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.mellador.smoothcamera.free.utils.AppHelper;

import java.util.List;

public class SaveActivity extends Activity implements View.OnClickListener{

    /**
     * AppHelper binds each of these to this activity as click listener; an id missing here never
     * reaches onClick.
     */
    private final int[] buttonIds = new int[]{R.id.img_save_screen_back, R.id.img_save_screen_home, R.id.img_save_screen_share_fb,
            R.id.img_save_screen_share_gplus,R.id.img_save_screen_share_instagram, R.id.img_save_screen_share_others,
            R.id.img_save_screen_share_twitter,R.id.img_save_screen_share_whatsapp
    };
    private AppHelper uiHelper;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        StartAppAd.showSlider(this);
        uiHelper = AppHelper.getInstance(this);
        uiHelper.bindClickListeners(buttonIds);
        // The extra is set by EditActivity from the external editor's result.
        imageUri = Uri.parse(getIntent().getStringExtra("uri"));
    }

    @Override
    public void onClick(View v) {
        // The share text, including a store link built from the package name, is assembled on
        // every click, even for back and home.
        String stringToShare = "Hey I have edited my image using Wonder Smooth Camera App, " +
                "You can also download this app from Google Play: " +  "https://play.google.com/store/apps/details?id=" +
                getPackageName() + "\n Check it out & Enjoy!";
        switch (v.getId()) {
            // Back and home both only finish, so either one returns to the editor below in the
            // task.
            case  R.id.img_save_screen_back:
                finish();
                break;
            case  R.id.img_save_screen_home:
                finish();
                break;
           case R.id.img_save_screen_share_fb:
               // Setting the package sends the intent straight to that one app; without the
               // installed check, startActivity would throw when nothing resolves it.
               if(uiHelper.isPackageInstalled("com.facebook.katana")){
                   final Intent facebook = new Intent();
                   facebook.setAction(Intent.ACTION_SEND);
                   facebook.setType("image/*");
                   facebook.putExtra(Intent.EXTRA_TEXT, stringToShare);
                   facebook.putExtra(Intent.EXTRA_STREAM, imageUri);
                   facebook.setPackage("com.facebook.katana");
                   startActivity(facebook);
               }else{
                   uiHelper.showToast("Facebook not Installed");
               }
               break;
           case R.id.img_save_screen_share_others:
               // No package is set here, so the system picks among all apps that take an image
               // share.
               Intent sharingIntent = new Intent();
               sharingIntent.setAction(Intent.ACTION_SEND);
               sharingIntent.putExtra(Intent.EXTRA_TEXT, stringToShare);
               sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
               sharingIntent.setType("image/*");
               startActivity(sharingIntent);
               break;
           case R.id.img_save_screen_share_whatsapp:
               if(uiHelper.isPackageInstalled("com.whatsapp")){
                   final Intent whatsapp = new Intent(Intent.ACTION_SEND);
                   whatsapp.setType("image/*");
                   whatsapp.setPackage("com.whatsapp");
                   whatsapp.putExtra(Intent.EXTRA_STREAM, imageUri);
                   // This target receives only the image, with no text, and goes through a chooser
                   // titled "Share with" even though the package is fixed.
                   startActivity(Intent.createChooser(whatsapp, "Share with"));
               }else{
                   uiHelper.showToast("WhatsApp not Installed");
               }
               break;
           case R.id.img_save_screen_share_gplus:
               if(uiHelper.isPackageInstalled("com.google.android.apps.plus")){
                   // ShareCompat builds the send intent; the package is set on the built intent
                   // before it is started.
                   startActivity(ShareCompat.IntentBuilder.from(this)
                       .setText(stringToShare)
                       .setType("image/*")
                       .setStream(imageUri)
                       .getIntent()
                       .setPackage("com.google.android.apps.plus")
                   );
               }else{
                   uiHelper.showToast("Google Plus not Installed");
               }
               break;
           case R.id.img_save_screen_share_instagram:
               if(uiHelper.isPackageInstalled("com.instagram.android")){
                   Intent instagram = new Intent(Intent.ACTION_SEND);
                   instagram.setType("image/*");
                   instagram.putExtra(Intent.EXTRA_STREAM, imageUri);
                   // Here the text goes in as the title extra, not as EXTRA_TEXT.
                   instagram.putExtra(Intent.EXTRA_TITLE, stringToShare);
                   instagram.setPackage("com.instagram.android");
                   startActivity(instagram);
               }else{
                   uiHelper.showToast("Instagram not Installed");
               }
               break;
           case R.id.img_save_screen_share_twitter:
               Intent tweetIntent = new Intent(Intent.ACTION_SEND);
               tweetIntent.putExtra(Intent.EXTRA_TEXT, stringToShare);
               tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

               // Instead of an installed check, this case asks the package manager which
               // activities accept the intent. It takes the first one whose package name starts
               // with the app's prefix and targets that exact activity by class name.
               PackageManager packManager = getPackageManager();
               List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

               boolean resolved = false;
               for(ResolveInfo resolveInfo: resolvedInfoList){
                   if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                       tweetIntent.setClassName(
                               resolveInfo.activityInfo.packageName,
                               resolveInfo.activityInfo.name );
                       resolved = true;
                       break;
                   }
               }
               // When no match was found, a long toast is shown instead of a helper toast.
               if(resolved){
                   startActivity(tweetIntent);
               }else{
                   Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
               }
               break;
           default:
               break;
      }
   }
}
