/*
 * Base class for the payment-option fragments. onCreate unpacks pay options, saved cards, EMI
 * options, standing instructions, merchant settings and the order from the arguments, and
 * subclasses read them through protected getters. It gives no-op defaults for the pay-button,
 * item-selection and card-status callbacks, which subclasses override. The charge-to-customer and
 * finish listeners are static, so one registration serves every instance and must come before a
 * subclass uses them. loadPayDetailsFragment places a PayDetailsFragment with the order and
 * merchant settings in each subclass's container_pay_detail view.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenrovex.indiasdk.AvenueOrder;
import com.zenrovex.indiasdk.AvenueStandardInstructions;
import com.zenrovex.indiasdk.AvenuesParams;
import com.zenrovex.indiasdk.PayDetailsFragment;
import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCEmiOptionsList;
import com.zenrovex.indiasdk.model.CCMerchantSettings;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.model.CCVaultSettingList;
import com.zenrovex.indiasdk.utility.CardValidationCall;
import com.zenrovex.indiasdk.utility.OnCallChargeToCustomer;
import com.zenrovex.indiasdk.utility.OnFinishListener;
import com.zenrovex.indiasdk.utility.OnPayButtonClick;
import com.zenrovex.indiasdk.utility.OnRecyclerViewItemSelected;

import java.util.ArrayList;
import java.util.Collections;

public class SdkFragment extends Fragment implements AvenuesParams, OnPayButtonClick, OnRecyclerViewItemSelected, CardValidationCall {
    /**
     * Stays null without an emi_options argument, while the two lists below start out empty.
     */
    private ArrayList<CCEmiOptionsList> emiOptionsList;
    private ArrayList<CCPayOptionDetail> payOptionDetailList;
    private ArrayList<CCVaultSettingList> vaultSettingList;
    private CCMerchantSettings merchantSettings;
    private AvenueStandardInstructions si;
    private AvenueOrder order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payOptionDetailList = new ArrayList<>();
        vaultSettingList = new ArrayList<>();
        if (getArguments() != null) {
            if (getArguments().containsKey("data")) {
                // getParcelableArrayList can return null, which replaces the empty default;
                // sorting is skipped in that case.
                payOptionDetailList = getArguments().getParcelableArrayList("data");
                if(payOptionDetailList != null)
                    Collections.sort(payOptionDetailList, CCPayOptionDetail.comparator);
            }
            if (getArguments().containsKey("vault")) {
                vaultSettingList = getArguments().getParcelableArrayList("vault");
            }
            if (getArguments().containsKey("emi_options")) {
                emiOptionsList = getArguments().getParcelableArrayList("emi_options");
            }
            if (getArguments().containsKey("si")) {
                si = getArguments().getParcelable("si");
            }
            if (getArguments().containsKey("merchantSetting")) {
                merchantSettings = getArguments().getParcelable("merchantSetting");
            }
            if (getArguments().containsKey("orderDetails")) {
                order = getArguments().getParcelable("orderDetails");
            }
        }
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel payDataModel) {
        // Refuses payment by default; subclasses that collect payment data override it.
        return false;
    }

    @Override
    public void onItemSelected(int position) {
    }

    protected CCMerchantSettings getMerchantSettings() {
        return merchantSettings;
    }

    protected ArrayList<CCPayOptionDetail> getPayOptionDetailList() {
        return payOptionDetailList;
    }

    protected ArrayList<CCEmiOptionsList> getEmiOptionsList() {
        return emiOptionsList;
    }

    protected AvenueStandardInstructions getSi() {
        return si;
    }

    protected AvenueOrder getAvenueOrder() {
        return order;
    }

    /**
     * With a type argument, returns a new list of entries whose pay-option type equals it; without
     * one, returns the stored list itself. Either way the entries are the same objects, so flags
     * set on them are seen by every caller.
     */
    protected ArrayList<CCVaultSettingList> getVaultSettingList() {
        ArrayList<CCVaultSettingList> vaultNb = new ArrayList<>();
        // Arguments must be present here.
        if (getArguments().containsKey("type")) {
            for (int i = 0; i < vaultSettingList.size(); i++) {
                if (vaultSettingList.get(i).getCustomerPayOptType().equals(getArguments().getString("type"))) {
                    vaultNb.add(vaultSettingList.get(i));
                }
            }
        } else {
            vaultNb = vaultSettingList;
        }
        return vaultNb;
    }

    /**
     * Static, so it is shared by every SdkFragment and kept until it is replaced.
     */
    private static OnCallChargeToCustomer chargeToCustomerListener;

    /**
     * Register before the card watcher or a saved-card selection fires; callers check for null and
     * skip the call otherwise.
     */
    public static void setOnChargeToCustomer(OnCallChargeToCustomer listener) {
        chargeToCustomerListener = listener;
    }

    OnCallChargeToCustomer getOnChargeToCustomerListener() {
        return chargeToCustomerListener;
    }

    private static OnFinishListener finishListener;

    public static void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    protected OnFinishListener getOnFinishListener() {
        return finishListener;
    }

    /**
     * Ignores the status by default; OtherCardFragment overrides it to block payment on a non-zero
     * code.
     */
    @Override
    public void getCardStatus(int status, String message) {

    }

    /**
     * Subclasses call this from init. The subclass layout must contain container_pay_detail, and
     * the child manager ties the details fragment's lifetime to this one.
     */
    void loadPayDetailsFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderDetails", getAvenueOrder());
        bundle.putParcelable("merchantSetting", getMerchantSettings());

        Fragment fragment = new PayDetailsFragment();
        fragment.setArguments(bundle);
        // replace removes any details fragment already there, so repeated calls do not stack
        // copies; commit runs asynchronously.
        getChildFragmentManager().beginTransaction().replace(R.id.container_pay_detail, fragment).commit();
    }

}
