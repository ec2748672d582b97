package com.zenrovex.indiasdk.utility;

public interface CardValidationCall {
    void getCardStatus(int status, String message);
}
