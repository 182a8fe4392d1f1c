/*
 * A text view that builds a new Typeface from the bold font asset in each instance's constructor.
 */
package com.talvolin.ess.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's font.
 */
public class EatFoodyTextView extends AppCompatTextView {

    public EatFoodyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Caviar_Dreams_Bold.ttf"));
    }
}
