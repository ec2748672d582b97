/*
 * Lets a user search library books by name, pick one from the results and send a reservation
 * request with remarks. Tapping the search label sends a GET with the encoded query, and the JSON
 * array that comes back is parsed into the shared libraryArray, which a new adapter then displays.
 * isValid and requestBookReservation both read the selected flags on that same list. The add
 * button posts the chosen book's libraryBookId as serviceRequestType along with the remarks, and a
 * successful reply opens the reservations screen and finishes this one.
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AddBookReservationAdapter;
import com.norvetia.android.edumarshal.model.Library;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBookReservationActivity extends BaseClassActivity {
    private TextView search_book_tv;
    private EditText book_search_et, remarks;
    private DialogsUtils dialogsUtils;
    private RecyclerView rv_book_reservation;
    /**
     * Cleared and refilled by each search, and the same list object is handed to every new
     * adapter, so validation and the request read whatever selected flags its entries hold.
     */
    private ArrayList<Library> libraryArray = new ArrayList<>();
    private AddBookReservationAdapter adapter;
    private FloatingActionButton add_book_reservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_book_reservation_activity);
        initializeUI();
    }

    private void initializeUI() {
        setToolBarTitleText("Add Booking");
        dialogsUtils = new DialogsUtils();
        rv_book_reservation = findViewById(R.id.rv_book_reservation);
        add_book_reservation = findViewById(R.id.add_book_reservation);
        book_search_et = findViewById(R.id.book_search_et);
        search_book_tv = findViewById(R.id.search_book_tv);
        remarks = findViewById(R.id.remarks);
        // Starts the reservations screen without calling finish here.
        backBtn.setOnClickListener(view-> {
            startActivity(new Intent(AddBookReservationActivity.this, BookReservationActivity.class));
        });
        add_book_reservation.setOnClickListener(view-> {
            // The request is only built when exactly one entry is selected and the remarks field
            // is non-empty.
            if (isValid())
                requestBookReservation();
        });
        search_book_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String book_name = book_search_et.getText().toString();
                // An empty query does nothing; the text is not trimmed, so a query of only spaces
                // is still sent.
                if (!book_name.equals("")) {
                    if (Utils.isNetWorkAvailable(AddBookReservationActivity.this)) {
                        // The progress dialog is only shown while the activity is not finishing,
                        // so no window is attached to a closing screen.
                        if (!isFinishing())
                            dialogsUtils.showProgressDialogs(AddBookReservationActivity.this, "Loading please wait....");
                        getSearchBookDetails(book_name);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.internet_error,
                                Toast.LENGTH_SHORT).show();
                        // With no network, the user gets a toast and is sent to the reservations
                        // screen instead of searching.
                        startActivity(new Intent(AddBookReservationActivity.this, BookReservationActivity.class));
                    }
                }
            }
        });
    }

    /**
     * Counts selected entries. With two selected it shows the first toast and returns false. With
     * none selected, or with one selected but empty remarks, it shows the second toast. With
     * exactly one selected and remarks filled, it returns true.
     */
    private boolean isValid() {
        int size = 0;
        boolean selected = false;
        for (Library library : libraryArray) {
            if (library.isSelected()){
                size += 1;
                selected = true;
            }
        }
        if (size > 1){
            Toast.makeText(getApplicationContext(), "Do not select more than one book for reservation.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (remarks.getText().toString().equals("") || !selected) {
            Toast.makeText(getApplicationContext(), "Please add remarks and select at least one book.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private RequestQueue getSearchBookDetails(String book_name) {
        // Uri.encode keeps the query intact in the URL, e.g. "c & c++" becomes
        // "c%20%26%20c%2B%2B", so the ampersand and plus do not split or change the search
        // parameter.
        String base_url = Constants.base_url + "LibraryCard?search=" + Uri.encode(book_name);
        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing runs first, so if it throws the adapter is not rebuilt. The
                            // catch clears the list and refreshes any earlier adapter, so results
                            // from a previous search disappear instead of staying on screen.
                            receiveIssueBookDetails(response);
                            // A fresh adapter is created on each successful search, even when the
                            // list is empty, which clears the view after a "No Book found" result.
                            adapter = new AddBookReservationAdapter(AddBookReservationActivity.this, libraryArray);
                            LinearLayoutManager mFeedsLayoutManager = new LinearLayoutManager(AddBookReservationActivity.this);
                            rv_book_reservation.setLayoutManager(mFeedsLayoutManager);
                            rv_book_reservation.setItemAnimator(new DefaultItemAnimator());
                            rv_book_reservation.setAdapter(adapter);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            libraryArray.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(AddBookReservationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AddBookReservationActivity.this, "Something went wrong*, please try after sometimes..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddBookReservationActivity.this);
            }
        };
        // Starts with a 100 s timeout and allows up to 3 retries. Volley grows the timeout by
        // timeout × 2 on each retry, giving 100 s, 300 s, 900 s and then 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Expects a top-level JSON array of book objects. getString throws JSONException if any of the
     * five keys is missing, and that ends the whole parse. Empty values and the literal string
     * "null" are replaced with "-". The publisher value is stored through setDueDate.
     */
    private void receiveIssueBookDetails(String response) throws JSONException,
            ParseException {
        libraryArray.clear();
        JSONArray bookArray = new JSONArray(response);
        String bookTitle, author, bookNumber, dueDate, libraryBookId;
        // An empty array leaves the list empty and shows an alert. The caller still goes on to
        // attach an adapter over the empty list.
        if (bookArray.length() > 0) {
            for (int i = 0; i < bookArray.length(); i++) {
                JSONObject bookDetails = bookArray.getJSONObject(i);
                bookTitle = bookDetails.getString("title");
                if (bookTitle.equals("") || bookTitle.equals("null"))
                    bookTitle = "-";
                author = bookDetails.getString("author");
                if (author.equals("") || author.equals("null"))
                    author = "-";
                bookNumber = bookDetails.getString("barcode");
                if (bookNumber.equals("") || bookNumber.equals("null"))
                    bookNumber = "-";
                dueDate = bookDetails.getString("publisher");
                if (dueDate.equals("") || dueDate.equals("null"))
                    dueDate = "-";
                libraryBookId = bookDetails.getString("libraryBookId");
                // Defaults to "0" rather than "-" so that the later Integer.parseInt in
                // requestBookReservation gets a number.
                if (libraryBookId.equals("") || libraryBookId.equals("null"))
                    libraryBookId = "0";
                Library library = new Library();
                library.setExpanded(false);
                library.setBookTitle(bookTitle);
                library.setBookAuthor(author);
                library.setBookNumber(bookNumber);
                library.setDueDate(dueDate);
                // Every entry starts unselected, so a new search drops any earlier choice.
                library.setSelected(false);
                library.setLibraryBookId(libraryBookId);
                libraryArray.add(library);
                Log.d("dueDate", dueDate);
            }
        } else {
            showAlertDialog("No Book found!!!");
        }

    }

    /**
     * The Close button's listener is empty. Tapping it closes the dialog through the builder's
     * default behavior, and because the dialog is cancelable, pressing back closes it too.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.setTitle("Alert");

        alertDialog.show();
    }

    private RequestQueue requestBookReservation() {
        String base_url = Constants.base_url + "StudentServiceRequest";
        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        // Stays 0 if nothing is selected. If several entries were selected the last one would win,
        // but isValid allows only one before this runs.
        int serviceRequestType = 0;
        for (Library library : libraryArray){
            if (library.isSelected()){
                // parseInt throws NumberFormatException for a non-numeric id. Blank and "null" ids
                // were already turned into "0" during parsing.
                serviceRequestType = Integer.parseInt(library.getLibraryBookId());
            }
        }
        final JSONObject object = new JSONObject();
        try {
            // The body has the form {"requestStatus":1,"serviceRequestType":42,"udf2":"needed for
            // exams"}, where 42 is the selected libraryBookId and udf2 carries the remarks text.
            object.put("requestStatus", 1);
            object.put("serviceRequestType", serviceRequestType);
            object.put("udf2", remarks.getText().toString());
            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful reply is treated as accepted; the response body is only
                        // logged.
                        Intent intent = new Intent(AddBookReservationActivity.this, BookReservationActivity.class);
                        startActivity(intent);
                        finish();
                        Log.d("response", String.valueOf(response));
                        Toast.makeText(AddBookReservationActivity.this, "Reservation request sent!!!", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddBookReservationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON is encoded as UTF-8 to match the charset given in
                    // getBodyContentType.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getStringHeaders, while the search request uses Utils.getHeaders.
                return Utils.getStringHeaders(AddBookReservationActivity.this);
            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // With zero retries, Volley never resends this POST after a timeout, so the server cannot
        // receive the same reservation twice through retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        queue.add(stringRequest);
        return queue;
    }
}
