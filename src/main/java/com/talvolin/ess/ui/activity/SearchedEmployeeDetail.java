/*
 * Shows the profile of an employee chosen on another screen. The code comes as the "empCode" extra
 * and a serialized UserInfo as the "i" extra. The fields are copied into text views, and the photo
 * is downloaded on a background task. Tapping the email opens a mail app chooser. A detail request
 * for the logged-in user's code is also sent, and its response only closes the progress dialog.
 */
package com.talvolin.ess.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.UserDetailRequest;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The click listener is registered only on the email view, so every call to onClick is an email
 * tap.
 */
public class SearchedEmployeeDetail extends BaseActivity implements View.OnClickListener {

    private ImageView detail_user_image;
    private Toolbar toolbar;
    private TextView detail_tv_emp_code;
    private TextView detail_tvUserName;
    private TextView detail_tvEmpName;
    private TextView detail_tv_emp_designation;
    private TextView detail_tv_emp_division;
    private TextView detail_tv_emp_band;
    private TextView detail_tv_emp_unit;
    private TextView detail_tv_emp_email;
    private TextView detail_tv_emp_contact_no;
    private TextView detail_tv_emp_RO_email;
    private TextView tvRoName;
    private TextView tvExtesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searched_emp_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Employee Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // No navigation listener is set here. Because the toolbar is the support action bar,
        // tapping the icon arrives as android.R.id.home in onOptionsItemSelected.
        toolbar.setNavigationIcon(R.mipmap.back_arrow_white);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

       // getExtras() must be non-null and carry both keys, because neither lookup is checked.
       String empCode = getIntent().getExtras().getString("empCode");
        // The "i" extra must hold a UserInfo. A missing value makes info null, and the setText
        // calls below would then fail.
        UserDetailResponse . UserInfo info = (UserDetailResponse.UserInfo) getIntent().getExtras().getSerializable("i");

        detail_user_image = findViewById(R.id.detail_user_image);
        detail_tv_emp_code = findViewById(R.id.detail_tv_emp_code);
        detail_tvEmpName = findViewById(R.id.detail_tvEmpName);
        detail_tv_emp_designation = findViewById(R.id.detail_tv_emp_designation);
        detail_tv_emp_division = findViewById(R.id.detail_tv_emp_division);
        detail_tv_emp_band = findViewById(R.id.detail_tv_emp_band);
        detail_tv_emp_unit = findViewById(R.id.detail_tv_emp_unit);
        detail_tv_emp_email = findViewById(R.id.detail_tv_emp_email);
        detail_tv_emp_contact_no = findViewById(R.id.detail_tv_emp_contact_no);
        detail_tv_emp_RO_email = findViewById(R.id.detail_tv_emp_RO_email);

        tvRoName = findViewById(R.id.tvRoName);
        tvExtesion = findViewById(R.id.tvExtesion);

        detail_tv_emp_code.setText(empCode);
        detail_tvEmpName.setText(info.emp_name);
        detail_tv_emp_designation.setText(info.des_name);
        detail_tv_emp_division.setText(info.div_name);
        detail_tv_emp_band.setText(info.Band);
        tvRoName.setText(info.Roname);
        detail_tv_emp_unit.setText(info.unit_name);
        detail_tv_emp_email.setText(info.EMPEmailID);
        detail_tv_emp_contact_no.setText(info.mobileno);
        detail_tv_emp_RO_email.setText(info.ROEmailID);
        tvExtesion.setText(info.extno);


        // The picture path is appended to a fixed base: a profile_pic of "p.jpg" gives
        // ".../EmployeePictures/p.jpg". A null value gives ".../EmployeePictures/null".
        new ImageLoadTask("http://images.example/EmployeePictures/" + info.profile_pic, detail_user_image).execute();

        // Uses the logged-in user's stored code, not the empCode extra. The listener only closes
        // the dialog, so the response does not change what is shown.
        getUserDetail(Utilities.getEmpCode(this));

        detail_tv_emp_email.setOnClickListener(this);
    }

    /**
     * Only the home item is handled. Every other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The address is read from the view when tapped, so it is whatever setText put there. An
        // empty email gives a bare "mailto:".
        Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + detail_tv_emp_email.getText().toString()));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        mailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // Wrapping the intent in a chooser lets the user pick any app that handles mailto, rather
        // than a default being used.
        startActivity(Intent.createChooser(mailIntent, "Chooser Title"));
    }

    private void getUserDetail(String empCode) {
        showProgress();
        Response.Listener<UserDetailResponse> listener = new Response.Listener<UserDetailResponse>() {
            @Override
            public void onResponse(UserDetailResponse response) {
                cancelProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
                cancelProgress();

            }
        };


        String url = "https://ess.example/service.svc/getEmpDetail/" + empCode;

        UserDetailRequest userDetailRequest = new UserDetailRequest(this, url, listener, errorListener);

        // Sending a request
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(userDetailRequest);
    }

    /**
     * Downloads one image off the UI thread and sets it on the given view when done. As an inner
     * class it also keeps a reference to the activity.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Any failure, such as a malformed URL, a connection error or a failed read, is caught
            // and returns null.
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is returned unchanged.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return myBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result leaves the view's existing image in place, so a failed download never
            // clears the picture.
            if (result != null)
                imageView.setImageBitmap(result);
        }

    }
}
