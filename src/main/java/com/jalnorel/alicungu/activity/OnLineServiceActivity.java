/*
 * Shows the online customer service screen: contact rows, WeChat entries, a QR code image and a
 * service list loaded from the server. onCreate sets up the views. A short-lived thread then posts
 * message 1 to handler, which runs loadServiceList on the thread that built the activity. The
 * Volley reply fills serviceList through OnlineServiceAdapter after a signature check. onClick
 * routes taps by view id: contact rows open the dialer with the row's number, WeChat rows copy a
 * fixed text and offer to open WeChat, and the QR caption saves the QR image through
 * saveQrCodeToAlbum and getExternalDirPath.
 */
package com.jalnorel.alicungu.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.util.TypedValue;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.OnlineServiceAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.ServiceResponse;
import com.jalnorel.alicungu.shop.utils.MyListView;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * 在线客服
 */

public class OnLineServiceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * phoneText, auditNumText and goodsNumText are read at tap time, and their current text
     * becomes the tel: number for each dial row.
     */
    private TextView phoneText;
    private TextView titleText;
    private TextView auditNumText;
    private TextView goodsNumText;
    /**
     * Source of the bitmap that saveQrCodeToAlbum writes to storage.
     */
    private ImageView qrImage;

    /**
     * A new adapter is built on each verified service-list reply and replaces the one the list
     * held before.
     */
    private OnlineServiceAdapter adapter;
    private MyListView serviceList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_line_service);
        initViews();
        // The thread only posts message 1, and the network call itself starts from handler.
        // handler is a field initializer, so it already exists when this thread reads it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                OnLineServiceActivity.this.handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 获取联系电方式
     */
    private void loadServiceList(){
        // A new Volley queue is built on every call. The request sends only the common parameters
        // from RequestParams2.getBaseParams.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        Map<String,String > maps = RequestParams2.getBaseParams(this);
        GsonRequest<ServiceResponse > request = new GsonRequest<ServiceResponse>(
                Request.Method.POST,
                ApiUrls.hotlineListUrl,
                ServiceResponse.class ,
                new Response.Listener<ServiceResponse >() {
                    @Override
                    public void onResponse(ServiceResponse response) {
                        handleServiceResponse(response);
                    }

                    public void handleServiceResponse(ServiceResponse response) {
                        // The list is shown only when the signature over nonstr verifies. Any
                        // other outcome shows a notice and ends the whole process once it is
                        // confirmed. The result code is not consulted here.
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                response.getResult().getNonstr())) {
                            // The list from getData().getList() goes to the adapter as received,
                            // and the list view shows nothing until this adapter is set.
                            adapter = new OnlineServiceAdapter(OnLineServiceActivity.this,response.getData().getList());
                            serviceList.setAdapter(adapter);
                        } else {
                            SignFailureNotice.show(OnLineServiceActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network and parse errors show a toast, and the list stays empty.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(OnLineServiceActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }, maps);
        // Volley runs the request on its own threads and delivers both listeners on the main
        // thread, so the listeners can touch views directly.
        mQueue.add(request);
    }


    /**
     * 初始化界面控件
     */
    private void initViews(){
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("在线客服");

        phoneText = (TextView) findViewById(R.id.on_line_phone_tv);
        auditNumText = (TextView) findViewById(R.id.on_line_audit_num_tv);
        goodsNumText = (TextView) findViewById(R.id.on_line_goods_num_tv);

        // The back arrow is made visible explicitly, and like every row registered below it sends
        // its taps to onClick.
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        findViewById(R.id.on_line_gzh_qr_tv).setOnClickListener(this);
        findViewById(R.id.on_line_phone_rl).setOnClickListener(this);
        findViewById(R.id.on_line_audit_num_rl).setOnClickListener(this);
        findViewById(R.id.on_line_goods_rl).setOnClickListener(this);
        findViewById(R.id.on_line_wechat_ll).setOnClickListener(this);
        // Both WeChat views are registered here and get identical handling in onClick.
        findViewById(R.id.on_line_wechat).setOnClickListener(this);
        qrImage = (ImageView) findViewById(R.id.on_line_gzh_qr_iv);
        qrImage.setOnClickListener(this);

        // Stays without an adapter until loadServiceList receives a verified reply.
        serviceList = (MyListView) findViewById(R.id.on_line_service_list);

    }

    /**
     * 事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case matches one id registered in initViews, and an id with no case falls through
        // with no effect.
        switch (v.getId()){
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.on_line_wechat://微信号
                // The fixed text is copied before the dialog appears, so it stays on the clipboard
                // whether or not the user confirms.
                ScreenUtils.copyToClipboard("示例官网",this);
                LoadingDialog wx = new LoadingDialog(this, "温馨提醒", 2, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        // Names WeChat's launcher activity by package and class, so the intent can
                        // only reach that app.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK opens WeChat in its own task rather than on this activity's
                        // back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        // A phone without WeChat gets a message instead of a crash.
                        try {
                            startActivityForResult(intent, 0);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(OnLineServiceActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                TextView wxView = new TextView(this);
                wxView.setText("复制成功，是否跳转至微信搜索添加公众号");
                // getDimension returns a size already converted to pixels for this screen, so it
                // is applied with COMPLEX_UNIT_PX to avoid scaling it a second time.
                float xLarge = wxView.getResources().getDimension(R.dimen.font_size_xlarge);
                wxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, xLarge);
                wxView.setTextColor(Color.parseColor("#000000"));
                wxView.setGravity(Gravity.CENTER_HORIZONTAL);
                // The message view is built in code and handed to the dialog as its body.
                wx.showContent(wxView);
                break;
            // Same flow as the on_line_wechat case: copy the fixed text, then offer to open
            // WeChat.
            case R.id.on_line_wechat_ll://微信号
                ScreenUtils.copyToClipboard("示例官网",this);
                LoadingDialog wx2 = new LoadingDialog(this, "温馨提醒", 2, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        // A phone without WeChat gets a message instead of a crash.
                        try {
                            startActivityForResult(intent, 0);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(OnLineServiceActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                TextView wxView2 = new TextView(this);
                wxView2.setText("复制成功，是否跳转至微信搜索添加公众号");
                float xLarge2 = wxView2.getResources().getDimension(R.dimen.font_size_xlarge);
                wxView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, xLarge2);
                wxView2.setTextColor(Color.parseColor("#000000"));
                wxView2.setGravity(Gravity.CENTER_HORIZONTAL);
                wx2.showContent(wxView2);
                break;
            case R.id.on_line_phone_rl://电话1
                // A view showing 12345 yields tel:12345. ACTION_DIAL only opens the dialer with
                // that number filled in and places no call.
                Uri uri = Uri.parse("tel:" + phoneText.getText().toString());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.on_line_audit_num_rl://电话2
                // Same dial flow as the first number, using the current text of auditNumText.
                Uri uri1 = Uri.parse("tel:" + auditNumText.getText().toString());
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_DIAL);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setData(uri1);
                startActivity(intent1);
                break;
            case R.id.on_line_goods_rl://电话3
                // Same dial flow, using the current text of goodsNumText.
                Uri uri2 = Uri.parse("tel:" + goodsNumText.getText().toString());
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_DIAL);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setData(uri2);
                startActivity(intent2);
                break;
            case R.id.on_line_gzh_qr_tv://保存二维码
                // Only the caption view starts the save. The image view's own taps have no case
                // here.
                saveQrCodeToAlbum();
                break;
        }
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it binds to that
     * thread and handleMessage runs there. Only what == 1 triggers an action.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    loadServiceList();
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * 保存二维码至相册
     */
    private void saveQrCodeToAlbum() {
        // Saves qrImage as a JPEG and then announces it to the media store. Any exception is
        // printed and reported with a toast. The drawing cache of qrImage is still turned off at the end
        // either way.
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screen = view.getDrawingCache();
        qrImage.buildDrawingCache(true);
        qrImage.buildDrawingCache();
        // bmp is the QR view's cached drawing, and it is the bitmap written below as a JPEG.
        Bitmap bmp = qrImage.getDrawingCache();
        view.destroyDrawingCache();
        try {
            // The target path is the external root plus /示例应用/官方公众号二维码.jpg. A root of
            // /storage/emulated/0 gives /storage/emulated/0/示例应用/官方公众号二维码.jpg. The name is fixed,
            // so each save writes over the previous file.
            String dirpath=getExternalDirPath()+"/示例应用";
            File dir = new File(dirpath);
            //文件绝对路径
            String absolutePath = dirpath + "/" +"官方公众号二维码"+ ".jpg";
            //存放路径的文件
            File imageFile = new File(absolutePath);

            //没有文件夹 创建文件夹
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //不存在文件 创建文件
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            FileOutputStream out;
            out = new FileOutputStream(imageFile);
            if (out != null) {
                try {
                    // Quality 90 on the 0 to 100 JPEG scale. The finally block closes the stream
                    // even when compress or flush throws.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // 保存图片后发送广播通知更新数据库
                try {
                    // insertImage adds the file to the media store as its own entry. A
                    // FileNotFoundException here is only printed, and the method still goes on to
                    // the scan broadcast and the success toast.
                    MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(),
                            absolutePath, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The media scanner only handles the file scheme, so a file URI is sent.
                Uri uri = Uri.fromFile(imageFile);
                intent.setData(uri);
                sendBroadcast(intent);

                Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_LONG).show();

            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure above lands here, including one from getExternalDirPath, directory
            // creation or file creation.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
        }
        qrImage.setDrawingCacheEnabled(false);
    }


    //获取存储卡的目录
    private String getExternalDirPath() {
        // Returns the external storage root as a string. rootDir is set only when the state equals
        // MEDIA_MOUNTED. Otherwise it stays null and toString throws, and the caller's catch
        // reports that as a failed save.
        String state = Environment.getExternalStorageState();
        File rootDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            //获取根目录
            rootDir = Environment.getExternalStorageDirectory();
        }
        return rootDir.toString();
    }

}
