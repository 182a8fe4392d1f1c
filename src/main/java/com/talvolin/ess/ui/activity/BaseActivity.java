/*
 * Subclasses share one blocking progress dialog through showProgress and cancelProgress, which
 * their network callbacks call around each request.
 */
package com.talvolin.ess.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity providing a shared progress dialog
 */

public class BaseActivity extends AppCompatActivity {

    private BroadcastReceiver liveQueryReceiver;
    private ProgressDialog mProgressDialog;

    public static int sessionDepth = 0;

    public void showProgress() {
        // Closing the old dialog first stops overlapping requests from stacking dialogs, and the
        // next cancelProgress closes the newest one.
        cancelProgress();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please Wait...");
        mProgressDialog.setCancelable(false);

        // An exception from show() is swallowed, so the activity carries on without a visible
        // dialog.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    public void cancelProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
