/*
 * Shows the user's three upline contacts (the referee, the "closely" contact and that contact's
 * own superior) as cards with an icon, level, name, phone, WeChat ID and registration time.
 * onCreate binds the views first and then posts one signed request. The response listener verifies
 * the RSA signature and fills the cards only when the result code is 10000. The mobile numbers it
 * stores in fields are what onClick later puts into dial intents, so those fields stay null until
 * a successful response arrives.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.ReferralResponse;
import com.jalnorel.alicungu.utils.DateUtils;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

public class MySuperiorActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView leftButton;
    /**
     * Each card uses one prefix for its views: "superior" is filled from getReferee(), "closely"
     * from getClosely() and "up" from getClosely_super().
     */
    private ImageView superiorHeadImg,closelyHeadImg,upHeadImg;
    private TextView superiorLevel,closelyLevel,upLevel;
    private TextView superiorName,closelyName,upName;
    private TextView superiorTime,closelyTime,upTime;
    private TextView superiorTel,closelyTel,upTel;
    private TextView superiorWechat,closelyWechat,upWechat;
    private RelativeLayout upLayout;
    private LinearLayout upLinearLayout;
    /**
     * These are written only inside the success branch of the response listener and read at click
     * time by onClick to build the tel: URI for the matching card.
     */
    private String superiorMobile,closelyMobile,upMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadData because the response listener writes straight into
        // the views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_superior);
        initViews();
        loadData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("我的管理员");

        leftButton = (ImageView) findViewById(R.id.head_img_left);
        leftButton.setVisibility(View.VISIBLE);
        // The header back arrow shares this activity's click handler, which maps head_img_left to
        // onBackPressed.
        leftButton.setOnClickListener(this);

        superiorHeadImg = (ImageView) findViewById(R.id.my_superior_img_head);
        closelyHeadImg = (ImageView) findViewById(R.id.my_superior_img_head1);
        superiorLevel = (TextView) findViewById(R.id.my_superior_level);
        closelyLevel = (TextView) findViewById(R.id.my_superior_level1);
        superiorName = (TextView) findViewById(R.id.my_superior_name);
        closelyName = (TextView) findViewById(R.id.my_superior_name1);
        superiorTime = (TextView) findViewById(R.id.my_superior_time);
        closelyTime = (TextView) findViewById(R.id.my_superior_time1);
        superiorTel = (TextView) findViewById(R.id.my_superior_tel_phone);
        closelyTel = (TextView) findViewById(R.id.my_superior_tel_phone1);
        superiorWechat = (TextView) findViewById(R.id.my_superior_wechat);
        closelyWechat = (TextView) findViewById(R.id.my_superior_wechat1);

        upHeadImg = (ImageView) findViewById(R.id.my_superior_up_img_head);
        upLevel = (TextView) findViewById(R.id.my_superior_up_level);
        upName = (TextView) findViewById(R.id.my_superior_up_name);
        upTime = (TextView) findViewById(R.id.my_superior_up_time);
        upTel = (TextView) findViewById(R.id.my_superior_up_tel_phone);
        upWechat = (TextView) findViewById(R.id.my_superior_up_wechat);

        upLayout = (RelativeLayout) findViewById(R.id.my_superior_up_rl);
        upLinearLayout = (LinearLayout) findViewById(R.id.my_superior_up_ll);

        // Only the three phone-number views are made clickable; tapping one opens the dialer with
        // that card's stored mobile number.
        superiorTel.setOnClickListener(this);
        closelyTel.setOnClickListener(this);
        upTel.setOnClickListener(this);
    }

    /**
     * The request goes through the screen's one queue. It allows a 10000 ms initial timeout, with
     * Volley's default retry count and backoff multiplier.
     */
    private void loadData() {
        // Only the shared base parameters are sent; this endpoint gets no extra fields.
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<ReferralResponse> gsonRequest = new GsonRequest<ReferralResponse>(
                Request.Method.POST,
                ApiUrls.lastRefereeUrl,
                ReferralResponse.class,
                new Response.Listener<ReferralResponse>() {
                    @Override
                    public void onResponse(ReferralResponse response) {
                        // The signature check uses the sign and nonstr fields of the result block
                        // and runs before any data is read, so an unverified response never
                        // reaches the views.
                        boolean success = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());
                        if (success) {
                            // A verified response with any code other than 10000 is ignored
                            // silently, leaving every card at its layout defaults with no message.
                            if (response.getResult().getCode() == 10000) {
                                // The icon is chosen by exact string match on lf_name, and several
                                // names share an icon: 合伙人 and 主管 both give partner_icon, while
                                // 超级合伙人, 经理 and any unmatched name all give super_partner_icon.
                                // For example, "村长" gives village_head_icon and an empty name
                                // falls to the final else.
                                if (response.getData().getReferee().getLf_name().equals("农夫")){
                                    superiorHeadImg.setBackgroundResource(R.drawable.fragment_icon);
                                }
                                else  if (response.getData().getReferee().getLf_name().equals("庄主")){
                                    superiorHeadImg.setBackgroundResource(R.drawable.suzerain_icon);
                                }
                                else  if (response.getData().getReferee().getLf_name().equals("村长")){
                                    superiorHeadImg.setBackgroundResource(R.drawable.village_head_icon);
                                }
                                else  if (response.getData().getReferee().getLf_name().equals("合伙人")){
                                    superiorHeadImg.setBackgroundResource(R.drawable.partner_icon);
                                }
                                else  if (response.getData().getReferee().getLf_name().equals("超级合伙人")){
                                    superiorHeadImg.setBackgroundResource(R.drawable.super_partner_icon);
                                }
                                else  if (response.getData().getReferee().getLf_name().equals("主管")){
                                    superiorHeadImg.setBackgroundResource(R.drawable.partner_icon);
                                }
                                else  if (response.getData().getReferee().getLf_name().equals("经理")){
                                    superiorHeadImg.setBackgroundResource(R.drawable.super_partner_icon);
                                }
                                else {
                                    superiorHeadImg.setBackgroundResource(R.drawable.super_partner_icon);
                                }
                                // The mobile is saved to the field and also shown in superiorTel,
                                // so the number dialled on tap is the same one displayed.
                                superiorMobile=response.getData().getReferee().getMobile();
                                // The level label is mapped separately from the icon: 合伙人 is shown
                                // as 主管, 超级合伙人 as 经理, and any other name gets 店主 appended. For
                                // example, "庄主" becomes "庄主店主".
                                if (response.getData().getReferee().getLf_name().equals("合伙人")){
                                    superiorLevel.setText("主管");
                                }
                                else if (response.getData().getReferee().getLf_name().equals("超级合伙人")){
                                    superiorLevel.setText("经理");
                                }
                                else {
                                    superiorLevel.setText(response.getData().getReferee().getLf_name()+"店主");
                                }

                                superiorName.setText(response.getData().getReferee().getName());
                                superiorTel.setText(superiorMobile);
                                superiorWechat.setText(response.getData().getReferee().getWeixin_num());
                                // The raw addtime value is formatted by DateUtils.formatDate and
                                // placed after a fixed label prefix.
                                superiorTime.setText("注册时间："+ DateUtils.formatDate(response.getData().getReferee().getAddtime()));

                                // This is the same icon mapping as for the referee card, applied
                                // to the closely contact's lf_name.
                                if (response.getData().getClosely().getLf_name().equals("农夫")){
                                    closelyHeadImg.setBackgroundResource(R.drawable.fragment_icon);
                                }
                                else  if (response.getData().getClosely().getLf_name().equals("庄主")){
                                    closelyHeadImg.setBackgroundResource(R.drawable.suzerain_icon);
                                }
                                else  if (response.getData().getClosely().getLf_name().equals("村长")){
                                    closelyHeadImg.setBackgroundResource(R.drawable.village_head_icon);
                                }
                                else  if (response.getData().getClosely().getLf_name().equals("合伙人")){
                                    closelyHeadImg.setBackgroundResource(R.drawable.partner_icon);
                                }
                                else  if (response.getData().getClosely().getLf_name().equals("超级合伙人")){
                                    closelyHeadImg.setBackgroundResource(R.drawable.super_partner_icon);
                                }
                                else  if (response.getData().getClosely().getLf_name().equals("主管")){
                                    closelyHeadImg.setBackgroundResource(R.drawable.partner_icon);
                                }
                                else  if (response.getData().getClosely().getLf_name().equals("经理")){
                                    closelyHeadImg.setBackgroundResource(R.drawable.super_partner_icon);
                                }
                                else {
                                    closelyHeadImg.setBackgroundResource(R.drawable.super_partner_icon);
                                }
                                // This is stored for the my_superior_tel_phone1 case in onClick.
                                closelyMobile=response.getData().getClosely().getMobile();
                                // This is the same level relabelling as for the referee card: two
                                // names are swapped, and every other name gets the 店主 suffix.
                                if (response.getData().getClosely().getLf_name().equals("合伙人")){
                                    closelyLevel.setText("主管");
                                }
                                else if (response.getData().getClosely().getLf_name().equals("超级合伙人")){
                                    closelyLevel.setText("经理");
                                }
                                else {
                                    closelyLevel.setText(response.getData().getClosely().getLf_name()+"店主");
                                }
                                closelyName.setText(response.getData().getClosely().getName());
                                closelyTel.setText(closelyMobile);
                                closelyWechat.setText(response.getData().getClosely().getWeixin_num());


                                // The registration time uses the same prefix and formatter as the
                                // referee card.
                                closelyTime.setText("注册时间："+DateUtils.formatDate(response.getData().getClosely().getAddtime()));

                                // Unlike the other two cards, the third card's icon is fixed at
                                // super_partner_icon whatever its lf_name is; only its level text
                                // follows the relabelling rule.
                                upHeadImg.setBackgroundResource(R.drawable.super_partner_icon);
                                // This is stored for the my_superior_up_tel_phone case in onClick.
                                upMobile=response.getData().getClosely_super().getMobile();
                                if (response.getData().getClosely_super().getLf_name().equals("合伙人")){
                                    upLevel.setText("主管");
                                }
                                else if (response.getData().getClosely_super().getLf_name().equals("超级合伙人")){
                                    upLevel.setText("经理");
                                }
                                else {
                                    upLevel.setText(response.getData().getClosely_super().getLf_name()+"店主");
                                }
                                upName.setText(response.getData().getClosely_super().getName());
                                upTel.setText(upMobile);
                                upWechat.setText(response.getData().getClosely_super().getWeixin_num());
                                // This is the last view update; the third card's contents come
                                // entirely from getClosely_super().
                                upTime.setText("注册时间："+DateUtils.formatDate(response.getData().getClosely_super().getAddtime()));

                            }
                        }
                        else {
                            // The process ends once the notice is confirmed.
                            SignFailureNotice.show(MySuperiorActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On network and parse failures the screen keeps its layout defaults and
                    // shows a message.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MySuperiorActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                },params
        );
        //设置超时为10s
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // requestQueue() comes from BaseActivity, and the request is added only after its retry
        // policy is set, so the 10000 ms timeout applies from the first attempt.
        requestQueue().add(gsonRequest);
    }

    @Override
    public void onClick(View view) {
        // The handler dispatches on view ID, so one listener serves the back arrow and all three
        // phone views.
        switch (view.getId())
        {
            case R.id.my_superior_tel_phone://打电话
                // The number is read from the field when the view is tapped, not when the view is
                // bound, so it reflects the most recent successful response.
                Uri uri = Uri.parse("tel:"+superiorMobile);
                Intent it = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                it.setAction(Intent.ACTION_DIAL);
                // FLAG_ACTIVITY_NEW_TASK is set on each of the three dial intents in the same way.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setData(uri);
                startActivity(it);
                break;
            case R.id.my_superior_tel_phone1:
                // This case reuses the uri and it variables declared in the first case and differs
                // from it only in which stored mobile it reads.
                uri = Uri.parse("tel:"+closelyMobile);
                it= new Intent();
                it.setAction(Intent.ACTION_DIAL);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setData(uri);
                startActivity(it);
                break;
            case R.id.my_superior_up_tel_phone:
                // This case reads the third card's number, stored from getClosely_super().
                uri = Uri.parse("tel:"+upMobile);
                it = new Intent();
                it.setAction(Intent.ACTION_DIAL);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setData(uri);
                startActivity(it);
                break;
            case R.id.head_img_left:
                // The back arrow behaves the same as the system back action.
                onBackPressed();
                break;
            // Clicks from any other view are ignored.
            default:
                break;

        }
    }
}
