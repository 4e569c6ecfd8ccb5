/*
 * Lists the issues already raised on one trip. onCreate reads the trip ID from the launching intent
 * and requests the trip's issue list; each row shows an issue and its status, and a tap opens that
 * issue's comment thread in ViewIssueActivity, which finds the issue again by its position in the
 * same list.
 */
package com.pelnetia.Controller.RaiseIssue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectIssueActivity extends Activity implements Response {
    ListView mIssueList;
    ImageView mBack;
    String tripId;
    /**
     * The entries of tripCommunication in the server's order; a row's index is the position
     * ViewIssueActivity reads.
     */
    ArrayList<JSONObject> issues = new ArrayList<>();
    ArrayAdapter<JSONObject> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_issue);

        mIssueList = findViewById(R.id.issue_list);
        mBack = findViewById(R.id.back);
        tripId = getIntent().getStringExtra("tripId");

        mBack.setOnClickListener(v -> finish());

        adapter = new ArrayAdapter<JSONObject>(this, R.layout.layout_issue_item, issues) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.layout_issue_item, parent, false);
                TextView issue = row.findViewById(R.id.issue_text);
                TextView status = row.findViewById(R.id.issue_status);
                issue.setText(getItem(position).optString("issue"));
                status.setText(getItem(position).optString("status"));
                return row;
            }
        };
        mIssueList.setAdapter(adapter);

        mIssueList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(SelectIssueActivity.this, ViewIssueActivity.class);
            intent.putExtra("issue", issues.get(position).optString("issue"));
            intent.putExtra("position", position);
            intent.putExtra("tripId", tripId);
            intent.putExtra("issueId", issues.get(position).optString("id"));
            startActivity(intent);
        });

        gotoGetTripIssues();
    }

    public void gotoGetTripIssues() {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://www.cabservice.example/auth/getTripIssues";
        // tripId is placed inside quotes, so the server receives it as a JSON string.
        String para = "{\"token\":" + "\""
                + SPreferences.getinstance().getToken(getApplicationContext())
                + "\",\"tripId\":\"" + tripId + "\"}";

        WebServiceClient serviceClient = new WebServiceClient(this, params);
        serviceClient.registerListener(this);
        serviceClient.getRowService(1, url, para);
    }

    @Override
    public void gotoGetResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsonObject.getJSONArray("tripCommunication");
                issues.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    issues.add(jsonArray.getJSONObject(i));
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
