/*
 * Lets the user pay by card, either with a saved card or by entering another one. A radio group
 * picks which child fragment fills card_container. The child is always added under the tag "frag",
 * and onPayButtonClick uses that tag to forward the pay request to whichever child is current.
 * Merchant settings and order details from the parent's getters go to both children as arguments.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.utility.OnPayButtonClick;

public class CardPagerFragment extends SdkFragment {

    public CardPagerFragment() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cc_avenues_fragment_card_pager, container, false);

        init(view);




        return view;
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel ccPayDataModel) {

        // The child found by tag is cast to OnPayButtonClick, so each child placed under "frag"
        // must implement it; when there is no child yet, the result is false.
        OnPayButtonClick onPayButtonClick = (OnPayButtonClick) getChildFragmentManager().findFragmentByTag("frag");

        if (onPayButtonClick != null) {

            return onPayButtonClick.onPayButtonClick(ccPayDataModel);

        } else {

            return false;
        }


    }


    private void init(View view) {


        RadioGroup radioGroup = view.findViewById(R.id.radio_group);

        RadioButton radioButton1 = view.findViewById(R.id.radioButton1);

        RadioButton radioButton2 = view.findViewById(R.id.radioButton2);


        // With no saved vault entries the radio choice is hidden, and the user only sees the
        // new-card form.
        if (getVaultSettingList().size() <= 0) {


            radioGroup.setVisibility(View.GONE);

        } else {

            radioGroup.setVisibility(View.VISIBLE);


        }

        // The button is checked before the listener is attached, so this first selection does not
        // fire it; the matching OtherCardFragment is added directly below instead.
        radioGroup.check(R.id.radioButton2);

        Fragment fragment = new OtherCardFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable("merchantSetting", getMerchantSettings());

        bundle.putParcelable("orderDetails", getAvenueOrder());

        bundle.putParcelableArrayList("data", getPayOptionDetailList());

        bundle.putParcelable("si", getSi());


        fragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction().replace(R.id.card_container, fragment, "frag").commit();


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                Fragment fragment = null;

                Bundle bundle = new Bundle();

                bundle.putParcelable("merchantSetting", getMerchantSettings());

                bundle.putParcelable("orderDetails", getAvenueOrder());

                // A saved-card child receives the "vault" list, while the other-card form receives
                // the pay option list under "data" along with the "si" value.
                if (checkedId == R.id.radioButton1) {

                    fragment = new SavedCardFragment();

                    bundle.putParcelableArrayList("vault", getVaultSettingList());

                } else if (checkedId == R.id.radioButton2) {

                    fragment = new OtherCardFragment();

                    bundle.putParcelableArrayList("data", getPayOptionDetailList());

                    bundle.putParcelable("si", getSi());


                }

                fragment.setArguments(bundle);

                getChildFragmentManager().beginTransaction().replace(R.id.card_container, fragment, "frag").commit();

                // Each switch between the two forms also calls the charge listener with both
                // arguments null.
                if (getOnChargeToCustomerListener() != null) {

                    getOnChargeToCustomerListener().callChargeToCustomer(null, null);

                }

            }
        });


    }


}
