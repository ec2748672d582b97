/*
 * Full-screen image slideshow over the URL list passed in the "url" extra, with previous and next
 * buttons and an "n of total" counter. A ViewPager with MyCustomViewPagerAdapter shows the images.
 * position is the shared page index: the buttons change it and call setCurrentItem, and
 * onPageSelected resets it after any change. Scroll and selection callbacks update the counter and
 * the button visibility, and size the container to the screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.MyCustomViewPagerAdapter;

import java.util.ArrayList;

public class TeachersGallerySlider extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    MyCustomViewPagerAdapter myCustomViewPagerAdapter;
    public Button nextBtn,previousBtn;
    public TextView countImage;
    ArrayList<String>url;
    Bundle bundle;
    int position;
    int currentImagesPositon;
    int countAllImages;
    /**
     * screenHieghtFix is the container height: the screen height minus 250 pixels.
     */
    int screenWidth, screenHeight, screenHieghtFix = 0;
    int lastPosition;
    RelativeLayout relativeLayout;
    String currentUrl;
    int imageCount;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_gallery_slider);
        position = 0;
        bundle = getIntent().getExtras();
        // The launcher must supply an ArrayList<String> under "url", or this cast and the size
        // calls below fail.
        url = (ArrayList<String>) bundle.getSerializable("url");
        viewPager = findViewById(R.id.viewPager);
        myCustomViewPagerAdapter = new MyCustomViewPagerAdapter(this, url);
        viewPager.setAdapter(myCustomViewPagerAdapter);
        /**
         * init and set click listeners for next and previous buttons
         */
        nextBtn = findViewById(R.id.next);
        previousBtn = findViewById(R.id.previous);
        countImage = findViewById(R.id.count);
        // The pager starts at page 0, so previous always starts hidden, and next is hidden too
        // when there is only one image.
        if(url.size()==1){
            nextBtn.setVisibility(View.INVISIBLE);
        }else {
            nextBtn.setVisibility(View.VISIBLE);
        }
        previousBtn.setVisibility(View.INVISIBLE);
        nextBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);

        /**
         * init and set page change listener
         */
        imageCount = url.size();
        relativeLayout = findViewById(R.id.relativeLayout);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // The counter and the container size are refreshed on each scroll callback, which also
        // covers swipes made without the buttons.
        countImages();
        layoutHeight();
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps position in step with swipes, so the next button press moves on from the page now
        // shown.
        position = i;
        imageAvailabale(position);
        layoutHeight();
        shareImagePositon(i);
    }

    private void shareImagePositon(int i) {
        // Records the URL of the selected page.
        currentUrl = url.get(i);
    }

    @Override
    public void onClick(View view) {
        /**
         * dispatch the click by the id of the clicked view
         */
        if(view.getId()==nextBtn.getId()){
            nextBtn();
        }
        if(view.getId()==previousBtn.getId()){
            previousBtn();
        }
    }
    /**
     * moves the pager to the next image
     */
    private void nextBtn() {
        // The page index goes up first, then the pager is moved; onPageSelected later overwrites
        // position with the page that is actually selected.
        position++;
        viewPager.setCurrentItem(position);
        countImages();
    }
    /**
     * moves the pager to the previous image
     */
    private void previousBtn() {
        position--;
        viewPager.setCurrentItem(position);

        countImages();
    }
    /**
     * shows the current image number and the total image count
     */
    private void countImages(){
        //count current images
        countAllImages = imageCount;
        // Converts the zero-based page to one-based: position 2 of 5 images shows "3 of 5".
        currentImagesPositon = position+1;
        /**
         * display the number of image
         */
        countImage.setText(currentImagesPositon+" of "+countAllImages);
    }
    private void imageAvailabale(int i){
        // First page: only next is shown. Last page, e.g. i = 4 of 5: only previous is shown.
        // Middle pages show both; the empty-list case hides both.
        if(i==0&&imageCount>0){
            nextBtn.setVisibility(View.VISIBLE);
            previousBtn.setVisibility(View.INVISIBLE);
        }else if((i==imageCount-1)&&(imageCount>0)){
            nextBtn.setVisibility(View.INVISIBLE);
            previousBtn.setVisibility(View.VISIBLE);
        }else if((i==0)&&(imageCount==0)){
            nextBtn.setVisibility(View.INVISIBLE);
            previousBtn.setVisibility(View.INVISIBLE);
        }else {
            nextBtn.setVisibility(View.VISIBLE);
            previousBtn.setVisibility(View.VISIBLE);
        }
    }

    private void layoutHeight() {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
            // For a 1080×1920 display, the container becomes 1080 wide and 1670 high.
            screenHieghtFix = screenHeight-250;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    relativeLayout.getLayoutParams();
            layoutParams.height = screenHieghtFix;
            layoutParams.width = screenWidth;
            relativeLayout.setLayoutParams(layoutParams);
     }
}
