/*
 * Hosts the fee screens as a row of tab buttons that swap fragments into the payment_layout
 * container. onCreate binds the views, loads the session values from AppPreferenceHandler and
 * checks the storage-read permission. When online, it asks the server whether the e-wallet tab is
 * enabled, opens the fee-due tab and wires the other tabs. When offline, it shows a toast and
 * opens DashboardsActivity instead. Each tab handler sets its own boolean flag, clears the others,
 * highlights its button, retitles the toolbar and replaces the fragment, and fragments can take
 * over the back button through setOnBackPressedListener.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.norvetia.android.edumarshal.fragments.EWalletFragment;
import com.norvetia.android.edumarshal.fragments.OnlinePaymentFragment;
import com.norvetia.android.edumarshal.fragments.PaymentDueFragment;
import com.norvetia.android.edumarshal.fragments.PaymentFeeBillFragment;
import com.norvetia.android.edumarshal.fragments.PaymentHistoryFragment;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class FeePaymentActivity extends BaseClassActivity{

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * contextId, accessToken and userIdString are filled by getAppPregerences and later sent in
     * checkSetting's URL and headers; moduleValueStr holds the server's e-wallet setting.
     */
    String contextId,accessToken ,schoolName, userIdString, moduleValueStr;
    Integer logoId;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    Url apiUrl;
    String partUrl;
    TextView toolbarName;
    Button payHistory,payDue,demandGeneration,eWalletTab,onlinePaymentTab;
    Bundle bundle;
    LinearLayout parentLayout;
    /**
     * Set by a fragment that wants to handle back presses itself; null means the default handling
     * applies.
     */
    protected OnBackPressedListener onBackPressedListener;
    /**
     * One flag per tab marks the one currently shown; a handler that finds its own flag already
     * true does nothing, so tapping the active tab does not stack another copy of its fragment.
     */
    Boolean isClickedPaymentDue =false,
            isClickedPaymentHistory =false,
            isDemandGeneration =false,
            isOnlinePayment = false,
            isEWalletTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);

        // Views must be bound before anything touches toolbarName or the tab buttons, and
        // preferences must be loaded before checkSetting builds its URL and headers.
        initializationUi();
        getAppPregerences();

        cd = new InternetDetector(getApplicationContext());
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();

        // A missing permission only triggers a request; the screen keeps loading whatever the user
        // answers.
        if (!checkPermission()) {
            requestPermission();
        }

        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent){

            // The settings request runs asynchronously, so the fee-due tab below is shown before
            // the e-wallet tab's visibility is decided.
            checkSetting();

            // Shows the default tab; paymentDueLayout sets isClickedPaymentDue itself, so a first
            // tap on payDue afterwards does nothing.
            paymentDueLayout();

            payDue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payDue handler clears the other flags here, because paymentDueLayout
                    // only sets its own flag.
                    if (!isClickedPaymentDue){
                        isClickedPaymentDue = true;
                        isClickedPaymentHistory =false;
                        isDemandGeneration = false;
                        isOnlinePayment = false;
                        isEWalletTab = false;
                        paymentDueLayout();
                    }
                }
            });

            payHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isClickedPaymentHistory){
                        toolbarName.setText("Fee History");
                        isClickedPaymentDue = false;
                        isClickedPaymentHistory =true;
                        isDemandGeneration = false;
                        isOnlinePayment = false;
                        isEWalletTab = false;

                        payHistory.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
                        payDue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        demandGeneration.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        onlinePaymentTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        eWalletTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));

                        Fragment fragment = new PaymentHistoryFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // replace removes whatever fragment is in payment_layout, and
                        // addToBackStack(null) records the swap so a back press can undo it.
                        fragmentTransaction.replace(R.id.payment_layout, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                }
            });

            demandGeneration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!isDemandGeneration){
                        toolbarName.setText("Fee Bill");
                        isClickedPaymentDue = false;
                        isDemandGeneration = true;
                        isClickedPaymentHistory = false;
                        isOnlinePayment = false;
                        isEWalletTab = false;

                        onlinePaymentTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        payHistory.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        payDue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        eWalletTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        demandGeneration.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));

                        Fragment fragment = new PaymentFeeBillFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.payment_layout, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });

            onlinePaymentTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to onlinePaymentMethod, which keeps its own already-selected
                    // check.
                    onlinePaymentMethod();
                }
            });

            eWalletTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // eWalletMethod has no already-selected check, so every tap replaces the
                    // fragment and adds a back-stack entry.
                    eWalletMethod();
                }
            });

        }else {
            // No tab listeners are attached in this branch, and this activity is not finished, so
            // it stays beneath DashboardsActivity.
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, DashboardsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Selects the e-wallet tab: the title becomes "E Wallet", only isEWalletTab is true, its
     * button is highlighted and a new EWalletFragment goes into payment_layout.
     */
    private void eWalletMethod() {
        toolbarName.setText("E Wallet");
        isClickedPaymentDue = false;
        isDemandGeneration = false;
        isClickedPaymentHistory = false;
        isOnlinePayment = false;
        isEWalletTab = true;

        demandGeneration.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        payHistory.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        payDue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        onlinePaymentTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        eWalletTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));

        Fragment fragment = new EWalletFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.payment_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs the same selection steps for the online-payment tab, and skips them all when
     * isOnlinePayment is already true.
     */
    private void onlinePaymentMethod() {
        if (!isOnlinePayment){
            toolbarName.setText("Online Payment");
            isClickedPaymentDue = false;
            isDemandGeneration = false;
            isClickedPaymentHistory = false;
            isEWalletTab = false;
            isOnlinePayment = true;

            demandGeneration.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
            payHistory.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
            payDue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
            eWalletTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
            onlinePaymentTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));

            Fragment fragment = new OnlinePaymentFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.payment_layout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Binds the toolbar title and the five tab buttons; parentLayout is the button row whose
     * weight sum receiveSetting adjusts.
     */
    private void initializationUi(){
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Fee");
        parentLayout = findViewById(R.id.buttons_layout);
        payDue = findViewById(R.id.button_paymentDue);
        payHistory = findViewById(R.id.button_paymentHistory);
        demandGeneration = findViewById(R.id.fee_demand_slip);
        onlinePaymentTab = findViewById(R.id.online_payment_tab);
        eWalletTab = findViewById(R.id.e_wallet_tab);
    }

    /**
     * Reads the session values used by checkSetting's URL and headers; schoolName and logoId are
     * only stored here.
     */
    private void getAppPregerences(){
        contextId = AppPreferenceHandler.getContextId(FeePaymentActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(FeePaymentActivity.this);
        userIdString = AppPreferenceHandler.getUserId(FeePaymentActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(FeePaymentActivity.this);
        logoId = AppPreferenceHandler.getLogoId(FeePaymentActivity.this);
    }

    /**
     * Lets a registered fragment consume the back press; with no listener the superclass handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null){
            onBackPressedListener.doBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the listener so the activity no longer holds a reference to the fragment that
        // registered it.
        onBackPressedListener = null;
        super.onDestroy();
    }

    /**
     * Called by a fragment to take over back presses; passing null restores the default handling.
     */
    public void setOnBackPressedListener(OnBackPressedListener backPressedListener){
        this.onBackPressedListener = backPressedListener;
    }

    /**
     * Callback a fragment implements to run its own back action instead of the activity's.
     */
    public interface OnBackPressedListener{
        void doBack();
    }

    /**
     * Selects the fee-due tab, which is also the first screen shown; it sets only
     * isClickedPaymentDue and leaves the other flags to the caller.
     */
    private void paymentDueLayout() {
        isClickedPaymentDue = true;
        toolbarName.setText("Fee Due");
        payDue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
        payHistory.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        demandGeneration.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        onlinePaymentTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        eWalletTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        Fragment fragment = new PaymentDueFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.payment_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so the toolbar reads "Fee" even though
        // paymentDueLayout just set "Fee Due"; a tab title appears again only after a tab is
        // selected.
        toolbarName.setText("Fee");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_change_password);
        // The leading '*' is a placeholder that the ImageSpan over range 0 to 1 draws as the icon,
        // and the spaces separate the icon from the label; the logout item below is built the same
        // way.
        SpannableStringBuilder builder = new SpannableStringBuilder("*     " + "Change Password");
        builder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(builder);


        MenuItem item2 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder2 = new SpannableStringBuilder("*     " + "Logout");
        builder2.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item2.setTitle(builder2);
        // Returning true makes the menu show.
        return true;
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {

        // When the system says a rationale is due, only a toast is shown and no request is made on
        // this launch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(this,R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was cancelled, and it is logged as
                // denied; in either case the result is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                else
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                break;
        }
    }

    /**
     * Builds a modal alert that cannot be cancelled; its Close button dismisses it and returns to
     * the fee-due tab.
     */
    private void showAlertDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // paymentDueLayout does not clear the other tab flags.
                        paymentDueLayout();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Asks the server whether the e-wallet tab is enabled for the organisation in contextId;
     * Volley passes the reply to receiveSetting on the main thread. Each call uses the app's
     * shared RequestQueue and returns it.
     */
    private RequestQueue checkSetting() {

        final String moduleValue = "enableEWalletTab";

        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextId +
                "&moduleValue=" + moduleValue ;

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing moduleValue key throws a JSONException, which is caught below, and
                    // the tab row then stays as laid out.
                    receiveSetting(response);
                    dialogsUtils.dismissProgressDialog();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                // On a network or HTTP failure the tab row is left unchanged and a toast is shown.
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The session values from getAppPregerences, plus currentRoleId, identify the
                // caller, and accessToken is sent as a bearer token.
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", currentRoleId);
                return headers;
            }
        };
        // Uses a 100000 ms initial timeout, 3 retries and a backoff multiplier of 2. Volley adds
        // timeout × multiplier after each failure, so the four attempts get 100000, 300000, 900000
        // and 2700000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        queue.add(request);
        return queue;
    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        // Copies the response through its string form into a new object; only this copy is read.
        final JSONObject jsonObject = new JSONObject(String.valueOf(response));

        String moduleValue = "moduleValue";

        // An empty object leaves the tab row unchanged.
        if (jsonObject.length() != 0){

            moduleValueStr = jsonObject.getString(moduleValue);

            Log.d("moduleValueInt", moduleValueStr);

            // Only the exact string "1" shows the tab, and any other value hides it; the weight
            // sum follows the number of visible tabs, 5 with the e-wallet tab and 4 without it.
            if (moduleValueStr.equals("1")){

                parentLayout.setWeightSum(5.0f);
                eWalletTab.setVisibility(View.VISIBLE);

            }else {

                parentLayout.setWeightSum(4.0f);
                // GONE removes the button from the layout, so it takes up no space in the row.
                eWalletTab.setVisibility(View.GONE);
            }
        }
    }
}
