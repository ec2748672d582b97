/*
 * Shows a paged library catalogue, loading ten books per request and appending them to one shared
 * list each time the user scrolls to the bottom. Picking a spinner category, submitting search
 * text or applying advanced filters each resets page, pageLimit and bookList before starting a
 * fresh load. getDataFromAPI sends GET requests for browsing or searching, while
 * getFilteredDataFromAPI POSTs a JSON body built from the advanced filters; both reset pageLimit
 * from the server's totalPages so later scrolls know where to stop. Separately, downloadFile works
 * through a list of file ids one at a time, and a receiver registered between onResume and onPause
 * moves to the next id when a completion broadcast arrives.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAdvancedFilterListener;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.LazyLoadingAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.dialog.OPACAdvancedFilterDialog;
import com.norvetia.android.edumarshal.helper.MySpinner;
import com.norvetia.android.edumarshal.model.AdvancedFilters;
import com.norvetia.android.edumarshal.model.Library;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements downloadFile for the assignment listener and applyFilter for the advanced filter
 * listener; both act on the paging and download fields below.
 */
public class OPACActivity extends BaseClassActivity implements IAssignmentListener,IAdvancedFilterListener {
    /**
     * Holds every page fetched since the last reset; each response builds a new adapter over this
     * same list, so clearing it and notifying the old adapter empties the view.
     */
    private ArrayList<Library> bookList = new ArrayList<>();

    private RecyclerView recyclerView;

    // Variable for our adapter class.
    private LazyLoadingAdapter adapter;

    // Below line is for variable for our loading
    // and page number and limit of our list.
    private ProgressBar loadingPB;
    private NestedScrollView nestedSV;
    private MySpinner filter_spinner;
    private ArrayList<SpinnerSelectionModel> filterArray = new ArrayList<>();
    private SpinnerSelectionAdapter filterAdapter;
    private RelativeLayout search_view;
    private EditText book_search_et;
    private TextView search_book_tv;
    /**
     * Zero-based page index sent to the server; scrolling to the bottom advances it, and every new
     * listing resets it to 0.
     */
    int page = 0;
    /**
     * Highest page index that may be requested. It starts at 2 and each response replaces it with
     * totalPages - 1, e.g. totalPages 5 gives 4, so pages 0 to 4 load and page 5 only shows the
     * end toast.
     */
    int pageLimit = 2;
    /**
     * Latest advanced filter rows from applyFilter; generateFilterPayload reads them again for
     * every filtered page, so scrolling keeps the same criteria.
     */
    ArrayList<AdvancedFilters> filters = new ArrayList<>();
    /**
     * Empty until a search is submitted; after that every non-advanced load, including spinner
     * changes and scroll pages, goes to the search endpoint with this text.
     */
    private String searchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opac);
        setToolBarTitleText(AppPreferenceHandler.getToolBarTitle(getApplicationContext()));
        // Replaces the list from the field initializer before any request is queued, so every
        // adapter built later wraps this instance.
        bookList = new ArrayList<>();
        // initializing our variables.
        recyclerView = findViewById(R.id.idRVUsers);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSV = findViewById(R.id.idNestedSV);
        filter_spinner = findViewById(R.id.filter_spinner);
        search_view = findViewById(R.id.search_view);
        book_search_et = findViewById(R.id.book_search_et);
        search_book_tv = findViewById(R.id.search_book_tv);
        // Runs before the first load because getDataFromAPI reads the selected id from filterArray
        // when it builds the URL.
        selectFilter();
        // calling get data method to load data in our recycler view.
        getDataFromAPI(page, pageLimit, searchString);
        // adding on scroll change listener method for our nested scroll view.
        nestedSV
                .setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(
                            NestedScrollView v,
                            int scrollX,
                            int scrollY,
                            int oldScrollX,
                            int oldScrollY) {
                        // on scroll change we are checking when users scroll as bottom.
                        if (scrollY
                                == v.getChildAt(0).getMeasuredHeight()
                                - v.getMeasuredHeight()) {
                            // in this method we are incrementing page number,
                            // making progress bar visible and calling get data method.
                            page++;
                            loadingPB.setVisibility(View.VISIBLE);

                            // With "Advanced Filter" (item id "100") selected, the next page must
                            // come from the POST report endpoint with the same filters; otherwise
                            // the GET loader is used with the current searchString.
                            if (Utils.getSelected(filterArray).equals("100")) {
                                getFilteredDataFromAPI(page, pageLimit);
                            } else {
                                getDataFromAPI(page, pageLimit, searchString);
                            }
                        }
                    }
                });

        search_book_tv.setOnClickListener(view -> {
            String searchText = book_search_et.getText().toString();
            // Blank input is ignored, and the current listing and paging stay as they are.
            if (!searchText.equals("")) {
                // Passing " " as an allowed character keeps spaces unencoded while everything else
                // is percent-encoded, then spaces become '+', e.g. "data & AI" becomes
                // "data+%26+AI".
                searchString = Uri.encode(searchText, " ").replaceAll(" ", "+");
                if (Utils.isNetWorkAvailable(OPACActivity.this)) {
                    loadingPB.setVisibility(View.VISIBLE);
                    // Paging and the list are reset so the search results replace the current rows
                    // instead of being appended to them.
                    page = 0;
                    pageLimit = 2;
                    bookList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    getDataFromAPI(page, pageLimit, searchString);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    // With no network, the toast is shown and the dashboard is started; this
                    // activity is not finished here.
                    startActivity(new Intent(getApplicationContext(), DashboardsActivity.class));
                }
            }
        });
    }

    /**
     * Fills the spinner with eleven entries, a "Select Filter" placeholder with id "0" followed by
     * ten categories, and reloads the list whenever an entry is chosen.
     */
    private void selectFilter() {
        filterArray = new ArrayList<>();
        SpinnerSelectionModel model;
        model = new SpinnerSelectionModel();
        model.setItemName("Select Filter");
        model.setItemId("0");
        model.setSelected(false);
        filterArray.add(model);
        // Loop index i maps to a name and an id through two parallel ternary chains, and the id is
        // the mode value sent to the server: i = 4 gives "NEWSPAPER" with id "5", and i = 10 gives
        // "Advanced Filter" with id "100". Editing one chain without the other pairs names with
        // the wrong ids.
        for (int i = 1; i < 11; i++) {
            model = new SpinnerSelectionModel();
            model.setItemName(i == 1 ? "LIBRARY BOOKS" : i == 2 ? "BARCODE" : i == 3 ? "EBOOKS" : i == 4 ? "NEWSPAPER" : i == 5 ? "MAGAZINE" : i == 6 ? "JOURNALS" :
                    i == 7 ? "REFERENCE BOOKS" : i == 8 ? "TITLE REPORT" : i == 9 ? "BOOK BANK" : "Advanced Filter");
            model.setItemId(i == 1 ? "1" : i == 2 ? "2" : i == 3 ? "3" : i == 4 ? "5" : i == 5 ? "6" : i == 6 ? "7" : i == 7 ? "99" :
                    i == 8 ? "98" : i == 9 ? "8" : "100");
            model.setSelected(false);
            filterArray.add(model);
        }
        filterAdapter = new SpinnerSelectionAdapter(this, filterArray);
        filter_spinner.setAdapter(filterAdapter);

        filter_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every flag and sets only position i, because
                // Utils.getSelected(filterArray) is read from these flags by the loaders and the
                // scroll handler.
                filterArray.forEach(model -> {
                    model.setSelected(false);
                });
                filterArray.get(i).setSelected(true);
                page = 0;
                pageLimit = 2;
                bookList.clear();
                // The search box is shown for every category and hidden again below only for the
                // advanced filter entry.
                search_view.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // No request is sent on this branch; the filtered load starts only from
                // applyFilter, so the list stays empty until then.
                if(filterArray.get(i).getItemId().equals("100")){
                    search_view.setVisibility(View.GONE);
                    OPACAdvancedFilterDialog opacAdvancedFilterDialog = new OPACAdvancedFilterDialog();
                    opacAdvancedFilterDialog.showDialog(OPACActivity.this);
                }else{
                    loadingPB.setVisibility(View.VISIBLE);
                    getDataFromAPI(page, pageLimit, searchString);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the end toast and does nothing else when page exceeds pageLim. Otherwise it GETs one
     * page of ten, appends the parsed books to bookList and updates pageLimit from the response.
     */
    private void getDataFromAPI(int page, int pageLim, String s) {
        if (page > pageLim) {
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
            loadingPB.setVisibility(View.GONE);
        } else {
            // Browse URL for the current context id. Mode is left out when the selected id is "0",
            // e.g. page 2 with id "3" ends in "&page=2&pageSize=10&mode=3".
            String url = Constants.base_url + "LibraryBook/GetPerPage/Id?Id=" + AppPreferenceHandler.getContextId(getApplicationContext()) + "&TagId=0&page=" + page + "&pageSize=10" + (Utils.getSelected(filterArray).equals("0") ? "" : "&mode=" + Utils.getSelected(filterArray));
            if (!s.equals("")) {
                // Any search text switches to the search endpoint, which always sends a mode and
                // uses "&mode=0" for the placeholder.
                url = Constants.base_url + "LibraryCard?Search=" + s + "&TagId=0&page=" + page + "&pageSize=10" + (Utils.getSelected(filterArray).equals("0") ? "&mode=0" : "&mode=" + Utils.getSelected(filterArray));
            }
            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    response -> {
                        // on below line we are getting data from our object in json format.
                        loadingPB.setVisibility(View.GONE);
                        // A new LazyLoadingAdapter and LinearLayoutManager are installed after
                        // every page, and they cover the whole accumulated bookList, not just the
                        // new items.
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int totalPages = jsonObject.getInt("totalPages");

                            // Recomputed on every page, so the last response decides where
                            // scrolling stops; totalPages 0 gives -1, and the next scroll page 1
                            // ends at once.
                            pageLimit = totalPages - 1;

                            JSONArray items = jsonObject.getJSONArray("items");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject book = items.getJSONObject(i);
                                Library bb = new Library();
                                bb.setLibraryBookId(book.getString("libraryBookId"));
                                bb.setBarCode(book.getString("barcode"));
                                bb.setBookNumber(book.getString("bookNumber"));
                                bb.setBookTitle(book.getString("title"));
                                bb.setBookAuthor(book.getString("author"));
                                bb.setCoverImageId(book.getString("isbnCoverUrl"));
                                bb.setCount(book.getString("udf"));
                                bb.setCallNo(book.getString("callNo"));
                                bb.setStatus(book.getString("status"));
                                // "hide" marks books without an e-book; org.json returns the text
                                // "null" from getString on a JSON null, so that case is treated
                                // like an empty id.
                                bb.setBlobId(book.getString("ebookBlobId").equals("") || book.getString("ebookBlobId").equals("null") ? "hide" : book.getString("ebookBlobId"));
                                bookList.add(bb);
                            }
                            // The size check covers the whole accumulated list, so the toast
                            // appears only when no page since the last reset had any items.
                            if (bookList.size() == 0) {
                                Toast.makeText(this, "No Data Available!!!", Toast.LENGTH_LONG).show();
                            }
                            // pass the list to your adapter
                            adapter = new LazyLoadingAdapter(bookList, this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(this));
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("response", response);

                    }, error -> {
                // page is not rolled back on failure, so the next bottom scroll asks for the page
                // after the one that failed.
                Log.e("error", error.toString());
                loadingPB.setVisibility(View.GONE);
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers come from Utils.getHeaders each time Volley asks for them, which
                    // includes each retry.
                    return Utils.getHeaders(OPACActivity.this);
                }
            };
            // Volley starts with a 100000 ms timeout, allows up to 3 retries and grows the timeout
            // by the 2.0 multiplier: 100 s, then 300 s, 900 s and 2700 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    100000,
                    3,
                    2.0f));
            queue.add(stringRequest);
        }
    }

    /**
     * Same paging rule as getDataFromAPI, but it POSTs the advanced filter payload to the report
     * endpoint, with the page number in the query string.
     */
    private void getFilteredDataFromAPI(int page, int pageLim) {
        if (page > pageLim) {
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
            loadingPB.setVisibility(View.GONE);
        } else {
            String url = Constants.base_url + "LibraryBookReport?page=" + page + "&pageSize=10";
            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            JSONObject jsonObject;
            try {
                 // The payload is rebuilt from filters for each page. An empty appliedFilter array
                 // stops here with a toast, so no request is sent without at least one complete
                 // filter row.
                 jsonObject = generateFilterPayload();
                if (jsonObject.getJSONArray("appliedFilter").length() == 0) {
                    loadingPB.setVisibility(View.GONE);
                    Toast.makeText(this, "Please enter data!", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (JSONException e) {
                loadingPB.setVisibility(View.GONE);
                Toast.makeText(this, "Something is wrong with data. Please select filter again", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    response -> {
                        // on below line we are getting data from our object in json format.
                        loadingPB.setVisibility(View.GONE);
                        try {
                            // The response is already a JSONObject; it is parsed again from its
                            // string form, and from here on the parsing matches the GET loader.
                            JSONObject responseObject = new JSONObject(String.valueOf(response));

                            int totalPages = responseObject.getInt("totalPages");

                            // Same totalPages - 1 rule, so scrolling through filtered results
                            // stops at the report's last page.
                            pageLimit = totalPages - 1;

                            JSONArray items = responseObject.getJSONArray("items");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject book = items.getJSONObject(i);
                                Library bb = new Library();
                                bb.setLibraryBookId(book.getString("libraryBookId"));
                                bb.setBarCode(book.getString("barcode"));
                                bb.setBookNumber(book.getString("bookNumber"));
                                bb.setBookTitle(book.getString("title"));
                                bb.setBookAuthor(book.getString("author"));
                                bb.setCoverImageId(book.getString("isbnCoverUrl"));
                                bb.setCount(book.getString("udf"));
                                bb.setCallNo(book.getString("callNo"));
                                bb.setStatus(book.getString("status"));
                                bb.setBlobId(book.getString("ebookBlobId").equals("") || book.getString("ebookBlobId").equals("null") ? "hide" : book.getString("ebookBlobId"));
                                bookList.add(bb);
                            }
                            if (bookList.size() == 0) {
                                Toast.makeText(this, "No Data Available!!!", Toast.LENGTH_LONG).show();
                            }
                            // pass the list to your adapter
                            adapter = new LazyLoadingAdapter(bookList, this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(this));
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("response", String.valueOf(response));

                    }, error -> {
                Log.e("error", error.toString());
                loadingPB.setVisibility(View.GONE);
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return Utils.getHeaders(OPACActivity.this);
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    100000,
                    3,
                    2.0f));
            queue.add(stringRequest);
        }
    }


    /**
     * GETs the blob's metadata with mode=1 and, if it has a usable fileName, downloads the same
     * blob URL without mode using a downloader picked by API level: DownloadTaskU from API 34,
     * DownloadTaskQ from 29 to 33, DownloadFileFromURL below that. Callers here ignore the
     * returned queue.
     */
    private RequestQueue getAssignmentFileName(String assignmentId) {

        String url = Constants.base_url + "fileblob/" + assignmentId + "?mode=1";
        // Request a string response from the provided URL.
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            // org.json returns "null" as text for a JSON null, so that string is
                            // rejected along with a missing or empty name.
                            if (res.has("fileName") && !res.getString("fileName").equals("") && !res.getString("fileName").equals("null")) {// only blobs that carry a file name are downloaded
                                // The name is stored in preferences before the download starts,
                                // because the downloaders are given only the URL.
                                AppPreferenceHandler.setFileNameToDownload(getApplicationContext(),res.getString("fileName"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    new DownloadTaskU(OPACActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + assignmentId));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    new DownloadTaskQ(OPACActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + assignmentId));
                                } else {
                                    new DownloadFileFromURL(OPACActivity.this).execute(Constants.base_url + "fileblob/" + assignmentId);
                                }
                            } else {
                                // Nothing on this path moves to the next id; that happens only in
                                // DownloadCompleteReceiver.
                                Toast.makeText(OPACActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(OPACActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(OPACActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(stringRequest);
        return queue;
    }
    /**
     * The id list and cursor are shared with DownloadCompleteReceiver, which advances the cursor
     * one id per completion broadcast.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;
    @Override
    public void downloadFile(ArrayList<String> fileIds) {
        // Keeps the caller's list and starts at index 0. An empty or null list throws inside the
        // try and is only logged, so no download starts.
        filesToDownload = fileIds;
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(0));
        }catch (Exception e){
            Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
        }
    }

    // broadcast receiver that starts the next queued download once the previous one has completed
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver()
    {
        // Does nothing before any batch exists. Otherwise it advances the cursor and fetches the
        // next id while one remains: with 3 ids, broadcasts raise the index to 1 and 2, and the
        // third broadcast reaches 3 and stops.
        public void onReceive(Context ctx, Intent intent)
        {
            if(filesToDownload==null)
            {
                return;
            }
            indexToBeDownloaded++;
            if(indexToBeDownloaded<filesToDownload.size()){
                try{
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                }
                catch(Exception e)
                {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
                }
            }
        }
    };

    /**
     * The receiver is registered here and removed in onPause, so completion broadcasts sent while
     * the activity is paused are missed and the queue does not advance.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        if(Build.VERSION.SDK_INT>=31) {
            // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
            registerReceiver(DownloadCompleteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
    }
    @Override
    protected void onPause()
    {
        // Unregistering here matches the registration in onResume, so every pause follows a resume
        // and the receiver is never removed without being registered.
        super.onPause();
        //de-register the receiver
        unregisterReceiver(DownloadCompleteReceiver);
    }
    /**
     * Stores the rows from the dialog, clears the listing and loads page 0 of the filtered report;
     * later pages come through the scroll handler while the advanced entry stays selected.
     */
    @Override
    public void applyFilter(ArrayList<AdvancedFilters> nameArray) {
        this.filters = nameArray;
        page = 0;
        pageLimit = 2;
        bookList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadingPB.setVisibility(View.VISIBLE);
        getFilteredDataFromAPI(page,pageLimit);
    }


    /**
     * Builds {"appliedFilter": [...]} from filters and silently drops incomplete rows. A row whose
     * name id is "6" becomes an accession number range; other rows become a key/value match.
     */
    private JSONObject generateFilterPayload() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        JSONArray appliedFilter = new JSONArray();

        for (AdvancedFilters filter: filters){
            // Range rows need both bounds, e.g. from "100" and to "250" give id 6, key
            // "accessionNo", with startAccessionNumber and endAccessionNumber set and empty method
            // and value.
            if(Utils.getSelected(filter.getNameArray()).equals("6")){
                if (!Utils.getSelected(filter.getNameArray()).equals("0") && !filter.getFromValue().equals("") && !filter.getToValue().equals("")) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id",6);
                    jsonObj.put("key","accessionNo");
                    jsonObj.put("filterMethod","");
                    jsonObj.put("filterValue","");
                    jsonObj.put("startAccessionNumber",filter.getFromValue());
                    jsonObj.put("endAccessionNumber",filter.getToValue());
                    appliedFilter.put(jsonObj);
                }
            }else{
                // Other rows need a name, a type and a value. The type only decides whether the
                // row is included, because filterMethod is always "Is".
                if (!Utils.getSelected(filter.getNameArray()).equals("0") && !Utils.getSelected(filter.getTypeArray()).equals("0") && !filter.getValue().equals("")) {
                    JSONObject jsonObj = new JSONObject();
                    // The id is the selected name id parsed as a number; a non-numeric id would
                    // throw NumberFormatException, which callers do not catch.
                    jsonObj.put("id", Integer.valueOf(Utils.getSelected(filter.getNameArray())));
                    String key = Utils.getSelectedItemName(filter.getNameArray());
                    // The key comes from the display name, and any unmatched name falls through to
                    // "bookKeywords", e.g. "Book Author" with value "Smith" gives key "bookAuthor"
                    // and filterValue "Smith".
                    jsonObj.put("key", key.equals("Book Title") ? "bookTitle" : key.equals("Book Author") ? "bookAuthor" : key.equals("Publisher") ? "publisher" :
                            key.equals("ISBN Number") ? "isbnNumber" : key.equals("Subject") ? "bookSubject" : "bookKeywords");
                    jsonObj.put("filterMethod", "Is");
                    jsonObj.put("filterValue", filter.getValue());
                    appliedFilter.put(jsonObj);
                }
            }

        }
        // The array may be empty, and getFilteredDataFromAPI checks for that before sending.
        jsonObject.put("appliedFilter", appliedFilter);
        return jsonObject;
    }
}
