/*
 * Drives a four-cell grid, pairing each icon in mThumbIds with the title at the same index and
 * forwarding cell taps to the hosting context. The constructor casts the context to
 * onGridItemClickListener, so it throws ClassCastException unless the context implements that
 * interface. getView then wires each cell's root layout so that a tap calls onGridItemClick with
 * the cell's position.
 */
package com.talvolin.ess.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.ess.R;

public class GridViewAdapter extends BaseAdapter {
    /**
     * Must stay the same length as mThumbIds, because getCount counts the icons while getView
     * indexes this array by the same position.
     */
    public String[] titles = {
            "Query",
            "Attendance",
            "Leave",
            "Salary Slip"
    };
    public Integer[] mThumbIds = {
            R.mipmap.add_sale, R.mipmap.markin,
            R.mipmap.markout, R.mipmap.album};
    private Context mContext;
    private LayoutInflater mInflater;

    private onGridItemClickListener listener;

    public GridViewAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        listener = (onGridItemClickListener) mContext;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon resource id, not the title, for the position.
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_grid, null);
        }

        ImageView imageView = convertView
                .findViewById(R.id.flag);

        imageView.setImageResource(mThumbIds[position]);
        ((TextView) convertView
                .findViewById(R.id.txt)).setText(titles[position]);
        LinearLayout mainContainer = convertView.findViewById(R.id.rootLayout);
        // The final position lets the listener report the cell bound on this call, and rebinding a
        // recycled cell replaces the listener.
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGridItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * The interface On grid item click listener.
     */
    public interface onGridItemClickListener {
        /**
         * On grid item click.
         *
         * @param position the position
         */
        void onGridItemClick(int position);
    }
}
