/*
 * Binds a list of products to rows that show a title, date parts, a download count and their
 * images, either as one sized picture, a nine-cell grid or nothing. Each row has two buttons, and
 * both report a download to addDownloadNumUrl through one lazily built Volley queue, check the
 * reply signature and redraw the list on code 10000. The image button also starts one
 * SaveImageTask per image URL. Each task downloads on a background thread, writes a JPEG to
 * external storage and registers it with MediaStore. The tasks share the pendingSaves, saveFailed
 * and saveDialog fields, so the last one to finish closes the dialog and shows a single toast. The
 * text button copies the product name to the clipboard instead.
 */
package com.jalnorel.alicungu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.NineGridView.CustomImageView;
import com.jalnorel.alicungu.NineGridView.DisplayHelper;
import com.jalnorel.alicungu.NineGridView.NineGridlayout;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.Product;
import com.jalnorel.alicungu.bank.ProductImage;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.photoview.SavePhotoViewActivity;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * 推广中心适配器
 */
public class GeneralizeAdapter extends BaseAdapter {

    /**
     * The context inflates rows and shows toasts and dialogs, starts the photo viewer and gives
     * the content resolver. The list is held by reference, so getCount and getView read whatever
     * the caller's list holds.
     */
    private Context context;
    private ArrayList<Product> items;
    public GeneralizeAdapter(Context ct, ArrayList<Product> products){
        context = ct;
        items = products;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem and getView index the list directly and so
        // need it to be non-null.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GeneralizeViewHolder viewHolder;
        // The image list is read before binding so the branches below can choose between the grid,
        // a single image or neither.
        ArrayList<ProductImage> lists = items.get(position).getPro_imgs();
        // A new row inflates the layout and stores its looked-up views in a holder set as the tag.
        // A recycled row reuses that holder, so every field below is rebound for the current
        // position.
        if(convertView == null){
            viewHolder = new GeneralizeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.txt_generalize_listview_item,null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.imageGrid = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
            viewHolder.singleImage = (CustomImageView) convertView.findViewById(R.id.iv_oneimage);
            viewHolder.dayView = (TextView) convertView.findViewById(R.id.txt_generalize_day);
            viewHolder.monthView = (TextView) convertView.findViewById(R.id.txt_generalize_month);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_generalize_time);
            viewHolder.downloadCountView = (TextView) convertView.findViewById(R.id.txt_generalize_list_down_num);
            viewHolder.saveImageButton = (LinearLayout) convertView.findViewById(R.id.txt_generalize_list_save_img);
            viewHolder.saveTextButton = (LinearLayout) convertView.findViewById(R.id.txt_generalize_list_save_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GeneralizeViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(items.get(position).getName());
        viewHolder.dayView.setText(items.get(position).getM_time()+"/");
        viewHolder.monthView.setText(items.get(position).getF_time()+"月");
        viewHolder.timeView.setText(items.get(position).getB_time());
        viewHolder.downloadCountView.setText("下载量"+items.get(position).getDownloadnum());
        // Both image views get an explicit visibility in every branch because a recycled row keeps
        // what the previous item set. For example, one image shows only singleImage, while three
        // images show only imageGrid.
        if(lists == null || lists.isEmpty()){
            viewHolder.imageGrid.setVisibility(View.GONE);
            viewHolder.singleImage.setVisibility(View.GONE);
        }else if(lists.size()==1){
            viewHolder.imageGrid.setVisibility(View.GONE);
            viewHolder.singleImage.setVisibility(View.VISIBLE);
            bindImage(viewHolder,lists.get(0));
        }else {
            viewHolder.imageGrid.setVisibility(View.VISIBLE);
            viewHolder.singleImage.setVisibility(View.GONE);
            viewHolder.imageGrid.setImagesData(lists);
        }
        //图片下载
        viewHolder.saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so the captured position matches the row
                // on screen. A null or empty image list only shows a toast and sends no request.
                if(items.get(position).getPro_imgs() == null || items.get(position).getPro_imgs().isEmpty() || items.get(position).getPro_imgs().size() <= 0){
                    Toast.makeText(context,"此消息无图片下载",Toast.LENGTH_SHORT).show();
                }else{
                    // The indeterminate dialog stays up until SaveImageTask.onPostExecute counts
                    // pendingSaves down to zero.
                    saveDialog = ProgressDialog.show(context, "保存图片", "图片正在保存中，请稍等...", true);
                    // Each image URL gets its own SaveImageTask. The dialog is closed and the
                    // toast shown once the last task has finished.
                    pendingSaves = items.get(position).getPro_imgs().size();
                    // The flag is cleared so a failure from an earlier batch does not mark this
                    // one as failed. Any task in this batch that fails sets it again.
                    saveFailed = false;
                    for(int i=0; i<items.get(position).getPro_imgs().size(); i++){
                        new SaveImageTask().execute(items.get(position).getPro_imgs().get(i).getImg());
                    }
                    // The download is reported at once, without waiting for the saves to finish.
                    // The POST body is the base params plus the product id.
                    RequestQueue rq = getRequestQueue();
                    Map map = RequestParams2.getBaseParams(context);
                    map.put("id", items.get(position).getId());
                    rq.add(new GsonRequest(Request.Method.POST, ApiUrls.addDownloadNumUrl, BaseResponse.class, new Response.Listener<BaseResponse> (){

                        @Override
                        public void onResponse(BaseResponse response) {
                            checkResult(response);
                        }
                        public void checkResult(BaseResponse response) {
                            // The reply is checked with RsaSignatureVerifier over its sign and
                            // nonstr fields. A failed check shows a notice and ends the process once
                            // it is confirmed. Code 10000 redraws the rows.
                            if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                                if (response.getResult().getCode() == 10000 ) {
                                    notifyDataSetChanged();

                                }
                            } else {
                                SignFailureNotice.show(context);

                            }
                        }
                    },  new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {

                        }
                    }, map));
                }
            }
        });
        viewHolder.saveTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is copied to the clipboard and reported with the same addDownloadNumUrl
                // request and the same signature check as the image button.
                ScreenUtils.copyToClipboard(items.get(position).getName(),context);
                RequestQueue rq = getRequestQueue();
                Map map = RequestParams2.getBaseParams(context);
                map.put("id", items.get(position).getId());
                rq.add(new GsonRequest(Request.Method.POST, ApiUrls.addDownloadNumUrl, BaseResponse.class, new Response.Listener<BaseResponse> (){

                    @Override
                    public void onResponse(BaseResponse response) {
                        checkResult(response);
                    }
                    public void checkResult(BaseResponse response) {
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                            if (response.getResult().getCode() == 10000 ) {
                                notifyDataSetChanged();

                            }
                        } else {
                            SignFailureNotice.show(context);

                        }
                    }
                },  new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                }, map));
            }
        });
        return convertView;
    }

    // 单张图片显示
    private void bindImage(GeneralizeViewHolder viewHolder, final ProductImage image) {
        // The single image is sized as a square. It is dpToPx(640) when that fits within the
        // screen width minus dpToPx(240), and otherwise that limit. For example, if dpToPx(240) is
        // 720 on a 1080-wide screen, the limit is 360, and since dpToPx(640) exceeds it the view
        // becomes 360 by 360.
        int newWidth;
        int newHeight;
        DisplayHelper helper = DisplayHelper.getInstance(context);
        int maxWidth = helper.getScreenWidth() - helper.dpToPx(240);
        int picWith = helper.dpToPx(640);
        int picHeigh = helper.dpToPx(640);
        if (picHeigh > maxWidth) {
            // maxWidth * 640 / 640 equals maxWidth, so both sides take the limit.
            newWidth = maxWidth * 640 / 640;
            newHeight = maxWidth;
        } else {
            newWidth = picWith;
            newHeight = picHeigh;
        }
        ViewGroup.LayoutParams lp = viewHolder.singleImage.getLayoutParams();
        lp.height = newHeight;
        lp.width = newWidth;
        viewHolder.singleImage.setLayoutParams(lp);
        viewHolder.singleImage.setClickable(true);
        // CENTER_INSIDE shrinks the picture to fit the square without cropping it.
        viewHolder.singleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewHolder.singleImage.setImageUrl(image.getImg());
        viewHolder.singleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the picture opens the full viewer on the same URL that was bound.
                openPhotoViewer(image.getImg());
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 打开图片查看
     */
    private void openPhotoViewer(String url) {
        // The URL goes as imgurl, with isnet set to true, to SavePhotoViewActivity.
        Intent intent = new Intent(context, SavePhotoViewActivity.class);
        intent.putExtra("isnet", true);
        intent.putExtra("imgurl", url);
        context.startActivity(intent);
    }

    //图片下载
    /**
     * 根据URL下载图片
     */
    public Bitmap downloadBitmap(String url) {
        // This runs a blocking HTTP request, so it must be called off the main thread, as
        // SaveImageTask does. It returns null when the URL is malformed, the connection fails or
        // BitmapFactory cannot decode the data. The exception is only printed.
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            java.net.URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            // 5 * 2000 gives a 10000 ms connect timeout. No read timeout is set.
            con.setConnectTimeout(5 * 2000);
            con.setDoInput(true);
            con.setUseCaches(false);
            is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and the connection are released in finally whether or not decoding
            // succeeded.
            FileHelper.closeQuietly(is);
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }


    /***
     * 保存图片至相册的方法
     */
    public void saveBitmapToGallery(Bitmap bitmap, String dirName) {
        // mkdir creates only the last path segment and its result is not checked. A directory that
        // could not be made shows up as FileNotFoundException below.
        File fileDir = new File(dirName);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        long time = System.currentTimeMillis();
        // The file is named after the current clock in milliseconds, so a clock value of 123456
        // gives 123456.jpg.
        String fileName = String.valueOf(time) + ".jpg";
        File file = new File(fileDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // A false return from compress is turned into IOException so it takes the failure path
            // that closes the stream and sets saveFailed.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only the FileOutputStream constructor throws this exception here, so fos is still
            // null and there is nothing to close.
            saveFailed = true;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            FileHelper.closeQuietly(fos);
            saveFailed = true;
            return;
        }
        try {
            // This adds the written file to the system image store. If the file cannot be read,
            // FileNotFoundException is caught here.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dirName)));
    }

    /**
     * 开启异步线程保存图片.
     *
     */
    class SaveImageTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Each task handles one URL. A null bitmap counts as a failure and nothing is written.
            downloadedBitmap = downloadBitmap(params[0]);
            if (downloadedBitmap != null) {
                saveBitmapToGallery(downloadedBitmap, Environment.getExternalStorageDirectory().getPath() + "/示例图片");
            } else {
                saveFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so pendingSaves is only decremented there.
            // With three URLs queued, the third completion dismisses the dialog and shows one
            // toast that reports failure if any task set saveFailed.
            if (--pendingSaves == 0) {
                saveDialog.dismiss();
                Toast.makeText(context, saveFailed ? "图片保存失败!" : "图片保存成功!", Toast.LENGTH_SHORT).show();
            }
            Message message = new Message();
            message.what = 0x123;
            handler.sendMessage(message);

        }
    }
    /**
     * These fields are shared by all SaveImageTask instances of the adapter. saveDialog and
     * pendingSaves belong to the latest save batch. saveFailed is volatile because doInBackground
     * threads write it while onPostExecute reads it on the main thread.
     */
    private ProgressDialog saveDialog;
    private Bitmap downloadedBitmap;
    private int pendingSaves;
    private volatile boolean saveFailed;
    private RequestQueue requestQueue;

    /**
     * The queue is built on the application context the first time it is needed and is then reused
     * by both buttons' requests.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x123:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Caches the views found once per inflated row, so recycled rows skip findViewById.
     */
    class GeneralizeViewHolder{
        TextView titleView;
        CustomImageView singleImage;
        NineGridlayout imageGrid;
        TextView dayView;
        TextView monthView;
        TextView timeView;
        TextView downloadCountView;
        LinearLayout saveImageButton;
        LinearLayout saveTextButton;
    }
}
