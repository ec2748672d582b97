package com.zenrovex.indiasdk.utility;

import com.zenrovex.indiasdk.model.CCEmiOptionsList;

public interface OnEmiOptionSelected {
    void onEMISelected(CCEmiOptionsList emiDetails, int position);
}
