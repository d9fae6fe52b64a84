package com.mellador.smoothcamera.free.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.mellador.smoothcamera.free.dialog.ProgressHud;

/**
 * Small UI helpers for the screen that it is made for.
 */
public class AppHelper {

    private final Activity activity;

    private AppHelper(Activity activity) {
        this.activity = activity;
    }

    public static AppHelper getInstance(Activity activity) {
        return new AppHelper(activity);
    }

    /**
     * Makes the activity, which must be a View.OnClickListener, the click listener of each view.
     */
    public void bindClickListeners(int[] ids) {
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener((View.OnClickListener) activity);
        }
    }

    /**
     * Returns the dialog not yet shown, so that the caller can set its message first.
     */
    public ProgressHud showLoadingDialog(boolean cancelable) {
        ProgressHud hud = new ProgressHud(activity);
        hud.setCancelable(cancelable);
        return hud;
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
