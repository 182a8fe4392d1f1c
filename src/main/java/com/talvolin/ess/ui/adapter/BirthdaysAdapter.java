/*
 * Lists employee birthdays as rows showing a name and a day-month text, built from an array of
 * birthday records. The constructor supplies the array and inflater that getCount, getItem and
 * getView share. getView sets the record's name directly. It then parses the birthday's string
 * form with a month-first pattern and re-renders it as a day with an abbreviated month.
 */
package com.talvolin.ess.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolin.ess.network_operations.response_models.EmpBirthdaysResponse;
import com.fenrovio.ess.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The type Birthdays adapter.
 */
public class BirthdaysAdapter extends BaseAdapter {
    /**
     * Backing records; positions index this array directly.
     */
    private EmpBirthdaysResponse.BirthdayData[] birthdayDatas;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Instantiates a new Birthdays adapter.
     *
     * @param mContext       the m context
     * @param birthdayDatas the birthday datas
     */
    public BirthdaysAdapter(Context mContext, EmpBirthdaysResponse.BirthdayData[] birthdayDatas) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.birthdayDatas = birthdayDatas;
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
        return birthdayDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return birthdayDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views; both text fields are reset below, so no stale name or
        // date survives.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_birthday, null);
        }

        EmpBirthdaysResponse.BirthdayData data = birthdayDatas[position];

        TextView tvBirthDate = convertView.findViewById(R.id.tvDate);
        TextView tvEmpName = convertView.findViewById(R.id.tvEmpName);
        tvEmpName.setText(data.emp_name);

        // The birthday's toString must match month/day/year followed by a 12-hour time. For
        // example, "03/15/1990 10:00:00" parses and, under an English default locale, becomes
        // "15/Mar" below. Any failure leaves dateOfBirth null, and a null bday also lands here,
        // since the catch takes every Exception.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        Date dateOfBirth = null;
        try {
            dateOfBirth = simpleDateFormat.parse(data.bday.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // an unparsable birthday is shown as empty text
        String birthDate = dateOfBirth != null ? new SimpleDateFormat("dd/MMM").format(dateOfBirth) : "";
        // Prints the rendered date to standard output on every bind, including the empty case.
        System.out.println(".....Date..." + birthDate);
        tvBirthDate.setText(birthDate);

        return convertView;
    }
}
