package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the photo-editor SDK's activity, which no registry serves. It offers no editing
 * and checks no key: the picture is kept as it is, and the "output" URI comes back with
 * RESULT_OK. The app passes the same URI as data and as "output", so nothing needs copying.
 */
public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra("output");
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
    }
}
