/*
 * Previews a recorded video in a square TextureView with only an accept action: there is no cancel
 * button and no example mode. A MediaPlayer created in onCreate is prepared on the TextureView's
 * surface once it exists, then started or paused from the play icon and from taps on the video.
 * Accepting copies the video and image paths into this class's own static fields and finishes this
 * activity and the recorder. Back clears those fields and just closes.
 */
package com.jalnorel.alicungu.recorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnorel.alicungu.R;

@SuppressLint("NewApi")
public class FFmpegPreviewActivity_new extends Activity implements MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener, View.OnClickListener {

	private TextureView previewView;
	private ImageView playIcon;
	private Button nextButton;

	/** the record active vedio absolute path. */
	private String path;
	/**
	 * Static and separate from FFmpegPreviewActivity.nextPath; set on accept and cleared on back.
	 */
	public static String nextPath;

	private MediaPlayer mediaPlayer;
	private Surface previewSurface;
	public static String previewImagePath;
	/**
	 * Taken from the "imagePath" extra and copied into previewImagePath on accept.
	 */
	public static String nextImagePath;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ffmpeg_preview_new);
		nextButton = (Button) this.findViewById(R.id.play_next);
		nextButton.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		previewView = (TextureView) findViewById(R.id.preview_video);
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.preview_video_parent);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();

		// Square area as wide as the screen, for example 720 by 720 on a 720 pixel wide screen.
		lp.width = dm.widthPixels;
		lp.height = dm.widthPixels;
		rl.setLayoutParams(lp);

		previewView.setSurfaceTextureListener(this);
		previewView.setOnClickListener(this);

		path = getIntent().getStringExtra("path");
		nextImagePath = getIntent().getStringExtra("imagePath");

		playIcon = (ImageView) this.findViewById(R.id.previre_play);
		playIcon.setOnClickListener(this);

		// Gets its data source only when playVideo runs on the surface.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * On stop.
	 */
	@Override
	protected void onStop() {
		// Pausing keeps the player prepared so the icon can resume it.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playIcon.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * Play video.
	 * 
	 * @param surface
	 *            the surface
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void playVideo(Surface surface) {
		try {
			// reset first, so setDataSource is allowed each time a surface becomes available.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			Log.e("mediapath",path);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(false);
			// Prepared and parked on the first frame; playback waits for the play icon.
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
		} catch (Exception e) {
			// Failures are only logged, leaving the player unprepared.
			Log.e("error",""+e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.TextureView.SurfaceTextureListener#
	 * onSurfaceTextureAvailable(android.graphics.SurfaceTexture, int, int)
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int i, int j) {
		// Kept in a field so onSurfaceTextureDestroyed can release it.
		previewSurface = new Surface(surfacetexture);
		playVideo(previewSurface);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.TextureView.SurfaceTextureListener#
	 * onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture, int, int)
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int i, int j) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.TextureView.SurfaceTextureListener#onSurfaceTextureDestroyed
	 * (android.graphics.SurfaceTexture)
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
		// Returning true lets TextureView release the SurfaceTexture itself.
		if (previewSurface != null) {
			previewSurface.release();
			previewSurface = null;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.TextureView.SurfaceTextureListener#onSurfaceTextureUpdated
	 * (android.graphics.SurfaceTexture)
	 */
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Log.e("printpath",path);
		switch (v.getId()) {
		case R.id.play_next:
			// Hands the paths over through the static fields; this activity and, if its static
			// instance is set, the recorder then both close.
			nextPath = path;
			previewImagePath = nextImagePath;
			finish();
			if (FFmpegRecorderActivity.instance != null)
				FFmpegRecorderActivity.instance.finish();
			break;
		case R.id.previre_play:
			Log.e("playing", "playing");
			if (!mediaPlayer.isPlaying())
				mediaPlayer.start();
			// The icon hides on every tap, whether or not playback was already running.
			playIcon.setVisibility(View.GONE);
			break;
		case R.id.preview_video:
			Log.e("playing", "preview");
			if (mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				playIcon.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Clears the handed-over paths and stops playback; unlike accept, it does not finish the
	 * recorder.
	 */
	private void cancelPreview() {
		previewImagePath = null;
		nextImagePath = null;
		nextPath = null;
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media
	 * .MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Showing the icon lets the user replay, since start after completion begins again from
		// the start.
		playIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back discards the preview's result through cancelPreview.
		cancelPreview();
	}
}
