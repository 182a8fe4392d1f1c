/*
 * Shows one conveyance record using only the extras of the Intent that opened this screen. The
 * toolbar's back arrow finishes the activity. Each extra is copied into its text view, and the
 * travel-mode code is turned into a readable label.
 */
package com.talvolin.ess.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenrovio.ess.R;

public class Convaynce_detail extends BaseActivity{
      TextView EmpCode, StartTime, StartLoc, EndLoc, EndTime, Distance, TravelMode, Purpose;
      String StartLat,StartLong, DestLat,DestiLong;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convaynce_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Visit Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setNavigationIcon(R.drawable.ic_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        EmpCode = findViewById(R.id.tvEmpCode);
        StartTime = findViewById(R.id.startDate);
        StartLoc = findViewById(R.id.tvLocation);
        EndLoc = findViewById(R.id.EndLocation);
        EndTime = findViewById(R.id.EndDate);
        Distance=findViewById(R.id.distance_km);
        TravelMode = findViewById(R.id.tv_tarvel_mode);
        Purpose = findViewById(R.id.travlling_purpose);
        Intent intent = getIntent();
        // Extra keys must match the sender's spelling exactly, including "EmpCoce" and "Endtime".
        // A key that is missing gives null, and the view then shows empty text.
        EmpCode.setText(intent.getStringExtra("EmpCoce"));
        StartLoc.setText(intent.getStringExtra("StartLoc"));
        StartTime.setText(intent.getStringExtra("StartTime"));
        EndLoc.setText(intent.getStringExtra("EndLoc"));
        EndTime.setText(intent.getStringExtra("Endtime"));
        // The unit is added by concatenation, so if "Distance" is absent the view shows "null
        // K.M.".
        Distance.setText(intent.getStringExtra("Distance")+" K.M.");

        // The sender must supply "TravelMode", because equals is called on it directly and the
        // check does not allow null.
        String TM = intent.getStringExtra("TravelMode");
        if (TM.equals("fw")){
            TravelMode.setText("Four Wheeler");
        }else if (TM.equals("tw")){
            TravelMode.setText("Two Wheeler");

        }
        else if (TM.equals("tx")){
            TravelMode.setText("Taxi");

        }
        else
        {
            // Any code other than lower-case "fw", "tw" or "tx" lands here, including "FW" or an
            // empty string.
            TravelMode.setText("Auto");

        }


        Purpose.setText(intent.getStringExtra("Purpose"));



    }
}
