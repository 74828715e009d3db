/*
 * Builds the shop home screen: a product list, a cycling banner pager, an announcement line and a
 * row of shortcut buttons. onCreateView stores a random tag in LocationState and then calls
 * initViews, which wires the click handlers and calls loadStoreData to send the goods and
 * announcement requests. After the image loader is configured, message 1000 is posted so that
 * loadBanners runs on a later handler pass. Goods and banner responses are used only when their
 * signature verifies and the result code is 10000. Banners are stored through UserManager, copied
 * into bannerItems and handed to the cycle pager with one wrap-around image at each end, and
 * onClick routes the back, share and shortcut buttons.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BannerContentActivity;
import com.jalnorel.alicungu.activity.CunLiCunShiActivity;
import com.jalnorel.alicungu.activity.NutritionColumnActivity;
import com.jalnorel.alicungu.activity.OnLineServiceActivity;
import com.jalnorel.alicungu.activity.UpgradeCunZhang;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.cycleviewpaper.ShopCycleViewPager;
import com.jalnorel.alicungu.info.NoticeInfo;
import com.jalnorel.alicungu.info.ListItem;
import com.jalnorel.alicungu.info.LfidRequest;
import com.jalnorel.alicungu.info.ListResponseWrapper;
import com.jalnorel.alicungu.recycviewutil.ShopAnimationGridAdapter;
import com.jalnorel.alicungu.shop.activity.ShopClassificationActivity;
import com.jalnorel.alicungu.shop.entity.ShopHomeResponse;
import com.jalnorel.alicungu.utils.ImageUtils;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.location.LocationState;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopStoreFragment extends BaseFragment implements View.OnClickListener{


    RecyclerView recyclerView;
    protected ShopAnimationGridAdapter adapter;


    private ShopCycleViewPager cycleViewPager;

    private TextView announceView;
    /**
     * Six-digit tag from 100000 to 999999: Math.random() lies in [0,1), so the factor runs from 1
     * to just under 10; for example 0.5 gives 5.5 * 100000 = 550000.
     */
    private int randomTag = (int)((Math.random()*9+1)*100000);

    /**
     * Banner list as read back from the UserManager cache after each successful banner load.
     */
    private ArrayList<ListItem> bannerList;

    /**
     * Pager pages in display order: one copy of the last banner, every banner, then one copy of
     * the first, so there are bannerItems.size() + 2 entries.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * One entry per banner, holding the full image URL, link and title; pager positions are
     * shifted down by one to index it.
     */
    private List<ListResponseWrapper> bannerItems = new ArrayList<>();
    private UserManager shopCache;
    private ImageView backButton;

    private TextView shareButton;
    /**
     * Set only by a successful goods response; the share button sends whatever values are held
     * when it is clicked.
     */
    private String shareUrl;
    private String shareText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shop_store, null);
        ViewUtils.inject(this, rootView);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        shopCache = UserManager.getInstance(getActivity());
        // Must be set before initViews, because loadStoreData copies LocationState.randomStr into
        // the announcement request.
        LocationState.randomStr = String.valueOf(randomTag);
        initViews(rootView);
        initImageLoader();
        // Posted last, after initImageLoader, so the banner request runs on a later pass of the
        // handler, once onCreateView has returned and the loader configuration is in place.
        handler.sendEmptyMessage(1000);

        return rootView;
    }

    private void initViews(View rootView)
    {

        backButton = (ImageView) rootView.findViewById(R.id.shop_store_title_back);
        backButton.setOnClickListener(this);

        shareButton = (TextView) rootView.findViewById(R.id.shop_store_title_share);
        shareButton.setOnClickListener(this);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        // Starts the goods and announcement requests; both answer through callbacks, so the list
        // and the announcement text fill in later.
        loadStoreData();

        rootView.findViewById(R.id.bar_cunlicunshi_tv).setOnClickListener(this);
        rootView.findViewById(R.id.bar_nutrition_column_tv).setOnClickListener(this);
        rootView.findViewById(R.id.bar_contact_service_tv).setOnClickListener(this);
        rootView.findViewById(R.id.bar_up_vip_tv).setOnClickListener(this);
        rootView.findViewById(R.id.bar_classification_tv).setOnClickListener(this);


        announceView = (TextView) rootView.findViewById(R.id.shop_store_message);
        // A TextView runs a marquee only while it is selected, so this lets a long announcement
        // scroll when the layout uses marquee ellipsizing.
        announceView.setSelected(true);

    }

    private void loadStoreData()
    {
        recyclerView.setNestedScrollingEnabled(false);
        // A grid with a span count of 1 lays the items out as a single column; nested scrolling is
        // turned off above so the RecyclerView does not take part in nested scrolling with its
        // parent.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        RequestQueue mRequestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        GsonRequest request = new GsonRequest<ShopHomeResponse>(
                Request.Method.POST,
                ApiUrls.goodsIndexUrl, ShopHomeResponse.class,
                new Response.Listener<ShopHomeResponse>() {
                    @Override
                    public void onResponse(ShopHomeResponse response) {


                        // The check uses the result block's sign and nonstr; on a mismatch only
                        // SignFailureNotice runs and nothing on screen is updated.
                        if (RsaSignatureVerifier.verify(
                                response.getResult().getSign(),
                                response.getResult().getNonstr())) {


                            if (response.getResult().getCode() == 10000) {

                                // Each successful load builds a new adapter from the returned list
                                // and wraps it in AlphaAnimatorAdapter, replacing what the
                                // RecyclerView showed; the share values come from the same
                                // response.
                                adapter = new ShopAnimationGridAdapter(getActivity(), response.getData().getList());

                                if (adapter != null) {
                                    AlphaAnimatorAdapter alphaAdapter = new AlphaAnimatorAdapter<>(adapter, recyclerView);
                                    recyclerView.setAdapter(alphaAdapter);
                                    shareUrl = response.getData().getShareUrl();
                                    shareText = response.getData().getShareText();
                                }
                            }
                        }else {
                            //验签没有通过退出应用
                            SignFailureNotice.show(getActivity());

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network error leaves the product list as it was and only shows a short toast.
                Toast.makeText(getActivity(), "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        }, params);
        mRequestQueue.add(request);


        LfidRequest lfidRequest = new LfidRequest();
        lfidRequest.setRandomstr(LocationState.randomStr);
        ApiRequest req = new ApiRequest(ApiUrls.wapPushMsgUrl, lfidRequest, getActivity(), 68);
        ApiClient.getInstance().request(req, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object response) {
                // The callback object is cast straight to NoticeInfo; a null or empty mall
                // announcement falls back to a fixed default line, and onFailure2 leaves the
                // current text unchanged.
                NoticeInfo data = (NoticeInfo) response;
                if (data.getMall_announce() != null && !"".equals(data.getMall_announce())) {
                    announceView.setText(data.getMall_announce());
                }else {
                    announceView.setText("关注健康，从选择食物开始");
                }
            }

            @Override
            public void onFailure2(String msg) {
            }

        });

    }

    private void loadBanners()
    {
        RequestQueue mRequestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        // The class parameter is fixed at 2 for this banner request.
        params.put("class", String.valueOf(2));
        GsonRequest request = new GsonRequest<ListResponseWrapper>(
                Request.Method.POST,
                ApiUrls.wapAdListUrl, ListResponseWrapper.class,
                new Response.Listener<ListResponseWrapper>() {
                    @Override
                    public void onResponse(ListResponseWrapper response) {


                        if (RsaSignatureVerifier.verify(
                                response.getResult().getSign(),
                                response.getResult().getNonstr())) {


                            if (response.getResult().getCode() == 10000) {

                                // The ad data is written to the UserManager cache first and
                                // bannerList is read back from it, so the cache holds the latest
                                // response even when its list turns out empty.
                                shopCache.setAdData(response.getData());

                                bannerList = shopCache.getAdData().getList();

                                if (bannerList != null && !bannerList.isEmpty())
                                {
                                    bannerItems.clear();
                                    imageViews.clear();
                                    for (int i = 0; i < bannerList.size(); i++)
                                    {
                                        ListResponseWrapper banner = new ListResponseWrapper();
                                        banner.setUrl(bannerList.get(i).getUrl());
                                        // Image paths come back relative and are prefixed with
                                        // AppConfig.baseUrl.
                                        banner.setImage(AppConfig.baseUrl + bannerList.get(i).getImage());
                                        banner.setTitle(bannerList.get(i).getDesc());
                                        // bannerItems is cleared before each load, so entries from
                                        // earlier loads do not remain.
                                        bannerItems.add(banner);
                                    }

                                    // Runs only when the list has items, since
                                    // setupCycleView reads bannerItems.get(size - 1).
                                    setupCycleView();
                                }
                            }
                        }else {
                            //验签没有通过退出应用
                            SignFailureNotice.show(getActivity());

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getActivity(), "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        }, params);
        mRequestQueue.add(request);
    }

    @SuppressLint("NewApi")
    private void setupCycleView() {
        // Looks up the pager through the host activity's platform fragment manager rather than
        // through this fragment's child manager.
        cycleViewPager = (ShopCycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);

        //首尾各多加一张图片，用于循环轮播
        imageViews.add(ImageUtils.getImageView(getActivity(), bannerItems.get(bannerItems.size() - 1).getImage()));
        for (int i = 0; i < bannerItems.size(); i++) {
            imageViews.add(ImageUtils.getImageView(getActivity(), bannerItems.get(i).getImage()));
        }
        imageViews.add(ImageUtils.getImageView(getActivity(), bannerItems.get(0).getImage()));
        // Cycling is switched on here, and bannerListener opens links only while isCycle() returns
        // true.
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(imageViews, bannerItems, bannerListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(3000);
        cycleViewPager.setIndicatorCenter();
    }

    private ShopCycleViewPager.OnBannerClickListener bannerListener = new ShopCycleViewPager.OnBannerClickListener() {
        @Override
        public void onBannerClick(ListResponseWrapper banner, int postion, View imageView) {
            // Pager positions count the leading wrap-around copy, so position 1 maps to
            // bannerItems index 0; with A, B, C, position 3 maps to index 2, which is C.
            int i = postion-1;
            // A banner with an empty URL does nothing when tapped; otherwise its link and title go
            // to BannerContentActivity as banner_url and banner_title.
            if (!bannerItems.get(i).getUrl().equals("") && cycleViewPager.isCycle()){
                Bundle b = new Bundle();
                b.putString("banner_url", bannerItems.get(i).getUrl());
                b.putString("banner_title", bannerItems.get(i).getTitle());
                BaseFragment.openActivity(getActivity(), BannerContentActivity.class, b);
            }

        }

    };

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.shop_store_title_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.shop_store_title_share:
                // Shares the URL and text saved from the latest successful goods response.
                ShareHelper.share(getActivity(), "绿野优选", shareUrl, shareText);
                break;
            case R.id.bar_cunlicunshi_tv:
                openActivity(getActivity(), CunLiCunShiActivity.class);
                break;
            case R.id.bar_nutrition_column_tv:
                openActivity(getActivity(), NutritionColumnActivity.class);
                break;
            case R.id.bar_contact_service_tv:
                openActivity(getActivity(), OnLineServiceActivity.class);
                break;
            case  R.id.bar_up_vip_tv:
                openActivity(getActivity(), UpgradeCunZhang.class);
                break;
            case R.id.bar_classification_tv:
                // The category screen takes its title from "level".
                Bundle b = new Bundle();
                b.putString("level", "分类");
                openActivity(getActivity(), ShopClassificationActivity.class, b);
                break;
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; message 1000 is the only one
     * handled, and it starts a banner load.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    loadBanners();
                    break;
            }
        }
    };

    private void initImageLoader() {
        // The stub drawable covers loading, an empty URI and failure alike, and images are cached
        // both in memory and on disk.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_stub)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_stub)       //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
                .build();
        // Thread priority is NORM_PRIORITY - 2, which is 3; LIFO processing loads the most
        // recently requested images first, only one size of each image is kept in memory, and disk
        // cache files are named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .defaultDisplayImageOptions(mDisplayImageOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Configures the process-wide ImageLoader singleton, so these settings apply to every
        // caller of ImageLoader.getInstance(), not only this fragment.
        ImageLoader.getInstance().init(config);
    }


}
