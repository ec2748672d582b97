/*
 * Shows a list of library books whose rows expand and collapse on tap. The expanded flag lives on
 * each Library item, so the state survives view recycling. A tap flips the flag and asks
 * RecyclerView to rebind that position, and bind then shows or hides the detail card and swaps the
 * arrow. The same adapter serves the book search screen and changes the detail labels when its
 * context is SearchBookActivity.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.SearchBookActivity;
import com.norvetia.android.edumarshal.model.Library;

import java.util.ArrayList;

public class StudentLibraryAdapter extends RecyclerView.Adapter<StudentLibraryAdapter.StudentLibraryViewHolder> {

    private ArrayList<Library> list;
    private Context context;

    public StudentLibraryAdapter(Context context, ArrayList<Library> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public StudentLibraryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_book_issue_card, parent, false);
        return new StudentLibraryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentLibraryViewHolder holder, final int position) {
        final Library library = list.get(position);
        holder.bind(library);
        // Toggling the model and calling notifyItemChanged rebinds only this row, which reruns
        // bind with the new flag.
        holder.itemView.setOnClickListener((view -> {
            library.setExpanded(!library.isExpanded());
            notifyItemChanged(position);
        }));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return list == null ? 0 : list.size();
    }

    public class StudentLibraryViewHolder extends RecyclerView.ViewHolder {

        TextView bookTitle, bookAuthor, bookName, dueDate;
        private CardView card_view;
        TextView book1, book2, book3;

        public StudentLibraryViewHolder(View view) {
            super(view);
            bookTitle = view.findViewById(R.id.book_title);
            bookAuthor = view.findViewById(R.id.book_author_name);
            bookName = view.findViewById(R.id.book_number);
            dueDate = view.findViewById(R.id.book_due_date);
            card_view = view.findViewById(R.id.card_view);
            book1 = view.findViewById(R.id.book_1);
            book2 = view.findViewById(R.id.book_2);
            book3 = view.findViewById(R.id.book_3);
        }

        /**
         * Fills the row from the item. card_view holds the details and is GONE when the row is
         * collapsed, and the title shows an up arrow at its right edge when expanded or a down
         * arrow when collapsed.
         */
        private void bind(Library library) {
            boolean expanded = library.isExpanded();
            card_view.setVisibility(expanded ? View.VISIBLE : View.GONE);
            bookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, expanded ?
                    R.drawable._arrow_up : R.drawable._arrow_down, 0);
            bookTitle.setText(library.getBookTitle());
            bookAuthor.setText(library.getBookAuthor());
            bookName.setText(library.getBookNumber());
            dueDate.setText(library.getDueDate());

            // Labels depend on the host: under SearchBookActivity the rows read Author, Barcode
            // and Publisher; anywhere else they read Author, Book number and Due Date.
            book1.setText(context instanceof SearchBookActivity ? "Author" : "Author");
            book2.setText(context instanceof SearchBookActivity ? "Barcode" : "Book number");
            book3.setText(context instanceof SearchBookActivity ? "Publisher" : "Due Date");
        }
    }
}
