/*
 * Shows library books as expandable cards in a RecyclerView. Each Library item keeps its own
 * expanded flag: tapping a row flips the flag and rebinds that position, and bind shows or hides
 * the detail card and changes the arrow on the title. The download button passes the blob id to
 * the hosting activity through IAssignmentListener, but only when that activity is a
 * StudentLibraryBaseActivity. The view button opens PDFViewerActivity with the blob id and the
 * book title. updateList swaps in a new list and redraws all rows.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.activities.PDFViewerActivity;
import com.norvetia.android.edumarshal.activities.StudentLibraryBaseActivity;
import com.norvetia.android.edumarshal.model.Library;

import java.util.ArrayList;

public class StudentEBookAdapter extends RecyclerView.Adapter<StudentEBookAdapter.StudentEBookViewHolder> {

    private IAssignmentListener listener;
    private ArrayList<Library> list;

    public StudentEBookAdapter(ArrayList<Library> list, Context context) {
        this.list = list;
        // The listener is set only when the adapter is created from a StudentLibraryBaseActivity;
        // with any other context it stays null, and download taps then do nothing.
        listener = context instanceof StudentLibraryBaseActivity ? (StudentLibraryBaseActivity) context : null;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row because no diff
     * is computed.
     */
    public void updateList(ArrayList<Library> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentEBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentEBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student_e_book_card, parent, false), parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull StudentEBookViewHolder holder, int position) {
        Library library = list.get(position);
        holder.bind(library);
        // The expanded state is kept on the model rather than the holder, so a recycled holder
        // redraws each item in its own state.
        holder.itemView.setOnClickListener(v -> {
            library.setExpanded(!library.isExpanded());
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    public class StudentEBookViewHolder extends RecyclerView.ViewHolder {
        /**
         * The parent's context, used to start the PDF viewer activity.
         */
        Context context;
        TextView bookTitle, bookAuthor, bookName, dueDate, bill_date, source, prize, volume, bill_no, book_for_class, view_btn, publisher, year_of_publication, pages, download_btn;

        private CardView card_view;

        public StudentEBookViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            bookTitle = itemView.findViewById(R.id.book_title);
            bookAuthor = itemView.findViewById(R.id.book_author_name);
            bookName = itemView.findViewById(R.id.book_number);
            dueDate = itemView.findViewById(R.id.book_due_date);
            card_view = itemView.findViewById(R.id.card_view);

            publisher = itemView.findViewById(R.id.publisher);
            year_of_publication = itemView.findViewById(R.id.year_of_publication);
            pages = itemView.findViewById(R.id.pages);

            prize = itemView.findViewById(R.id.prize);
            volume = itemView.findViewById(R.id.volume);
            book_for_class = itemView.findViewById(R.id.book_for_class);
            source = itemView.findViewById(R.id.source);
            bill_no = itemView.findViewById(R.id.bill_no);
            bill_date = itemView.findViewById(R.id.bill_date);
            download_btn = itemView.findViewById(R.id.download_btn);
            view_btn = itemView.findViewById(R.id.view_btn);

        }

        private void bind(Library library) {
            boolean expanded = library.isExpanded();
            // card_view holds the detail fields; GONE collapses it so that only the title row
            // takes up space.
            card_view.setVisibility(expanded ? View.VISIBLE : View.GONE);
            // The arrow is placed at the end of the title (arguments are left, top, right, bottom)
            // and points up when the card is open.
            bookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, expanded
                    ? R.drawable._arrow_up : R.drawable._arrow_down, 0);

            bookTitle.setText(library.getBookTitle());
            bookAuthor.setText(library.getBookAuthor());
            bookName.setText(library.getBookNumber());
            // The view named dueDate is filled with the publication date.
            dueDate.setText(library.getPublicationDate());

            publisher.setText(library.getPublisher());
            year_of_publication.setText(library.getYearOfPublication());
            pages.setText(library.getPages());
            prize.setText(library.getPrice());
            volume.setText(library.getVolume());
            book_for_class.setText(library.getBookForClass());
            source.setText(library.getSource());
            bill_no.setText(library.getBillNo());
            bill_date.setText(library.getBillDate());

            download_btn.setOnClickListener(v -> {
                // A blob id of "0" means no file is attached
                if (library.getBlobId().equals("0")) {
                    return;
                }
                // The blob id is wrapped in a list because downloadFile takes a list of ids.
                ArrayList<String> blobIds = new ArrayList<>();
                blobIds.add(library.getBlobId());
                if (listener != null) listener.downloadFile(blobIds);
            });
            view_btn.setOnClickListener(v -> {
                // Uses the same "0" check as download, so a book without a file opens no viewer.
                if (library.getBlobId().equals("0")) {
                    return;
                }
                // The viewer receives the blob id under Constants.BundleData and the book title
                // under "FileName".
                context.startActivity(new Intent(context, PDFViewerActivity.class)
                        .putExtra(Constants.BundleData, library.getBlobId())
                        .putExtra("FileName",library.getBookTitle()));
            });

        }
    }
}
