/*
 * Binds library books to list rows, each showing title, number, a two-colour author line, an
 * availability badge, a cover image and a download button. Rows are inflated once in
 * onCreateViewHolder, the holder caches their child views, and onBindViewHolder fills them from
 * the book at that position. A download tap passes the book's blob id to the hosting OPACActivity
 * through IAssignmentListener.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.OPACActivity;
import com.norvetia.android.edumarshal.model.Library;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LazyLoadingAdapter extends RecyclerView.Adapter<LazyLoadingAdapter.ViewHolder> {


    private ArrayList<Library> bookList;
    private Context context;
    /**
     * Stays null unless the adapter was built with an OPACActivity as its context; in that case
     * download taps do nothing.
     */
    private IAssignmentListener listener;

    public LazyLoadingAdapter(ArrayList<Library> bookList, Context context) {
        this.bookList = bookList;
        this.context = context;
        if (context instanceof OPACActivity)
            listener = (OPACActivity) context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView book_number;
        private TextView author;
        private ImageView book_cover_image;
        private TextView status;
        private TextView download_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            book_number = (TextView)itemView.findViewById(R.id.book_number);
            author = (TextView)itemView.findViewById(R.id.author);
            book_cover_image = (ImageView)itemView.findViewById(R.id.book_cover_image);
            status = (TextView) itemView.findViewById(R.id.status);
            download_btn = (TextView)itemView.findViewById(R.id.download_btn);

        }
    }


    @Override
    public LazyLoadingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view2 = LayoutInflater.from(context).inflate(R.layout.library_opac_item, parent, false);
        LazyLoadingAdapter.ViewHolder viewHolder = new LazyLoadingAdapter.ViewHolder(view2);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Library library = bookList.get(position);
        holder.title.setText(library.getBookTitle());
        holder.book_number.setText(library.getBookNumber());
        // Label and name are two separately coloured spans joined by setText then append, so
        // "Author : " shows in button_color and the name in black in one TextView.
        holder.author.setText(Utils.returnSpannableText("Author : " , ContextCompat.getColor(context, R.color.button_color)));
        holder.author.append(Utils.returnSpannableText(library.getBookAuthor() , ContextCompat.getColor(context, R.color.black)));
        holder.status.setText(library.getStatus().equals("1") ? "Available" :
                library.getStatus().equals("2") ? "Borrowed" : "");
        // Status "1" gives "Available" on green, "2" gives "Borrowed" on dark yellow, and any
        // other code gives empty text on button_color.
        holder.status.setBackgroundColor(ContextCompat.getColor(context, library.getStatus().equals("1") ?
                R.color.green_bg : library.getStatus().equals("2") ? R.color.dark_yellow_new_ui : R.color.button_color));
        // One library drawable serves both as the placeholder while the cover loads and as the
        // fallback if loading fails.
        Picasso.with(context).load(library.getCoverImageId())
                .placeholder(R.drawable.dashboard_library)
                .error(R.drawable.dashboard_library)
                .into(holder.book_cover_image);

        // A blob id equal to "hide" means the button is not offered; INVISIBLE still reserves its
        // space, so rows keep the same layout.
        holder.download_btn.setVisibility(library.getBlobId().equals("hide") ? View.INVISIBLE : View.VISIBLE);
        // The listener is replaced on every bind and captures this position's book, so a recycled
        // row never downloads the book it showed before.
        holder.download_btn.setOnClickListener(v -> {
            ArrayList<String> blobIds = new ArrayList<>();
            blobIds.add(library.getBlobId());
            if (listener != null)
                listener.downloadFile(blobIds);
        });
    }


    @Override
    public int getItemCount() {
        return bookList.size();
    }
}
