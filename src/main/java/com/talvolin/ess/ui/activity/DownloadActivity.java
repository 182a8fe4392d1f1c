/*
 * An activity that only runs the base setup and sets no layout of its own.
 */
package com.talvolin.ess.ui.activity;

import android.os.Bundle;

public class DownloadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
