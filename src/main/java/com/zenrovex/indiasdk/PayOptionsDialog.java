/*
 * Shows a bottom sheet that opens straight into the payment form for the order's own payment type
 * rather than a list of options. onViewCreated reads the order, merchant settings and option list
 * from the fragment arguments and turns off vaulting when there is no usable customer ID. It then
 * passes the list to setPaymentOptionsView. That method places the fragment matching the payment
 * type in the sheet's container, or reports an error through AvenuesApplication and dismisses. The
 * sheet can't be swiped down or cancelled, its dismiss icon asks for confirmation, and SdkFragment
 * closes it through onFinish.
 */
package com.zenrovex.indiasdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrovex.indiasdk.custom.CustomProgressDialog;
import com.zenrovex.indiasdk.fragments.CardPagerFragment;
import com.zenrovex.indiasdk.fragments.CashCardFragment;
import com.zenrovex.indiasdk.fragments.MobilePaymentsFragment;
import com.zenrovex.indiasdk.fragments.NeftFragment;
import com.zenrovex.indiasdk.fragments.NetBankingFragment;
import com.zenrovex.indiasdk.fragments.SdkFragment;
import com.zenrovex.indiasdk.fragments.UpiFragment;
import com.zenrovex.indiasdk.fragments.WalletFragment;
import com.zenrovex.indiasdk.model.CCMerchantSettings;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionsModel;
import com.zenrovex.indiasdk.utility.OnCallChargeToCustomer;
import com.zenrovex.indiasdk.utility.OnFinishListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PayOptionsDialog extends BottomSheetDialogFragment implements AvenuesParams, View.OnClickListener, OnFinishListener, OnCallChargeToCustomer {

    private ImageView toolbarDismiss;

    private AlertDialog alertDialog;

    private AvenueOrder orderDetails;
    private CCMerchantSettings merchantSettings;

    private CustomProgressDialog dialog;

    /**
     * The behavior is changed inside the show listener, where the design_bottom_sheet frame is
     * looked up from the dialog. If that frame isn't found, the sheet keeps its default behavior.
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

                    // Keep the sheet from being hidden by swiping down
                    behavior.setHideable(false);

                }
            }
        });
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_avenues_activity_pay_options1, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        init(view);

        // The order is read first because the merchant-settings block and setPaymentOptionsView
        // both dereference it.
        if (getArguments().getParcelable("orderDetails")!=null){
            orderDetails = getArguments().getParcelable("orderDetails");
        }
        if (getArguments().getParcelable("merchantSetting")!=null){
            merchantSettings = getArguments().getParcelable("merchantSetting");
            // Uses the same vault rule as PayOptionsActivity: a null, blank or "0" customer ID
            // sets the vault setting to "N".
            if (orderDetails.getCustomerId()==null || orderDetails.getCustomerId().trim().equals("") || orderDetails.getCustomerId().equals("0")){
                merchantSettings.setSettingVault("N");
            }
        }

        if (getArguments().getParcelableArrayList("paymentOption")!=null){
            // merchantSettings is still null here when the "merchantSetting" argument was absent,
            // and it is passed on as it is.
            setPaymentOptionsView(getArguments().getParcelableArrayList("paymentOption"),merchantSettings);
        }

    }

    private void init(View view){
        toolbarDismiss = view.findViewById(R.id.toolbarDismiss);
        toolbarDismiss.setOnClickListener(this);
        dialog = new CustomProgressDialog();
        dialog.setCancelable(false);
        SdkFragment.setOnFinishListener(this);
        // The confirmation dialog shown from the dismiss icon, which AvenuesApplication builds for
        // this fragment.
        alertDialog = AvenuesApplication.getCCInstance().avBackPressed1(this);
    }

    @Override
    public void onClick(View view) {
        // The icon only acts while the fragment is showing as a dialog, and it never opens a
        // second copy of the confirmation.
        if (view.getId() == R.id.toolbarDismiss && getShowsDialog()){
            if (alertDialog!=null) {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Fills a bundle with the shared parcels, finds the option for the order's payment type, and
     * adds one payment fragment to the container. The type's own details go in under "data".
     */
    public void setPaymentOptionsView(List<CCPayOptionsModel> optionList, CCMerchantSettings merchantSettings){

        Bundle bundle = new Bundle();
        bundle.putParcelable("merchantSetting", merchantSettings);
        bundle.putParcelable("orderDetails",orderDetails);
        bundle.putParcelable("si",orderDetails.getStandingInstructions());
        // Finds the first option whose pay-option type equals the order's payment type. For
        // example, type "OPTUPI" with options [OPTCRDC, OPTUPI] gives index 1, and that entry's
        // details feed UpiFragment.
        int index = -1;
        for (int i = 0;i<optionList.size();i++){
            if (orderDetails.getPaymentType().equals(optionList.get(i).getPayOptType())){
                index = i;
                break;
            }
        }

        Fragment fragment = null;
        if (index!=-1) {

            // Credit and debit cards share CardPagerFragment, and the "type" argument tells them
            // apart. These are the only branches that may add vault data.
            if ("OPTCRDC".equals(orderDetails.getPaymentType())) {
                fragment = new CardPagerFragment();
                bundle.putString("type","OPTCRDC");
                // "vault" is left out of the bundle entirely when the option has no vault list.
                if (optionList.get(index).getVaultSettingList()!=null)
                    bundle.putParcelableArrayList("vault",optionList.get(index).getVaultSettingList());
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }else if ("OPTDBCRD".equals(orderDetails.getPaymentType())) {
                fragment = new CardPagerFragment();
                bundle.putString("type","OPTDBCRD");
                if (optionList.get(index).getVaultSettingList()!=null)
                    bundle.putParcelableArrayList("vault",optionList.get(index).getVaultSettingList());
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }else if ("OPTNBK".equals(orderDetails.getPaymentType())) {
                fragment = new NetBankingFragment();
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }else if ("OPTMOBP".equals(orderDetails.getPaymentType())) {
                fragment = new MobilePaymentsFragment();
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }else if ("OPTCASHC".equals(orderDetails.getPaymentType())) {
                fragment = new CashCardFragment();
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }else if ("OPTWLT".equals(orderDetails.getPaymentType())) {
                fragment = new WalletFragment();
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }else if ("OPTUPI".equals(orderDetails.getPaymentType())) {
                fragment = new UpiFragment();
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }else if ("OPTNEFT".equals(orderDetails.getPaymentType())) {
                fragment = new NeftFragment();
                bundle.putParcelableArrayList("data",optionList.get(index).getPayOptionDetails());
            }
            if (fragment != null) {
                fragment.setArguments(bundle);
                // Uses the child manager, so the form lives inside this sheet's container under
                // the tag "frag".
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment,"frag").commit();
            }
        }
        // Reached both when no option matches the payment type and when the type isn't one of the
        // eight handled above. The error is reported and the sheet is closed if it is showing as a
        // dialog.
        if (fragment == null) {
            AvenuesApplication.getCCInstance().sendErrorCallback("Payment option not available for transaction!");
            if (getDialog()!=null && getShowsDialog()) {
                dismiss();
            }
        }
    }

    /**
     * Reads the asset "data.json" as UTF-8 into a buffer sized by available(). It returns null if
     * opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("data.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and touches outside do not dismiss the sheet, which, together with the
        // non-hideable behavior, leaves the dismiss() calls in this class as its closing paths.
        setCancelable(false);
    }

    /**
     * Called through the listener registered with SdkFragment. It dismisses only when the fragment
     * is showing as a dialog.
     */
    @Override
    public void onFinish() {
        if (getDialog()!=null && getShowsDialog()) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the listener registered in init so SdkFragment no longer calls back into this
        // destroyed fragment.
        SdkFragment.setOnFinishListener(null);
        super.onDestroy();
    }

    @Override
    public void callChargeToCustomer(CCPayDataModel payDataModel, String transaction_amount) {

    }
}
