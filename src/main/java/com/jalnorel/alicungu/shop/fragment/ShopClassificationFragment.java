/*
 * Two-column grid of goods for one category. The category id comes from the fragment arguments and
 * is requested once, when the view is created. onCreateView inflates the layout, and initView
 * finds the RecyclerView and reads the id. Then loadCategories posts the id as "id" to the
 * goods-category endpoint through BaseFragment's requestQueue(). After the signature check and
 * code 10000, the grid layout manager and a fade-in adapter are set together. Until then the
 * RecyclerView has neither, and a failure or other code leaves it that way.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.recycviewutil.ShopClassificationAdapter;
import com.jalnorel.alicungu.shop.entity.ShopCategoryGoodsResponse;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.Map;

/**
 * Shows one category's goods in a two-column grid. The id is read with key "MyFragment" from getArguments().
 */
public class ShopClassificationFragment extends BaseFragment {

    RecyclerView recyclerView;
    protected ShopClassificationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes of the layout's root view are not applied;
        // the container decides the size.
        View view = inflater.inflate(R.layout.shop_classification_fragment, null);

        // initView must run first: it sets categoryId, which loadCategories puts into the request.
        initView(view);
        loadCategories();

        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        // getArguments() must not be null here, or this throws. If the key is absent, categoryId
        // becomes null and is sent as "id" unchanged.
        categoryId = getArguments().getString("MyFragment");
    }

    /**
     * Written in initView and read only in loadCategories, so its value is the one from the
     * current arguments.
     */
    private String categoryId;
    //加载商品分类数据
    private void loadCategories() {
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        // This is the only parameter added to the base set; it picks the category the server
        // returns.
        params.put("id", categoryId);
        GsonRequest<ShopCategoryGoodsResponse> request = new GsonRequest<ShopCategoryGoodsResponse>(Request.Method.POST, ApiUrls.goodsCateUrl,
                ShopCategoryGoodsResponse.class, new Response.Listener<ShopCategoryGoodsResponse>() {
            @Override
            public void onResponse(ShopCategoryGoodsResponse response) {
                handleResult(response);
            }

            public void handleResult(ShopCategoryGoodsResponse response) {
                // A failed signature check shows a notice and exits the process before any data is
                // used.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                    // Any other code shows nothing and leaves the grid empty.
                    if (response.getResult().getCode() == 10000) {

                        // Set only here, so the span count of 2 takes effect only when data
                        // arrives.
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        // The adapter field keeps the inner adapter, which holds the item list;
                        // the wrapper only adds animation.
                        adapter = new ShopClassificationAdapter(getActivity(), response.getData().getList());
                        // The RecyclerView is given the wrapper, not the inner adapter, and
                        // its items fade in over 500 ms.
                        AlphaAnimatorAdapter alphaAdapter = new AlphaAnimatorAdapter(adapter, recyclerView);
                        alphaAdapter.getViewAnimator().setAnimationDurationMillis(500);

                        recyclerView.setAdapter(alphaAdapter);
                    }
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast; unlike the order lists, this does not check getActivity() for null
                // first.
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }, params);

        // One request per onCreateView; recreating the view refetches the category.
        requestQueue().add(request);
    }
}
