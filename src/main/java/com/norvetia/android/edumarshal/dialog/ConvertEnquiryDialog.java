/*
 * Shows a modal form that turns an existing enquiry into a student record, prefilled from the
 * Enquiries object and sent as a POST to the User endpoint. showDialog builds the views, seeds the
 * three spinners with placeholder entries, and then requests categories and batches. Picking a
 * batch requests that batch's fee collections, and that response decides whether fee collection
 * and category become required. The spinner lists and categoryArrayTemp are shared by the network
 * callbacks and the save handler. Before the conversion is sent, the save handler checks the
 * admission number with a GET. The hosting Context must be an
 * AdminViewEnquiryAndRegistrationActivity, which is told to reload after a successful save.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.Enquiries;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertEnquiryDialog {

    Dialog dialog;
    /**
     * Pattern for parsing the enquiry's dob string in showDialog. It has no milliseconds or
     * literal Z, unlike the pattern used for dates from the picker.
     */
    SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private IAdminViewEnquiryAndRegistrationActivity listener;
    private Context context;
    private DialogsUtils dialogsUtils;

    private Spinner batch_spinner, fee_collection_spinner, category_spinner;

    /**
     * Each spinner list keeps a placeholder with item id "0" at index 0. The validation and
     * payload code treat "0" from Utils.getSelected as nothing chosen.
     */
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> feeCollectionArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> categoryArray = new ArrayList<>();
    /**
     * Holds every category parsed by receiveCategory, without the placeholder.
     * receiveFeeCollection uses it to rebuild categoryArray after cutting that list back to its
     * placeholder.
     */
    private ArrayList<SpinnerSelectionModel> categoryArrayTemp = new ArrayList<>();
    private SpinnerSelectionAdapter batchAdapter, feeCollectionAdapter, categoryAdapter;

    private Enquiries enquiries;

    private EditText admission_number, first_name, middle_name, last_name, mobile_number, token_amount;
    private TextView admission_date, date_of_birth;
    private Button save_item, close_dialog;
    private LinearLayout admission_date_layout, date_of_birth_layout;

    public void showDialog(Context context, Enquiries enquiries) {
        this.enquiries = enquiries;
        this.context = context;
        // The cast throws ClassCastException if the dialog is opened from any other Context. The
        // activity gets reloadData after a successful conversion.
        listener = ((AdminViewEnquiryAndRegistrationActivity) context);
        dialogsUtils = new DialogsUtils();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so it overrides
        // the line above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated against a throwaway LinearLayout without attaching, so the root
        // gets layout params from a parent. setContentView then does the attaching.
        View view = inflater.inflate(R.layout.add_convert_enquiry_popup, new LinearLayout(context), false);
        dialog.setContentView(view);

        batch_spinner = (Spinner) view.findViewById(R.id.batch_spinner);
        fee_collection_spinner = (Spinner) view.findViewById(R.id.fee_collection_spinner);
        category_spinner = (Spinner) view.findViewById(R.id.category_spinner);
        admission_number = (EditText) view.findViewById(R.id.admission_number);
        first_name = (EditText) view.findViewById(R.id.first_name);
        first_name.setText(enquiries.getName());
        middle_name = (EditText) view.findViewById(R.id.middle_name);
        last_name = (EditText) view.findViewById(R.id.last_name);
        mobile_number = (EditText) view.findViewById(R.id.mobile_number);
        mobile_number.setText(enquiries.getPhone());
        token_amount = (EditText) view.findViewById(R.id.token_amount);

        admission_date_layout = (LinearLayout) view.findViewById(R.id.admission_date_layout);
        admission_date = (TextView) view.findViewById(R.id.admission_date);
        // Both date layouts share OpenCalender. The clicked view's id decides which TextView
        // receives the picked date.
        admission_date_layout.setOnClickListener(v2 -> OpenCalender(v2.getId()));

        date_of_birth_layout = (LinearLayout) view.findViewById(R.id.date_of_birth_layout);
        date_of_birth = (TextView) view.findViewById(R.id.date_of_birth);
        try {
            // If the enquiry's dob does not match dobFormat, the ParseException is only printed
            // and the field is not set.
            date_of_birth.setText(Utils.ChangeDateFormat1(enquiries.getDob(), dobFormat, new SimpleDateFormat("yyyy-MM-dd")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date_of_birth_layout.setOnClickListener(v2 -> OpenCalender(v2.getId()));


        save_item = (Button) view.findViewById(R.id.save_item);
        save_item.setOnClickListener(v -> {
            // The checks run in order and stop at the first failure, so each tap shows at most one
            // toast. Fee collection and category are required only when feeCollectionArray holds
            // more than its placeholder, that is, when the chosen batch has at least one fee
            // collection.
            if (admission_number.getText().toString().equals("")) {
                Toast.makeText(context, "Please add admission number", Toast.LENGTH_LONG).show();
            } else if (admission_date.getText().toString().equals("")) {
                Toast.makeText(context, "Please select admission date", Toast.LENGTH_LONG).show();
            } else if (first_name.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter first name", Toast.LENGTH_LONG).show();
            } else if (date_of_birth.getText().toString().equals("")) {
                Toast.makeText(context, "Please select date of birth", Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(batchArray).equals("0")) {
                Toast.makeText(context, "Please select a batch", Toast.LENGTH_LONG).show();
            } else if (feeCollectionArray.size() > 1 && Utils.getSelected(feeCollectionArray).equals("0")) {
                Toast.makeText(context, "Please select a fee collection", Toast.LENGTH_LONG).show();
            } else if (feeCollectionArray.size() > 1 && Utils.getSelected(categoryArray).equals("0")) {
                Toast.makeText(context, "Please select a category", Toast.LENGTH_LONG).show();
            } else if (Utils.isNetWorkAvailable(context)) {
                // This progress dialog is dismissed by CheckAdmissionNumber when the number is
                // taken. Otherwise convertEnquiry's callbacks dismiss it.
                dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
                CheckAdmissionNumber();
            } else {
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });

        close_dialog = (Button) view.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(v -> dialog.dismiss());

        // The placeholders and adapters must exist before the requests below. Their handlers clear
        // and refill these lists and then call notifyDataSetChanged on the adapters.
        selectBatch();
        selectFeeCollection();
        selectCategory();

        // One progress dialog covers both requests. The success and error callbacks of each
        // request call dismissProgressDialog, so the first callback to arrive is the first to
        // dismiss it.
        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
        getCategory();
        getBatch();

        dialog.show();
    }

    private void OpenCalender(int itemId) {
        // The picker always opens on today's date from the device calendar, not on the date
        // already shown in the field.
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                (view, year, monthOfYear, dayOfMonth) -> {
                    if (itemId == R.id.admission_date_layout) {
                        try {
                            // The picked values go through Utils.GetDateFromCalendarPicker. The
                            // result is parsed with a pattern that has milliseconds and a literal
                            // Z, then written back as yyyy-MM-dd.
                            String outputDate = Utils.ChangeDateFormat1(Utils.GetDateFromCalendarPicker(dayOfMonth, monthOfYear, year), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), new SimpleDateFormat("yyyy-MM-dd"));
                            admission_date.setText(outputDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // This is the fallback when parsing fails. monthOfYear is zero-based,
                            // so index 2 is written as 3. No part is zero-padded, so the text can
                            // differ in shape from the yyyy-MM-dd form.
                            admission_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    } else if (itemId == R.id.date_of_birth_layout) {
                        try {
                            String outputDate = Utils.ChangeDateFormat1(Utils.GetDateFromCalendarPicker(dayOfMonth, monthOfYear, year), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), new SimpleDateFormat("yyyy-MM-dd"));
                            date_of_birth.setText(outputDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // This is the same fallback as for the admission date, with the same
                            // unpadded month and day.
                            date_of_birth.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Seeds batchArray with its starred placeholder and binds the spinner. receiveBatch later
     * replaces the list's contents in place.
     */
    private void selectBatch() {
        SpinnerSelectionModel batchModel = new SpinnerSelectionModel();
        batchModel.setSelected(false);
        batchModel.setItemId("0");
        batchModel.setItemName("Select Batch *");
        batchArray.add(batchModel);

        batchAdapter = new SpinnerSelectionAdapter(context, batchArray);
        batch_spinner.setAdapter(batchAdapter);

        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared first, so only the chosen entry ends up flagged. Choosing
                // a real batch also requests its fee collections, which refreshes both the fee
                // collection and category spinners. Choosing the placeholder sends no request and
                // leaves the fee collection list as it was.
                batchArray.forEach(c -> c.setSelected(false));
                if (!batchArray.get(position).getItemId().equals("0")) {
                    batchArray.get(position).setSelected(true);
                    getFeeCollection(batchArray.get(position).getItemId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The unstarred placeholder leaves fee collection optional until a batch's fee collections
     * arrive.
     */
    private void selectFeeCollection() {
        SpinnerSelectionModel feeCollectionModel = new SpinnerSelectionModel();
        feeCollectionModel.setSelected(false);
        feeCollectionModel.setItemId("0");
        feeCollectionModel.setItemName("Fee Collection");
        feeCollectionArray.add(feeCollectionModel);

        feeCollectionAdapter = new SpinnerSelectionAdapter(context, feeCollectionArray);
        fee_collection_spinner.setAdapter(feeCollectionAdapter);

        fee_collection_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This uses the same single-selection rule as the batch spinner, but sends no
                // follow-up request.
                feeCollectionArray.forEach(c -> c.setSelected(false));
                if (!feeCollectionArray.get(position).getItemId().equals("0")) {
                    feeCollectionArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The category placeholder also starts unstarred. It gains a star only once fee collections
     * are known to exist.
     */
    private void selectCategory() {
        SpinnerSelectionModel categoryModel = new SpinnerSelectionModel();
        categoryModel.setSelected(false);
        categoryModel.setItemId("0");
        categoryModel.setItemName("Select Category");
        categoryArray.add(categoryModel);

        categoryAdapter = new SpinnerSelectionAdapter(context, categoryArray);
        category_spinner.setAdapter(categoryAdapter);

        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryArray.forEach(c -> c.setSelected(false));
                if (!categoryArray.get(position).getItemId().equals("0")) {
                    categoryArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /************************************API to fetch all batch*********************************************/
    private RequestQueue getBatch() {
        // Fetches the batches for the current context id, with y=0 passed as it stands.
        String url = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId(context) + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        final StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // The progress dialog is dismissed before parsing. A malformed body is only
                    // printed, which leaves the batch list with whatever receiveBatch added before
                    // the exception.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveBatch(response);
                        batchAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        // Volley's DefaultRetryPolicy takes the initial timeout in ms, the retry count and the
        // backoff multiplier. Each retry adds timeout × 2.0 to the timeout, so the four attempts
        // wait 100000, 300000, 900000 and 2700000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(jsonObjectRequest);
        return queue;
    }

    private void receiveBatch(String response) throws JSONException, ParseException {
        // The list is cleared and its placeholder re-added before parsing, so index 0 is always
        // the placeholder.
        batchArray.clear();

        SpinnerSelectionModel batchModel = new SpinnerSelectionModel();
        batchModel.setSelected(false);
        batchModel.setItemId("0");
        batchModel.setItemName("Select Batch *");
        batchArray.add(batchModel);

        // The response is an array of courses, each with courseName and a batchs array, and all
        // batches are flattened into one list. For example, a course "Maths" with batches "A" and
        // "B" gives "Maths (A)" and "Maths (B)".
        JSONArray rootArray = new JSONArray(response);
        if (rootArray.length() != 0) {
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject rootObject = rootArray.getJSONObject(i);
                String courseName = rootObject.getString("courseName");

                // This local JSONArray shadows the batchArray field, so the field is reached
                // through this.batchArray below.
                JSONArray batchArray = rootObject.getJSONArray("batchs");
                if (batchArray.length() != 0) {
                    for (int j = 0; j < batchArray.length(); j++) {
                        JSONObject batchObject = batchArray.getJSONObject(j);

                        String batchId = batchObject.getString("id");
                        int courseId = batchObject.getInt("courseId");
                        String batchName = batchObject.getString("batchName");
                        SpinnerSelectionModel batchModelIN = new SpinnerSelectionModel();
                        batchModelIN.setItemName(courseName + " (" + batchName + ")");
                        batchModelIN.setItemId(batchId);
                        batchModelIN.setItemSubId(courseId);
                        // Every batch whose courseId equals the enquiry's classId is pre-flagged.
                        // Several batches of one course can all be flagged, and
                        // Utils.getSelectedPosition decides which position is shown.
                        batchModelIN.setSelected(courseId == enquiries.getClassId());
                        this.batchArray.add(batchModelIN);
                    }
                }
            }

            // setSelection can fire the batch listener, which keeps only that entry flagged and
            // requests its fee collections. A matching batch can therefore load its fee
            // collections without user input.
            if (this.batchArray.size() > 0)
                batch_spinner.setSelection(Utils.getSelectedPosition(this.batchArray));
        }
    }

    private RequestQueue getFeeCollection(String batchId) {
        // batchId is the id string of the chosen batch entry, as set by receiveBatch from the
        // batch's id field.
        String url = Constants.base_url + "StudentFeeCollection?batchId=" + batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        final StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveFeeCollection(response);
                        feeCollectionAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(jsonObjectRequest);
        return queue;
    }

    private void receiveFeeCollection(String response) throws JSONException, ParseException {
        // The body is parsed before the lists are touched, so a malformed body throws and leaves
        // both spinners unchanged.
        JSONArray rootArray = new JSONArray(response);

        this.feeCollectionArray.clear();
        SpinnerSelectionModel feeCollectionModel = new SpinnerSelectionModel();
        feeCollectionModel.setSelected(false);
        feeCollectionModel.setItemId("0");
        // A non-empty response stars the placeholder. An empty one leaves only the unstarred
        // placeholder, so feeCollectionArray.size() is 1 and the fee collection and category
        // checks and payload fields are skipped.
        feeCollectionModel.setItemName((rootArray.length() > 0) ? "Fee Collection *?" : "Fee Collection");
        this.feeCollectionArray.add(feeCollectionModel);
        // Resets the spinner to the placeholder so that a position chosen for the previous batch
        // does not carry over.
        fee_collection_spinner.setSelection(0);

        if (rootArray.length() != 0) {
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject rootObject = rootArray.getJSONObject(i);
                String collectionName = rootObject.getString("collectionName");
                int feeCollectionId = rootObject.getInt("id");

                SpinnerSelectionModel feeCollectionModelIN = new SpinnerSelectionModel();
                feeCollectionModelIN.setSelected(false);
                feeCollectionModelIN.setItemId(String.valueOf(feeCollectionId));
                feeCollectionModelIN.setItemName(collectionName);
                this.feeCollectionArray.add(feeCollectionModelIN);
            }

            // When fee collections exist, category becomes required. The list is rebuilt from
            // categoryArrayTemp under a starred placeholder and reset to index 0.
            this.categoryArray.clear();
            SpinnerSelectionModel categoryModel = new SpinnerSelectionModel();
            categoryModel.setSelected(false);
            categoryModel.setItemId("0");
            categoryModel.setItemName("Select Category *");
            this.categoryArray.add(categoryModel);
            this.categoryArray.addAll(categoryArrayTemp);
            category_spinner.setSelection(0);
            categoryAdapter.notifyDataSetChanged();
        } else {
            // Without fee collections, the category list is cut back to its unstarred placeholder.
            // categoryArrayTemp is kept, so a later batch that has fee collections can restore the
            // entries.
            this.categoryArray.clear();
            SpinnerSelectionModel categoryModel = new SpinnerSelectionModel();
            categoryModel.setSelected(false);
            categoryModel.setItemId("0");
            categoryModel.setItemName("Select Category");
            this.categoryArray.add(categoryModel);
            category_spinner.setSelection(0);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private RequestQueue getCategory() {
        // Fetches all categories, using the same headers and retry policy as the batch request.
        String url = Constants.base_url + "Category";
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        final StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveCategory(response);
                        categoryAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(jsonObjectRequest);
        return queue;
    }

    private void receiveCategory(String response) throws JSONException, ParseException {
        JSONArray rootArray = new JSONArray(response);

        this.categoryArray.clear();
        SpinnerSelectionModel categoryModel = new SpinnerSelectionModel();
        categoryModel.setSelected(false);
        categoryModel.setItemId("0");
        // The star depends on whether fee collections had already loaded when this response
        // arrives. If they arrive later, receiveFeeCollection relabels the placeholder itself.
        categoryModel.setItemName((this.feeCollectionArray.size() > 1)?"Select Category *":"Select Category");
        this.categoryArray.add(categoryModel);

        if (rootArray.length() != 0) {
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject rootObject = rootArray.getJSONObject(i);
                String name = rootObject.getString("name");
                int categoryId = rootObject.getInt("categoryId");

                SpinnerSelectionModel categoryModelIN = new SpinnerSelectionModel();
                categoryModelIN.setSelected(false);
                categoryModelIN.setItemId(String.valueOf(categoryId));
                categoryModelIN.setItemName(name);
                this.categoryArray.add(categoryModelIN);
                // The same model objects go into both lists, so a selected flag set through
                // categoryArray is also seen through categoryArrayTemp.
                categoryArrayTemp.add(categoryModelIN);
            }
        }
    }

    private RequestQueue CheckAdmissionNumber() {
        // Uri.encode escapes the admission number, so spaces or & in it cannot break the query
        // string.
        String url = Constants.base_url + "User?admissionNumber=" + Uri.encode(admission_number.getText().toString());
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        final StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        // Any returned user means the number is taken. The progress dialog is
                        // dismissed here because no conversion request follows. An empty array, a
                        // body that is not a JSON array, or a failed request all go on to
                        // convertEnquiry, whose callbacks dismiss it.
                        if (array.length() > 0) {
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(context, "Admission number " + admission_number.getText().toString() + " already exists. Please use a different admission number", Toast.LENGTH_LONG).show();
                        } else {
                            convertEnquiry(preparePayload());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        convertEnquiry(preparePayload());
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            convertEnquiry(preparePayload());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(jsonObjectRequest);
        return queue;
    }

    private JSONObject preparePayload() {
        // Builds the body from the current form state. The optional text fields are added only
        // when non-empty, so they are absent from the body rather than sent as empty strings.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("firstName", first_name.getText().toString());
            if (!middle_name.getText().toString().equals("")) {
                jsonBody.put("middleName", middle_name.getText().toString());
            }
            if (!last_name.getText().toString().equals("")) {
                jsonBody.put("lastName", last_name.getText().toString());
            }
            if (!mobile_number.getText().toString().equals("")) {
                jsonBody.put("smsMobileNumber", mobile_number.getText().toString());
            }
            if (!token_amount.getText().toString().equals("")) {
                jsonBody.put("enquiryBrochureCost", token_amount.getText().toString());
            }
            jsonBody.put("dob", date_of_birth.getText().toString());

            // An email of "-" and an empty location are both treated as no value and left out.
            if (!enquiries.getEmail().equals("-")) {
                jsonBody.put("email", enquiries.getEmail());
            }
            if (!enquiries.getLocation().equals("")) {
                jsonBody.put("address", enquiries.getLocation());
            }

            jsonBody.put("admissionNumber", admission_number.getText().toString());
            jsonBody.put("admissionDate", admission_date.getText().toString());
            // The selected ids and the enquiry id must be numeric strings. Integer.parseInt throws
            // NumberFormatException otherwise, and the catch below handles only JSONException.
            jsonBody.put("batchId", Integer.parseInt(Utils.getSelected(batchArray)));
            // The fee schedule and category ids are sent only when the batch has fee collections,
            // matching the checks in the save handler.
            if (feeCollectionArray.size() > 1) {
                jsonBody.put("feeScheduleId", Integer.parseInt(Utils.getSelected(feeCollectionArray)));
            }
            if (feeCollectionArray.size() > 1) {
                jsonBody.put("categoryId", Integer.parseInt(Utils.getSelected(categoryArray)));
            }

            // The login name is the admission number with the context id appended as text. For
            // example, admission number "A12" and context id 7 give "A127".
            jsonBody.put("loginName", admission_number.getText().toString() + AppPreferenceHandler.getContextId(context));
            // The message template and its #### placeholders are sent unchanged, together with the
            // fixed template and conversion values below.
            jsonBody.put("message", "Dear ####, welcome to ####. Your login credentials : URL #### Username- ####, Password- ####. Regards, ####.");
            jsonBody.put("templateId", 1);
            jsonBody.put("convertToStudent", 1);
            jsonBody.put("enquiryId", Integer.parseInt(enquiries.getEnquiryId()));

        } catch (JSONException e) {
            // On a JSONException the partly filled body is still returned and posted.
            e.printStackTrace();
        }
        return jsonBody;
    }

    private RequestQueue convertEnquiry(JSONObject jsonBody) {
        String url = Constants.base_url + "User";
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonBody,
                        response -> {
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(context, "Item Added Successfully.", Toast.LENGTH_LONG).show();
                            // The activity reloads its data before this dialog is dismissed.
                            listener.reloadData();
                            dialog.dismiss();
                        },
                        error -> {
                            Log.e("error", error.toString());
                            NetworkResponse response = error.networkResponse;
                            // Only HTTP 403 gets its own message. Any other status, or an error
                            // without a network response, shows the generic API error.
                            if (response != null && response.statusCode == 403) {
                                Toast.makeText(context, "Duplicate storeItem exist with this Item Name/Code", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(context);
            }
        };
        // With zero retries, Volley sends the POST once even if it times out.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        queue.add(jsonObjectRequest);
        return queue;
    }
}
