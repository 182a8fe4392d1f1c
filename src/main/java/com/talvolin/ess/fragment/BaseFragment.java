/*
 * Gives subclasses one shared blocking progress dialog. showProgress replaces any earlier dialog,
 * and cancelProgress dismisses the current one, so the two calls bracket each request.
 */
package com.talvolin.ess.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;
    private BroadcastReceiver liveQueryReceiver;

    public void showProgress(Context context) {
        // Dismissing the previous dialog first keeps only one dialog tracked, so a second request
        // never leaves an earlier dialog on screen.
        cancelProgress();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Please Wait...");
        mProgressDialog.setCancelable(false);
        try {
            mProgressDialog.show();
        } catch (Exception e) {

        }
    }

    public void cancelProgress() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
