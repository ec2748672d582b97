/*
 * Shows a modal list of SpinnerSelectionModel items through MultipleSelectionAdapter. The select
 * button then tells the EConnectActivity whether at least one item is selected and closes the
 * modal. The button reads isSelected from the same list objects given to the adapter, so the check
 * sees whatever selection state those objects hold when it is tapped.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IEconnectActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.EConnectActivity;
import com.norvetia.android.edumarshal.adapter.MultipleSelectionAdapter;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.util.ArrayList;

public class MultipleSelectionDialog {
    Context context;
    MultipleSelectionAdapter adapter;
    Dialog dialog;
    RecyclerView recycler_view_multi_select;
    Button select_item;
    IEconnectActivity listener;

    public void showDialog(Context context, ArrayList<SpinnerSelectionModel> arrayList, int from, int mediaType) {
        this.context = context;
        // The context is cast to EConnectActivity, so any other context throws ClassCastException
        // before the dialog is built.
        listener = (EConnectActivity) context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable false, back presses and outside taps do not close this dialog; only the
        // select button dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.multi_select_modal,
                new LinearLayout(context), false);

        recycler_view_multi_select = layout.findViewById(R.id.recycler_view_multi_select);
        adapter = new MultipleSelectionAdapter(context, arrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recycler_view_multi_select.setLayoutManager(mLayoutManager);
        recycler_view_multi_select.setItemAnimator(new DefaultItemAnimator());
        recycler_view_multi_select.setAdapter(adapter);

        select_item = layout.findViewById(R.id.select_item);

        // The loop stops at the first selected item. An empty list, or one with nothing selected,
        // reports false; for example, three items with only the second selected report true after
        // two checks.
        select_item.setOnClickListener(view -> {
                boolean flag = false;
            for (SpinnerSelectionModel model : arrayList
                 ) {
                if (model.isSelected()) {
                    flag = true;
                    break;
                }
            }
            listener.selectedBatch(flag);
            dialog.dismiss();
        });

        dialog.setContentView(layout);
        dialog.show();

    }
}
