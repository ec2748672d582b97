/*
 * Declares three callbacks, delete, accept and reject, each receiving a GatePass together with its
 * int position.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.GatePass;

public interface IGatePassFragment {
    void deleteGatePass(GatePass gatePassDelete, int position);
    void acceptBtn(GatePass gatePassDelete, int position);
    void rejectBtn(GatePass gatePassDelete, int position);
}
