/*
 * Shows a checklist of the caller's organization models with a select-all box, and reports how
 * many are checked when OK is pressed. The models are changed in place through setChecked.
 * Selections therefore stay in the caller's list even when the dialog is closed by an outside
 * touch, which skips the count callback. An empty list shows the no-data panel instead of the list
 * and creates no adapter.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IOrganizationCountListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.OrganizationNameDialogAdapter;
import com.norvetia.android.edumarshal.model.AdminOrganizationModel;

import java.util.ArrayList;

public class OrganizationNameDialog {
    OrganizationNameDialogAdapter dialogAdapter;
    IOrganizationCountListener listener;
    /**
     * Reset to zero on every OK press, so it holds only the tally of the latest press.
     */
    int count = 0;
    public void showDialog(Context context, ArrayList<AdminOrganizationModel> organizationModels,
                           int devicewidth, IOrganizationCountListener listener) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.organization_name_list_popup,
                new LinearLayout(context), false);

        // The parameter shadows this field, so the OK handler calls the passed listener directly.
        this.listener=listener;

        TextView button_ok = alertLayout.findViewById(R.id.button_ok);


        RecyclerView recyclerView = alertLayout.findViewById(R.id.recycler_view);
        CheckBox checkBox_all = alertLayout.findViewById(R.id.checkbox_all);


        LinearLayout no_data = alertLayout.findViewById(R.id.no_data);
        // The cast requires the list's parent in the layout to be a LinearLayout. The height is a
        // fixed pixel value tied to the passed width: a width of 1080 gives a list 780 pixels
        // tall.
        LinearLayout.LayoutParams lp_recyclerview = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        lp_recyclerview.height = devicewidth - 300;
        recyclerView.setLayoutParams(lp_recyclerview);
        recyclerView.setLayoutParams(lp_recyclerview);

        if (organizationModels.size() != 0) {
            no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            dialogAdapter = new OrganizationNameDialogAdapter(context, organizationModels);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(dialogAdapter);
        }
        else {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Select-all writes the box's new state to every model and then redraws. The null check
        // guards against no adapter having been made.
        checkBox_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_all.isChecked()) {
                    for (int i = 0; i < organizationModels.size(); i++) {
                        organizationModels.get(i).setChecked(true);
                    }
                    if (dialogAdapter != null) dialogAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < organizationModels.size(); i++) {
                        organizationModels.get(i).setChecked(false);
                    }
                    if (dialogAdapter != null) dialogAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.setContentView(alertLayout);


        // Counts checked models by walking the whole list and reports the total before dismissing.
        // For example, three of five checked reports 3, and zero is reported when none are checked
        // or the list is empty.
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 0;
                for (int i = 0; i < organizationModels.size(); i++) {
                    if(organizationModels.get(i).isChecked()) {
                       count++;
                    }
                }

                listener.getCountListener(count);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
