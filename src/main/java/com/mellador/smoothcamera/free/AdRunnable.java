/*
 * Runs the welcome screen's ad: shows it, then loads the next one.
 */
package com.mellador.smoothcamera.free;

import android.util.Log;

class AdRunnable implements Runnable{
	WelcomeActivity activity;
	@Override
	public void run() {
		activity.ad.showAd();
		activity.ad.loadAd();
		Log.i("ads", "startapp");
	}
	
	
}
