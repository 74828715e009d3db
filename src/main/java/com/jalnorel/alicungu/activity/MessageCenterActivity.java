/*
 * Shows two tabs of messages. The subject tab shows subjects stored locally by UserManager in a
 * swipeable list, and the message tab shows push messages fetched through ApiClient in a plain
 * list. The tab field picks which list is visible and which data the shared messages field holds.
 * Both item-click handlers read messages by position and pass the item, with tab as its flag, to
 * MessageCenterContentActivity. A broadcast receiver, registered in initViews and unregistered in
 * onDestroy, reloads local subjects into the subject adapter while tab is 0.
 */
package com.jalnorel.alicungu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.MessageAdapter;
import com.jalnorel.alicungu.adapter.SwipeMessageAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.Message2;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.BroadcastActions;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.widget.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous listeners and callbacks can build adapters and intents with this
     * activity.
     */
    private Context context;
	// ListView
	private SwipeListView listView;
	private SwipeMessageAdapter subjectAdapter;
	private MessageAdapter messageAdapter;
	
	private ImageView leftImageView ;
	private TextView titleView;
	private ListView messagelist;
	// Tab底部视图（消息，主题）
	private LinearLayout message_tab_ll, subject_tab_ll, loadlinear;
	private RelativeLayout no_network, no_messagenet;
	// Tab底部的文字，线条
	private TextView message_tab_tv, message_bottom_tv, subject_tab_tv,
			subject_bottom_tv;
	//主题数据
	private ArrayList<Message2> messages;
	
	private ArrayList<Integer> messageIds;
	private ArrayList<Integer> subjectIds;
	// Tab索引，tab=0 选择的加载主题， else 选择的加载未读消息
	private int tab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        context=this;
		messageIds = new ArrayList<Integer>();
		subjectIds = new ArrayList<Integer>();

		initViews();
    }

    private void initViews()  {
		leftImageView = (ImageView) findViewById(R.id.head_img_left);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(this);

		loadlinear = (LinearLayout) findViewById(R.id.load_linear_data);
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		no_messagenet = (RelativeLayout) findViewById(R.id.no_message);

		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setText(getResources().getString(R.string.message_center));

		// 底部消息TAB
		message_tab_tv = (TextView) findViewById(R.id.message_tab_tv);
		message_bottom_tv = (TextView) findViewById(R.id.message_bottom_tv);
		// 底部主题TAB
		subject_tab_tv = (TextView) findViewById(R.id.subject_tab_tv);
		subject_bottom_tv = (TextView) findViewById(R.id.subject_bottom_tv);

		message_tab_ll = (LinearLayout) findViewById(R.id.message_ll);
		message_tab_ll.setOnClickListener(this);
		subject_tab_ll = (LinearLayout) findViewById(R.id.subject_ll);
		subject_tab_ll.setOnClickListener(this);
		// ListView
		listView = (SwipeListView) findViewById(R.id.listview);
		messagelist = (ListView) findViewById(R.id.xiaoxilist);

		// The receiver is registered here and unregistered in onDestroy, so the two must stay
		// paired once per instance.
		registerMessageReceiver();

		// 初始化加载本地主题

		loadLocalSubjects();
	}

	private boolean flash = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.head_img_left:
            onBackPressed();
            break;
		case R.id.subject_ll:
			flash = false;
			// The views switch only when the tab actually changes, so tapping the current tab does
			// nothing; selecting the subject tab rereads local storage each time.
			if(tab != 0 ){
				tab = 0;
				listView.setVisibility(View.VISIBLE);
				messagelist.setVisibility(View.GONE);
				loadLocalSubjects();
				subject_tab_tv.setTextColor(Color.parseColor("#83DAD1"));
				message_tab_tv.setTextColor(Color.parseColor("#000000"));
				
				subject_bottom_tv.setVisibility(View.VISIBLE);
				message_bottom_tv.setVisibility(View.GONE);
			}

			break;
		case R.id.message_ll:
			
				// Each switch to the message tab starts a new remote request.
				if(tab != 1 ){
					tab = 1;
					messagelist.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					loadRemoteMessages();
					message_tab_tv.setTextColor(Color.parseColor("#83DAD1"));
					subject_tab_tv.setTextColor(Color.parseColor("#000000"));
					
					message_bottom_tv.setVisibility(View.VISIBLE);
					subject_bottom_tv.setVisibility(View.GONE);
					
				}
			
			
			break;
		case R.id.rela_no_data:
			loadLocalSubjects();
			break;
		default:
			break;
		}
	}

	// 本地变化监听器
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while the message tab is shown are ignored; the subjects are
			// reread when the user switches back.
			if (tab == 0) {
					messages = UserManager.getInstance(getApplicationContext()).getMessages();
					if (subjectAdapter != null) {
						subjectAdapter.setMessages(messages,tab);
					}
			}
		}
	};

	private void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.ACTION_SERVER_MESSAGE);
		filter.addAction(BroadcastActions.ACTION_NOTIFICATION_RECEIVED);
		filter.addAction(BroadcastActions.ACTION_MESSAGE_RECEIVED);
		registerReceiver(messageReceiver, filter);
	}

	// 加载本地主题
	private void loadLocalSubjects() {
		no_messagenet.setVisibility(View.GONE);
		loadlinear.setVisibility(View.VISIBLE);
		messages = UserManager.getInstance(context).getMessages();
		loadlinear.setVisibility(View.GONE);
		// Null or empty storage is replaced by an empty list, so the adapter and the row click
		// handler always have a list to index, and the empty panel is shown.
		if (messages == null || messages.size() == 0) {
			no_messagenet.setVisibility(View.VISIBLE);
			messages = new ArrayList<Message2>();
			if (subjectAdapter == null) {
				subjectAdapter = new SwipeMessageAdapter(context, messages,
						tab, listView.getRightViewWidth());
			}else {
				subjectAdapter.setMessages(messages,tab);
			}
		} else {
			if(subjectAdapter == null){
				subjectAdapter = new SwipeMessageAdapter(context, messages,
						tab, listView.getRightViewWidth());
			}else {
				subjectAdapter.setMessages(messages,tab);
			}
		}
		// The adapter's own item callback deletes its selected items; ordinary row taps go to the
		// list listener set below.
		subjectAdapter
				.setOnItemClickListener(new SwipeMessageAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int postion) {
						subjectAdapter.deleteSelected();
					}
				});

		// Setting the adapter on every load also attaches the first adapter, which is created
		// above but not attached anywhere else.
		listView.setAdapter(subjectAdapter);
		// 主题的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The subject is marked read before it is opened, and the detail screen receives
				// the item together with tab, which is 0 here, as its flag.
				subjectAdapter.markRead(position);
				// 把主体已变已读

				Intent intent = new Intent(context,
						MessageCenterContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", (Serializable) messages.get(position));
				bundle.putInt("flag", tab);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 远程加载消息
	private void loadRemoteMessages() {
		no_messagenet.setVisibility(View.GONE);
		loadlinear.setVisibility(View.VISIBLE);
		ApiRequest apiRequest = new ApiRequest(ApiUrls.msgPushListUrl,
				null, this,
				33);
		ApiClient.getInstance().request(
				apiRequest, new ApiClient.ResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess2(Object responseData) {
						// Replies that arrive after the user has left the message tab are dropped,
						// so they cannot overwrite the subjects held in messages.
						if (tab == 1) {
							messages = (ArrayList<Message2>) responseData;
							loadlinear.setVisibility(View.GONE);
							// Only a null reply shows the empty panel and becomes an empty list;
							// an empty but non-null list leaves the panel hidden.
							if (messages == null) {
								messages = new ArrayList<Message2>();
								no_messagenet.setVisibility(View.VISIBLE);
							}
							// The adapter is created and attached once; later loads pass the new
							// list to updateData.
							if (messageAdapter == null) {
								messageAdapter = new MessageAdapter(context,
										messages, tab);
								messagelist.setAdapter(messageAdapter);
							} else
								messageAdapter.updateData(messages, tab);
						}
					}

					@Override
					public void onFailure2(String errorMessage) {
						loadlinear.setVisibility(View.GONE);
						no_messagenet.setVisibility(View.VISIBLE);
					}
				});

		// Rows are looked up in the shared messages list, which holds the remote messages while
		// this tab is active.
		messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent intent = new Intent(context,
				     MessageCenterContentActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("message", (Serializable) messages.get(position));
				 bundle.putInt("flag", tab);
				 intent.putExtras(bundle);
				 startActivity(intent);
			}
		});
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in initViews so that the system stops delivering
		// broadcasts to this destroyed activity.
		unregisterReceiver(messageReceiver);
	}

}
