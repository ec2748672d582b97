/*
 * Searches the library by free text and lists the matching books. A tap on the search text view
 * sends the typed text, URL-encoded, in a GET request to LibraryCard. The request carries auth
 * headers taken from stored preferences. receiveIssueBookDetails turns the JSON array into Library
 * items, and a StudentLibraryAdapter displays them. An empty result opens a blocking alert that
 * leads back to the dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.adapter.SearchBookAdapter;
import com.norvetia.android.edumarshal.adapter.StudentLibraryAdapter;
import com.norvetia.android.edumarshal.model.Library;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookActivity extends BaseClassActivity {

    /**
     * Set once in onCreate, so every later tap reuses that reading.
     */
    Boolean isInternetPresent = false;
    InternetDetector cd;
    Url apiUrl;
    Integer logoId;
    /**
     * Filled by getAppPreferences; accessToken, roleId, userIdString and contextId become request
     * headers.
     */
    String partUrl, userIdString, accessToken, contextId, roleId, batchId, schoolName;
    DialogsUtils dialogsUtils;
    private ArrayList<Library> libraryArray = new ArrayList<>();
    StudentLibraryAdapter studentLibraryAdapter;
    SearchBookAdapter searchBookAdapter;
    RecyclerView recyclerView;
    TextView bookSearchTv;
    EditText bookSearchEt;
    TextView toolbarName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);

        // Must run first: it creates cd, read just below, and the views that the click handler
        // uses.
        initializationUi();
        getAppPreferences();

        isInternetPresent = cd.isConnectingToInternet();
        bookSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchText = bookSearchEt.getText().toString();
                // An empty field does nothing: no request and no message.
                if (!searchText.equals("")) {
                    if (isInternetPresent) {
                        dialogsUtils.showProgressDialogs(SearchBookActivity.this, "Loading please wait....");
                        getSearchBookDetails(searchText);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private RequestQueue getSearchBookDetails(String searchKey) {
        // The search text is percent-encoded, so "data structures" is sent as data%20structures.
        String cUrl = partUrl + "LibraryCard?search=" + Uri.encode(searchKey);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                cUrl, response -> {
            try {
                receiveIssueBookDetails(response);
                // A new adapter is built for every search over the same libraryArray, so an empty
                // result shows an empty list under the alert.
                studentLibraryAdapter = new StudentLibraryAdapter(SearchBookActivity.this, libraryArray);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(studentLibraryAdapter);
                dialogsUtils.dismissProgressDialog();

            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(SearchBookActivity.this, "Something went wrong*, please try after sometimes..", Toast.LENGTH_SHORT).show();

            }
            Log.d("response", response);
            dialogsUtils.dismissProgressDialog();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(SearchBookActivity.this, "Something went wrong*, please try after sometimes..", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each value comes from the fields loaded in getAppPreferences; the access token
                // is sent as a Bearer credential.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                return params;
            }
        };

        // Volley adds timeout times 2.0 to the timeout after each failed try, so the 3 retries
        // wait 300000, 900000 and 2700000 ms after the first 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0F));
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    private void receiveIssueBookDetails(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        // results of a previous search are replaced, not appended to
        libraryArray.clear();
        // An empty array shows the blocking alert instead of any rows.
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject bookDetailObj = jsonArray.getJSONObject(i);
                String title = bookDetailObj.getString("title");
                // org.json's getString gives the text "null" for a JSON null, so that and an empty
                // string both display as "-".
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                } else {
                    title = bookDetailObj.getString("title");
                }

                String author = bookDetailObj.getString("author");
                if (author.equals("") || author.equals("null")) {
                    author = "-";
                } else {
                    author = bookDetailObj.getString("author");
                }

                String barcode = bookDetailObj.getString("barcode");
                if (barcode.equals("") || barcode.equals("null")) {
                    barcode = "-";
                } else {
                    barcode = bookDetailObj.getString("barcode");
                }

                // The publisher field is what gets stored through setDueDate and logged as
                // dueDate.
                String dueDate = bookDetailObj.getString("publisher");
                if (dueDate.equals("") || dueDate.equals("null")) {
                    dueDate = "-";
                } else {
                    dueDate = bookDetailObj.getString("publisher");
                }

                Library library = new Library();
                library.setExpanded(false);
                library.setBookTitle(title);
                library.setBookAuthor(author);
                library.setBookNumber(barcode);
                library.setDueDate(dueDate);
                libraryArray.add(library);
                Log.d("dueDate", dueDate);

            }
        } else {
            showAlertDialog("My book data list not found!!!");
        }

    }

    private void showAlertDialog(String text) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(SearchBookActivity.this);
        // The alert is not cancelable, so Close is the only way out; it finishes this screen and
        // opens the dashboard.
        alertBox.setMessage(text).setCancelable(false).setPositiveButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                });
        AlertDialog alert = alertBox.create();
        alert.setTitle("Alert");
        alert.show();
    }

    private void initializationUi() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Search Book");
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();
        recyclerView = findViewById(R.id.recycler_view_search_book);
        bookSearchTv = findViewById(R.id.search_book_tv);
        bookSearchEt = findViewById(R.id.book_search_et);
    }

    /**
     * Reads the session values once in onCreate; every request's headers use the values held from
     * that moment.
     */
    private void getAppPreferences() {
        batchId = AppPreferenceHandler.getBatchIdStr(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title again each time the screen returns to the foreground.
        toolbarName.setText("Search Book");
    }
}
