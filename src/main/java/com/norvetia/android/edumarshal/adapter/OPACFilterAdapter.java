/*
 * Edits a list of advanced search filter rows. Each row has a name spinner, a type spinner, a
 * value field and a from/to pair of fields. Spinner choices and typed text are written straight
 * back into the AdvancedFilters model, so the list always holds the current filter state. Each
 * holder owns three TextWatchers, attached once; every bind tells them which list position they
 * now write to. The delete button removes the row and rebinds the rows after it.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAdminViewClassActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.model.AdvancedFilters;

import java.util.ArrayList;

public class OPACFilterAdapter extends RecyclerView.Adapter<OPACFilterAdapter.MyViewHolder> {

    IAdminViewClassActivity listener;
    Context context;
    ArrayList<AdvancedFilters> arrayList;

    public OPACFilterAdapter(Context context, ArrayList<AdvancedFilters> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.opac_filter_selection_item, parent, false);
        // Each holder gets its own watcher instances. They stay attached for the holder's life, so
        // binding only repoints them.
        return new MyViewHolder(view, new FromEditTextListener(), new ToEditTextListener(), new ValueEditTextListener());
    }

    @Override
    public void onBindViewHolder(@NonNull OPACFilterAdapter.MyViewHolder holder, int position) {
        AdvancedFilters model = arrayList.get(position);

        // removeAt uses the position captured at this bind. Its range notification rebinds later
        // rows, so their captured positions are refreshed after a delete.
        holder.deleteBtn.setOnClickListener(v -> removeAt(position));

        SpinnerSelectionAdapter nameAdapter = new SpinnerSelectionAdapter(context, model.getNameArray());
        holder.name_spinner.setAdapter(nameAdapter);

        // The initial choice is taken from the model's selected flags through
        // Utils.getSelectedPosition.
        holder.name_spinner.setSelection(Utils.getSelectedPosition(model.getNameArray()));
        // The spinner also calls this listener for the selection set just above once it lays out,
        // which applies the right field visibility for the stored choice.
        holder.name_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one selected flag. Choosing index 2 clears every flag and then
                // sets only item 2.
                model.getNameArray().forEach(model1 -> {
                    model1.setSelected(false);
                });
                model.getNameArray().get(position).setSelected(true);

                // Choosing the fifth name entry (index 4) swaps the row to range input. The type
                // spinner is hidden, the value field is made INVISIBLE so its space is kept, and
                // the from/to fields are shown; any other index reverses this.
                if (position == 4) {
                    holder.type_spinner.setVisibility(View.GONE);
                    holder.value_et.setVisibility(View.INVISIBLE);
                    holder.accession_fields.setVisibility(View.VISIBLE);
                } else {
                    holder.type_spinner.setVisibility(View.VISIBLE);
                    holder.value_et.setVisibility(View.VISIBLE);
                    holder.accession_fields.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpinnerSelectionAdapter typeAdapter = new SpinnerSelectionAdapter(context, model.getTypeArray());
        holder.type_spinner.setAdapter(typeAdapter);

        holder.type_spinner.setSelection(Utils.getSelectedPosition(model.getTypeArray()));
        holder.type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same single-selection rule as the name spinner, applied to the type list.
                model.getTypeArray().forEach(model1 -> {
                    model1.setSelected(false);
                });
                model.getTypeArray().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each watcher's position is updated before its setText. setText fires onTextChanged,
        // which writes into the model at the watcher's position. Doing it in the other order would
        // copy this row's text into the row this holder showed before.
        holder.fromEditTextListener.updatePosition(position);
        holder.from_et.setText(model.getFromValue());
        holder.toEditTextListener.updatePosition(position);
        holder.to_et.setText(model.getToValue());
        holder.valueEditTextListener.updatePosition(position);
        holder.value_et.setText(model.getValue());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row's views and its three watchers. The watchers are public so onBindViewHolder
     * can repoint them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageButton deleteBtn;
        Spinner name_spinner, type_spinner;
        EditText value_et, to_et, from_et;
        LinearLayout accession_fields;

        public FromEditTextListener fromEditTextListener;
        public ToEditTextListener toEditTextListener;
        public ValueEditTextListener valueEditTextListener;

        public MyViewHolder(@NonNull View itemView,FromEditTextListener fromEditTextListener, ToEditTextListener toEditTextListener, ValueEditTextListener valueEditTextListener) {
            super(itemView);

            accession_fields = itemView.findViewById(R.id.accession_fields);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
            value_et = itemView.findViewById(R.id.value_et);
            to_et = itemView.findViewById(R.id.to_et);
            from_et = itemView.findViewById(R.id.from_et);
            name_spinner = itemView.findViewById(R.id.name_spinner);
            type_spinner = itemView.findViewById(R.id.type_spinner);

            this.fromEditTextListener = fromEditTextListener;
            from_et.addTextChangedListener(fromEditTextListener);
            this.toEditTextListener = toEditTextListener;
            to_et.addTextChangedListener(toEditTextListener);
            this.valueEditTextListener = valueEditTextListener;
            value_et.addTextChangedListener(valueEditTextListener);
        }
    }

    /**
     * Copies the "from" field's text into the model at the stored position on every change,
     * including changes made by setText during bind.
     */
    private class FromEditTextListener implements TextWatcher {
        private int position;
        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            arrayList.get(position).setFromValue(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same as the from watcher, but writes the "to" value.
     */
    private class ToEditTextListener implements TextWatcher {
        private int position;
        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            arrayList.get(position).setToValue(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same pattern, writing the single value field into the model.
     */
    private class ValueEditTextListener implements TextWatcher {
        private int position;
        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            arrayList.get(position).setValue(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Removes the model, notifies the removal for the animation, then marks the rows from that
     * index on as changed. This makes later rows rebind and refresh their captured positions and
     * watcher positions. For example, deleting index 1 from four rows leaves three and issues a
     * change from 1 with count 3.
     */
    public void removeAt(int position) {
        arrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, arrayList.size());
    }

}
