package com.zenrovex.indiasdk.utility;

public interface OnRecyclerViewItemSelected {
    void onItemSelected(int position);
}
