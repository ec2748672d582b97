/*
 * Lists the current role's book reservation requests and lets the user delete one after
 * confirming. onCreate builds the UI and, when a network is available, shows a progress dialog and
 * sends a GET. The response, a JSON array, is parsed into libraryArray before the adapter and
 * RecyclerView are wired up. Row deletions come back through the IBookReservationListener
 * callback, which asks for confirmation and then sends a DELETE for that request's id.
 * libraryArray and the adapter are the state both paths share, and the adapter exists only after
 * the list response has been handled.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.Interface.IBookReservationListener;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.BookReservationAdapter;
import com.norvetia.android.edumarshal.model.Library;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReservationActivity extends BaseClassActivity implements IBookReservationListener {
    private RecyclerView rv_book_reservation;
    /**
     * Only receiveIssueBookDetails adds to this list, and the delete callbacks remove from it.
     * Nothing clears it, so each parse appends to whatever is already here.
     */
    private ArrayList<Library> libraryArray = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    /**
     * Null until the list response is handled in getBookings. The delete handlers call
     * notifyDataSetChanged on it, and deletes start from rows this adapter displays.
     */
    private BookReservationAdapter adapter;
    private FloatingActionButton add_book_reservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_reservation_activity);
        initializeUI();
        // Without a network nothing is requested and the list stays empty, because the adapter is
        // only attached in the response handler.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "");
            getBookings();
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    private void initializeUI() {
        String toolbarTitle = AppPreferenceHandler.getToolBarTitle(getApplicationContext());
        setToolBarTitleText(toolbarTitle);
        dialogsUtils = new DialogsUtils();
        rv_book_reservation = findViewById(R.id.rv_book_reservation);
        add_book_reservation = findViewById(R.id.add_book_reservation);
        add_book_reservation.setOnClickListener(view -> startActivity(new Intent(this, AddBookReservationActivity.class)));
    }

    /**
     * Sends the list request on the app-wide queue and returns that queue; onCreate ignores the
     * result. Volley delivers the response on the main thread, where parsing, adapter creation and
     * RecyclerView setup happen together.
     */
    private RequestQueue getBookings() {

        // val is fixed at 0 and RoleId comes from preferences. For example, role 3 gives
        // ...StudentServiceRequest?RoleId=3&val=0.
        String serverUrl = Constants.base_url + "StudentServiceRequest" + "?RoleId=" + AppPreferenceHandler.getRoleId(getApplicationContext()) + "&val=" + "0";

        // Creating volley request obj
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing runs before the adapter is built, so the adapter is handed a
                            // populated list. If parsing throws, the catch skips the RecyclerView
                            // setup and no adapter is attached.
                            receiveIssueBookDetails(response);
                            adapter = new BookReservationAdapter(BookReservationActivity.this, libraryArray);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BookReservationActivity.this);
                            rv_book_reservation.setLayoutManager(layoutManager);
                            rv_book_reservation.setItemAnimator(new DefaultItemAnimator());
                            rv_book_reservation.setAdapter(adapter);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(BookReservationActivity.this, R.string.api_error, Toast.LENGTH_LONG).show();
                        }

                        Log.d("response", response);
                        // Runs after both paths of the try, so the progress dialog is dismissed
                        // whether parsing succeeded or failed.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(BookReservationActivity.this, "Something went wrong*, please try after sometimes..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            // Request headers
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(BookReservationActivity.this);
            }
        };

        //Add the request to the RequestQue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        // The policy set just above waits up to 100000 ms per try and retries up to 3 times.
        // Volley grows the timeout by the 2.0 multiplier on each retry, so the second attempt
        // waits 100000 + 100000 × 2 = 300000 ms.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Turns the response body into Library rows appended to libraryArray. A missing key makes
     * getString throw JSONException, and Utils.getGatePassDate may throw ParseException. Either
     * one stops the loop, and rows parsed before it stay in the list.
     */
    private void receiveIssueBookDetails(String response) throws JSONException, ParseException {
        JSONArray array = new JSONArray(response);
        // An empty array adds nothing and returns normally, so the caller still attaches an
        // adapter over an empty list.
        if (array.length() > 0) {
            // details available
            String bookTitleStr, bookAuthorStr, bookAccessionNumberStr, requestDateStr, userRequestIdStr, libraryBookIdStr;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                bookTitleStr = jsonObject.getString("bookTitle");
                // org.json reads a JSON null back as the text "null", so both that and an empty
                // string count as absent. Text fields then show "-".
                if (bookTitleStr.equals("") || bookTitleStr.equals("null")) {
                    bookTitleStr = "-";
                }
                bookAuthorStr = jsonObject.getString("bookAuthor");
                if (bookAuthorStr.equals("") || bookAuthorStr.equals("null")) {
                    bookAuthorStr = "-";
                }
                bookAccessionNumberStr = jsonObject.getString("bookAccessionNumber");
                if (bookAccessionNumberStr.equals("") || bookAccessionNumberStr.equals("null")) {
                    bookAccessionNumberStr = "-";
                }
                requestDateStr = jsonObject.getString("requestDate");
                if (requestDateStr.equals("") || requestDateStr.equals("null")) {
                    requestDateStr = "-";
                }

                userRequestIdStr = jsonObject.getString("userRequestId");
                if (userRequestIdStr.equals("") || userRequestIdStr.equals("null")) {
                    // Id fields default to "0" rather than "-". A missing userRequestId therefore
                    // later yields a DELETE to .../StudentServiceRequest/0.
                    userRequestIdStr = "0";
                }

                libraryBookIdStr = jsonObject.getString("libraryBookId");
                if (libraryBookIdStr.equals("") || libraryBookIdStr.equals("null")) {
                    libraryBookIdStr = "0";
                }
                Library library = new Library();
                // Every row starts collapsed.
                library.setExpanded(false);
                library.setBookTitle(bookTitleStr);
                library.setBookAuthor(bookAuthorStr);
                library.setAccessionNumber(bookAccessionNumberStr);
                // A missing date arrives here as "-", and it is still passed to the formatter.
                String requestDateNewStr = Utils.getGatePassDate(requestDateStr);
                library.setRequestDate(requestDateNewStr);
                library.setUserRequestId(userRequestIdStr);
                library.setLibraryBookId(libraryBookIdStr);

                libraryArray.add(library);
            }
        }
    }

    /**
     * Deletes one reservation by its userRequestId. On a 204, both the main-thread post in
     * parseNetworkResponse and the success listener remove the item and refresh. The second
     * ArrayList.remove finds nothing and returns false.
     */
    private RequestQueue deleteReservationRequest(Library library) {
        String serverUrl =
                Constants.base_url + "StudentServiceRequest" + "/" + library.getUserRequestId();

        // Creating volley request obj
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, serverUrl,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    libraryArray.remove(library);
                    adapter.notifyDataSetChanged();
                    Log.d("response", String.valueOf(response));
                }, error -> {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_LONG).show();
            Log.e("error", error.toString());

        }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                System.out.println("1212 : " + statusCode);
                // parseNetworkResponse runs on a Volley worker thread, so UI work is posted to the
                // main looper. Volley calls it only for 2xx codes. Any of those other than 204,
                // for example 200, is turned into an error that reaches the error listener above.
                if (statusCode == 204){
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText(BookReservationActivity.this, "Reservation request has been deleted", Toast.LENGTH_LONG).show();
                        dialogsUtils.dismissProgressDialog();
                        libraryArray.remove(library);
                        adapter.notifyDataSetChanged();
                    });
                } else {
                    return Response.error(new VolleyError(response));
                }
                // After the work is posted, the 204 response still goes through normal string
                // parsing, so the success listener also runs.
                return super.parseNetworkResponse(response);
            }

            // Request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Utils.getHeaders(BookReservationActivity.this);
            }


        };

        //Add the request to the RequestQue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }


    @Override
    public void deleteRequest(Library library) {
        // Offline, no dialog appears and nothing is sent.
        if (!Utils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        } else {
            // Skips the dialog when the activity is finishing, because the dialog would have no
            // live window to attach to.
            if (!isFinishing()) {
                showAlert(library);
            }
        }
    }

    /**
     * Asks for confirmation. The No button has no listener, so it only closes the dialog and
     * nothing is sent.
     */
    private void showAlert(Library library) {
        new AlertDialog.Builder(this)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        dialogsUtils.showProgressDialogs(BookReservationActivity.this, "");
                        // The progress dialog shown just before is dismissed by both the success
                        // and the error callback of the delete.
                        deleteReservationRequest(library);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
