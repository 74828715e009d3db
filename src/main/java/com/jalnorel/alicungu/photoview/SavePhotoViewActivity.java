/*
 * Shows one image in a one-page ViewPager and adds a save button that downloads the image and
 * stores it on external storage. onCreate reads the intent extras into fields shared by the
 * adapter and the save task, posts the pager setup to the main looper and wires the button. Each
 * click starts a SaveImageTask, which calls downloadBitmap and then saveBitmap in the background,
 * keeps the bitmap and a success flag in its own fields, and shows a toast from that flag on the
 * main thread. The pager lock state is toggled through the options menu and kept across restarts
 * under "isLocked".
 */
package com.jalnorel.alicungu.photoview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.BitmapDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SavePhotoViewActivity extends Activity {

    private ViewPager pager;
    private MenuItem lockItem;
    /**
     * Used both to display the page and as the address the save button downloads from, whatever
     * isNet says.
     */
    private String imgUrl;
    private boolean isNet;
    private int riskType=0;
    private boolean restoreLocked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_photo_view_pager);
        restoreLocked = savedInstanceState != null && savedInstanceState.getBoolean("isLocked", false);
        loadPhotos();
    }

    private void loadPhotos() {
        Intent intent = getIntent();
        isNet=getIntent().getBooleanExtra("isnet",false);
        imgUrl =intent.getStringExtra("imgurl");
        riskType=getIntent().getIntExtra("risy",0);

        Log.e("isNet + imgUrl",isNet+"+"+imgUrl);

        // 500 is read as an absolute uptime that has already passed, so the setup runs once the
        // main looper reaches it after onCreate; pager stays null until then.
        new Handler().postAtTime(
                new Runnable() {
                    @Override
                    public void run() {
                        pager = (HackyViewPager) findViewById(R.id.photoView_pager);
                        pager.setAdapter(new SavePhotoPagerAdapter(SavePhotoViewActivity.this));
                        // Applied only when the fresh pager is unlocked, since toggleLock flips
                        // rather than sets the state.
                        if (restoreLocked && !((HackyViewPager) pager).isLocked()) {
                            ((HackyViewPager) pager).toggleLock();
                        }
                    }
                },500
        );
        findViewById(R.id.save_photo_view_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task per click, so repeated clicks each download and save their own copy
                // under a new file name.
                new SaveImageTask().execute(new String[]{imgUrl});
            }
        });
    }
    /**
     * Raw AsyncTask, so params arrive as Object[] and are cast back to String[]. Only the first
     * element is used, and the result is always null. The toast tells whether the picture was saved.
     */
    class SaveImageTask extends AsyncTask {
        /**
         * Null when the connection or the decode failed; passed straight on to saveBitmap.
         */
        private Bitmap downloaded;
        /**
         * Written by downloadAndSave on the background thread and read in handleResult on the main
         * thread after doInBackground has returned; it stays false if the save never succeeds.
         */
        private boolean saved;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadAndSave((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // doInBackground always returns null, so this cast always succeeds and the outcome
            // comes from the saved field instead.
            handleResult((Void)result);
        }


        protected  Void downloadAndSave(String... param) {
            String url = param[0];
            downloaded =downloadBitmap(url);
            // The target folder is a fixed name under the external storage root; a null bitmap
            // from the download makes this return false.
            saved = saveBitmap(downloaded, Environment.getExternalStorageDirectory().getPath()
                    + "/阿里村菇");
            return null;
        }

        protected void handleResult(Void v) {
            super.onPostExecute(v);
            Toast.makeText(SavePhotoViewActivity.this, saved ? "图片保存成功!" : "图片保存失败", Toast.LENGTH_SHORT).show();
        }

   }
    /**
     * Connects with a ten second connect timeout and decodes the whole response body in one pass.
     * Any exception, from a string that new URL rejects to a connection error, is printed and the
     * method returns null.
     */
    public  Bitmap downloadBitmap(String url){
        final HttpURLConnection conn;
        Bitmap bitmap = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            // decodeStream also returns null when the data is not an image it can decode, so
            // callers get null for both kinds of failure.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //保存文件到指定路径
    public boolean saveBitmap(Bitmap bm, String path) {
        // Only the last path element is created, because mkdir does not make missing parents. If
        // bm is null, compress throws inside the try, the exception is printed, the gallery
        // steps are skipped and false is returned.
        File file = new File(path);
        if(!file.exists()){
            file.mkdir();
        }
        try {
            // The name is the current time in milliseconds, so saves made in different
            // milliseconds get distinct files in the same folder.
            String imagePath = path + "/" + System.currentTimeMillis() + ".png";
            FileOutputStream fos = new FileOutputStream(imagePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            try {
                // Also copies the file into the MediaStore image collection. A failure here is
                // caught locally, so the scan broadcast still goes out and the saved file counts.
                MediaStore.Images.Media.insertImage(this.getContentResolver(), imagePath, System.currentTimeMillis() + ".png", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media scanner takes a file URI for the saved image.
            Uri uri = Uri.fromFile(new File(imagePath));
            intent.setData(uri);
            // Asks the media scanner to index the new file so it shows up among the device's
            // images.
            sendBroadcast(intent);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Looked up anew on each prepare and cached so updateLockMenuTitle can retitle it after a
        // toggle.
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
        // Counts as unlocked before the pager exists, so the item then offers to lock.
        final boolean isLocked = hasLockablePager() ? ((HackyViewPager) pager).isLocked() : false;
        final String title = isLocked ? getString(R.string.menu_unlock) : getString(R.string.menu_lock);
        if (lockItem != null) {
            lockItem.setTitle(title);
        }
    }

    private boolean hasLockablePager() {
        // pager is only ever assigned through a HackyViewPager cast, so this mainly tells whether
        // the posted setup has run.
        return pager != null && pager instanceof HackyViewPager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before the pager exists, so a restart at that point comes back
        // unlocked.
        if (hasLockablePager()) {
            outState.putBoolean("isLocked", ((HackyViewPager) pager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    class SavePhotoPagerAdapter extends PagerAdapter {

        private SavePhotoViewActivity activity;

        public SavePhotoPagerAdapter(SavePhotoViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Always a single page; the position is never used to pick content.
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            if(isNet){
                ImageDisplayHelper.setImage(SavePhotoViewActivity.this, imgUrl, photoView);
            }else {
                if(riskType==1){
                    // The risk type 1 image is a bundled drawable set as background; imgUrl is not
                    // read for display here.
                    photoView.setBackgroundResource(R.drawable.risk_pact);
                }else {
                    Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(imgUrl);
                    // A null decode result leaves the page blank rather than failing.
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                    }
                }
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // A tap on the photo closes the activity.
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
            // instantiateItem returns the view itself as its key, so identity comparison is
            // enough; destroyItem casts the key back to a View for the same reason.
            return view == object;
        }
    }
}
