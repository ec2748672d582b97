/*
 * Lists the books issued to the logged-in user in a RecyclerView and offers a button that opens
 * SearchBookActivity. onCreateView wires the views first. It then either shows a progress dialog
 * and queues the IssueBook request, or, with no network, shows an error and starts the dashboard.
 * receiveIssueBookDetails parses the response into libraryArray, and a new StudentLibraryAdapter
 * is attached. The dialog is dismissed on success, on parse failure and on network error.
 */
package com.norvetia.android.edumarshal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.SearchBookActivity;
import com.norvetia.android.edumarshal.activities.StudentLibraryBaseActivity;
import com.norvetia.android.edumarshal.adapter.StudentLibraryAdapter;
import com.norvetia.android.edumarshal.model.Library;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssuedBooksFragment extends Fragment {
    private View view;
    private StudentLibraryAdapter studentLibraryAdapter;
    private ArrayList<Library> libraryArray = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private Button searchBook;
    /**
     * Host activity, cast in onCreateView; the cast throws ClassCastException if the fragment sits
     * in another activity.
     */
    private StudentLibraryBaseActivity activity;
    private TextView dataNotFound;
    private RecyclerView recyclerView;

    public IssuedBooksFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_student_library, container, false);
        activity = (StudentLibraryBaseActivity) getActivity();
        // Must run first: it creates dialogsUtils and finds the views that the request and its
        // callbacks use.
        initializeUI();

        if (Utils.isNetWorkAvailable(activity)) {
            dialogsUtils.showProgressDialogs(activity, "Loading please wait....");
            getIssueBookDetails();
        } else {
            Toast.makeText(activity, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Without a network no request is made, but the search listener below is still set and
            // the view returned.
            startActivity(new Intent(activity, DashboardsActivity.class));
        }
        searchBook.setOnClickListener((v) -> {
            startActivity(new Intent(activity, SearchBookActivity.class));
        });

        return view;
    }

    private void initializeUI() {

        dialogsUtils = new DialogsUtils();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_issue_book);
        searchBook = (Button) view.findViewById(R.id.search_book);
        dataNotFound = (TextView) view.findViewById(R.id.data_not_found);
        dataNotFound.setVisibility(View.GONE);
    }


    private RequestQueue getIssueBookDetails() {

        // The user id is read from preferences each time the request is built.
        String reqUrl = Constants.base_url + "IssueBook?userId=" + AppPreferenceHandler.getUserId(activity);


        RequestQueue requestQueue = SingletonRequestQueue.getInstance(activity).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, reqUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    receiveIssueBookDetails(response);

                    // A new adapter is built over libraryArray on each successful response,
                    // replacing any earlier one.
                    studentLibraryAdapter = new StudentLibraryAdapter(activity, libraryArray);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(studentLibraryAdapter);
                    dialogsUtils.dismissProgressDialog();


                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();


                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                dialogsUtils.dismissProgressDialog();
                Toast.makeText(activity, "Something went wrong*, please try after sometimes..", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(activity);
            }
        };

        // First timeout of 100000 ms, 3 retries and multiplier 2, so the attempts wait 100, 300,
        // 900 and 2700 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        requestQueue.add(request);

        return requestQueue;
    }

    /**
     * Fills libraryArray from the response and shows either the list or the empty-state text. The
     * list is cleared only after the body parses as a JSON array, so a non-array body leaves
     * earlier entries in place.
     */
    private void receiveIssueBookDetails(String resp) throws JSONException, ParseException {

        String sBookTitle, sBookAuthor, sBookNumber, dueDate;

        JSONArray jsonArray = new JSONArray(resp);
        libraryArray.clear();

        if (jsonArray.length() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            dataNotFound.setVisibility(View.GONE);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Reset for every book, so an empty or "null" due date shows "-" instead of the
                // previous book's date.
                dueDate = "-";
                final JSONObject firstObject = jsonArray.getJSONObject(i);
                sBookTitle = firstObject.getString("bookTitle");
                if (sBookTitle.equals("") || sBookTitle.equals("null")) {
                    sBookTitle = "-";
                }
                sBookAuthor = firstObject.getString("bookAuthor");
                if (sBookAuthor.equals("") || sBookAuthor.equals("null")) {
                    sBookAuthor = "-";
                }
                sBookNumber = firstObject.getString("bookNumber");
                if (sBookNumber.equals("") || sBookNumber.equals("null")) {
                    sBookNumber = "-";
                }
                String strDate = firstObject.getString("dueDate");
                // A non-empty date must match yyyy-MM-dd'T'HH:mm:ss; for example,
                // "2024-03-05T00:00:00" becomes "05 Mar 2024" in an English locale. Any other text
                // throws ParseException out of this method, and the remaining books are not read.
                if (!strDate.equals("") && !strDate.equals("null")) {
                    Date newDAte = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(strDate);
                    dueDate = new SimpleDateFormat("dd MMM yyyy").format(newDAte);
                }
                Library library = new Library();
                // Each item starts with its expanded flag set to false.
                library.setExpanded(false);
                library.setBookTitle(sBookTitle);
                library.setBookAuthor(sBookAuthor);
                library.setBookNumber(sBookNumber);
                library.setDueDate(dueDate);
                libraryArray.add(library);

                Log.d("newDAteStr", dueDate);

            }
        } else {
            dataNotFound.setText("It seems no books issues against you.");
            dataNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

}
