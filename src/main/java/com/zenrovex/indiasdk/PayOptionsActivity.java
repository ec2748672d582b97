/*
 * Shows the order amount, order ID and merchant logo above a list of payment options, all taken
 * from the launching intent. onCreate reads the order, the merchant settings and the option list
 * from extras, turns off vaulting when there is no usable customer ID, and chooses either a
 * horizontal strip or a four-column grid adapter for the options. onOptionSelected(true, ...)
 * enables the pay button. The floating button toggles the grid's view-all state and clears any
 * option fragment on screen. SdkFragment closes the activity through onFinish, and
 * callChargeToCustomer rewrites the amount that is shown.
 */
package com.zenrovex.indiasdk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.adapters.GridPaymentModeAdapter;
import com.zenrovex.indiasdk.adapters.LinearPaymentModeAdapter;
import com.zenrovex.indiasdk.custom.CustomProgressDialog;
import com.zenrovex.indiasdk.fragments.SdkFragment;
import com.zenrovex.indiasdk.model.CCMerchantSettings;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionsModel;
import com.zenrovex.indiasdk.utility.OnCallChargeToCustomer;
import com.zenrovex.indiasdk.utility.OnFinishListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class PayOptionsActivity extends AppCompatActivity implements AvenuesParams, View.OnClickListener, OnFinishListener, OnCallChargeToCustomer {

    private FloatingActionButton fabViewAll;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds the direction the next view-all click applies. setFABExpanded stores the opposite of
     * its argument, so starting from true the value alternates true, false, true on successive
     * clicks.
     */
    private boolean isExpanded = true;

    /**
     * Start and end angles, in degrees, for the view-all arrow's rotation animation.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    private Toolbar toolbar;
    private Button btnPay;
    private TextView txtOrderId,txtAmount;
    private ImageView imgMerchantLogo;

    private AlertDialog alertDialog;

    private LinearLayout llOrderDetails;

    /**
     * Read without a check by onCreate, setPaymentOptionsView and onOptionSelected, so the
     * launching intent is expected to carry the "orderDetails" extra.
     */
    private AvenueOrder orderDetails;
    private CCMerchantSettings merchantSettings;
    private CustomProgressDialog dialog;

    private static String TAG=PayOptionsActivity.class.getSimpleName();

    /**
     * onClick casts mAdapter to this type, so both adapters created in setPaymentOptionsView must
     * implement it or the click throws ClassCastException.
     */
    public interface ViewAllListener {
        void onViewAll(boolean isExpanded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_avenues_activity_pay_options);
        init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order has to be read before the merchant-settings block below, because that block
        // reads the order's customer ID.
        if (getIntent().getParcelableExtra("orderDetails")!=null){
            orderDetails = getIntent().getParcelableExtra("orderDetails");
        }
        if (getIntent().getParcelableExtra("merchantSetting")!=null){
            merchantSettings = getIntent().getParcelableExtra("merchantSetting");

            // Vaulting is switched off when the customer ID is null, blank after trimming, or
            // exactly "0". For example, " " trims to "" and sets the vault setting to "N", while
            // "00" keeps it.
            if (orderDetails.getCustomerId() == null || orderDetails.getCustomerId().trim().equals("") || orderDetails.getCustomerId().equals("0")){
                merchantSettings.setSettingVault("N");
            }
        }

        // This runs after both parcels are read because setPaymentOptionsView copies orderDetails
        // and merchantSettings into the adapter's bundle.
        if (getIntent().getParcelableArrayListExtra("paymentOption")!=null){
            setPaymentOptionsView(getIntent().getParcelableArrayListExtra("paymentOption"));
        }
        btnPay.setText("Proceed to pay");
        txtAmount.setText(getResources().getString(R.string.cc_avenues_rs) + " " +orderDetails.getAmount());
        txtOrderId.setText("Order ID:\t\t"+orderDetails.getOrderId());

        // Looks up a drawable by name inside the host app's package. getIdentifier returns 0 when
        // no drawable has that name.
        int resourceId = getResources().getIdentifier(orderDetails.getMerchantLogo(),"drawable",getPackageName());
        imgMerchantLogo.setImageResource(resourceId);
    }

    private void init(){
        toolbar = findViewById(R.id.toolbar);
        btnPay = findViewById(R.id.btnPay);
        txtOrderId = findViewById(R.id.txtOrderId);
        txtAmount = findViewById(R.id.txtAmount);
        llOrderDetails = findViewById(R.id.llOrderDetails);
        recyclerView = findViewById(R.id.recyclerView);
        fabViewAll = findViewById(R.id.fabViewAll);
        imgMerchantLogo=findViewById(R.id.imgMerchantLogo);
        dialog = new CustomProgressDialog();
        dialog.setCancelable(false);
        btnPay.setOnClickListener(this);
        fabViewAll.setOnClickListener(this);
        SdkFragment.setOnFinishListener(this);
        // This is the confirmation dialog that onBackPressed shows. AvenuesApplication builds it
        // for this activity.
        alertDialog = AvenuesApplication.getCCInstance().avBackPressed(this);
    }
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback=new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
    /**
     * Only the view-all button is handled. The adapter first receives the current direction, then
     * the arrow flips and the field toggles. Last, onOptionSelected(false, true) removes the shown
     * option fragment and disables Pay.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fabViewAll){
            if (mAdapter != null)
                ((ViewAllListener)mAdapter).onViewAll(isExpanded);
            setFABExpanded(isExpanded);

            onOptionSelected(false,true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it shows the same confirmation
        // dialog instead of closing the screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never finishes the activity directly. It only shows the confirmation dialog, and only
     * if that dialog isn't already showing. The activity itself closes through onFinish.
     */
    @Override
    public void onBackPressed() {
        if (alertDialog!=null) {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Builds the bundle each option adapter receives, then picks the layout from the number of
     * options. Both lists and grids get divider lines.
     */
    public void setPaymentOptionsView(ArrayList<CCPayOptionsModel> optionList){

        recyclerView.setHasFixedSize(true);

        // Dividers are added for both directions so grid cells are separated horizontally as well
        // as vertically.
        DividerItemDecoration dividerHItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerHItemDecoration.setDrawable(getResources().getDrawable(R.drawable.cc_avenues_divider));

        DividerItemDecoration dividerVItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.HORIZONTAL);
        dividerVItemDecoration.setDrawable(getResources().getDrawable(R.drawable.cc_avenues_divider));

        recyclerView.addItemDecoration(dividerHItemDecoration);
        recyclerView.addItemDecoration(dividerVItemDecoration);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("optionList", optionList);
        bundle.putParcelable("orderDetails",orderDetails);
        bundle.putParcelable("si",orderDetails.getStandingInstructions());
        bundle.putParcelable("merchantSetting", merchantSettings);

        // Few options: horizontal strip; otherwise a 4-column grid with a "view all" button
        if (optionList.size()<6){
            setFABVisible(false);
            mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            mAdapter = new LinearPaymentModeAdapter(this,bundle);

        }else{
            mLayoutManager = new GridLayoutManager(this,4);
            mAdapter = new GridPaymentModeAdapter(this,bundle);

            // Examples: 4 options give a strip with the FAB hidden, and 12 give a grid with the
            // FAB shown. With 6 to 8 options the grid is used and the FAB's visibility is left as
            // it was.
            if (optionList.size()>8){
                setFABVisible(true);
            }

        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Flips the arrow and records the opposite direction for the next click. Called with true, it
     * sets the rotation to 180, animates from 180 to 0 and leaves isExpanded false. Called with
     * false, it sets the rotation to 0, animates from -180 to 0 and leaves isExpanded true.
     */
    public void setFABExpanded(boolean isExpanded){
        RotateAnimation rotate;

        if (isExpanded) {
            fabViewAll.setRotation(180f);
            rotate = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }else{
            fabViewAll.setRotation(0f);
            rotate = new RotateAnimation(-ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        this.isExpanded = !isExpanded;

        rotate.setDuration(200);
        // Keeps the view at the animation's final angle after the 200 ms animation ends.
        rotate.setFillAfter(true);
        fabViewAll.startAnimation(rotate);
    }

    /**
     * With isSelected true it resets the arrow so the next view-all click expands, enables Pay and
     * applies showFab. With false it removes every support-manager fragment tagged "frag" and
     * disables Pay. Both paths hide the order details and put the button text and order amount
     * back, which undoes any amount set by callChargeToCustomer.
     */
    public void onOptionSelected(boolean isSelected, boolean showFab){
        if (isSelected){
            setFABExpanded(false);
            setButtonEnabled(true);
            setFABVisible(showFab);
        }else{
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment: fragmentList) {
                // "frag" is the same tag PayOptionsDialog gives the payment fragment it adds.
                if ((fragment != null) && (fragment.getTag().equals("frag"))) {

                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
            setButtonEnabled(false);
        }
        llOrderDetails.setVisibility(View.GONE);
        btnPay.setText("Proceed to pay");
        txtAmount.setText(getResources().getString(R.string.cc_avenues_rs) + " " +orderDetails.getAmount());
    }

    public void setButtonEnabled(boolean flag){
        btnPay.setEnabled(flag);
    }

    public void setFABVisible(boolean flag){
        if (flag){
            fabViewAll.show();
        }else{
            fabViewAll.hide();
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener set in init so SdkFragment no longer calls back into this destroyed
        // activity.
        SdkFragment.setOnFinishListener(null);
        super.onDestroy();
    }

    @Override
    public void callChargeToCustomer(CCPayDataModel payDataModel, String transaction_amount) {
        txtAmount.setText(getResources().getString(R.string.cc_avenues_rs) + " " +transaction_amount);
    }
}
