/*
 * Shows a single message's title, content and time. The item comes either from UserManager by id,
 * when the intent carries a "from" extra, or as a serialized object in the extras. With flag 0 the
 * item is treated as a subject, and its type decides how it is shown: type 4 fetches the text from
 * the server, using the content as the message id. Any other flag shows the item's fields
 * directly.
 */
package com.jalnorel.alicungu.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.Message2;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.DateUtils;

/**
 * 点击消息Item显示的页面
 */
public class MessageCenterContentActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private ImageView leftImageView;
	private TextView titleBarText;
	private TextView contentText, titleText, timeText;
	private Message2 message = null;
	// 点击buiness_message_item跳转调用，0 表示为主题 1 表示为未读
	private int flag = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_content_activity);
        context=this;
        initViews();
    }
    
	private void initViews()  {
		// 接收开始传递过来的flag
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, flag stays 0 and message stays null, so only the header is set up.
			flag = bundle.getInt("flag",0);
			String jumpActivity = bundle.getString("from",null);
			if(jumpActivity != null){
				// A missing no_id yields -1, which is passed to getMessage unchanged.
				int messageId = bundle.getInt("no_id", -1);
				message = UserManager.getInstance(context).getMessage(messageId);
			}else{
				// 开始传递Message message
				message = (Message2) bundle.getSerializable("message");
			}
		}
		leftImageView=(ImageView) findViewById(R.id.head_img_left);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(this);
		
		titleBarText=(TextView) findViewById(R.id.head_text_title);
		titleBarText.setText("消息详情");
		
		contentText=(TextView) findViewById(R.id.content_tv);
		titleText=(TextView) findViewById(R.id.content_title);
		timeText = (TextView) findViewById(R.id.time_tv);
		
		if (message != null) {
			if(flag==0){
				int type = message.getType();
				Log.e("content1=", "type:"+type+",content:"+message.getContent()+",title:"+message.getTitle());
				// Type 3 shows the content as both the title and the body, types 0 and 2 use the
				// title and the content, and any other type leaves the text views empty.
				switch (type) {
				case 4:
					loadDetail(message.getContent());
					break;
				case 3:
					contentText.setText(message.getContent());
					titleText.setText(message.getContent());
					timeText.setText(DateUtils.formatDate(message.getAddtime()));
					break;
				case 0:
					contentText.setText(message.getContent());
					titleText.setText(message.getTitle());
					timeText.setText(DateUtils.formatDate(message.getAddtime()));
					break;
				case 2:
					contentText.setText(message.getContent());
					titleText.setText(message.getTitle());
					timeText.setText(DateUtils.formatDate(message.getAddtime()));
					break;
				default:
					break;
				}
			}else {
				contentText.setText(message.getContent());
				titleText.setText(message.getTitle());
				timeText.setText(DateUtils.formatDate(message.getAddtime()));
			}
        }
    }

	/**
	 * Posts the message id to the pull endpoint and fills the title and content from the returned
	 * item; the time shown is still the local message's add time.
	 */
	private void loadDetail(String msgId){
		ApiRequest apiRequest = new ApiRequest(ApiUrls.pullJpushMsgUrl, msgId, this, 60);
		ApiClient.getInstance().request(apiRequest, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess2(Object responseData) {
				Message2 result = (Message2) responseData;
				timeText.setText(DateUtils.formatDate(message.getAddtime()));
				contentText.setText(result.getContent());
				titleText.setText(result.getTitle());
				Log.e("content2=", result.getContent()+"title:"+result.getTitle());
			}

			@Override
			public void onFailure2(String errorMessage) {
				// On failure only a toast reports the error, and the text views keep whatever they
				// already showed.
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.head_img_left:
			finish();
			break;
		}
	}
}
