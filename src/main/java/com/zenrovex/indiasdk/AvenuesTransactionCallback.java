/*
 * Declares the three outcomes a payment flow reports back: response, error, cancellation.
 */
package com.zenrovex.indiasdk;

import android.os.Bundle;

public interface AvenuesTransactionCallback {
    void onTransactionResponse(Bundle bundle);
    void onErrorOccurred(String errorMessage);
    void onCancelTransaction();
}
