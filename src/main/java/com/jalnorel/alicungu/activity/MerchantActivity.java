/*
 * Lists the signed-in user's lower-level shops grouped by level, with their total count and total
 * money, fetched from the childLevelsCount endpoint. onCreate wires the views, then the listeners,
 * then calls initData. initData posts the base parameters, checks the reply's RSA signature, and
 * then fills the list, the totals and the loading, no-data and no-network panels. Pull-to-refresh,
 * the no-data panel and the no-network panel all call initData again. Tapping a level whose count
 * is not "0" opens MyMerchant_MainActivity with that level's lfid and a title derived from its
 * level name.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.MerchantAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.MerchantInfo;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.ExtendedResult;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class MerchantActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleView ;
    private ImageView leftImageView ;
    private ListView listView;
    private TextView a_merchant_text_count,a_merchant_text_money_count;
    private PullToRefreshListView pull_container ;
    private MerchantAdapter madapter;
    private LinearLayout loadlinear;
    private RelativeLayout rela_no_data,no_network;
    /**
     * Holds the rows of the last reply with code 10000; it is assigned only in handleResult, and
     * the item click handler indexes into it by position.
     */
    private ArrayList<MerchantInfo> list;
    private UserManager userDataManager;
    ///有效村长
    TextView effectivity_cunzhang_text;
    ///有效村长，弹出框
    RelativeLayout effectivity_cunzhang_rl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
        userDataManager= UserManager.getInstance(this);

        // initViews must run first, because initListeners uses pull_container and listView, and
        // initData toggles the panels that initViews looks up.
        initViews();
        initListeners();
        initData();
    }
    void initViews() {
        titleView= (TextView) findViewById(R.id.head_text_title);
        titleView.setText("我的农产品微店");
        a_merchant_text_count= (TextView) findViewById(R.id.a_merchant_text_count);
        a_merchant_text_money_count= (TextView) findViewById(R.id.a_merchant_text_money_count);
        pull_container= (PullToRefreshListView) findViewById(R.id.pull_container);
        // The list inside the pull-to-refresh container is the one that receives the adapter and
        // the item clicks.
        listView = pull_container.getList();

        loadlinear = (LinearLayout) findViewById(R.id.load_linear_data);
        no_network = (RelativeLayout) findViewById(R.id.no_network);
        rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
        // Tapping the no-data panel retries the load through the rela_no_data case in onClick.
        rela_no_data.setOnClickListener(this);

        effectivity_cunzhang_text = (TextView)findViewById(R.id.effectivity_cunzhang_text);
        //有效村长弹出框
        effectivity_cunzhang_rl = (RelativeLayout)findViewById(R.id.effectivity_cunzhang_rl);
        effectivity_cunzhang_rl.setOnClickListener(this);
    }
    void initListeners() {
        leftImageView = (ImageView) findViewById(R.id.head_img_left);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setOnClickListener(this);
        pull_container.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {
            @Override
            public void onStateChanged(PullToRefreshListView refreshView, int state) {

                // Only the refreshing state triggers a reload; the success, error-code and
                // network-error paths of initData each call onRefreshComplete to end the spinner.
                switch (state) {
                    // 刷新中
                    case PullToRefreshListView.STATE_REFRESHING:
                        initData();
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count is compared as a string, so a level reporting "0" shows a toast
                // instead of opening an empty sub-list; a count of "3" opens the list for that
                // lfid.
                if(!list.get(position).getCount().equals("0")){
                    Bundle bundle=new Bundle();
                    bundle.putString("lfid", list.get(position).getLfid());
                    // Two level names map to fixed titles for the next screen; any other level
                    // name gets a suffix appended to form the title.
                    if(list.get(position).getLf_name().equals("合伙人"))
                        bundle.putString("title", "主管");
                    else if(list.get(position).getLf_name().equals("超级合伙人"))
                        bundle.putString("title", "经理");
                    else
                        bundle.putString("title", list.get(position).getLf_name()+"店主");
                    startIntentPost(MerchantActivity.this, MyMerchant_MainActivity.class, bundle);
                }else{
                    ShowToast(MerchantActivity.this,"此等级无下级微店");
                }
            }
        });
        no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Sends one POST with the shared base parameters and handles the reply on Volley's callback;
     * it shows the loading panel first, and every branch except a failed signature check hides it
     * again.
     */
    private void initData() {
        loadlinear.setVisibility(View.VISIBLE);
        rela_no_data.setVisibility(View.GONE);
        Map<String,String> params = RequestParams2.getBaseParams(MerchantActivity.this);
        GsonRequest<ExtendedResult> gsonRequest=new GsonRequest<ExtendedResult>(
                Request.Method.POST,
                ApiUrls.childLevelsCountUrl, ExtendedResult.class,
                new Response.Listener<ExtendedResult>() {
                    @Override
                    public void onResponse(ExtendedResult response) {
                        handleResult(response);
                    }

                    public void handleResult(ExtendedResult result){
                        // The reply is used only when its sign verifies against its nonce string;
                        // otherwise a notice is shown and the panels and refresh state are left as
                        // they were.
                        if(RsaSignatureVerifier.verify(result.getResult().getSign(),result.getResult().getNonstr())){
                            // 10000 is the success code here; any other code shows the server
                            // message as a toast and falls back to the no-data panel.
                            if (result.getResult().getCode()==10000) {
                                list=result.getData().getList();
                                // The totals get unit suffixes appended; a total of 12 shows as
                                // "12个".
                                a_merchant_text_count.setText(result.getData().getTotal()+"个");
                                a_merchant_text_money_count.setText(result.getData().getTotal_money()+"元");
                                // An empty list still updates the totals, but it shows the no-data
                                // panel and leaves any earlier adapter on the list view.
                                if(result.getData().getList().size()>0){
                                    madapter=new MerchantAdapter(MerchantActivity.this, list);
                                    listView.setAdapter(madapter);
                                    loadlinear.setVisibility(View.GONE);
                                    rela_no_data.setVisibility(View.GONE);
                                    no_network.setVisibility(View.GONE);
                                }else{
                                    loadlinear.setVisibility(View.GONE);
                                    rela_no_data.setVisibility(View.VISIBLE);
                                    no_network.setVisibility(View.GONE);
                                }
                                pull_container.onRefreshComplete();
                                /**
                                 * 有效村长
                                 **/
                                String level_name = userDataManager.getLoginSession().getProfile().getLevel().getName();
                                // The accurate-count panel is hidden for three of the user's own
                                // level names and shown for all others. It displays
                                // getAccurate_count, and its new click listener replaces the one
                                // set in initViews and opens RealMerchantActivity.
                                if (level_name.equals("农夫") || level_name.equals("庄主") || level_name.equals("村长")){
                                    effectivity_cunzhang_rl.setVisibility(View.GONE);
                                } else {
                                    effectivity_cunzhang_rl.setVisibility(View.VISIBLE);
                                    effectivity_cunzhang_text.setText(result.getData().getAccurate_count());
                                    effectivity_cunzhang_rl.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startIntent(MerchantActivity.this, RealMerchantActivity.class);
                                        }
                                    });
                                }
                            }else{
                                Toast.makeText(MerchantActivity.this,result.getResult().getMsg().toString(),Toast.LENGTH_SHORT).show();
                                pull_container.onRefreshComplete();
                                loadlinear.setVisibility(View.GONE);
                                rela_no_data.setVisibility(View.VISIBLE);
                                no_network.setVisibility(View.GONE);
                            }
                        }else{
                            SignFailureNotice.show(MerchantActivity.this);
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure shows the no-data panel rather than the no-network
                // one, so tapping it retries the load.
                pull_container.onRefreshComplete();
                loadlinear.setVisibility(View.GONE);
                rela_no_data.setVisibility(View.VISIBLE);
                no_network.setVisibility(View.GONE);

            }
        },params);
        // Timeout of 20000 ms with one retry; Volley adds the timeout times the multiplier of 1.0,
        // so the retry waits 40000 ms.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue().add(gsonRequest);
    }

    /**
     * Handles the back arrow and the no-data panel; any other view registered with this listener
     * falls through the switch without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.rela_no_data:
                initData();
                break;
        }
    }

}
