/*
 * Shows a single image full screen in a one-page ViewPager and closes when the image is tapped.
 * onCreate reads the intent extras into fields, then posts the pager setup to the main looper. The
 * adapter reads those same fields to pick a source: a network URL through ImageDisplayHelper, a
 * bundled drawable when the risk type is 1, or a local file decoded by BitmapDecoder. A lock state
 * on the HackyViewPager is toggled from the options menu, saved under "isLocked" in
 * onSaveInstanceState and reapplied once the pager exists.
 */
package com.jalnorel.alicungu.photoview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.BitmapDecoder;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends Activity {

    private ViewPager pager;
    private MenuItem lockItem;
    /**
     * Holds a URL when isNet is true and a local file path otherwise; the adapter reads it when
     * the page is built.
     */
    private String imgUrl;
    private boolean isNet;
    /**
     * Only the value 1 changes anything: with isNet false it shows the bundled drawable instead of
     * decoding imgUrl.
     */
    private int riskType=0;
    /**
     * Lock state from a previous instance; it can't be applied in onCreate because the pager only
     * exists once the posted runnable has run.
     */
    private boolean restoreLocked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_pager);
        restoreLocked = savedInstanceState != null && savedInstanceState.getBoolean("isLocked", false);
        loadPhotos();
    }

    private void loadPhotos() {
        Intent intent = getIntent();
        isNet=getIntent().getBooleanExtra("isnet",false);
        imgUrl =intent.getStringExtra("imgurl");
        riskType=getIntent().getIntExtra("risy",0);

        Log.e("isNet + imgUrl",isNet+"+"+imgUrl);

        // postAtTime takes an absolute uptime, and 500 ms of uptime has already passed, so the
        // runnable runs as soon as the main looper reaches it after onCreate returns. Until then
        // pager is null, which the lock helpers check for.
        new Handler().postAtTime(
                new Runnable() {
                    @Override
                    public void run() {
                        pager = (HackyViewPager) findViewById(R.id.photoView_pager);
                        pager.setAdapter(new PhotoViewPagerAdapter(PhotoViewActivity.this));
                        // toggleLock flips the state rather than setting it, so it is only called
                        // when the saved state was locked and the new pager is not.
                        if (restoreLocked && !((HackyViewPager) pager).isLocked()) {
                            ((HackyViewPager) pager).toggleLock();
                        }
                    }
                },500
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the item is looked up again and its title
        // refreshed from the pager's current state.
        lockItem = menu.findItem(R.id.menu_lock);
        updateLockMenuTitle();

        lockItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleLock();
                updateLockMenuTitle();
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleLock() {
        if (hasLockablePager()) {
            ((HackyViewPager) pager).toggleLock();
        }
    }

    private void updateLockMenuTitle() {
        // Before the pager exists this counts as unlocked, so the item offers to lock.
        final boolean isLocked = hasLockablePager() ? ((HackyViewPager) pager).isLocked() : false;
        final String title = isLocked ? getString(R.string.menu_unlock) : getString(R.string.menu_lock);
        if (lockItem != null) {
            lockItem.setTitle(title);
        }
    }

    private boolean hasLockablePager() {
        // pager is only assigned through a HackyViewPager cast, so this mainly tells whether the
        // posted setup has run yet.
        return pager != null && pager instanceof HackyViewPager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skipped before the pager exists, so a restart at that point comes back unlocked.
        if (hasLockablePager()) {
            outState.putBoolean("isLocked", ((HackyViewPager) pager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    class PhotoViewPagerAdapter extends PagerAdapter {

        private PhotoViewActivity activity;

        public PhotoViewPagerAdapter(PhotoViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Always one page, so the position argument never picks content.
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            if(isNet){
                ImageDisplayHelper.setImage(PhotoViewActivity.this, imgUrl, photoView);
            }else {
                if(riskType==1){
                    // Set as the view background rather than its image; imgUrl is not read in this
                    // case.
                    photoView.setBackgroundResource(R.drawable.risk_pact);
                }else {
                    Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(imgUrl);
                    // A null result leaves the page empty instead of failing.
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                    }
                }
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Any tap on the photo closes the activity.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    activity.finish();
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough here;
            // destroyItem relies on the same by casting the key back to a View.
            return view == object;
        }
    }
}
