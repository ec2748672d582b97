package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.norvetia.android.edumarshal.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyCustomViewPagerAdapter extends PagerAdapter {
    LayoutInflater layoutInflater;
    Context context;
    ArrayList<String> images;
    Uri bmpUri;
    /**
     * Each entry is handed to Picasso as the load target exactly as given, so it must be a
     * loadable URL or path.
     */
    private List<String> blobId;

    public MyCustomViewPagerAdapter(Context context, ArrayList<String> blobId) {


        this.context = context;
        this.blobId = blobId;
        // The inflater is fetched once here and reused for every page.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The number of pages equals the number of entries in blobId.
        return blobId.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is all that is
        // needed to match a page to its key.
        return view == object;

    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The page is inflated unattached, then added to the container below so the pager controls
        // when it joins the hierarchy.
        View view = layoutInflater.inflate(R.layout.adapter_teachers_gallery_slider, container, false);
        final ImageView sliderImageView = (ImageView) view.findViewById(R.id.slidingImageView1);
        ImageView shareImageView = (ImageView) view.findViewById(R.id.share_image1);

        Picasso.with(context).load(blobId.get(position)).into(sliderImageView);


        container.addView(view);

        // Taps on the image are consumed and do nothing.
        sliderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image view has no drawable until Picasso finishes loading, which leads to
                // the "Please wait..." branch.
                BitmapDrawable drawable = (BitmapDrawable) sliderImageView.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    // The bitmap is saved as a new MediaStore image; the call returns its content
                    // URI as text, or null when the insert fails.
                    String pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "some title", null);
                    if (pathofBmp == null) {
                        Toast.makeText(context, "Unable to share this image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri bmpUri = Uri.parse(pathofBmp);
                    // ACTION_SEND with EXTRA_STREAM carries the saved image's URI to whichever app
                    // the user picks in the chooser.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page layout's root view to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
