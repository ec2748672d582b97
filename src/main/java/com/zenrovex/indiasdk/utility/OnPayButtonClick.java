package com.zenrovex.indiasdk.utility;

import com.zenrovex.indiasdk.model.CCPayDataModel;

public interface OnPayButtonClick {
    boolean onPayButtonClick(CCPayDataModel payDataModel);
}
