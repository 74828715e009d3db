package com.jalnorel.alicungu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnorel.alicungu.activity.PaySuccess;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay result screen. WeChat starts it when a payment sent with IWXAPI.sendReq ends; the
 * result is read with IWXAPI.handleIntent. Only errCode 0 counts as paid: it opens PaySuccess with
 * the order the paying screen left in AppConfig (payOrderSn and payAmount). A cancelled or
 * failed payment, or a start that carries no WeChat result, ends here as not paid.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            notPaid("支付未完成");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            notPaid("支付未完成");
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("order_id", AppConfig.payOrderSn);
            bundle.putString("pay_name", "微信支付");
            bundle.putString("money", AppConfig.payAmount);
            startIntentPost(this, PaySuccess.class, bundle);
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            notPaid("支付已取消");
        } else {
            notPaid("支付失败");
        }
    }

    private void notPaid(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
