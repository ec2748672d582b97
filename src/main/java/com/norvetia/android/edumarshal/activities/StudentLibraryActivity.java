/*
 * Shows the books currently issued to the signed-in student and offers a button to open book
 * search. onCreate binds views and helpers, sets the title and loads session values from
 * preferences. When a connection is detected, it shows a progress dialog and sends one GET for the
 * user's issued books, with headers built from those stored values. receiveIssueBookDetails turns
 * the JSON array into Library items appended to libraryArray and switches between the list and a
 * not-found message. The response listener then binds the list to a new adapter; without a
 * connection the dashboard is started instead.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.adapter.StudentLibraryAdapter;
import com.norvetia.android.edumarshal.model.Library;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentLibraryActivity extends BaseClassActivity {
    Boolean isInternetPresent = false;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    Integer logoId;
    String accessToken;
    String contextId;
    String roleId;
    String schoolName;
    String partUrl;
    Url apiUrl;
    String userIdString;
    String batchId;
    StudentLibraryAdapter studentLibraryAdapter;
    RecyclerView recyclerView;
    Button searchBook;
    TextView dataNotFound;
    /**
     * Created once with the activity, appended to by receiveIssueBookDetails and then passed to
     * the adapter.
     */
    private ArrayList<Library> libraryArray = new ArrayList<>();

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_library);

        initializationUi();
        setToolBarTitle();
        // Must run before getIssueBookDetails, because the URL and every request header read the
        // values it loads.
        getAppPreferences();

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading please wait....");
            getIssueBookDetails();
        } else {
            Toast.makeText(StudentLibraryActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Starts the dashboard without finishing this activity, so this screen remains beneath
            // it on the back stack.
            Intent intent = new Intent(StudentLibraryActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }

        searchBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StudentLibraryActivity.this, SearchBookActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Queues a GET for the books issued to userIdString. Parsing, binding and dialog dismissal
     * happen in the response listener; the error listener dismisses the dialog and shows a toast.
     */
    private RequestQueue getIssueBookDetails() {

        String url = partUrl + "IssueBook?userId=" + userIdString;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(StudentLibraryActivity.this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The parser sets the list and message visibility itself. The adapter
                            // is attached only if the whole array parses, so an exception leaves
                            // no adapter and shows the api_error toast.
                            receiveIssueBookDetails(response);
                            studentLibraryAdapter = new StudentLibraryAdapter(StudentLibraryActivity.this, libraryArray);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentLibraryActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(studentLibraryAdapter);
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(StudentLibraryActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(StudentLibraryActivity.this, "Something went wrong*, please try after sometimes..",
                                Toast.LENGTH_SHORT).show();

                    }
                }) {
            // Headers are built from the values cached by getAppPreferences: a Bearer token plus
            // X-RX, X-UserId and X-ContextId. For example, an accessToken of abc yields
            // Authorization: Bearer abc.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + accessToken);
                header.put("X-RX", roleId);
                header.put("X-UserId", userIdString);
                header.put("X-ContextId", contextId);
                return header;

            }
        };

        // Same retry policy as elsewhere: 100000 ms first timeout, 3 retries and multiplier 2,
        // giving attempts of 100000, 300000, 900000 and 2700000 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));

        // Adding request to volley request queue
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Turns the issued-book array into Library items and chooses the view. A non-empty array shows
     * the list and hides the message; an empty one shows a fixed message and makes the list
     * invisible. Each entry needs bookTitle, bookAuthor, bookNumber and dueDate keys, or a
     * JSONException stops the loop.
     */
    private void receiveIssueBookDetails(String string) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(string);

        if (jsonArray.length() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            dataNotFound.setVisibility(View.GONE);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String bookTitle = jsonObject.getString("bookTitle");
                // An empty string, or the text null that org.json returns for a JSON null, is
                // shown as a dash; author and number follow the same rule.
                if (bookTitle.equals("") || bookTitle.equals("null")) bookTitle = "-";

                String bookAuthor = jsonObject.getString("bookAuthor");
                if (bookAuthor.equals("") || bookAuthor.equals("null")) bookAuthor = "-";

                String bookNumber = jsonObject.getString("bookNumber");
                if (bookNumber.equals("") || bookNumber.equals("null")) bookNumber = "-";

                String dueDate = jsonObject.getString("dueDate");

                String newDateStr = "-";
                // dueDate gets the same empty and null checks, but a value that does not fit the
                // pattern throws ParseException and aborts the whole parse.
                if (!dueDate.equals("") && !dueDate.equals("null")) {
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dueDate);
                    // This formatter has no Locale, so the month abbreviation follows the device's
                    // default locale, while the parser above is fixed to Locale.US.
                    newDateStr = new SimpleDateFormat("dd MMM yyyy").format(date);
                }

                Library library = new Library();
                library.setExpanded(false);
                library.setBookTitle(bookTitle);
                library.setBookAuthor(bookAuthor);
                library.setBookNumber(bookNumber);
                library.setDueDate(newDateStr);
                libraryArray.add(library);

                Log.d("newDAteStr", newDateStr);
            }
        } else {
            dataNotFound.setText("It seems no books issues against you.");
            dataNotFound.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space reserved in the layout.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private void showAlertDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();

    }

    private void initializationUi() {

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_issue_book);
        searchBook = findViewById(R.id.search_book);
        dataNotFound = findViewById(R.id.data_not_found);
        // The message starts hidden, and only the parser shows it when the response array is
        // empty.
        dataNotFound.setVisibility(View.GONE);
    }

    /**
     * Loads the cached session values; userIdString, accessToken, roleId and contextId feed the
     * request URL and headers.
     */
    private void getAppPreferences() {

        batchId = AppPreferenceHandler.getBatchIdStr(StudentLibraryActivity.this);
        userIdString = AppPreferenceHandler.getUserId(StudentLibraryActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
