/*
 * Plays a bundled sample video with playback controls and offers two ways out. The header back
 * icon closes the screen. The start button opens UpVideoActivity and then finishes this activity,
 * so going back from the upload screen skips this one.
 */
package com.jalnorel.alicungu.activity.audit;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_video_layout);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.head_text_middle);
        titleView.setText("上传视频");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.case_video);
        // The android.resource URI is built from the package name and the raw resource name, so
        // the video plays straight from the app package.
        videoView.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/raw/audit_case_video"));
        MediaController controller = new MediaController(this);
        // The controller is bound to the VideoView so its play, pause and seek buttons act on this
        // video.
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        findViewById(R.id.start_up_video).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_img_left:
                finish();
                break;
            case R.id.start_up_video:
                startIntent(this,UpVideoActivity.class);
                finish();
                break;
        }
    }
}
