/*
 * Lists the organisation's assigned e-books in a searchable RecyclerView inside the student
 * library screen. onCreateView builds the views. If a network is available, it shows a progress
 * dialog and fetches the list with a Volley GET keyed by the stored context id; with no network it
 * shows a toast and opens the dashboard instead. receiveIssueBookDetails turns each JSON object
 * into a Library item, and onResponse then creates the adapter over libraryArray. Text typed in
 * the search box runs filter against the full libraryArray and pushes the matches to the adapter.
 */
package com.norvetia.android.edumarshal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.norvetia.android.edumarshal.activities.StudentLibraryBaseActivity;
import com.norvetia.android.edumarshal.adapter.StudentEBookAdapter;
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

public class EBookFragment extends Fragment {

    private View view;
    private StudentLibraryBaseActivity activity;
    private EditText bookSearchEt;

    private RecyclerView recyclerView;
    private TextView dataNotFound;
    private StudentEBookAdapter studentLibraryAdapter;
    /**
     * Full, unfiltered result list. filter builds its matches from this list every time and never
     * changes it, so deleting search text widens the matches again.
     */
    private ArrayList<Library> libraryArray = new ArrayList<>();

    /**
     * Owns the progress dialog shown during the fetch. It is created in initializeUI, which must
     * run before showProgressDialogs.
     */
    private DialogsUtils dialogsUtils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_e_book, container, false);
        // The cast requires the host to be a StudentLibraryBaseActivity.
        activity = (StudentLibraryBaseActivity) getActivity();
        // Must run first, because it creates dialogsUtils and looks up the views that the request
        // and search callbacks use.
        initializeUI();
        if(Utils.isNetWorkAvailable(activity)){
            dialogsUtils.showProgressDialogs(activity,"Loading please wait....");
            getIssueBookDetails();
        }else {
            Toast.makeText(activity, R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(activity, DashboardsActivity.class));
        }


        // Search bar Implementation
        bookSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs after every edit, using the whole current text.
                filter(editable.toString());
            }
        });
        return view;
    }

    //filtering
    void filter(String text){
        // The adapter exists only after a non-empty response, so typing before that, or when no
        // books came back, changes nothing.
        if (studentLibraryAdapter == null) {
            android.util.Log.e("EBookFragment", "Adapter not initialized, skipping filter");
            return;
        }
        ArrayList<Library> filteredNames = new ArrayList<>();
        for(Library librarys : libraryArray){
            // Matches are case-insensitive substrings of the title, then the author, then the
            // publisher. The else-if chain adds each book at most once, and an empty query matches
            // every book. The parser stores "-" in place of missing values, so these fields always
            // have text.
            if (librarys.getBookTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredNames.add(librarys);
            } else if (librarys.getBookAuthor().toLowerCase().contains(text.toLowerCase())) {
                filteredNames.add(librarys);
            } else if (librarys.getPublisher().toLowerCase().contains(text.toLowerCase())) {
                filteredNames.add(librarys);
            }

        }
        studentLibraryAdapter.updateList(filteredNames);
    }

    private void initializeUI() {
        dialogsUtils = new DialogsUtils();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_issue_book);
        dataNotFound = (TextView) view.findViewById(R.id.data_not_found);
        dataNotFound.setVisibility(View.GONE);
        bookSearchEt = (EditText) view.findViewById(R.id.book_search_et);
    }

    /**
     * GETs AssignEBook, sending the stored context id as orgId, on the shared queue. The retry
     * timeout starts at 100000 ms and, with three retries and multiplier 2, grows to 300000,
     * 900000 and 2700000 ms.
     */
    private RequestQueue getIssueBookDetails() {
        String contextId = AppPreferenceHandler.getContextId(activity);
        String url = Constants.base_url+"AssignEBook"+"?orgId="+contextId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(activity).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {

                        try {
                            receiveIssueBookDetails(responseString);
                            // The adapter and layout are set up only for a non-empty list. An
                            // empty list leaves the recycler unbound and the not-found message
                            // from receiveIssueBookDetails on screen.
                            if(!libraryArray.isEmpty()){
                                studentLibraryAdapter = new StudentEBookAdapter(libraryArray,getActivity());
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(studentLibraryAdapter);
                                dialogsUtils.dismissProgressDialog();
                            }
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(activity, "Something went wrong, please try after sometimes..", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", responseString);
                        // This dismissal runs on every delivered response, which includes the
                        // empty-list path that does not dismiss above.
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

            public Map<String, String> getHeaders() {
                Map<String, String> params = Utils.getHeaders(activity);
                return params;
            }

        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, 3,
                2.0F));
        requestQueue.add(strRequest);
        return requestQueue;

    }

    private void receiveIssueBookDetails(String response) throws JSONException, ParseException {
        // Assigns a new list rather than clearing the old one, so an adapter built earlier would
        // keep its old list; the adapter is rebuilt in onResponse.
        libraryArray = new ArrayList<>();
        JSONArray jsonResponse = new JSONArray(response);
        //Setting json response to json array
        if(jsonResponse.length()>0){
            recyclerView.setVisibility(View.VISIBLE);
            dataNotFound.setVisibility(View.GONE);
            for(int i =0 ; i<jsonResponse.length() ; ++i){
                JSONObject jsonObject = jsonResponse.getJSONObject(i);

                // The optString defaults cover missing keys, and a JSON null comes back as the
                // text "null". Each field is therefore checked for both cases and for empty text,
                // falling back to "-", or to "0" and "0.0" for ids and price.
                String libraryBookId = jsonObject.optString("libraryBookId", "0");
                if (libraryBookId.isEmpty() || libraryBookId.equals("null")) {
                    libraryBookId = "0";
                }

                String publisher = jsonObject.optString("publisher", "-");
                if (publisher.isEmpty() || publisher.equals("null")) {
                    publisher = "-";
                }

                String yearOfPublication = jsonObject.optString("yearOfPublication", "-");
                if (yearOfPublication.isEmpty() || yearOfPublication.equals("null")) {
                    yearOfPublication = "-";
                }

                String pages = jsonObject.optString("pages", "-");
                if (pages.isEmpty() || pages.equals("null")) {
                    pages = "-";
                }

                String price = jsonObject.optString("price", "0.0");
                if (price.isEmpty() || price.equals("null")) {
                    price = "0.0";
                }

                String volume = jsonObject.optString("volume", "-");
                if (volume.isEmpty() || volume.equals("null")) {
                    volume = "-";
                }

                String bookForClass = jsonObject.optString("bookForClass", "-");
                if (bookForClass.isEmpty() || bookForClass.equals("null")) {
                    bookForClass = "-";
                }

                String source = jsonObject.optString("source", "-");
                if (source.isEmpty() || source.equals("null")) {

                    source = "-";
                }

                String billNo = jsonObject.optString("billNo", "-");
                if (billNo.isEmpty() || billNo.equals("null")) {
                    billNo = "-";
                }

                String billDate = jsonObject.optString("billDate", "-");
                // A billDate with text must be in yyyy-MM-dd'T'HH:mm:ss form and is rewritten as
                // dd MMM yyyy in the default locale. A value that doesn't parse throws
                // ParseException out of the whole parse.
                if (billDate.isEmpty() || billDate.equals("null") || billDate.equals("-")) {
                    billDate = "-";
                } else {

                    Date newDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(billDate);
                    billDate = new SimpleDateFormat("dd MMM yyyy").format(newDate);
                }

                String bookTitle = jsonObject.optString("title", "-");
                if (bookTitle.isEmpty() || bookTitle.equals("null")) {
                    bookTitle = "-";
                }

                String bookAuthor = jsonObject.optString("author", "-");
                if (bookAuthor.isEmpty() || bookAuthor.equals("null")) {
                    bookAuthor = "-";
                }

                String bookNumber = jsonObject.optString("bookNumber", "-");
                if (bookNumber.isEmpty() || bookNumber.equals("null")) {
                    bookNumber = "-";
                }

                // The e-book's blob id comes from ebookBlobId and falls back to "0" when absent,
                // empty or null.
                String blobId = jsonObject.optString("ebookBlobId", "0");
                if (blobId.isEmpty() || blobId.equals("null")) {
                    blobId = "0";
                }

                String newDateStr = jsonObject.optString("publicationDate", "-");
                String newDate2 = "-";
                // publicationDate follows the same parse-and-reformat rule as billDate and stays
                // "-" when absent or null.
                if (!newDateStr.isEmpty() && !newDateStr.equals("null") && !newDateStr.equals("-")) {
                    Date newDate1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(newDateStr);
                    newDate2 = new SimpleDateFormat("dd MMM yyyy").format(newDate1);
                }


                Library library = new Library();
                // Each item starts collapsed.
                library.setExpanded(false);
                library.setBookTitle(bookTitle);
                library.setBookAuthor(bookAuthor);
                library.setBookNumber(bookNumber);
                library.setLibraryBookId(libraryBookId);
                library.setPublisher(publisher);
                library.setPublicationDate(newDate2);
                library.setYearOfPublication(yearOfPublication);
                library.setPages(pages);
                library.setPrice(price);
                library.setVolume(volume);
                library.setBookForClass(bookForClass);
                library.setSource(source);
                library.setBillNo(billNo);
                library.setBillDate(billDate);
                library.setBlobId(blobId);

                libraryArray.add(library);
                Log.d("newDAteStr",newDate2);
            }
        }else{
            // An empty response shows this message and hides the list. No adapter is created in
            // that case.
            dataNotFound.setText("It seems no books issues against you.");
            dataNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }
}
