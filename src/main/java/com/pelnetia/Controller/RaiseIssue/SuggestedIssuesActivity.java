/*
 * Raises the first issue on a trip. The user picks one of the suggested issue types and describes
 * the problem; the issue is posted for the trip ID of the launching intent, and on success the app
 * returns to Home, which opens the bookings list for the issueActivity extra.
 */
package com.pelnetia.Controller.RaiseIssue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class SuggestedIssuesActivity extends Activity implements Response {
    RadioGroup mIssueTypes;
    EditText mComment;
    TextView mSubmit;
    ImageView mBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_issues);

        mIssueTypes = findViewById(R.id.issue_types);
        mComment = findViewById(R.id.comment);
        mSubmit = findViewById(R.id.submit_issue);
        mBack = findViewById(R.id.back);

        mBack.setOnClickListener(v -> finish());

        mSubmit.setOnClickListener(v -> {
            if (mIssueTypes.getCheckedRadioButtonId() == -1) {
                Toast.makeText(SuggestedIssuesActivity.this, "Please select an issue", Toast.LENGTH_SHORT).show();
            } else if (mComment.getText().toString().trim().isEmpty()) {
                Toast.makeText(SuggestedIssuesActivity.this, "Please add some comment", Toast.LENGTH_SHORT).show();
            } else {
                RadioButton selected = findViewById(mIssueTypes.getCheckedRadioButtonId());
                gotoRaiseIssue(selected.getText().toString(), mComment.getText().toString());
            }
        });
    }

    public void gotoRaiseIssue(String issue, String comment) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://booking.example/auth/raiseTripIssue";
        // The issue type and the comment are quoted as JSON string values; tripId is sent as a
        // string, as in the issue list request.
        String para = "{\"token\":" + "\""
                + SPreferences.getinstance().getToken(getApplicationContext())
                + "\",\"tripId\":\"" + getIntent().getStringExtra("tripId")
                + "\",\"issue\":" + JSONObject.quote(issue)
                + ",\"comment\":" + JSONObject.quote(comment) + "}";

        WebServiceClient serviceClient = new WebServiceClient(this, params);
        serviceClient.registerListener(this);
        serviceClient.getRowService(1, url, para);
    }

    @Override
    public void gotoGetResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                Toast.makeText(getApplicationContext(), "Your issue has been raised", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), Home.class);
                intent.putExtra("issueActivity", "MyBooking");
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
