/*
 * Shows conveyance records as rows of date and purpose, and opens a detail screen for the record
 * that is tapped. getView binds the record at the position and attaches a click listener to the
 * row's container. That listener copies eight of the record's fields into Intent extras and starts
 * Convaynce_detail through the adapter's context. getCount logs the array length each time the
 * list asks for it.
 */
package com.talvolin.ess.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolin.ess.network_operations.response_models.EmpConvenceResponse;
import com.talvolin.ess.ui.activity.Convaynce_detail;
import com.fenrovio.ess.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The type Convence adapter.
 */
public class ConvenceAdapter extends BaseAdapter {
    /**
     * Records backing the list; positions index this array directly, and the array must be
     * non-null for getCount.
     */
    private EmpConvenceResponse.Convence[] ConvenceDetails;
    private LayoutInflater mInflater;
    /**
     * Used both to inflate rows and to start the detail activity, so it has to be a context that
     * can launch activities.
     */
    private Context mContext;


    /**
     * Instantiates a new Convence adapter.
     *
     * @param mContext   the m context
     * @param convences the convences
     */
    public ConvenceAdapter(Context mContext, EmpConvenceResponse.Convence[] convences) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.ConvenceDetails = convences;
    }

    /**
     * Format date string.
     *
     * @param date the date
     * @return the string
     */
    private String formatDate(String date) {
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        String str = "";

        try {
            str = dateFormat.format(dateFormat.parse(date));
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return str;
    }

    @Override
    public int getCount() {
        Log.e("ConvenceLength", ""+ConvenceDetails.length);
        return ConvenceDetails.length;
    }

    @Override
    public Object getItem(int position) {
        return ConvenceDetails[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_convence, null);
        }

        // Final so that the anonymous listener can capture the record bound on this particular
        // call.
        final EmpConvenceResponse.Convence info = ConvenceDetails[position];
        TextView tvDate = convertView.findViewById(R.id.tvDate);
        TextView tvPurpose = convertView.findViewById(R.id.Purpose);
        LinearLayout rowLinearlayout = convertView.findViewById(R.id.row_linear);
        // Each bind installs a new listener that replaces the earlier one, so a recycled row opens
        // the record it currently shows, not the one it was first inflated for.
        rowLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receiving screen looks values up by these exact key strings, such as
                // "EmpCoce" and "Endtime", so a key renamed on only one side silently loses that
                // value.
                Intent detailIntent = new Intent(mContext,Convaynce_detail.class);
                detailIntent.putExtra("EmpCoce",info.EmpCode);
                detailIntent.putExtra("StartLoc",info.StartAddress);
                detailIntent.putExtra("StartTime",info.Starttime);
                detailIntent.putExtra("EndLoc",info.EndAddress);
                detailIntent.putExtra("Endtime",info.Endtime);
                detailIntent.putExtra("Distance",info.Distance);
                detailIntent.putExtra("TravelMode",info.TravelMode);
                detailIntent.putExtra("Purpose",info.purpose);
                mContext.startActivity(detailIntent);
            }
        });


        // Only date and purpose appear in the row; the remaining fields reach the user only
        // through the detail screen.
        tvPurpose.setText(info.purpose);
        tvDate.setText(info.Date);
        return convertView;
    }
}
