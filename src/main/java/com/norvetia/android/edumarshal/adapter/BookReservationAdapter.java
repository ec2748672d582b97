/*
 * Displays library reservation requests as cards in a RecyclerView. Tapping a card flips that
 * book's selected flag and asks for that row to be rebound. The delete text passes the book to a
 * listener, which exists only when the context is a BookReservationActivity. In any other context,
 * delete taps do nothing.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IBookReservationListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BookReservationActivity;
import com.norvetia.android.edumarshal.model.Library;

import java.util.ArrayList;

public class BookReservationAdapter extends RecyclerView.Adapter<BookReservationAdapter.BookReservationViewHolder> {

    private Context context;
    private ArrayList<Library> list;
    private IBookReservationListener listener;

    public BookReservationAdapter(Context context, ArrayList<Library> list) {
        this.list = list;
        this.context = context;
        // Any other kind of context leaves the listener null, and the delete click handler checks
        // for that.
        listener = context instanceof BookReservationActivity ? (BookReservationActivity) context : null;
    }

    @Override
    public BookReservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_reservation_card, parent, false);
        return new BookReservationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookReservationViewHolder holder, int position) {
        Library library = list.get(position);
        holder.bind(library);

        holder.itemView.setOnClickListener(view -> {
            // Flips the selected flag on the shared model object, then notifyItemChanged rebinds
            // just that row. The position used is the one captured when this row was bound.
            library.setSelected(!library.isSelected());
            notifyItemChanged(position);
        });

        holder.delete_request.setOnClickListener(view -> {
            if (listener != null) {
                listener.deleteRequest(library);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of throwing an exception.
        return list == null ? 0 : list.size();
    }

    public class BookReservationViewHolder extends RecyclerView.ViewHolder {
        TextView request_date, author_name, accession_number, request_book, delete_request;

        public BookReservationViewHolder(View itemView) {
            super(itemView);
            request_date = itemView.findViewById(R.id.request_date);
            author_name = itemView.findViewById(R.id.author_name);
            accession_number = itemView.findViewById(R.id.accession_number);
            request_book = itemView.findViewById(R.id.request_book);
            delete_request = itemView.findViewById(R.id.delete_request);
        }

        /**
         * Fills the four text fields. Selection state is not shown by anything set here.
         */
        private void bind(Library library) {
            request_date.setText(library.getRequestDate());
            author_name.setText(library.getBookAuthor());
            accession_number.setText(library.getAccessionNumber());
            request_book.setText(library.getBookTitle());
        }
    }
}
