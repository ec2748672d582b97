/*
 * Shows library books as selectable cards in a RecyclerView, with the selection kept on each
 * Library model rather than in the views. Tapping a card flips the model's selected flag and asks
 * the adapter to rebind that position. Changing the checkbox writes its checked value into the
 * model. The list reference is kept as given, so selection flags set here are seen by any other
 * holder of that list. Because holders are recycled, bind rewrites every field from the model on
 * each reuse.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.Library;

import java.util.ArrayList;

public class AddBookReservationAdapter extends RecyclerView.Adapter<AddBookReservationAdapter.BookReservationViewHolder> {
    private ArrayList<Library> list;
    private Context context;

    public AddBookReservationAdapter(Context context,  ArrayList<Library> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public BookReservationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_book_reservation_card, parent, false);
        return new BookReservationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BookReservationViewHolder holder, final int position) {
        // model is final so the listeners created below capture the item for this bind.
        final Library model = list.get(position);
        holder.bind(model);

        // Checkbox selection and deselection when card is clicked.
        holder.itemView.setOnClickListener(view -> {
            // Only the model changes here; notifyItemChanged makes RecyclerView call
            // onBindViewHolder again so bind shows the new state.
            model.setSelected(!model.isSelected());
            // Notify the adapter when items change
            notifyItemChanged(position);
        });

        // Setting a listener replaces the one from any earlier bind of this recycled holder, so it
        // writes only to the current model.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                model.setSelected(b);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of a NullPointerException.
        return (list == null) ? 0:list.size();

    }
    public class BookReservationViewHolder extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        TextView bookTitle;
        TextView bookAuthor;
        TextView book_number;
        TextView barcode;
        TextView subject_code;


        public BookReservationViewHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.check_box);
            bookTitle = itemView.findViewById(R.id.book_title);
            bookAuthor = itemView.findViewById(R.id.author);
            book_number = itemView.findViewById(R.id.book_number);
            barcode = itemView.findViewById(R.id.barcode);
            subject_code = itemView.findViewById(R.id.subject_code);
        }
        /**
         * Every view is set from the model, so no text from an earlier item stays on a reused
         * card.
         */
        private void bind(Library library){
            boolean isSelected = library.isSelected();
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isSelected);
            bookTitle.setText(library.getBookTitle());
            bookAuthor.setText(library.getBookAuthor());
            book_number.setText(library.getBookNumber());
            barcode.setText(library.getBarCode());
            subject_code.setText(library.getSubjectCode());
        }

    }
}
