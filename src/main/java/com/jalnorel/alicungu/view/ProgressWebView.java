/*
 * A WebView with a thin horizontal progress bar on top that also answers page requests for
 * location and file upload. ProgressChromeClient drives the bar from load progress, asks the user
 * about geolocation in a dialog, and on a file chooser request stores the page's callback and
 * opens showImageChooser. The chooser starts either the camera, after a permission check, or the
 * gallery picker through the host Activity. The result comes back through deliverResult, which
 * hands it to the stored callback and clears it, while cancelling the chooser answers the callback
 * with null.
 */
package com.jalnorel.alicungu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import merchant.utils.MerchantApp;

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    /**
     * Pending page callbacks; a non-null value means the page is waiting for a file, and each is
     * set back to null once answered.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> multiFileCallback;
    private Uri cameraOutputUri;
    /**
     * The context this view was constructed with, used by dialogs and getOutputMediaFileUri; it
     * must be an Activity for the casts below.
     */
    private Context context;

    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A bar 4 pixels high and full width, placed at the top-left corner of the WebView as an
        // AbsoluteLayout child.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                4, 0, 0));
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());

    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //新建一个可以添加到WebView的ProgressBar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        //设置布局
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4, 0, 0));
        addView(progressBar);

        setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * 跟踪网页加载
     */
    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again, so a new page load brings
            // it back.
            if (newProgress == 100) {
                //加载完毕进度条消失
                progressBar.setVisibility(GONE);
            } else {
                //更新进度
                if (progressBar.getVisibility() != VISIBLE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback requestCallback = callback;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("位置信息");
            builder.setMessage("是否允许 " + requestOrigin + " 获取您的位置？");
            builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The third argument false means the choice is not retained, so a later
                    // request from this origin prompts again.
                    requestCallback.invoke(requestOrigin, true, false);
                }
            });
            builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestCallback.invoke(requestOrigin, false, false);
                }
            });
            // Cancelling the dialog also denies access, so the callback is answered whether a
            // button is pressed or the dialog is cancelled.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    requestCallback.invoke(requestOrigin, false, false);
                }
            });
            builder.show();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            multiFileCallback = filePathCallback;

            showImageChooser();

            // Returning true tells the WebView that the stored callback will be answered later,
            // through deliverResult or CancelListener.
            return true;
        }
    }


    public void showImageChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setOnCancelListener(new CancelListener());

        builder.setTitle("选择");
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item 0 opens the camera and any other item the gallery; without camera
                // permission only the permission request (code 3) is sent, and the camera is not
                // opened here.
                if (0 == i) {
                    int cameraPermission = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{
                                "android.permission.CAMERA"}, 3);
                    } else {
                        openCamera();
                    }
                } else {
                    // The gallery pick starts under request code 2 and the camera under code 1,
                    // both through the context cast to Activity; deliverResult is how the chosen
                    // Uri reaches the page.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            }
        });
        builder.show();

    }

    /** Creates a FileProvider Uri for the camera output file. */
    private Uri getOutputMediaFileUri() {
        // The authority is the application package name plus ".provider", so it must match a
        // FileProvider declared with that authority, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider",
                MediaFileHelper.getOutputMediaFile(MerchantApp.getInstance().getApplicationContext()));
        return uri;
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The Uri is stored before the intent starts so deliverResult can return it when the
        // camera finishes.
        cameraOutputUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);

        ((Activity) context).startActivityForResult(intent, 1);
    }

    private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Answering with null ends the page's pending request with no file; clearing the field
            // keeps a later deliverResult from answering the same callback twice.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (multiFileCallback != null) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
            }
        }
    }

    public void deliverResult(boolean isCameraResult, Uri uri) {
        if (isCameraResult) {
            // For camera results the passed uri is ignored and the stored cameraOutputUri is used,
            // since the camera writes the image to that file.
            uri = cameraOutputUri;
        }
        // The multi-file callback is checked first; if neither callback is pending, only a toast
        // is shown.
        if (multiFileCallback != null) {
            // A null uri arrives as null, which tells the page that no file was chosen.
            Uri[] result = uri == null ? null : new Uri[]{uri};
            multiFileCallback.onReceiveValue(result);
            multiFileCallback = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        } else {
            Toast.makeText(context, "无法获取数据", Toast.LENGTH_LONG).show();
        }
    }
}
