package com.zenrovex.indiasdk;

public interface AvenuesParams {
}
