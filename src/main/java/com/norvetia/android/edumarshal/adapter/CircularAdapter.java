/*
 * Lists circulars in a ListView using five parallel lists: day, month, title, HTML content, and
 * file blob id. A row shows a download button unless its blob id is "0". The adapter is the shared
 * click listener and finds the row through the button's tag. A click builds a file URL from the
 * API base and the blob id. It then picks a download path by SDK level: DownloadTaskU for
 * UPSIDE_DOWN_CAKE or newer, DownloadTaskQ for Q or newer, and DownloadCircularFromUrl before
 * that.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;

import java.net.URL;
import java.util.ArrayList;

public class CircularAdapter extends ArrayAdapter implements View.OnClickListener {

    ArrayList<String> startdateList;
    ArrayList<String> monthCircularList;
    ArrayList<String> titleCircularList;
    ArrayList<String> contentList;
    ArrayList<String> blobId;
    String partUrl;
    Url apiUrl;
    private Context context;

    public CircularAdapter(Context context, ArrayList<String> startdateList, ArrayList<String> monthCircularList, ArrayList<String> titleCircularList, ArrayList<String> contentList, ArrayList<String> blobId) {
        // The base adapter counts startdateList, so each of the other lists must be at least that
        // long.
        super(context, R.layout.circulars_fragment, startdateList);
        this.startdateList = startdateList;
        this.monthCircularList = monthCircularList;
        this.titleCircularList = titleCircularList;
        this.contentList = contentList;
        this.context = context;
        this.blobId = blobId;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a new row each time from a layout other than the one given to super.
        // convertView is not reused.
        View rowView = inflater.inflate(R.layout.noticeboard_listview_circular_items, parent, false);

        TextView day = (TextView) rowView.findViewById(R.id.textViewDay);
        TextView month = (TextView) rowView.findViewById(R.id.textViewMonth);
        TextView title = (TextView) rowView
                .findViewById(R.id.textViewTitle);
        TextView description = (TextView) rowView
                .findViewById(R.id.textViewDescription);
        Button download = (Button) rowView
                .findViewById(R.id.circular_download_button);

        day.setText(startdateList.get(position));
        month.setText(monthCircularList.get(position));
        title.setText(titleCircularList.get(position));
        // OR-ing the flags adds the underline and keeps whatever paint flags were already set.
        download.setPaintFlags(download.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The content is stored as HTML, so it is parsed into styled text rather than shown raw.
        description.setText(Html.fromHtml(contentList.get(position)));

        // A blob id of "0" means there is no file to fetch. For example, "0" hides the button,
        // while any other value such as "57" shows it.
        if (blobId.get(position).equals("0")) {
            download.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.VISIBLE);
        }

        // The tag is the only way for the shared onClick to find which row was tapped.
        download.setTag(position);
        download.setOnClickListener(this);

        return rowView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        // For blob id "57", this appends "fileblob/57" to the base returned by volleyApi().
        String pdfApi = partUrl + "fileblob/" + blobId.get(position);
        // UPSIDE_DOWN_CAKE is checked first because that level also passes the Q check. Reversing
        // the order would send it down the Q path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            DownloadTaskU downloadTaskU = new DownloadTaskU(context);
            URL pdfURL = Utils.stringToURL(pdfApi);
            downloadTaskU.downloadFile(pdfURL);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new DownloadTaskQ(context).downloadFile(Utils.stringToURL(pdfApi));
        } else {
            // For Android versions below Q
            new DownloadCircularFromUrl(context).execute(pdfApi);
        }
    }
}
