/*
 * Binds an array of attendance records to list rows, one row per array element, reusing a recycled
 * row view when the list supplies one. The constructor stores the array and an inflater built from
 * the given context. getCount and getItem read that same array, and getView fills seven text
 * fields from the record at the position. getView also picks a text colour for each of the two
 * status fields from its value. The array is kept by reference and dereferenced in getCount, so it
 * must be non-null before the list first asks for a count.
 */
package com.talvolin.ess.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolin.ess.network_operations.response_models.EmpAttendanceResponse;
import com.fenrovio.ess.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The type Attendance adapter.
 */
public class AttendanceAdapter extends BaseAdapter {
    /**
     * Backing records; the array length is the row count and each index is a row position.
     */
    private EmpAttendanceResponse.Attendance[] attendanceArray;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Instantiates a new Attendance adapter.
     *
     * @param mContext        the m context
     * @param attendanceArray the attendance array
     */
    public AttendanceAdapter(Context mContext, EmpAttendanceResponse.Attendance[] attendanceArray) {
        this.mContext = mContext;
        // Built once from the constructor's context and reused for every row inflation in getView.
        mInflater = LayoutInflater.from(mContext);
        this.attendanceArray = attendanceArray;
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
        return attendanceArray.length;
    }

    @Override
    public Object getItem(int position) {
        return attendanceArray[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which works because every text field and both status
        // colours below are overwritten on each bind, so nothing stale from the row's previous
        // record remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_attendance, null);
        }

        EmpAttendanceResponse.Attendance data = attendanceArray[position];

        TextView tvDate = convertView.findViewById(R.id.tvDate);
        TextView tvInhr = convertView.findViewById(R.id.tvIntime);
        TextView tvOuthr = convertView.findViewById(R.id.tvOutTime);
        TextView tvLeave = convertView.findViewById(R.id.tvLeaveType);
        TextView tvHoliday = convertView.findViewById(R.id.tvHoliday);
        TextView tvPresent = convertView.findViewById(R.id.tvPresent);
        TextView tvAbsent = convertView.findViewById(R.id.tvAbsent);

        // Status and Status1 are each compared with "a" ignoring case, so "A" and "a" both take
        // the first colour, while any other value, including an empty string, takes the second.
        // Both fields must be non-null because equalsIgnoreCase is called on them.
        if (data.Status.equalsIgnoreCase("a")) {
            tvPresent.setTextColor(Color.parseColor("#F44336"));
        } else {
            tvPresent.setTextColor(Color.parseColor("#00ff00"));
        }
        if (data.Status1.equalsIgnoreCase("a")) {
            tvAbsent.setTextColor(Color.parseColor("#F44336"));
        } else {
            tvAbsent.setTextColor(Color.parseColor("#00ff00"));
        }

        // Every field is shown exactly as it arrives in the record, after the colours have been
        // chosen.
        tvDate.setText(data.AttendanceDate);
        tvInhr.setText(data.Incomingtime);
        tvOuthr.setText(data.Outgoingtime);
        tvLeave.setText(data.Leave);
        tvPresent.setText(data.Status);
        tvAbsent.setText(data.Status1);
        tvHoliday.setText(data.Holiday);
        return convertView;
    }
}
