/*
 * Shows one trip issue's comment thread and lets the user post a new comment. onCreate reads the
 * issue text, position and trip ID from the launching intent, then requests the trip's issue list;
 * the send button posts a comment for issueId. Both requests go through WebServiceClient with this
 * activity registered as listener, and the shared urlType field records which request was sent
 * last, so gotoGetResponse knows how to parse the reply. Parsed comments fill three parallel lists
 * (comment, createdBy, visibleTo) that share one index per comment and are handed by reference to
 * ViewIssueAdapter.
 */
package com.pelnetia.Controller.RaiseIssue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class ViewIssueActivity extends Activity implements Response {
    RecyclerView mCommentRecycler;
    LinearLayoutManager mLayoutManager;
    ViewIssueAdapter adapter;
    TextView mAddComment, mNoComments, mVendorIssue;
    ImageView mBack, mSendComment;
    ProgressDialog dialog = null;
    String urlType;
    /**
     * Parallel lists: index i in each describes the same comment, so every add and clear must
     * touch all three together.
     */
    ArrayList<String> comment, createdBy, visibleTo;
    /**
     * Index of this issue within the server's tripCommunication array; defaults to 0 when the
     * intent carries no position.
     */
    int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_vendor_issue);
        gotoStatusBar();

        mVendorIssue = findViewById(R.id.vendor_issue);
        mVendorIssue.setText(getIntent().getStringExtra("issue"));


        mSendComment = findViewById(R.id.send_cmnt);
        mAddComment = findViewById(R.id.add_comment);
        mBack = findViewById(R.id.back);
        mCommentRecycler = findViewById(R.id.commentRecycler);
        mNoComments = findViewById(R.id.noComment);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mCommentRecycler.setHasFixedSize(true);
        mCommentRecycler.setLayoutManager(mLayoutManager);
        // Anchoring items to the bottom keeps the latest comments in view, as in a chat.
        mLayoutManager.setStackFromEnd(true);

        position = getIntent().getIntExtra("position", 0);

        comment = new ArrayList<>();
        createdBy = new ArrayList<>();
        visibleTo = new ArrayList<>();

        // Runs once per creation, while the lists are still empty; the list branch of
        // gotoGetResponse appends without clearing.
        gotogetCustomerIssueListAPI();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made only of spaces is still
                // posted.
                if (mAddComment.getText().toString().equals("")) {
                    Toast.makeText(ViewIssueActivity.this, "Please add some comment", Toast.LENGTH_SHORT).show();
                } else {
                    gotoPostCommentAPI(getIntent().getStringExtra("issueId"), mAddComment.getText().toString());

                }
            }
        });

    }

    public void gotoPostCommentAPI(String issueId, String commentText) {
        // Set before the request so gotoGetResponse parses the reply as a post result; any later
        // request overwrites it.
        urlType = "postCommentOnIssue";
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://www.cabservice.example/auth/postCommentOnIssue";
        // The comment is user input, so it is quoted as a JSON string value
        String para = "{\"token\":" + "\""
                + SPreferences.getinstance().getToken(getApplicationContext())
                + "\",\"comment\":" + JSONObject.quote(commentText) + ",\"issueId\":" + issueId +
                "}";

        WebServiceClient serviceClient = new WebServiceClient(this,
                params);
        serviceClient.registerListener(this);
        serviceClient.getRowService(1, url, para);
    }

    public void gotogetCustomerIssueListAPI() {
        // Marks the pending reply as a trip issue list so gotoGetResponse takes its second branch.
        urlType = "getTripIssues";
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://www.cabservice.example/auth/getTripIssues";
        // tripId is placed inside quotes, so the server receives it as a JSON string.
        String para = "{\"token\":" + "\""
                + SPreferences.getinstance().getToken(getApplicationContext())
                + "\",\"tripId\":\""+getIntent().getStringExtra("tripId")+  "\"}";

        WebServiceClient serviceClient = new WebServiceClient(this,
                params);
        serviceClient.registerListener(this);
        serviceClient.getRowService(1, url, para);
    }

    /**
     * Dispatches on urlType, not on the reply content: the first branch handles a posted comment,
     * the second the initial issue list. Any parse failure, missing key or out-of-range position
     * throws into the empty catch, leaving the screen as it was.
     */
    @Override
    public void gotoGetResponse(String result) {
        try {
            if (urlType.equalsIgnoreCase("postCommentOnIssue")) {
                JSONObject jsonObject = new JSONObject(result);
                String statusCode = jsonObject.getString("statusCode");
                if (statusCode.equalsIgnoreCase("ok")) {
                    mNoComments.setVisibility(View.GONE);
                    mCommentRecycler.setVisibility(View.VISIBLE);

                    // The post reply carries the whole communication list, so the input is emptied
                    // and all three lists are rebuilt from scratch; without the clears every
                    // earlier comment would show twice.
                    mAddComment.setText("");
                    comment.clear();
                    createdBy.clear();
                    visibleTo.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("tripCommunication");
                    // Comments of every tripCommunication entry are appended in order; entries
                    // with 2 and 3 comments give lists of 5, the first entry's two leading.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray jsonArray1= jsonArray.getJSONObject(i).getJSONArray("tripCommunicationComments");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            String comments = jsonArray1.getJSONObject(j).getString("comment");
                            String createdBy = jsonArray1.getJSONObject(j).getString("createdBy");
                            String visibleTo = jsonArray1.getJSONObject(j).getString("visibleTo");
                            comment.add(comments);
                            this.createdBy.add(createdBy);
                            this.visibleTo.add(visibleTo);
                        }
                        adapter = new ViewIssueAdapter(ViewIssueActivity.this, comment, this.createdBy, this.visibleTo);
                        mCommentRecycler.setAdapter(adapter);
                    }
                } else if (statusCode.equalsIgnoreCase("error")) {
                    // An error status shows the server's message text as a toast; any other status
                    // is ignored.
                    String message = jsonObject.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else if (urlType.equalsIgnoreCase("getTripIssues")) {
                JSONObject jsonObject = new JSONObject(result);
                String statusCode = jsonObject.getString("statusCode");
                if (statusCode.equalsIgnoreCase("ok")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("tripCommunication");
                    // An issue without the tripCommunicationComments key shows the empty-state
                    // text instead of the list.
                    if (jsonArray.getJSONObject(position).has("tripCommunicationComments")) {

                        mNoComments.setVisibility(View.GONE);
                        mCommentRecycler.setVisibility(View.VISIBLE);

                        JSONArray jsonArray1 = jsonArray.getJSONObject(position).getJSONArray("tripCommunicationComments");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            String comments = jsonArray1.getJSONObject(i).getString("comment");
                            String createdBy = jsonArray1.getJSONObject(i).getString("createdBy");
                            String visibleTo = jsonArray1.getJSONObject(i).getString("visibleTo");
                            comment.add(comments);
                            this.createdBy.add(createdBy);
                            this.visibleTo.add(visibleTo);

                        }
                        adapter = new ViewIssueAdapter(ViewIssueActivity.this, comment, this.createdBy, this.visibleTo);
                        mCommentRecycler.setAdapter(adapter);
                    } else {
                        mNoComments.setVisibility(View.VISIBLE);
                        mCommentRecycler.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    public void gotoStatusBar() {
        // Status bar colouring needs API 21; on older devices the window keeps its default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared and bar backgrounds enabled, or
            // setStatusBarColor has no visible effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.black));
        }
    }
}
