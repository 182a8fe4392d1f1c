/*
 * Supplies employee-name suggestions with filtering. setData installs a full list, the filter
 * narrows it to names containing the typed text, and the narrowed list drives getCount, getItem
 * and getView. Items are cast to EmployeeNamesResponse.EmployeeData both in getView and during
 * filtering, so T must be that type. Until setData runs, the adapter reports zero items, and the
 * filter needs setData to have run first.
 */
package com.talvolin.ess.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talvolin.ess.network_operations.response_models.EmployeeNamesResponse;
import com.fenrovio.ess.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter<T> extends ArrayAdapter<T> {
    /**
     * Currently visible subset: it is the same list object as items right after setData, and each
     * filter result replaces it.
     */
    private List<T> filteredItems;
    /**
     * Full unfiltered list that every filter pass searches, so widening the query after narrowing
     * it still finds every name.
     */
    private List<T> items;
    private ArrayFilter mFilter;

    public SuggestionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public void setData(List<T> data) {
        items = data;
        filteredItems = data;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        if (filteredItems != null) {
            return filteredItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // Created lazily, then reused, so the text widget always receives the same filter
        // instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public int getCount() {
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeNamesResponse.EmployeeData item = (EmployeeNamesResponse.EmployeeData) filteredItems.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.employee_suggestion, null);
        }



        TextView tvEmpName = convertView.findViewById(android.R.id.text1);
        tvEmpName.setText(item.emp_name);
        return convertView;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring test, not a prefix test, so typing "an"
            // keeps both a name starting with "An" and one ending in "an". An empty query keeps
            // every item.
            String valueText = prefix.toString().toLowerCase();
            final List<T> list = items;
            int count = list.size();
            // Results go into a new list, so items itself is never altered and the full list stays
            // searchable.
            final ArrayList<T> array = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                T value = list.get(i);
                String text = ((EmployeeNamesResponse.EmployeeData) value).emp_name;
                if (text.toLowerCase().contains(valueText)) {
                    array.add(value);
                }
            }
            results.values = array;
            results.count = array.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Zero matches calls notifyDataSetInvalidated instead of notifyDataSetChanged; in both
            // cases getCount now reports the new list's size.
            filteredItems = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
