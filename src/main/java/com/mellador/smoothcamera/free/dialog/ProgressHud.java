package com.mellador.smoothcamera.free.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A plain dialog with a spinner and the text given to setMessage.
 */
public class ProgressHud extends ProgressDialog {

    public ProgressHud(Context context) {
        super(context);
    }
}
