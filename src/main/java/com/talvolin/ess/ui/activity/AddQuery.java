/*
 * Shows an Add Query screen with a back-arrow toolbar, today's date and a department spinner
 * filled from a fixed list of four names. The up button closes the screen by calling finish.
 */
package com.talvolin.ess.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

import java.util.ArrayList;
import java.util.List;

public class AddQuery extends AppCompatActivity {

    private TextView tvDate;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_query);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so the
        // title and up-button calls must come after it.
        getSupportActionBar().setTitle("Add Query");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back_arrow_white);
        // initializeUi must run after setContentView, because its findViewById calls need the
        // inflated add_query layout.
        initializeUi();
    }

    private void initializeUi() {
        tvDate = findViewById(R.id.tvDate);
        tvDate.setText(Utilities.getTodayDate());



        // The department names are fixed in code, and the spinner lists them in insertion order,
        // so Admin is the initial selection.
        List<String> categories = new ArrayList<String>();
        categories.add("Admin");
        categories.add("Creative/Design Studio");
        categories.add("Finance & Accounts");
        categories.add("Gio Tech Factory");

        Spinner spinner = findViewById(R.id.spinnerDepartment);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddQuery.this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            // android.R.id.home is the toolbar up arrow enabled in onCreate; finish simply closes
            // this activity instead of navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
