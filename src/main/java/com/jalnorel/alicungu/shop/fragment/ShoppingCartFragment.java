/*
 * Shows the shop cart, keeps its totals and select-all icon in step with the server's checked
 * flags, and lets the user toggle all rows, delete the checked goods or go on to order
 * confirmation. onResume posts message 1000 to the handler, which runs loadCart. loadCart fetches
 * the cart, sums the checked count and price into CartTotals.totalPrice, and builds a new
 * ShoppingCartAdapter whose change listener repeats that tally. onClick sends the select-all,
 * delete and checkout requests, and each response must pass RsaSignatureVerifier before its result
 * code 10000 is acted on. The static hasCheckedItems and checkState, written by the tallies,
 * decide whether checkout may start and which type the select-all request sends.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.graphics.Color;
import android.util.TypedValue;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.CartTotals;
import com.jalnorel.alicungu.shop.model.CartItem;
import com.jalnorel.alicungu.shop.model.ShopCartResponse;
import com.jalnorel.alicungu.shop.activity.ShopConfirmAnOrder;
import com.jalnorel.alicungu.shop.adapter.ShoppingCartAdapter;
import com.jalnorel.alicungu.shop.entity.CartGoods;
import com.jalnorel.alicungu.shop.entity.OrderDetailResult;
import com.jalnorel.alicungu.shop.entity.AddCartResponse;
import com.jalnorel.alicungu.shop.listener.ShoppingCartChangeListener;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 商城-购物车页面的fragment
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {

    // 标题（包括返回箭头）
    private RelativeLayout headBar;
    /**
     * Set up once in initViews; a click on backImage finishes the host activity.
     */
    private TextView titleView;
    private ImageView backImage;

    // 商品数据
    private ListView cartListView;

    // 底部统计总价和结算
    private TextView totalMoneyView;
    /**
     * Shows "结算(n)", where n is the sum of the num fields of the checked items, not the count of
     * checked rows; a click on it starts checkout.
     */
    private TextView clearingView;
    // 全选
    private ImageView selectAllImage;

    /**
     * Null until the first successful cart load, so the select-all and delete branches of onClick
     * check it and show a toast instead of sending a request. Each load replaces it with a new
     * adapter over the fresh list.
     */
    private ShoppingCartAdapter cartAdapter;

    // 购物车商品列表
    private ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
    // 传到下个页面的商品详情的列表
    private ArrayList<CartGoods> proInfos = new ArrayList<CartGoods>();

    //是否有选中的物品
    private static boolean hasCheckedItems;
    // 用于标识是全选还是全不选
    private static int checkState;


    /**
     * 收到消息后刷新购物车数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what value 1000 triggers a reload; onResume is the sender here, and any other
            // value is ignored.
            switch (msg.what) {

                case 1000:

                    // 刷新数据
                    loadCart();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied;
        // ViewUtils.inject then binds annotated members before initViews looks up views by id.
        View view = inflater.inflate(R.layout.shopping_cart, null);
        ViewUtils.inject(this, view);

        initViews(view);

        return view;
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {

        // 设置顶部标题
        headBar = (RelativeLayout) view.findViewById(R.id.head_top_bg);
        headBar.setBackgroundColor(Color.parseColor("#FFFFFF"));

        titleView = (TextView) view.findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("购物车");

        backImage = (ImageView) view.findViewById(R.id.head_img_left);
        backImage.setImageResource(R.drawable.head_back_arrow_black);
        backImage.setVisibility(View.VISIBLE);
        // The back image, delete button, clearing text and select-all icon all use this fragment
        // as listener, and onClick tells them apart by view id.
        backImage.setOnClickListener(this);

        // 商品列表
        cartListView = (ListView) view.findViewById(R.id.shop_cart_listview);

        // 删除按钮
        view.findViewById(R.id.shop_cart_delete).setOnClickListener(this);

        //  总计金额和结算
        totalMoneyView = (TextView) view.findViewById(R.id.shop_cart_money_total);
        clearingView = (TextView) view.findViewById(R.id.shop_cart_clearing_tv);
        clearingView.setOnClickListener(this);

        // 全选
        selectAllImage = (ImageView) view.findViewById(R.id.shop_cart_select_iv);
        selectAllImage.setOnClickListener(this);

    }

    // 每次显示时刷新购物车数据
    @Override
    public void onResume() {
        super.onResume();

        // Goes through the handler instead of calling loadCart directly, so the load runs on the
        // handler's next turn; the cart is fetched again each time the page resumes, including on
        // return from order confirmation.
        handler.sendEmptyMessage(1000);

    }

    /**
     * 加载数据
     */
    void loadCart() {
        // 进入购物车页面 , 获取购物车中的所有产品信息
        RequestQueue mQueue = requestQueue(); // 获得请求队列
        // Only the base params from RequestParams2 are sent; the request carries no cart-specific
        // fields.
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());

        mQueue.add(new GsonRequest<ShopCartResponse>(Request.Method.POST,
                ApiUrls.cartIndexUrl,
                ShopCartResponse.class,
                new Response.Listener<ShopCartResponse>() {

                    @Override
                    public void onResponse(ShopCartResponse response) {

                        // The signature check runs before the result code is read. If the check
                        // fails, a notice is shown and System.exit(0) ends the whole process, not
                        // just this page.
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                            // Any code other than 10000 leaves the previous list, totals, icon and
                            // adapter as they were.
                            if (response.getResult().getCode() == 10000) {
                                cartItems = response.getData().getList();

                                List<Integer> checkItems = new ArrayList<Integer>();
                                // Reset before summing because CartTotals.totalPrice is a static
                                // string that the change listener below also rewrites.
                                CartTotals.totalPrice = "0";
                                hasCheckedItems = false;

                                int totalCheckedNum = 0;

                                for (int i = 0; i < cartItems.size(); i++) {

                                    if (cartItems.get(i).getChecked_status() == 1){
                                        hasCheckedItems = true;
                                        checkItems.add(i);

                                        totalCheckedNum += Integer.parseInt(cartItems.get(i).getNum());

                                        // Example with checked items price "12.50" num "2" and
                                        // price "3.00" num "1": 0 + 12.50 * 2 gives "25.00", then
                                        // 25.00 + 3.00 * 1 gives "28.00", and the clearing text
                                        // becomes "结算(3)". The running total is re-parsed and
                                        // rounded to two decimals at each step; Locale.US keeps
                                        // the dot so parseFloat can read it back. A price or num
                                        // that is not numeric throws NumberFormatException inside
                                        // this callback.
                                        CartTotals.totalPrice = String.format(Locale.US, "%.2f", Float.parseFloat(CartTotals.totalPrice) + Float.parseFloat(cartItems.get(i).getPrice()) * Float.parseFloat(cartItems.get(i).getNum()));

                                    }

                                }
                                totalMoneyView.setText("￥" + CartTotals.totalPrice);

                                // checkState 0 means every row is checked and 1 means at least one
                                // is not; an empty list also counts as all checked (0 == 0) and
                                // shows the selected icon. The value is later sent as "type" by
                                // the select-all request.
                                if (checkItems.size() == cartItems.size()){
                                    checkState = 0;
                                    clearingView.setText("结算(" + totalCheckedNum + ")");
                                    selectAllImage.setImageResource(R.drawable.shop_cart_selected);

                                }else {
                                    checkState = 1;
                                    clearingView.setText("结算(" + totalCheckedNum + ")");
                                    selectAllImage.setImageResource(R.drawable.shop_cart_select_bg);

                                }

                                // A new adapter is built on every successful load, so the adapter
                                // and its listener always work on the list just received.
                                cartAdapter = new ShoppingCartAdapter(getActivity(), cartItems);
                                cartAdapter.setOnShoppingCartChangeListener(new ShoppingCartChangeListener() {
                                    @Override
                                    public void onShoppingCartChanged(ArrayList<CartItem> items) {
                                        // The listener repeats the tally over the list the adapter
                                        // hands back, so the count, icon and total follow changes
                                        // made inside the rows without another request.
                                        if (items != null) {
                                            List<Integer> checkItems = new ArrayList<Integer>();
                                            hasCheckedItems = false;

                                            int totalCheckedNum = 0;

                                            for (int i = 0; i < items.size(); i++) {

                                                if (items.get(i).getChecked_status() == 1){
                                                    hasCheckedItems = true;
                                                    checkItems.add(i);

                                                    totalCheckedNum += Integer.parseInt(items.get(i).getNum());
                                                }
                                            }

                                            if (checkItems.size() == items.size()){
                                                checkState = 0;
                                                clearingView.setText("结算(" + totalCheckedNum + ")");

                                                selectAllImage.setImageResource(R.drawable.shop_cart_selected);

                                            }else {
                                                checkState = 1;
                                                clearingView.setText("结算(" + totalCheckedNum + ")");
                                                selectAllImage.setImageResource(R.drawable.shop_cart_select_bg);

                                            }

                                            // The price is summed in a second pass after the icon
                                            // update; the indices this pass adds to checkItems
                                            // come after the size comparison and do not change it.
                                            CartTotals.totalPrice = "0";

                                            for (int i = 0; i < items.size(); i++) {

                                                if (items.get(i).getChecked_status() == 1){
                                                    checkItems.add(i);

                                                    CartTotals.totalPrice = String.format(Locale.US, "%.2f", Float.parseFloat(CartTotals.totalPrice) + Float.parseFloat(items.get(i).getPrice()) * Float.parseFloat(items.get(i).getNum()));

                                                }

                                            }
                                            totalMoneyView.setText("￥" + CartTotals.totalPrice);

                                        }else {
                                            // A null list hides the list view and shows zero,
                                            // while CartTotals.totalPrice keeps its last value.
                                            selectAllImage.setImageResource(R.drawable.shop_cart_select_bg);
                                            cartListView.setVisibility(View.GONE);
                                            totalMoneyView.setText("￥" + "0.00");

                                        }
                                    }
                                });
                                cartListView.setAdapter(cartAdapter);

                            }

                        } else {
                            SignFailureNotice.show(getActivity());
                        }

                    }
                }, new Response.ErrorListener() {

            // Network and parse errors are dropped: no toast is shown, and the screen keeps its
            // earlier data.
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }, params));

        return;
    }


    @Override
    public void onClick(View v) {

        // Each case ends with break, so only one action runs per click.
        switch (v.getId()) {

            // 1.左上角返回 --- 退出Activity
            case R.id.head_img_left:

                getActivity().finish();


                break;


            // 2.全选和全不选
            case R.id.shop_cart_select_iv:

                if (cartAdapter == null || cartItems == null){
                    showToast(getActivity(), "请添加商品");

                    break;
                }

                RequestQueue selectAllQueue = requestQueue(); // 获得请求队列
                // The current checkState is sent as the request's "type"; this branch does not
                // change checkState, which only loadCart and the adapter's change listener
                // rewrite.
                Map<String, String> selectAllParams = RequestParams2.getBaseParams(getActivity());
                // 选中状态
                selectAllParams.put("type", checkState + "");

                selectAllQueue.add(new GsonRequest<AddCartResponse>(Request.Method.POST,
                        ApiUrls.allCheckedStatusUrl,
                        AddCartResponse.class,
                        new Response.Listener<AddCartResponse>() {

                            @Override
                            public void onResponse(AddCartResponse response) {

                                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                                    // Success needs both code 10000 and data equal to "success";
                                    // the same checkState value that was sent picks the icon, and
                                    // cartAdapter.refreshCart() is called in either case.
                                    if (response.getResult().getCode() == 10000 && response.getData().equals("success")) {
                                        if (checkState == 0){
                                            selectAllImage.setImageResource(R.drawable.shop_cart_selected);
                                            // 刷新列表
                                            cartAdapter.refreshCart();

                                        }else if (checkState == 1){
                                            selectAllImage.setImageResource(R.drawable.shop_cart_select_bg);
                                            cartAdapter.refreshCart();

                                        }

                                    }

                                } else {
                                    SignFailureNotice.show(getActivity());
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }, selectAllParams));

                break;


            // 3.删除选中的商品
            case R.id.shop_cart_delete:

                if (cartAdapter == null || cartItems == null){
                    showToast(getActivity(), "请添加商品");

                    break;
                }
                // 先获取最新的购物车数据，再确认删除
                RequestQueue cartQueue = requestQueue(); // 获得请求队列
                // Delete first fetches the cart again, so the checked flags come from the server
                // rather than from the local list; showDeleteDialog runs only after a verified
                // 10000 reply, with cartItems replaced by that list.
                Map<String, String> cartParams = RequestParams2.getBaseParams(getActivity());

                cartQueue.add(new GsonRequest<ShopCartResponse>(Request.Method.POST,
                        ApiUrls.cartIndexUrl,
                        ShopCartResponse.class,
                        new Response.Listener<ShopCartResponse>() {

                            @Override
                            public void onResponse(ShopCartResponse response) {

                                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                                    if (response.getResult().getCode() == 10000) {

                                        cartItems = response.getData().getList();

                                        showDeleteDialog();

                                    }

                                } else {
                                    SignFailureNotice.show(getActivity());
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }, cartParams));

                break;

            // 4.点击结算按钮, 跳转到确认订单页面
            case R.id.shop_cart_clearing_tv:

                // hasCheckedItems is static and holds the result of the last tally by loadCart or
                // the change listener, so checkout is refused with a toast when that tally found
                // no checked item.
                if (hasCheckedItems){
                    // 购物车结算
                    RequestQueue purchaseQueue = requestQueue(); // 获得请求队列
                    Map<String, String> purchaseParams = RequestParams2.getBaseParams(getActivity());

                    // Only the base params are sent; the reply carries the product list, the
                    // totals and the shipping data used to build the bundle below.
                    purchaseQueue.add(new GsonRequest<OrderDetailResult>(Request.Method.POST,
                            ApiUrls.purchaseUrl,
                            OrderDetailResult.class,
                            new Response.Listener<OrderDetailResult>() {
                                @Override
                                public void onResponse(OrderDetailResult response) {

                                    if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                                        if (response.getResult().getCode() == 10000) {

                                            proInfos = response.getData().getPro_info();

                                            Bundle bundle = new Bundle();
                                            // The product list goes in as Serializable under
                                            // "list"; the total count and price come from the
                                            // server reply, not from CartTotals.
                                            bundle.putSerializable("list", proInfos);
                                            // 商品总数和总价
                                            bundle.putString("total_num", response.getData().getBasic_info().getTotal_num());
                                            bundle.putString("total_price", response.getData().getBasic_info().getTotal_price());
                                            // 运费和配送信息
                                            bundle.putString("logstic_fee", response.getData().getSend_info().getLogstic_fee());
                                            bundle.putString("s_id", response.getData().getSend_info().getS_id());
                                            // 表示从购物车页面进入下个页面
                                            bundle.putString("proid", "0");
                                            bundle.putString("type", "1");

                                            openActivity(getActivity(), ShopConfirmAnOrder.class, bundle);

                                        } else {
                                            // Any code other than 10000 shows the server's own
                                            // message and stays on this page.
                                            showToast(getActivity(), response.getResult().getMsg());
                                        }

                                    } else {
                                        SignFailureNotice.show(getActivity());
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                    }, purchaseParams));

                    break;
                }else {
                    showToast(getActivity(), "请选择商品");
                    break;
                }

            default:
                break;

        }

    }


    // 确认删除选中的商品
    private void showDeleteDialog() {

        // Counts from cartItems as just fetched by the delete branch; when no item is checked a
        // toast is shown instead of the dialog.
        List<Integer> checkItems = new ArrayList<Integer>();
        int totalCheckedNum = 0;
        
        for (int i = 0; i < cartItems.size(); i++) {

            if (cartItems.get(i).getChecked_status() == 1){
                checkItems.add(i);

                totalCheckedNum += Integer.parseInt(cartItems.get(i).getNum());
            }
        }
        
        if (checkItems.size() > 0){

            // On confirm, removal is handed to cartAdapter.removeCheckedGoods and the success
            // toast appears as soon as that call returns; cancel does nothing.
            LoadingDialog dialog = new LoadingDialog(getActivity(), "警告", 2, new LoadingDialog.DialogListener() {


                @Override
                public void onConfirm() {

                    cartAdapter.removeCheckedGoods();

                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onCancel() {

                    // 取消

                }

            });

            TextView tv = new TextView(getActivity());
            tv.setText("你确认要删除？");
            // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so the dimen
            // value is not scaled a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getResources().getDimension(R.dimen.font_size_xlarge));
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setGravity(Gravity.CENTER_HORIZONTAL);

            // The message view is built in code and passed to the dialog, which shows it with the
            // "警告" title.
            dialog.showContent(tv);
        }else {
            showToast(getActivity(), "请选择商品");

        }

    }


}
