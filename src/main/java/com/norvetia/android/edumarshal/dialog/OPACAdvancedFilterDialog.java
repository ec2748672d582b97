/*
 * Builds a modal list of advanced search-filter rows for the OPAC screen and hands them back to
 * that screen when the user confirms. The row data lives in one static list shared by every
 * instance. Each showDialog call empties it and adds a single fresh row, and the floating button
 * appends further rows. The adapter is given that same list object, so rows appended later appear
 * after notifyDataSetChanged. Pressing the select button passes the whole list, including rows
 * left on their placeholder, to the activity's applyFilter and then closes the dialog.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.Interface.IAdvancedFilterListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.OPACActivity;
import com.norvetia.android.edumarshal.adapter.OPACFilterAdapter;
import com.norvetia.android.edumarshal.model.AdvancedFilters;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.util.ArrayList;

public class OPACAdvancedFilterDialog {

    /**
     * Static, so the rows outlive the dialog and are shared across instances; the activity
     * receives this same list object.
     */
    public static ArrayList<AdvancedFilters> filters = new ArrayList<>();
    OPACFilterAdapter adapter;
    RecyclerView recycler_view_multi_select;
    Dialog dialog;
    Button select_item;
    TextView heading;
    FloatingActionButton add_more_filters;
    IAdvancedFilterListener listener;
    Context context;

    public void showDialog(Context context) {

        this.context = context;
        // The context must be an OPACActivity, or this cast throws ClassCastException.
        this.listener = (OPACActivity) context;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancel is disabled and outside touches are not set to cancel, so the select button is
        // the only control here that closes the dialog.
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

        View alertLayout =
                inflater.inflate(R.layout.multi_select_modal, new LinearLayout(context), false);


        recycler_view_multi_select = (RecyclerView) alertLayout.findViewById(R.id.recycler_view_multi_select);
        heading = (TextView) alertLayout.findViewById(R.id.heading);
        add_more_filters = (FloatingActionButton) alertLayout.findViewById(R.id.add_more_filters);
        add_more_filters.setVisibility(View.VISIBLE);

        heading.setText("Advanced Filters");
        // Clearing first means each opening starts with exactly one row, whatever was added
        // before.
        filters.clear();
        createFilters();

        adapter = new OPACFilterAdapter(context, filters);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recycler_view_multi_select.setLayoutManager(mLayoutManager);
        recycler_view_multi_select.setItemAnimator(new DefaultItemAnimator());
        recycler_view_multi_select.setAdapter(adapter);


        select_item = (Button) alertLayout.findViewById(R.id.select_item);
        select_item.setOnClickListener(v -> {
            listener.applyFilter(filters);
            dialog.dismiss();
        });

        add_more_filters.setOnClickListener(v -> {

            createFilters();
            adapter.notifyDataSetChanged();

        });

        dialog.setContentView(alertLayout);
        dialog.show();

    }

    /**
     * Appends one row whose name choices are a placeholder with id "0" plus seven fields, eight
     * entries in all, and whose type choices are the placeholder and "Is". Each row gets its own
     * new choice lists and blank from, to and value fields.
     */
    private static void createFilters() {

        ArrayList<SpinnerSelectionModel> nameArray = new ArrayList<>();
        SpinnerSelectionModel model1 = new SpinnerSelectionModel();
        model1.setItemName("Select Filter");
        model1.setItemId("0");
        model1.setSelected(false);
        nameArray.add(model1);

        for (int i = 1; i < 8; i++) {
            SpinnerSelectionModel model = new SpinnerSelectionModel();
            String title = i == 1 ? "Book Title" : i == 2 ? "Book Author" :
                    i == 3 ? "Publisher" : i == 4 ? "Accession Number"
                            : i == 5 ? "ISBN Number"
                            : i == 6 ? "Subject" : "Key-Words";

            // Ids come from the nested conditions: i of 1 gives "1", 2 gives "2", 3 gives "5", 4
            // gives "6", and 5, 6 and 7 all fall through to "15", so ISBN Number, Subject and
            // Key-Words share id "15".
            String id = i == 1 ? "1" : i == 2 ? "2" :
                    i == 3 ? "5" : i == 4 ? "6" : "15";

            model.setItemName(title);
            model.setItemId(id);
            model.setSelected(false);
            nameArray.add(model);
        }

        ArrayList<SpinnerSelectionModel> typeArray = new ArrayList<>();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Filter");
        model.setItemId("0");
        model.setSelected(false);
        typeArray.add(model);
        SpinnerSelectionModel model3 = new SpinnerSelectionModel();
        model3.setItemName("Is");
        model3.setItemId("1");
        model3.setSelected(false);
        typeArray.add(model3);

        AdvancedFilters filter = new AdvancedFilters();
        filter.setNameArray(nameArray);
        filter.setTypeArray(typeArray);
        filter.setFromValue("");
        filter.setToValue("");
        filter.setValue("");
        filters.add(filter);

    }


}
