/*
 * Shows a review invoice for the inventory items handed over by the previous screen, and posts
 * them as a purchase order. onCreate reads the item list and computes per-row amounts and totals
 * into column text views. It then shows a progress dialog and starts two GET requests, one for the
 * school header and one for a requisition number. The school-data path dismisses the dialog: on
 * its error, on a parse failure, or once the logo is decoded from a local file or downloaded.
 * Confirming the floating button posts the items and then opens the place-order screen.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.EnglishNumberToWords;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.model.InventoryItem;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInventoryReviewOrderActivity extends BaseClassActivity {


    private ImageView backBtn;
    private String TAG = AdminInventoryReviewOrderActivity.class.getSimpleName();
    private TextView serial_number, product_name, product_rate, product_quantity, product_discount, product_amount, product_tax, product_total, add_tax, total_quantity, total_amount, total_amount_in_words;
    private TextView school_name, school_address, requisition_number, total_amount_before_tax, round_off, total_amount_after_tax, terms;
    /**
     * Items received from the intent; the three lists below hold one entry per item at the same
     * index and are filled in prepareInvoice.
     */
    private ArrayList<InventoryItem> inventoryItems = new ArrayList<>();
    /**
     * Per-row amount after discount, before tax.
     */
    private ArrayList<Double> amountsBt = new ArrayList<>();
    /**
     * Per-row amount including tax, already rounded to two decimals.
     */
    private ArrayList<Double> amountsAt = new ArrayList<>();
    /**
     * Per-row tax rate exactly as the item reports it.
     */
    private ArrayList<Integer> add_gst = new ArrayList<>();
    /**
     * Running totals start at zero and are only ever added to in prepareInvoice, so prepareInvoice
     * must run once per instance or the totals double.
     */
    double totalQuantities = 0;
    double totalAmountBtVal = 0, totalAmountAtVal = 0, totalAmountAtRoundOffVal = 0;
    /**
     * totalGst is a sum of tax rates; totalAmountFinal is the whole-number payable amount after
     * round-off.
     */
    int totalGst = 0, totalAmountFinal = 0;
    private DialogsUtils dialogsUtils;
    private FloatingActionButton place_order_fb;
    private ImageView school_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_review_order_activity);
        // Views must be bound before prepareInvoice writes to them, and the item list must be read
        // from the intent before the invoice is built.
        initializeUI();
        setToolBarTitleText("Review Items");
        getBundleItems();
        prepareInvoice();
        // No code here dismisses this dialog once the requisition request succeeds; the
        // school-data and logo callbacks dismiss it.
        dialogsUtils.showProgressDialogs(AdminInventoryReviewOrderActivity.this, "Please Wait...");
        getSchoolData();
        getRequisitionNumber();

    }

    /**
     * Replaces the empty list with the serializable list stored under the "inventoryItems" extra;
     * a null getExtras() here would throw before any view is filled.
     */
    private void getBundleItems() {
        inventoryItems = (ArrayList<InventoryItem>) getIntent().getExtras().getSerializable("inventoryItems");
        Log.d(TAG, "getBundleItems: ");
    }

    /**
     * Builds the invoice as parallel columns, each one TextView holding one line per item. Row i
     * lines up across columns only because every column appends exactly one value per item, with a
     * newline between items and none after the last.
     */
    private void prepareInvoice() {
        // Columns are cleared first because the loop below only appends.
        serial_number.setText("");
        product_name.setText("");
        product_rate.setText("");
        product_quantity.setText("");
        product_discount.setText("");
        product_amount.setText("");
        product_tax.setText("");
        product_total.setText("");
        int sno = 0;
        for (int i = 0; i < inventoryItems.size(); i++) {
            sno++;
            String sNum = String.valueOf(sno);
            serial_number.append(sNum + (i == inventoryItems.size() - 1 ? "" : "\n"));
            // Names longer than 27 characters are cut to their first 25 characters plus "...", so
            // a 30-character name shows 25 characters and an ellipsis.
            product_name.append(((inventoryItems.get(i).getStoreItemName().length() > 27) ? inventoryItems.get(i).getStoreItemName().substring(0, 25) + "..." : inventoryItems.get(i).getStoreItemName()) + (i == inventoryItems.size() - 1 ? "" : "\n"));
            product_rate.append(inventoryItems.get(i).getUnitPrice() + (i == inventoryItems.size() - 1 ? "" : "\n"));
            // Quantity is displayed truncated to an int, while every calculation uses the double
            // value.
            product_quantity.append(String.valueOf((int) inventoryItems.get(i).getQuantity()) + (i == inventoryItems.size() - 1 ? "" : "\n"));
            product_discount.append(inventoryItems.get(i).getDiscount() + (i == inventoryItems.size() - 1 ? "" : "\n"));
            double  amount_for_table;
            // Example: rate 200, quantity 3, discount 10 gives 600 minus 60 = 540; with discount 0
            // the amount is simply 600.
            if(inventoryItems.get(i).getDiscount() == 0)
            {
                amount_for_table=(inventoryItems.get(i).getUnitPrice() * inventoryItems.get(i).getQuantity());
            }
            else {
                double  discount_apply =(((inventoryItems.get(i).getUnitPrice() * inventoryItems.get(i).getQuantity()) * inventoryItems.get(i).getDiscount()) / 100.0);
                amount_for_table=(inventoryItems.get(i).getUnitPrice() * inventoryItems.get(i).getQuantity()) - discount_apply;
            }

            product_amount.append(amount_for_table + (i == inventoryItems.size() - 1 ? "" : "\n"));
            amountsBt.add(amount_for_table);
            add_gst.add(inventoryItems.get(i).getTax());
            product_tax.append(inventoryItems.get(i).getTax() + (i == inventoryItems.size() - 1 ? "" : "\n"));

            double total;//total with tax
            // With tax 18, the 540 row becomes 540 + 97.2 = 637.20. When the discounted amount or
            // the tax rate is zero, the total is instead rate times quantity with no discount
            // applied.
            if (amount_for_table != 0 && inventoryItems.get(i).getTax() != 0) {
                double tax_val = (inventoryItems.get(i).getTax() * amount_for_table) / 100.0;
                total = (amount_for_table + tax_val);
            } else {
                total = (inventoryItems.get(i).getUnitPrice() * inventoryItems.get(i).getQuantity());
            }
            product_total.append(String.format("%.2f", total) + ((i == inventoryItems.size() - 1) ? "" : "\n"));
            // The displayed text uses the default locale, but the stored value is formatted with
            // Locale.US so Double.valueOf can parse it even on devices that write a comma as the
            // decimal separator.
            amountsAt.add(Double.valueOf(String.format(Locale.US, "%.2f", total)));
        }
        // Second pass over the lists filled above. totalGst adds up the tax rates of all rows, not
        // tax amounts, so rates of 5 and 18 show as 23.
        for (int i = 0; i < inventoryItems.size(); i++) {
            totalQuantities += inventoryItems.get(i).getQuantity();
            totalAmountBtVal += amountsBt.get(i);
            totalAmountAtVal += amountsAt.get(i);
            totalGst += add_gst.get(i);
        }
        totalAmountAtRoundOffVal = Utils.roundTwoDecimals(totalAmountAtVal);
        total_quantity.setText(String.valueOf((int) totalQuantities));
        total_amount.setText(String.format("%.2f", totalAmountAtVal));
        total_amount_before_tax.setText(String.format("%.2f", totalAmountBtVal));
        add_tax.setText(String.valueOf(totalGst));
        // Rounds the grand total up to a whole number, taking the amount to add from the two
        // digits after the point. Example: 1234.25 gives fraction 25, sub 75, round-off "0.75",
        // and (int)(1234.25 + 0.75) = 1235.
        String after_fractional = String.format(Locale.US, "%.2f", totalAmountAtVal);
        String last_part = after_fractional.substring((after_fractional.indexOf(".")));// it extracts .96

        String last_part_val = last_part.substring(1); // it removes . so 96 will be extracted
        int Last_part_num = Integer.valueOf(last_part_val);
        int sub = 100 - Last_part_num;
        String roundoff = "0" + "." + sub;
        double roundoff_round = Double.parseDouble(roundoff);
        // A fraction of 00 gives sub 100 and the string "0.100", which is displayed as "0.0". The
        // parsed 0.1 is still added, but the int cast drops it: 1234.00 + 0.1 gives 1234.
        String ro=roundoff.equals("0.100")?"0.0":roundoff;
        round_off.setText(ro);
        // The int cast truncates, and the same whole number is spelled out in words just below.
        totalAmountFinal = (int) (Double.parseDouble(after_fractional) + roundoff_round);
        total_amount_after_tax.setText(String.valueOf(totalAmountFinal));
        String total_amount_in_word = "Total Invoice Amount In Word: " + EnglishNumberToWords.convert(totalAmountFinal);
        total_amount_in_words.setText(total_amount_in_word);

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the place-order screen is opened again and this one is
        // finished, the same as the toolbar back button.
        super.onBackPressed();
        startActivity(new Intent(AdminInventoryReviewOrderActivity.this, AdminInventoryPlaceOrderActivity.class));
        finish();
    }

    private void initializeUI() {
        // Created before any request starts, because the request and image callbacks all use it.
        dialogsUtils = new DialogsUtils();
        requisition_number = (TextView) findViewById(R.id.requisition_number);
        place_order_fb = (FloatingActionButton) findViewById(R.id.place_order_fb);
        school_name = (TextView) findViewById(R.id.school_name);
        school_address = (TextView) findViewById(R.id.school_address);
        school_logo = (ImageView) findViewById(R.id.school_logo);
        terms = (TextView) findViewById(R.id.terms);
        serial_number = (TextView) findViewById(R.id.serial_number);
        product_name = (TextView) findViewById(R.id.product_name);
        product_rate = (TextView) findViewById(R.id.product_rate);
        product_quantity = (TextView) findViewById(R.id.product_quantity);
        product_discount = (TextView) findViewById(R.id.product_discount);
        product_amount = (TextView) findViewById(R.id.product_amount);
        product_tax = (TextView) findViewById(R.id.product_tax);
        product_total = (TextView) findViewById(R.id.product_total);
        total_quantity = (TextView) findViewById(R.id.total_quantity);
        total_amount = (TextView) findViewById(R.id.total_amount);
        total_amount_in_words = (TextView) findViewById(R.id.total_amount_in_words);
        total_amount_before_tax = (TextView) findViewById(R.id.total_amount_before_tax);
        add_tax = (TextView) findViewById(R.id.add_tax);
        round_off = (TextView) findViewById(R.id.round_off);
        total_amount_after_tax = (TextView) findViewById(R.id.total_amount_after_tax);

//term and condition
        Spanned term = Html.fromHtml(
                "<h6>All disputes are subject to Delhi Jurisdiction<br/></h6>"+
                        "<h6>Freight charges are on estimate basis, It may vary in Final Invoice.<br/></h6>"+
                        "<p>100% advance payment has to be done.</p>"+
                        "<h6>Mode of Payment:- Cheque/ NEFT/RTGS<br/></h6>"+
                        "<h6>Cheque should be in favour of &#34;EXAMPLE SCHOOLS LTD&#34;<br/></h6>"+
                        "<h5><b>For RTGS/ NEFT:-</b><br/></h5>"+
                        "<h6>Beneficiary Name : Example Schools Ltd<br/></h6>"+
                        "<h6>Bank Name: HDFC BANK, New Friends Colony<br/></h6>"+
                        "<h6>Account No.: 000000000000<br/></h6>"+
                        "<h6>RTGS/NEFT/IFSC CODE :-HDFC0000089<br/></h6>"+
                        "<p>BIC code(Swift): HDFCINBB</p>", Html.FROM_HTML_MODE_COMPACT);
        // The terms are fixed HTML rendered with Html.fromHtml in compact mode; that overload
        // needs API level 24 or later.
        terms.setText(term);

        backBtn = (ImageView) findViewById(R.id.base_activity_back);

        // The order is sent only after the user confirms the dialog and the network check passes.
        // Otherwise a toast is shown and nothing is posted.
        place_order_fb.setOnClickListener(view -> {
            new AlertDialog.Builder(AdminInventoryReviewOrderActivity.this)
                    .setTitle("Confirmation")
                    .setMessage("Are you sure want to place this order?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, (dialog, which) ->{
                        if (Utils.isNetWorkAvailable(AdminInventoryReviewOrderActivity.this)) {
                            saveData();
                        } else {
                            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
                        }
                    }).setNegativeButton(android.R.string.no, null)
                    .show();
        });

        // Same navigation as onBackPressed, without the default back handling.
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(AdminInventoryReviewOrderActivity.this, AdminInventoryPlaceOrderActivity.class));
            finish();
        });
    }

    /**
     * Posts all reviewed items in one JSON body whose "purchaseOrderStoreItemDetailMapping" array
     * has one object per item, each repeating the current user id. The returned queue is the
     * shared singleton queue.
     */
    private RequestQueue saveData() {
        String url = Constants.base_url + "FranchisePurchaseOrder";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject data = new JSONObject();
        try {
            JSONArray itemsInfo = new JSONArray();
            for (InventoryItem inventoryItem : inventoryItems) {
                JSONObject item = new JSONObject();
                // The stored user id must be numeric; Integer.parseInt throws
                // NumberFormatException otherwise, and the JSONException handler below does not
                // catch it.
                item.put("userId", Integer.parseInt(AppPreferenceHandler.getUserId(this)));
                item.put("storeId", inventoryItem.getStoreId());
                item.put("storeItemId", inventoryItem.getStoreItemId());
                item.put("unitPrice", inventoryItem.getUnitPrice());
                item.put("quantity", inventoryItem.getQuantity());
                item.put("discount", inventoryItem.getDiscount());
                itemsInfo.put(item);
            }

            data.put("purchaseOrderStoreItemDetailMapping", itemsInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both the success and the error callback dismiss the progress dialog unless the activity
        // is finishing, then open the place-order screen.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url,data,
                response -> {
                    if (!isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }
                    Toast.makeText(AdminInventoryReviewOrderActivity.this, "Order place successfully", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(AdminInventoryReviewOrderActivity.this, AdminInventoryPlaceOrderActivity.class));
                }, error -> {
            {
                Log.e("error", error.toString());
                NetworkResponse response = error.networkResponse;
                Toast.makeText(AdminInventoryReviewOrderActivity.this, "Order place successfully", Toast.LENGTH_LONG).show();
                if (!isFinishing()) {
                    dialogsUtils.dismissProgressDialog();
                }
                startActivity(new Intent(AdminInventoryReviewOrderActivity.this, AdminInventoryPlaceOrderActivity.class));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // This POST takes its headers from Utils.getStringHeaders, while the GET requests
                // in this class use Utils.getHeaders.
                return Utils.getStringHeaders(AdminInventoryReviewOrderActivity.this);
            }
        };
        // Timeout of 100000 ms with zero retries, so the POST is attempted only once; the backoff
        // multiplier of 2 has no effect without retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    /**
     * Fetches the requisition number with fixed query parameters and shows it as "Requisition
     * Number N". A parse failure dismisses the progress dialog, while a network error is only
     * logged.
     */
    private RequestQueue getRequisitionNumber() {
        String url = Constants.base_url + "FranchisePurchaseOrder?Id=1&a=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                response -> {
                    try {
                        JSONObject data = new JSONObject(response);
                        int requisitionNumber = data.getInt("requisitionNumber");
                        String number = "Requisition Number " + requisitionNumber;
                        requisition_number.setText(number);
                    } catch (JSONException e) {
                        dialogsUtils.dismissProgressDialog();
                        Log.d(TAG, "Get by organizationId response : ", e);
                    }
                    Log.d("response", response);
                }, error -> {
                    {
                        Log.e("error", error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryReviewOrderActivity.this);
            }
        };
        // Up to three retries, starting from a 100000 ms timeout with backoff multiplier 2.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    /**
     * Loads the organization for the context id kept in preferences. receiveName fills the header
     * and starts the logo load, and that load is what normally dismisses the dialog.
     */
    private RequestQueue getSchoolData() {
        String url = Constants.base_url + "Organization/GetByOrganizationId/" + AppPreferenceHandler.getContextId(this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                response -> {
                    try {
                        receiveName(response);
                    } catch (JSONException e) {
                        dialogsUtils.dismissProgressDialog();
                        Log.d(TAG, "Get by organizationId response : ", e);
                    }
                    Log.d("response", response);
                }, error -> {
            {
                dialogsUtils.dismissProgressDialog();
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryReviewOrderActivity.this);
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    /**
     * Sets the name, starts the logo load, then sets the address. If "address" is missing, the
     * JSONException is thrown after the logo load has started, and the caller dismisses the
     * dialog.
     */
    private void receiveName(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        school_name.setText(jsonObject.getString("name"));
        int logoId = jsonObject.getInt("logoId");
        getAndSetSchoolProfilePicture(logoId);
        school_address.setText(jsonObject.getString("address"));
    }

    /**
     * Uses a cached image file named after the logo id when one exists, and otherwise downloads
     * the blob for that id in the background.
     */
    private void getAndSetSchoolProfilePicture(int logoId) {
        String fName = "schoolImage" + logoId + ".jpg";
        String pathToPictures = "/EduMarshal//Profile Picture/";
        File sd = new File(pathToPictures);

        if (new File(sd, fName).exists()) {
            String path = Environment.getExternalStorageDirectory() + "/EduMarshal/";
            String fileDirectory = path + "/EduMarshal//Profile Picture/";
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.outHeight = 50;
            o.outWidth = 50;
            // inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of the
            // pixels.
            o.inSampleSize = 4;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(fileDirectory, o);
                school_logo.setImageBitmap(bitmap);
                dialogsUtils.dismissProgressDialog();
            } catch (OutOfMemoryError e) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                    options.outHeight = 50;
                    options.outWidth = 50;
                    options.inSampleSize = 4;
                    Bitmap s = BitmapFactory.decodeFile(fileDirectory, options);
                    school_logo.setImageBitmap(s);
                    dialogsUtils.dismissProgressDialog();
                } catch (Exception ex) {
                    dialogsUtils.dismissProgressDialog();
                    Log.e("error", ex.toString());
                }
            }
        } else {
            // LoadImage dismisses the dialog when the download finishes, whether or not a bitmap
            // came back.
            new AdminInventoryReviewOrderActivity.LoadImage().execute(Constants.base_url + "fileblob/" + logoId);
        }
    }

    /**
     * Downloads one image URL off the main thread and shows it in the logo view on the main
     * thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            // The connection content is cast to InputStream and closed by try-with-resources; any
            // exception, including a failed cast, leaves the bitmap null.
            try (InputStream inputStream = (InputStream) FirebasePerfUrlConnection.getContent(new URL(args[0]))) {
                bitmap = BitmapFactory.decodeStream(inputStream);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // A null bitmap clears the logo view; the dialog is dismissed either way.
            school_logo.setImageBitmap(image);
            dialogsUtils.dismissProgressDialog();
        }
    }
}
