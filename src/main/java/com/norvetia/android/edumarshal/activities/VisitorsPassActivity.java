/*
 * Collects a visitor's details and a camera photo, sends them as a pass request, then confirms the
 * pass with a one-time code. The submit handler checks the form fields in a fixed order, and only
 * when every check passes does it POST the data and open a code popup. The POST reply stores an id
 * and a code in fields that the popup's verify button reads later. Verifying compares the typed
 * code with the stored one, then sends a PUT with the id and code to the same endpoint. The photo
 * is kept as a Base64 PNG string that also serves as the "picture taken" flag, and both a
 * successful PUT and the popup's clear option reset the form and that string.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for issuing a visitor pass; onCreate attaches its click handlers, and its network calls
 * go through the shared singleton request queue.
 */
public class VisitorsPassActivity extends BaseClassActivity {
    /**
     * Retry count used only by the code verification request; the pass POST passes zero retries
     * instead.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    /**
     * Volley backoff multiplier: after each failed attempt the current timeout grows by itself
     * times this value.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    /**
     * Base socket timeout in milliseconds; both requests add 70000 to it, so each starts with a
     * 100000 ms timeout.
     */
    public static final int VOLLEY_TIMEOUT = 30000;

    /**
     * **Referencing The UI Components**
     **/
    Toolbar toolbar;
    TextView take, clickPic, reTake;
    ImageView viewImage;
    Button submit;
    LinearLayout linearLayout;
    EditText visitorName, numberOfPerson, address, contactNumber, personToVisit, reasonToVisit;
    /**
     * Tag sent with the camera intent and matched in onActivityResult; that method's parameter of
     * the same name shadows it, which is why it is read there as this.requestCode.
     */
    private final int requestCode = 20;
    /**
     * In this declaration only imageToString gets an initial value; the others stay null until
     * getAppPreferences or a submit click fills them. An empty imageToString means no photo has
     * been captured yet.
     */
    String accessToken, userIdString, contextId, categoryId, roleId, schoolName, partUrl,
            contactPerson, personCount, phoneNumber, visitorAddress, visitorReason, vistorName, imageToString = "";
    Url apiUrl;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    Integer logoId;
    Boolean isInternetPresent = false;
    Dialog dialog1;
    Button verify_btn, resend_btn, cancel_btn;
    EditText otp_et;
    /**
     * Set from the POST reply: id is sent back in the PUT body, and otp is what the typed code
     * must equal before the PUT is sent.
     */
    String id = "", otp = "";
    Boolean visitorPassSetting = false;

    /**
     * **This Will Change Toolbar Title As Passed In The Intent**
     **/
    private void setToolBarTitle() {
        Intent intentExtras = getIntent();
        // Without the extra, the title is left as it is.
        if (intentExtras.hasExtra("toolbarText")) {
            String toolBarText = intentExtras.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitors_pass);

        apiUrl = new Url();
        // Base address; both endpoints here are this value plus "VisitorPass".
        partUrl = apiUrl.volleyApi();

        /**  **Check Internet Connectivity*** **/
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();

        // initialization must run before pictureCaptured and submitVisitorPass, which attach
        // listeners to the views it looks up; getAppPreferences must run before any submit because
        // contextId goes into the request body.
        initialization();
        getAppPreferences();
            setToolBarTitle();

            pictureCaptured();
            submitVisitorPass();

    }

    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
    }

    private void initialization() {

        visitorName = findViewById(R.id.visitor_name);
        numberOfPerson = findViewById(R.id.number_of_person);
        address = findViewById(R.id.person_address);
        contactNumber = findViewById(R.id.person_contact_number);
        personToVisit = findViewById(R.id.person_visit);
        reasonToVisit = findViewById(R.id.reason_to_visit);
        clickPic = findViewById(R.id.take_picture);
        viewImage = findViewById(R.id.img_view);
        submit = findViewById(R.id.submit);
        linearLayout = findViewById(R.id.main_linear);
        // A view holds a single click listener, so these two are replaced when pictureCaptured and
        // submitVisitorPass run later in onCreate.
        clickPic.setOnClickListener(this);
        submit.setOnClickListener(this);

    }

    private void pictureCaptured() {
        clickPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no output location given, the camera app returns a small bitmap in the
                // "data" extra, which onActivityResult reads.
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera_intent, requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a matching code with RESULT_OK is handled; a cancelled capture keeps the previous
        // preview and Base64 string.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // The string is stored before the preview is shown, so the next submit sees the new
            // photo.
            BitMapToString(bitmap);
            viewImage.setImageBitmap(bitmap);
        }
    }

    public void BitMapToString(Bitmap userImage1) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by the encoder.
        userImage1.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks in long output; this string is sent as is in the
        // fileData field.
        imageToString = Base64.encodeToString(b, Base64.DEFAULT);
    }

    private void submitVisitorPass() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are re-read on each click, so the checks below always see the current
                // text.
                contactPerson = personToVisit.getText().toString();
                personCount = numberOfPerson.getText().toString();
                phoneNumber = contactNumber.getText().toString();
                visitorAddress = address.getText().toString();
                visitorReason = reasonToVisit.getText().toString();
                vistorName = visitorName.getText().toString();

                // Checks run in order: name, count, address, phone, then person to visit, reason
                // and photo. The first empty field shows an error on that view plus a toast, and
                // nothing is sent.
                if (vistorName.equals("")) {
                    visitorName.setError("Enter Visitor Name");
                    visitorName.setError("You need to enter a Visitor Name");
                    Toast.makeText(VisitorsPassActivity.this, "please enter visitor's Name", Toast.LENGTH_LONG).show();
                } else if (personCount.equals("")) {
                    numberOfPerson.setError("Enter Number Of Person");
                    numberOfPerson.setError("You need to enter a Number Of Person");
                    Toast.makeText(VisitorsPassActivity.this, "please enter number of person", Toast.LENGTH_LONG).show();
                } else if (visitorAddress.equals("")) {
                    address.setError("Enter Visitor Address");
                    address.setError("You need to enter Visitor Address");
                    Toast.makeText(VisitorsPassActivity.this, "please enter address", Toast.LENGTH_LONG).show();
                } else if (!phoneNumber.equals("") && phoneNumber.length() == 10) {
                    if (contactPerson.equals("")) {
                        personToVisit.setError("Enter Person To Visit");
                        personToVisit.setError("You need to enter Person To Visit");
                        Toast.makeText(VisitorsPassActivity.this, "please enter dept./person to visit", Toast.LENGTH_LONG).show();
                    } else if (visitorReason.equals("")) {
                        reasonToVisit.setError("Enter Visitor Reason");
                        reasonToVisit.setError("You need to enter Visitor Reason");
                        Toast.makeText(VisitorsPassActivity.this, "please enter reason of visit", Toast.LENGTH_LONG).show();
                    } else if (imageToString.equals("")) {

                        Toast.makeText(VisitorsPassActivity.this, "please take a picture", Toast.LENGTH_LONG).show();
                    } else {
                        // This progress dialog is closed by either listener of the POST.
                        dialogsUtils.showProgressDialogs(VisitorsPassActivity.this, "Sending OTP....");
                        postVisitorPassData();
                        // The POST is asynchronous, so the popup opens before the reply arrives;
                        // until then id and otp keep their previous values, which are empty on the
                        // first submit.
                        showOTPWindow();
                    }

                } else {
                    contactNumber.setError("Enter 10 digit Mobile Number");
                    contactNumber.setError("You need to enter 10 digit Mobile Number");
                    Toast.makeText(VisitorsPassActivity.this, "please enter 10 digit mobile number", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    private RequestQueue postVisitorPassData() {
        final Calendar calendar = Calendar.getInstance();
        // The pattern gives local time to the second, with no zone or milliseconds, and the
        // ENGLISH locale keeps the digits ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        String visitorDate = dateFormat.format(calendar.getTime());
        Log.d("date", visitorDate);

        // Read again here because this method is also called from the popup's resend button, which
        // sends the current field text.
        contactPerson = personToVisit.getText().toString();
        personCount = numberOfPerson.getText().toString();
        phoneNumber = contactNumber.getText().toString();
        visitorAddress = address.getText().toString();
        visitorReason = reasonToVisit.getText().toString();
        vistorName = visitorName.getText().toString();

        String url = partUrl + "VisitorPass";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            object.put("contactPerson", contactPerson);
            // The Base64 PNG made by BitMapToString; an empty string cannot reach this point from
            // the submit handler.
            object.put("fileData", imageToString);
            // The organization is taken from the stored context id.
            object.put("organizationId", contextId);
            object.put("personCount", personCount);
            object.put("phoneNumber", phoneNumber);
            object.put("visitorAddress", visitorAddress);
            object.put("visitorDate", visitorDate);
            object.put("visitorReason", visitorReason);
            object.put("vistorName", vistorName);
            Log.d("object", String.valueOf(object));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // receiveResponse throws when "id" or "otp" is missing; the exception is
                    // caught and the progress dialog is still dismissed afterwards.
                    receiveResponse(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils.dismissProgressDialog();
                // On any failure the progress dialog closes and the dashboard screen is opened on
                // top of this one.
                Intent intent = new Intent(VisitorsPassActivity.this, DashboardsActivity.class);
                startActivity(intent);
                Log.e("error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(VisitorsPassActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // A 100000 ms timeout and zero retries, so the pass is posted in a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT + 70000,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjectRequest);
        return queue;
    }

    private void receiveResponse(JSONObject object) throws JSONException {

        // The reply is copied through its string form; the copy is what gets read.
        JSONObject resultObject = new JSONObject(String.valueOf(object));
        // An empty reply object leaves id and otp at their previous values.
        if (resultObject.length() != 0) {

            // getString throws JSONException when the key is absent, which ends the method before
            // otp is set.
            id = resultObject.getString("id");
            otp = resultObject.getString("otp");
            Log.d("otp", id);
        }
    }

    private void showOTPWindow() {

        // A new dialog is built on each call, so each submit gets fresh views and listeners.
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, so only the popup's own buttons can close it.
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        // The transparent window background lets the inflated layout's own background show.
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A throwaway parent lets the layout's root layout params be resolved while attachToRoot
        // false keeps the view detached until setContentView.
        View add_popup_layout = inflater.inflate(R.layout.otp_popup, new LinearLayout(this), false);
        otp_et = add_popup_layout.findViewById(R.id.input_otp);
        verify_btn = add_popup_layout.findViewById(R.id.btn_verify);
        // Replaced below by the anonymous listener, since a view keeps one click listener.
        verify_btn.setOnClickListener(this);
        resend_btn = add_popup_layout.findViewById(R.id.btn_resend);
        cancel_btn = add_popup_layout.findViewById(R.id.btn_cancel);
        cancel_btn.setOnClickListener(this);

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enterOtp = otp_et.getText().toString();
                if (enterOtp.equals("")) {
                    Toast.makeText(VisitorsPassActivity.this, "please enter otp", Toast.LENGTH_LONG).show();
                } else {
                    // The typed code is compared with the otp from the POST reply; only a match
                    // sends the PUT.
                    if (!enterOtp.equals(otp)) {
                        Toast.makeText(VisitorsPassActivity.this, "please enter valid otp", Toast.LENGTH_LONG).show();

                    } else {
                        verifyOtp(otp_et);
                    }
                }

            }
        });

        resend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resend posts the whole form again; its reply overwrites id and otp, so the
                // earlier code no longer matches.
                postVisitorPassData();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(VisitorsPassActivity.this);
                // OK clears every field and the photo string, then closes the code popup.
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        visitorName.getText().clear();
                        numberOfPerson.getText().clear();
                        address.getText().clear();
                        contactNumber.getText().clear();
                        personToVisit.getText().clear();
                        reasonToVisit.getText().clear();
                        viewImage.setImageResource(0);
                        imageToString = "";
                        dialog1.dismiss();

                    }
                });
                // Cancel closes both the confirm dialog and the popup but keeps the entered fields
                // and photo.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        dialog1.dismiss();
                    }
                });
                builder.setTitle("Confirm Your Action").setMessage("if you want clear all field then click ok");
                AlertDialog dialog11 = builder.create();
                dialog11.show();
            }
        });

        dialog1.setContentView(add_popup_layout);
        dialog1.show();
        // Set after show so the popup fills the screen width and fits its content in height.
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private RequestQueue verifyOtp(final EditText otp_et) {
        String enterOtp = otp_et.getText().toString();
        String url = partUrl + "VisitorPass";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            // The id from the POST reply links this confirmation to the pass created there.
            object.put("id", id);
            object.put("otp", enterOtp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same URL as the POST; the PUT method plus the id and otp body mark this as the
        // confirmation step.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply body is not read; any successful response hides the keyboard, clears
                // the form and photo string, and closes the popup.
                hideSoftKeyboard(linearLayout);
                Toast.makeText(VisitorsPassActivity.this, "submit successfully", Toast.LENGTH_SHORT).show();
                visitorName.getText().clear();
                numberOfPerson.getText().clear();
                address.getText().clear();
                contactNumber.getText().clear();
                personToVisit.getText().clear();
                reasonToVisit.getText().clear();
                viewImage.setImageResource(0);
                imageToString = "";
                dialog1.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A success toast appears only when the error carries a network response with
                // status 200; in every case the popup closes and the form is kept.
                if (error.networkResponse != null && error.networkResponse.statusCode == 200) {
                    Toast.makeText(VisitorsPassActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                }
                dialog1.dismiss();
                Log.e("error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(VisitorsPassActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // Starting at 100000 ms with three retries and multiplier 2, the timeout grows by three
        // times on each retry: 100000, 300000, 900000, then 2700000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT + 70000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjectRequest);
        return queue;

    }

    public void hideSoftKeyboard(View view) {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly, and the token
        // is taken from the given view's window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * **Setting Up The Menu Items**
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem changePassItem = menu.findItem(R.id.action_change_password);

        // The span below replaces the leading "*" (index 0 to 1) with the icon drawable, and the
        // spaces after it form the gap before the text.
        SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder("*     Change Password");
        stringBuilder1.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePassItem.setTitle(stringBuilder1);

        // This item is the logout entry, styled in the same way with its own icon.
        MenuItem addStudentItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("*     Logout");
        stringBuilder.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addStudentItem.setTitle(stringBuilder);

        return true;
    }

}
