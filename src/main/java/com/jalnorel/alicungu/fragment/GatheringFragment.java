/*
 * Shows a paged list of bill records and their total, fetched by POST from one of two endpoints
 * chosen by the selected tab, and reloads from page 1 on pull-to-refresh, on a tab switch, or on a
 * "search_key" broadcast that carries a date range. fetchRecords builds each request from the
 * shared fields page, currentType, startDate and endDate. A success callback that does not carry
 * the latest requestSeq returns before touching the list, and a response is applied only if its
 * signature verifies. A verified page-1 response replaces records, while later pages are appended.
 * A non-empty page advances page and re-arms hasMore, which the scroll listener needs before it
 * loads more.
 */
package com.jalnorel.alicungu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.GetMoneyBillAdapter;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.bank.BillItem;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.RecordResult;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class GatheringFragment extends BaseFragment implements View.OnClickListener {

	private TextView totalMoneyText;//总收益
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private GetMoneyBillAdapter adapter;

	private RelativeLayout noNetworkLayout;
	private RelativeLayout noDataLayout;
	private LinearLayout loadingLayout;//load_linear_data

	/**
	 * Next page to request; while it is 1, the next verified response replaces the list instead of
	 * appending to it.
	 */
	private int page = 1;
	/**
	 * Starts false, so scrolling loads nothing until a first non-empty page has arrived.
	 */
	private boolean hasMore = false;

	/**
	 * The same list object is handed to the adapter and only cleared or appended in place, so
	 * notifyDataSetChanged is enough to show changes.
	 */
	private ArrayList<BillItem> records = new ArrayList<BillItem>();

	/**
	 * Set only by the broadcast receiver; until then empty strings are sent as the time range.
	 */
	private String startDate = "";
	private String endDate = "";

	private View contentView = null;
	private LoadingDialog loadingDialog;
	/**
	 * Each success callback captures the value it was sent with. If request 3 answers after
	 * request 4 has been sent, 3 != 4, so the older answer is dropped.
	 */
	private int requestSeq = 0;

	private GatheringReceiver receiver = null;
	/**
	 * Static, so every instance shares it; "1" picks the first endpoint, and any other value picks
	 * the second endpoint and is sent as "type".
	 */
	public static String currentType;

	private LinearLayout getMoneyTab;
	private LinearLayout fenrunTab;
	private View getMoneyLine;
	private View fenrunLine;

	/**
	 * Index 0 belongs to the getmoney tab and index 1 to the fenrun tab.
	 */
	private String[] typeCodes = new String[] { "1", "2" };

	/**
	 * Tracks the active tab so that clicking the tab already shown does not refetch.
	 */
	private boolean getMoneySelected = true;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is built, first fetched and the receiver registered only once. A later call
		// reuses the cached view but must first detach it from its old parent, because a view with
		// a parent cannot be added again.
		if (contentView == null) {
			contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_gathering, null);
			initViews();
			fetchRecords();
			receiver = new GatheringReceiver();
			receiver.owner = this;
			getActivity().registerReceiver(receiver, new IntentFilter("search_key"));
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	private void initViews() {
		totalMoneyText = (TextView) contentView.findViewById(R.id.tv_total_money);

		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_container);
		listView = refreshListView.getList();
		adapter = new GetMoneyBillAdapter(getActivity(), records);
		listView.setAdapter(adapter);

		loadingLayout = (LinearLayout) contentView.findViewById(R.id.load_linear_data);
		noNetworkLayout = (RelativeLayout) contentView.findViewById(R.id.no_network);//没有网络界面
		noDataLayout = (RelativeLayout) contentView.findViewById(R.id.rela_no_data);//无交易界面

		getMoneyTab = (LinearLayout) contentView.findViewById(R.id.getmoney_ll);
		getMoneyTab.setOnClickListener(this);
		contentView.findViewById(R.id.tv_getmoney).setOnClickListener(this);
		fenrunTab = (LinearLayout) contentView.findViewById(R.id.fenrun_ll);
		fenrunTab.setOnClickListener(this);//分润收益的Button
		contentView.findViewById(R.id.tv_fenrun).setOnClickListener(this);
		getMoneyTab.setSelected(true);
		fenrunTab.setSelected(false);
		getMoneyLine = contentView.findViewById(R.id.getmoney_line_v);
		fenrunLine = contentView.findViewById(R.id.fenrun_line_v);
		currentType = typeCodes[0];

		noDataLayout.setOnClickListener(this);

		refreshListView.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {
			@Override
			public void onStateChanged(PullToRefreshListView listView, int state) {
				switch (state) {
				// Only the refreshing state restarts the list from page 1; every other state is
				// ignored.
				case PullToRefreshListView.STATE_REFRESHING:
					page = 1;
					fetchRecords();
					break;
				default:
					break;
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first 10, visible 5, total 15 gives 15 >= 15, so the bottom is reached;
				// the second test covers a list shorter than the screen.
				int lastItem = firstVisibleItem + visibleItemCount;
				// 滑到底部时加载下一页
				if ((lastItem >= totalItemCount || visibleItemCount >= totalItemCount) && hasMore) {
					// Cleared before the request so that the many onScroll calls of one fling
					// start only one fetch. It becomes true again when a non-empty page arrives
					// or a later page fails, so an empty page ends paging until the next reload.
					hasMore = false;
					fetchRecords();
				}
			}
		});
	}

	// 从服务器抓取最新的交易记录
	private void fetchRecords() {
		// Only a reload shows the blocking dialog; later pages load silently.
		if (page == 1) {
			showLoading(true);
		}
		if (currentType.equals("1")) {
			RequestQueue queue = requestQueue();
			final int seq = ++requestSeq;
			Map<String, String> params = RequestParams2.getBaseParams(getActivity());
			params.put("p", "" + page);
			params.put("starttime", "" + startDate);
			params.put("endtime", "" + endDate);
			GsonRequest<RecordResult> paymentRequest = new GsonRequest<RecordResult>(Request.Method.POST, ApiUrls.orderFtfListsAltUrl, RecordResult.class, new Response.Listener<RecordResult>() {
				@Override
				public void onResponse(RecordResult response) {
					parseResponse(response);
				}

				public void parseResponse(final RecordResult result) {
					// Stale responses return before dismissing the dialog or changing the list.
					if (seq != requestSeq) {
						return;
					}
					showLoading(false);
					// An unverified response leaves the list and total untouched and only shows
					// the notice.
					boolean real = RsaSignatureVerifier.verify(result.getResult().getSign(), result.getResult().getNonstr());//验签
					if (real) {
						// The clear happens before the code check, so a verified page-1 response
						// with any code empties the list.
						if (page == 1) {
							refreshListView.onRefreshComplete();
							records.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						// Any other code leaves the total as it was.
						if (result.getResult().getCode() == 10000) {
							totalMoneyText.setText("￥"+result.getData().getTotal_money());
							ArrayList<BillItem> records2 = result.getData().getList();
							if (records2 != null && records2.size() > 0) {
								// Example: page 2 returns 10 items, so page becomes 3 and hasMore
								// true; an empty page leaves both as they were.
								page++;
								records.addAll(records2);
								hasMore = true;
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						SignFailureNotice.show(getActivity());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// For page > 1, hasMore is re-armed so the next scroll to the bottom retries
					// the same page; a failed page-1 load leaves hasMore unchanged.
					showLoading(false);
					refreshListView.onRefreshComplete();
					if (page > 1) {
						hasMore = true;
					}
				}
			}, params);
			// Allows 20000 ms per attempt, with Volley's default retry count and backoff
			// multiplier.
			paymentRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(paymentRequest);
		} else {
			// Same flow as the first branch, but with the other endpoint and the extra "type"
			// parameter.
			RequestQueue queue = requestQueue();
			final int seq = ++requestSeq;
			Map<String, String> params = RequestParams2.getBaseParams(getActivity());
			params.put("p", "" + page);
			// The selected tab's type code is sent.
			params.put("type", currentType);
			params.put("starttime", "" + startDate);
			params.put("endtime", "" + endDate);
			GsonRequest<RecordResult> paymentRequest = new GsonRequest<RecordResult>(Request.Method.POST, ApiUrls.orderFtfBgListsUrl, RecordResult.class, new Response.Listener<RecordResult>() {
				@Override
				public void onResponse(RecordResult response) {
					parseResponse(response);
				}

				public void parseResponse(RecordResult result) {
					if (seq != requestSeq) {
						return;
					}
					showLoading(false);

					boolean real = RsaSignatureVerifier.verify(result.getResult().getSign(), result.getResult().getNonstr());
					if (real) {
						if (page == 1) {
							refreshListView.onRefreshComplete();
							records.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						if (result.getResult().getCode() == 10000) {
							totalMoneyText.setText("￥"+result.getData().getTotal_money());
							ArrayList<BillItem> records2 = result.getData().getList();
							if (records2 != null && records2.size() > 0) {
								page++;
								records.addAll(records2);
								hasMore = true;
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						SignFailureNotice.show(getActivity());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					showLoading(false);
					refreshListView.onRefreshComplete();
					if (page > 1) {
						hasMore = true;
					}
				}
			}, params);
			paymentRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(paymentRequest);
		}
	}

	/**
	 * The dialog is created lazily once and reused; dismissing is skipped when it is absent or
	 * already hidden.
	 */
	private void showLoading(boolean loading) {
		if (loading) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity it was registered with; receiver is non-null only if the
		// view was built.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * owner is set right after construction in onCreateView and is needed by onReceive.
	 */
	public class GatheringReceiver extends BroadcastReceiver {

		GatheringFragment owner;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "current" extra defaults to -1 and is ignored; only 0 applies the new
			// dates and reloads from page 1.
			int result = intent.getIntExtra("current", -1);
			if (result == 0) {
				owner.startDate = intent.getStringExtra("start_date");
				owner.endDate = intent.getStringExtra("end_date");
				owner.page = 1;
				owner.fetchRecords();
			}
		}
	}

	/**
	 * Each tab's container and its label run the same steps: reset the total to ￥0, go back to
	 * page 1, set the type code, move the highlight and underline, then fetch. Old rows stay
	 * visible until the page-1 response clears them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getmoney_ll: {
			if (getMoneySelected != true) {
				totalMoneyText.setText("￥0");
				page = 1;
				currentType = typeCodes[0];
				getMoneyTab.setSelected(true);
				fenrunTab.setSelected(false);
				getMoneyLine.setVisibility(View.VISIBLE);
				fenrunLine.setVisibility(View.GONE);
				fetchRecords();
			}
			// Set even when nothing changed, which keeps the flag in step with the highlighted
			// tab.
			getMoneySelected = true;
		}
			break;
		case R.id.tv_getmoney: {
			if (getMoneySelected != true) {
				totalMoneyText.setText("￥0");
				page = 1;
				currentType = typeCodes[0];
				getMoneyTab.setSelected(true);
				fenrunTab.setSelected(false);
				getMoneyLine.setVisibility(View.VISIBLE);
				fenrunLine.setVisibility(View.GONE);
				fetchRecords();
			}
			getMoneySelected = true;
		}
			break;
		case R.id.fenrun_ll: {
			if (getMoneySelected != false) {
				totalMoneyText.setText("￥0");
				page = 1;
				currentType = typeCodes[1];
				fenrunTab.setSelected(true);
				getMoneyTab.setSelected(false);
				getMoneyLine.setVisibility(View.GONE);
				fenrunLine.setVisibility(View.VISIBLE);
				fetchRecords();
			}
			getMoneySelected = false;
		}
			break;
		case R.id.tv_fenrun: {
			if (getMoneySelected != false) {
				totalMoneyText.setText("￥0");
				page = 1;
				currentType = typeCodes[1];
				fenrunTab.setSelected(true);
				getMoneyTab.setSelected(false);
				getMoneyLine.setVisibility(View.GONE);
				fenrunLine.setVisibility(View.VISIBLE);
				fetchRecords();
			}
			getMoneySelected = false;
		}
			break;
		default:
			break;
		}
	}


}
