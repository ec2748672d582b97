package com.zenrovex.indiasdk.utility;

public interface OnFinishListener {
    void onFinish();
}
