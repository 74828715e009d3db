/*
 * Shows a two-pane category screen: a list of shop categories fetched from the goods-category
 * endpoint, and a ShopClassificationFragment in fragment_container that receives the chosen
 * category id under the "MyFragment" argument key. onCreate reads the "level" extra for the title,
 * then initViews wires the header and posts a signed POST request. The response handler fills the
 * list, stores the category for later clicks and installs the first fragment. Tapping a row
 * updates the static selectedPosition and swaps in a new fragment for that row, and onDestroy
 * cancels pending requests.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.ClassificationAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.entity.ShopCategory;
import com.jalnorel.alicungu.shop.entity.ShopCategoryGoodsResponse;
import com.jalnorel.alicungu.shop.fragment.ShopClassificationFragment;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

/**
 * 分类
 */
public class ShopClassificationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout headBar;
    private TextView titleView;
    private ImageView backButton;
    private ListView categoryList;
    private ClassificationAdapter categoryAdapter;
    private ShopClassificationFragment categoryFragment;
    /**
     * Set only by a verified, successful response; onItemClick reads its list, so it stays null
     * until that response arrives.
     */
    private ShopCategory category = null;
    private String level;
    /**
     * Static, so the last chosen row outlives this activity and is reused as the starting
     * selection the next time the screen loads its categories.
     */
    public static int selectedPosition;//默认选中的哪一个分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_classification);
        // The "level" extra is shown as the title; "0" is used when the key is missing.
        level = getIntent().getExtras().getString("level", "0");

        initViews();
    }

    private void initViews() {
        headBar = (RelativeLayout) findViewById(R.id.head_top_bg);
        headBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText(level);
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        categoryList = (ListView) findViewById(R.id.listview);
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);

        mQueue.add(new GsonRequest<ShopCategoryGoodsResponse>(Request.Method.POST,
                ApiUrls.goodsCateUrl, ShopCategoryGoodsResponse.class, new Response.Listener<ShopCategoryGoodsResponse>() {
            @Override
            public void onResponse(ShopCategoryGoodsResponse response) {

                // The response is acted on only if its sign and nonstr pass RsaSignatureVerifier;
                // otherwise SignFailureNotice is shown and the list stays empty. A result code
                // other than 10000 is ignored without any message.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        categoryAdapter = new ClassificationAdapter(getApplication(), response.getData().getCate().getList());
                        categoryList.setAdapter(categoryAdapter);
                        category = response.getData().getCate();

                        categoryFragment = new ShopClassificationFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.fragment_container, categoryFragment);

                        // Clamps a remembered row that no longer exists so the get below stays in
                        // range, e.g. selectedPosition 5 with a 3-item list becomes 0.
                        if (selectedPosition >= category.getList().size()) {
                            selectedPosition = 0;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("MyFragment", category.getList().get(selectedPosition).getId());
                        categoryFragment.setArguments(bundle);
                        // commitAllowingStateLoss lets the transaction go through even if the
                        // response lands after the activity's state has been saved.
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    SignFailureNotice.show(ShopClassificationActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShopClassificationActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }, params));
        categoryList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // Redraws the rows after the static selection changes so the adapter can show the new
        // choice.
        categoryAdapter.notifyDataSetChanged();
        for (int i = 0; i < category.getList().size(); i++) {
            categoryFragment = new ShopClassificationFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, categoryFragment);

            Bundle bundle = new Bundle();
            // Each new fragment gets the id of the tapped category, read through the category
            // saved in onResponse.
            bundle.putString("MyFragment", category.getList().get(selectedPosition).getId());
            categoryFragment.setArguments(bundle);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request in the queue returned by requestQueue(), not only this screen's,
        // so Volley delivers no callbacks to the destroyed activity.
        requestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                this.onBackPressed();
                break;
            default:

                break;
        }
    }
}
