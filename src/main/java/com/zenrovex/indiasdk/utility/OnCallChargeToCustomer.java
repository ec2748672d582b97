package com.zenrovex.indiasdk.utility;

import com.zenrovex.indiasdk.model.CCPayDataModel;

public interface OnCallChargeToCustomer {
    void callChargeToCustomer(CCPayDataModel payDataModel, String amount);
}
