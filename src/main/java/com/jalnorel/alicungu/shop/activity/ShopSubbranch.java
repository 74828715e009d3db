/*
 * Shows a paged list of branch items fetched from ApiUrls.mallSplitListUrl with type 1.
 * loadBranches fetches the current page and replaces the list with a new adapter; it runs on start
 * and on pull-to-refresh after page is reset to 1. loadMoreBranches appends the next page when the
 * list is scrolled to its end. The two share page and canLoadMore: a successful load advances page
 * and sets the flag again, and the scroll listener clears the flag before each request, so only
 * one load-more runs at a time.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.adapter.SubbranchAdapter;
import com.jalnorel.alicungu.shop.entity.PublicFundItem;
import com.jalnorel.alicungu.shop.entity.ShopLevelGoodsResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class ShopSubbranch extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout topBar;
	private TextView titleText;
	private ImageView backButton;
	private ListView listView;
	private PullToRefreshListView pullContainer;
	private ArrayList<PublicFundItem> branches; 
	private SubbranchAdapter branchAdapter;
	private ImageView emptyImage;
	/**
	 * Next page number to request; it starts at 1 and goes up after each successful load.
	 */
	private int page = 1;
	/**
	 * Gate for the scroll listener; it is false until the first page loads and while a load-more
	 * request is pending.
	 */
	private boolean canLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_subbranch);
		initViews();
		loadBranches();
	}

	private void initViews() {
		topBar = (RelativeLayout) findViewById(R.id.head_top_bg);
		topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setText("我的示例农场农产品分店");
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.head_back_arrow_black);
		emptyImage = (ImageView) findViewById(R.id.shop_subbranch_nothing_iv);
		pullContainer = (PullToRefreshListView) findViewById(R.id.pull_container);
		listView = pullContainer.getList();
		listView = (ListView) findViewById(R.id.pull_list);
		pullContainer.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {
			@Override
			public void onStateChanged(PullToRefreshListView refreshView, int state) {
				switch (state) {
				case PullToRefreshListView.STATE_REFRESHING:
					// reload from the first page
					page = 1;
					loadBranches();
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
				// Fires when the last row is visible or all rows fit on screen. Example: rows 15
				// to 24 visible out of 25 gives 15 + 10 >= 25, so the next page is requested.
				// Clearing canLoadMore first keeps repeated onScroll calls from sending more
				// requests.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount) && canLoadMore) {
					canLoadMore = false;
					loadMoreBranches();
				}
			}
		});
	}
	
	/**
	 * Requests page number page and, on success, replaces the list and adapter instead of
	 * appending, which suits the first page and refreshes.
	 */
	private void loadBranches() {
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("type", "1");
		params.put("p", page+"");
		queue.add(new GsonRequest<ShopLevelGoodsResponse>(Method.POST, ApiUrls.mallSplitListUrl, ShopLevelGoodsResponse.class, new Response.Listener<ShopLevelGoodsResponse>() {
			public void onResponse(ShopLevelGoodsResponse response) {
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
					if (response.getResult().getCode() == 10000) {
						// A null list shows the empty image. An empty but non-null list still gets
						// an adapter and advances page.
						branches = response.getData().getList();
						if (branches != null) {
							branchAdapter = new SubbranchAdapter(ShopSubbranch.this, branches);
							listView.setAdapter(branchAdapter);
							listView.setVisibility(View.VISIBLE);
							emptyImage.setVisibility(View.GONE);
							// Example: the first call sends p=1 and page becomes 2, so the next
							// load-more asks for p=2.
							page++;
							pullContainer.onRefreshComplete();
							canLoadMore = true;
						} else {
							listView.setVisibility(View.GONE);
							emptyImage.setVisibility(View.VISIBLE);
							pullContainer.onRefreshComplete();
						}
					} else {
						listView.setVisibility(View.GONE);
						emptyImage.setVisibility(View.VISIBLE);
						pullContainer.onRefreshComplete();
					}
				} else {
					SignFailureNotice.show(ShopSubbranch.this);
				}
			};
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				listView.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				pullContainer.onRefreshComplete();
			}
		}, params));
	} 
	
	/**
	 * Depends on branches and branchAdapter from a successful loadBranches, which is the first
	 * place canLoadMore becomes true.
	 */
	private void loadMoreBranches() {
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("type", "1");
		params.put("p", page+"");
		queue.add(new GsonRequest<ShopLevelGoodsResponse>(Method.POST, ApiUrls.mallSplitListUrl, ShopLevelGoodsResponse.class, new Response.Listener<ShopLevelGoodsResponse>() {
			public void onResponse(ShopLevelGoodsResponse response) {
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
					if (response.getResult().getCode() == 10000) {
						// A non-empty result is appended to the existing list and the adapter is
						// notified. An empty or null list, or a code other than 10000, leaves
						// canLoadMore false, so scrolling stops requesting pages.
						if (response.getData().getList()!=null&&response.getData().getList().size()>0) {
							branches.addAll(response.getData().getList());
							branchAdapter.notifyDataSetChanged();
							page++;
							canLoadMore = true;
						} 
					}
				} else {
					SignFailureNotice.show(ShopSubbranch.this);
				}
			};
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// On failure, the empty image appears only if nothing was loaded before.
				// canLoadMore is set again, and since page was not advanced, the next scroll
				// retries the same page.
				if (branches == null || branches.isEmpty()) {
					listView.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
				}
				canLoadMore = true;
			}
		}, params));
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled here.
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		}
	}
}
