/*
 * Shows the signed-in user's promotion QR code and lets the user share its link or save the screen
 * as an image. onCreate reads the profile from the login session, then initViews wires the header
 * buttons and name labels. loadQrCode then builds an invite URL from the base URL and the
 * profile's mobile number and encodes it locally into a bitmap. Share sends that same URL with a
 * text from resources. Save captures the window, crops away the area above the content view,
 * writes a JPEG to external storage and registers it with the media store.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.UserProfile;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.QrCodeEncoder;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.ShareHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MyQRImageActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private ImageView leftImage;
    private ImageView rightShare;
    private ImageView rightSave;
    private ImageView qrImageView;
    private TextView titleView;
    private TextView shopNameView;
    private TextView managerNameView;
    private Bitmap qrBitmap;
    private String shareUrl;
    /**
     * Stays empty when there is no profile, so the invite URL then ends at the path with no number
     * appended.
     */
    private String mobile = "";
    private UserManager session;
    private UserProfile profile;
    private String shareText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        session = UserManager.getInstance(this);
        profile = session.getLoginSession().getProfile();
        initViews();
        loadQrCode();
    }

    private void loadQrCode() {
        // The QR side is half the screen width plus 10 px, so a 1080 px wide screen gives 550.
        int qr_width = ScreenUtils.getScreenWidth(this) / 2 + 10;
        if (profile != null) {
            mobile = profile.getMobile();
        }
        shareText = getString(R.string.alicungu_share_text);
        // The share button later sends exactly this URL, so it is built here once, during
        // onCreate.
        shareUrl = AppConfig.baseUrl+"wap.php/reg/index/invite_mobile/" + mobile;
        qrBitmap = new QrCodeEncoder().encode(shareUrl, qr_width);
        qrImageView.setImageBitmap(qrBitmap);
    }

    private void initViews() {
        titleBar = findViewById(R.id.my_qr_title);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText("我的推广二维码");
        leftImage = (ImageView) findViewById(R.id.head_img_left);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        qrImageView = (ImageView) findViewById(R.id.my_qr_code_iv);

        rightSave = (ImageView) findViewById(R.id.head_img_right_baocun);
        rightSave.setVisibility(View.VISIBLE);
        rightSave.setBackgroundResource(R.drawable.upgrade_save);
        rightSave.setOnClickListener(this);
        rightShare = (ImageView) findViewById(R.id.head_img_right);
        rightShare.setVisibility(View.VISIBLE);
        rightShare.setBackgroundResource(R.drawable.upgrade_share);
        rightShare.setOnClickListener(this);

        shopNameView = (TextView) findViewById(R.id.my_qr_shop_name_tv);
        managerNameView = (TextView) findViewById(R.id.my_qr_shop_manager_name);

        if (profile != null) {
            // A label is only overwritten when its name is non-empty, so the layout's own text
            // stays otherwise. A null profile gets fixed placeholder text instead.
            if (!profile.getMerch_name().equals("")) {
                shopNameView.setText(profile.getMerch_name());
            }
            if (!profile.getName().equals("")) {
                managerNameView.setText(profile.getName());
            }
        } else {
            shopNameView.setText("未命名");
            managerNameView.setText("佚名");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.head_img_right_baocun:
                //保存二维码
                saveQrImage();
                break;
            case R.id.head_img_right:
                //分享二维码
                ShareHelper.share(this, null, shareUrl, shareText);
                break;
        }
    }

    private void saveQrImage() {
        View rootView = getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns a bitmap of
        // the whole window, status bar area included.
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap drawingCache = rootView.getDrawingCache();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        System.out.println(statusBarHeight);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The status bar height cancels out, so startY is just the content view's top within the
        // window. For example, with a status bar of 63 and a content top of 63, startY is 63.
        int startY = statusBarHeight + (getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight);
        height = height - startY;
        int picHeight = drawingCache.getHeight();
        // Clamps the crop to the cached bitmap. With a 1920 px display, startY 63 and a 1800 px
        // cache, the height drops from 1857 to 1737.
        if (startY + height > picHeight) {
            height = picHeight - startY;
        }
        Bitmap bmp = Bitmap.createBitmap(drawingCache, 0, startY, width, height);
        // Frees the window's drawing cache once the cropped bitmap has been taken from it.
        rootView.destroyDrawingCache();

        //保存图片
        String sdCardPath = getSdCardPath();
        // Without mounted external storage, nothing is written and the user only sees the failure
        // toast.
        if (sdCardPath == null) {
            Toast.makeText(MyQRImageActivity.this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String saveImgePath = sdCardPath + "/阿里村菇";
        try {
            File dir = new File(saveImgePath);
            // The file name comes from the profile's name, and FileOutputStream truncates an
            // existing file, so a later save by the same user replaces the earlier image.
            String imagePath_String = saveImgePath + "/" + profile.getName() + "的分享二维码.jpg";
            File imagePath = new File(imagePath_String);
            if (!dir.exists()) {
                //不存在  创建SD卡路径
                dir.mkdirs();
            }
            if (!imagePath.exists()) {
                //不存在  创建文件
                imagePath.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(imagePath);
            if (out != null) {
                //保存图片
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                //保存图片至相册
                try {
                    // Also inserts a copy into the media store. A FileNotFoundException here is
                    // only logged, and the scan broadcast and success toast still follow.
                    MediaStore.Images.Media.insertImage(getContentResolver(), imagePath.getAbsolutePath(), imagePath_String, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(imagePath);
                intent.setData(uri);
                sendBroadcast(intent);

                Toast.makeText(MyQRImageActivity.this, "图片已保存至相册", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyQRImageActivity.this, "保存失败", Toast.LENGTH_LONG).show();
        }


    }

    private String getSdCardPath() {
        // Returns the external storage root only when its state is mounted, and null otherwise,
        // which saveQrImage treats as storage being unavailable.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (exist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();

    }
}
