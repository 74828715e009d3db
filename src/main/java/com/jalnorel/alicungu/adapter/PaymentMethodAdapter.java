/*
 * Shows the available payment channels as list rows and starts the payment for the row the user
 * taps. A row's mark picks both its icon and its path: three marks open a QR activity straight
 * away, and three others open a dialog listing the user's saved bank cards. From that dialog a
 * card either goes to the QR activity or, when the channel's is_app is "1", is sent in a POST. A
 * successful reply to that POST is turned into an order and handed to the payment plugin through
 * doPay. Each row tap stores is_app, is_other and the channel name in fields that the dialog
 * listeners and the plugin callback read later.
 */
package com.jalnorel.alicungu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.AddBankCardActivity;
import com.jalnorel.alicungu.activity.CollectMoneyFromOthersActivity;
import com.jalnorel.alicungu.activity.PaySuccess;
import com.jalnorel.alicungu.activity.WeChatPayQRActivity;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.BankCardInfo2;
import com.jalnorel.alicungu.info.PayResponse;
import com.jalnorel.alicungu.info.PayResponseEnvelope;
import com.jalnorel.alicungu.info.SelectPaymentInfoList;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.google.gson.Gson;
import com.payeco.android.plugin.PayecoPluginPayCallBack;
import com.payeco.android.plugin.PayecoPluginPayIn;
import merchant.utils.MerchantApp;
import merchant.utils.OrderJsonConverter;
import merchant.utils.PayOrderInfo;
import merchant.utils.StateHolder;
import merchant.utils.TradeResponse;
import merchant.utils.ValueHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentMethodAdapter extends BaseAdapter {

    class PaymentViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView noteText;
        TextView rateText;
        TextView staticText;
        RelativeLayout layout;
    }


    /**
     * Used for inflating views, toasts, the request queue and starting activities. doPay casts it
     * to Activity, so the adapter needs an Activity context whenever a plugin payment can run.
     */
    private Context context;

    private ArrayList<SelectPaymentInfoList> payments;

    private UserManager userManager;
    /**
     * Amount passed unchanged into every bundle, the POST parameters and the success page; the
     * adapter never parses it.
     */
    private String money;
    private LoadingDialog loadingDialog;
    private MerchantApp serviceLocator;
    private StateHolder serviceInstance;
    /**
     * Built in handlePayResponse from the trade reply; doPay sends its JSON and later reads that
     * JSON back for the order id.
     */
    PayOrderInfo payOrderInfo;
    /**
     * These three are copied from the row on each tap and read later by the dialog listeners and
     * the plugin callback, so they hold the values of the most recent tap.
     */
    private String isApp;
    private String isOther;
    private String payName;
    /**
     * Created on the first card POST and reused for later ones.
     */
    private RequestQueue requestQueue;

    public PaymentMethodAdapter(Context context, ArrayList<SelectPaymentInfoList> payments, UserManager userManager, String money) {
        super();
        this.context = context;
        this.payments = payments;
        this.userManager = userManager;
        this.money = money;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return payments != null ? payments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectPaymentInfoList item = payments.get(position);
        PaymentViewHolder holder;
        // Views are inflated and looked up once per new row; a recycled row only has its texts,
        // icon and click listener replaced.
        if (convertView == null) {
            holder = new PaymentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_payment_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.o2o_pay_type_item_name);
            holder.noteText = (TextView) convertView.findViewById(R.id.o2o_pay_type_item_note);
            holder.rateText = (TextView) convertView.findViewById(R.id.o2o_pay_type_item_rate);
            holder.staticText = (TextView) convertView.findViewById(R.id.o2o_pay_type_item_static);
            holder.iconView = (ImageView) convertView.findViewById(R.id.o2o_pay_type_item_ic);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.o2o_pay_type_item_rl);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        if (item != null) {
            holder.nameText.setText(item.getName());
            holder.noteText.setText(item.getDesc());
            // fee_rate is a fraction shown as a percentage with two decimals: "0.0038" gives
            // 0.0038 × 100 = 0.38, displayed as 费率：0.38 followed by %.
            holder.rateText.setText(String.format("费率：%.2f", Float.parseFloat(item.getFee_rate()) * 100) + "%");
            holder.staticText.setText("结算：" + item.getFee_static() + "元/笔");
            // ybpay shares the ylpay icon. A mark outside these six leaves the icon as it was.
            if (payments.get(position).getMark().equals("alipay")) {
                holder.iconView.setBackgroundResource(R.drawable.zhifubao_dialog_icon);
            } else if (payments.get(position).getMark().equals("wxpay")) {
                holder.iconView.setBackgroundResource(R.drawable.wechat_dialog_icon);
            } else if (payments.get(position).getMark().equals("ylpay")) {
                holder.iconView.setBackgroundResource(R.drawable.yinlian_dialog_icon);
            } else if (payments.get(position).getMark().equals("qqpay")) {
                holder.iconView.setBackgroundResource(R.drawable.qq_pay);
            } else if (payments.get(position).getMark().equals("ybpay")) {
                holder.iconView.setBackgroundResource(R.drawable.yinlian_dialog_icon);
            }else if (payments.get(position).getMark().equals("jypay")) {
                holder.iconView.setBackgroundResource(R.drawable.visa_dialog_icon);
            }
            // Each bind installs a fresh listener that captures this row's item, so a recycled
            // view dispatches for the item it now shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before dispatch because the bank-card dialog's listeners read isApp
                    // and isOther only when a card or action is tapped.
                    isApp = item.getIs_app();
                    isOther = item.getIs_other();
                    payName = item.getName();

                    // The three QR marks differ only in the instruction text shown on the QR page.
                    // The three card marks all take the same dialog path and pass the channel name
                    // as its title.
                    if (payments.get(position).getMark().equals("alipay")) {
                        showWeChatQrPage(item.getUrl(), money, "保存此二维码至相册，并登录支付宝，扫码付款", item.getId());
                    } else if (payments.get(position).getMark().equals("wxpay")) {
                        showWeChatQrPage(item.getUrl(), money, "微信支付,扫一扫,轻松付款", item.getId());
                    } else if (payments.get(position).getMark().equals("ylpay")) {
                        showBankCardDialog(item.getUrl(), money, item.getName(), item.getId());
                    } else if (payments.get(position).getMark().equals("qqpay")) {
                        showWeChatQrPage(item.getUrl(), money, "QQ钱包支付,打开链接,长按二维码付款", item.getId());
                    } else if (payments.get(position).getMark().equals("ybpay")) {
                        showBankCardDialog(item.getUrl(), money, item.getName(), item.getId());
                    }else if (payments.get(position).getMark().equals("jypay")) {
                        showBankCardDialog(item.getUrl(), money, item.getName(), item.getId());
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Opens the QR activity with the full address, the amount, an instruction line and the channel
     * id ptid; no request is made here.
     */
    private void showWeChatQrPage(String url, String money, String titleName, String ptid) {
        Bundle bundle = new Bundle();
        // url is relative: it is appended to AppConfig.baseUrl.
        bundle.putString("qr_url", AppConfig.baseUrl + url);
        bundle.putString("money", money);
        bundle.putString("title_name", titleName);
        bundle.putString("ptid", ptid);
        startActivityWithExtras(context, WeChatPayQRActivity.class, bundle);
    }

    /**
     * Builds the card-picker dialog with three kinds of choice: one action collects from someone
     * else's card, one opens AddBankCardActivity, and one row is added per saved card. Each choice
     * that moves on to another screen dismisses the dialog.
     */
    void showBankCardDialog(final String url, final String money, String titleName, final String ptid) {
        final Dialog dialog = new Dialog(context, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.bank_dailog, null);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dailog_linear_bank);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.dailog_rela_add);
        RelativeLayout toOthers = (RelativeLayout) view.findViewById(R.id.dailog_take_money_from_others);
        toOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only is_other "1" allows collecting from another person's card, whose details
                // CollectMoneyFromOthersActivity asks for. Any other value keeps the dialog open and
                // shows a maintenance toast.
                if (isOther.equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("qr_url", AppConfig.baseUrl + url);
                    bundle.putString("money", money);
                    bundle.putString("mobile", "0");
                    bundle.putString("credit_no", "0");
                    bundle.putString("title_name", titleName);
                    bundle.putString("ptid", ptid);

                    startActivityWithExtras(context, CollectMoneyFromOthersActivity.class, bundle);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "此通道正在维护，请选择其他通道", Toast.LENGTH_SHORT).show();
                }
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(context, AddBankCardActivity.class);
                dialog.dismiss();
            }
        });
        // A null card list yields no card rows, leaving only the add-card and collect-from-others
        // actions.
        int bankCount = 0;
        ArrayList<BankCardInfo2> list = userManager.getBankCardData().getList();
        if (list == null) {
            bankCount = 0;
        } else {
            bankCount = list.size();
        }
        for (int i = 0; i < bankCount; i++) {
            Log.e("取出i=", "" + i);
            View bankItem = LayoutInflater.from(context).inflate(R.layout.select_bank_item, null);
            RelativeLayout bankRela = (RelativeLayout) bankItem.findViewById(R.id.dailog_rela_bankitem);
            TextView bankText = (TextView) bankItem.findViewById(R.id.dailog_text_bankname);
            // The label shows the card type and the last four digits: credit_no "6222001234567890"
            // gives (7890).
            int creditNoLength = list.get(i).getCredit_no().length();
            bankText.setText(list.get(i).getCredit_type() + " 银行卡(" + list.get(i).getCredit_no().substring(creditNoLength - 4, creditNoLength) + ")");
            // Captured per iteration so each row's listener keeps its own card's mobile and
            // number.
            final String mobile = userManager.getBankCardData().getList().get(i).getMobile();
            final String creditNo = userManager.getBankCardData().getList().get(i).getCredit_no();
            bankRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("is_app==", "" + isApp);
                    // is_app "1" pays through the POST and the payment plugin. Any other value,
                    // including null, opens the QR activity with the chosen card's mobile and
                    // number.
                    if (isApp != null && isApp.equals("1")) {
                        dialog.dismiss();
                        // Hidden again in handleEnvelope, or in the error listener on failure.
                        setLoading(true);
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(context);
                        }
                        // The POST body is the base parameters from RequestParams2 plus the
                        // amount, the card number and the channel id.
                        Map<String, String> params = RequestParams2.getBaseParams(context);
                        params.put("money", money);
                        params.put("credit_no", creditNo);
                        params.put("ptid", ptid);
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                setLoading(false);
                                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();

                            }
                        };

                        // Posts to baseUrl plus the channel's relative url; GsonRequest parses the
                        // reply into a PayResponseEnvelope.
                        GsonRequest<PayResponseEnvelope> envelopeGsonRequest = new GsonRequest<PayResponseEnvelope>(Request.Method.POST, AppConfig.baseUrl + url, PayResponseEnvelope.class, new Response.Listener<PayResponseEnvelope>() {
                            @Override
                            public void onResponse(PayResponseEnvelope payResponseEnvelope) {
                                handleEnvelope(payResponseEnvelope);
                            }

                            public void handleEnvelope(PayResponseEnvelope envelope) {
                                setLoading(false);
                                // Only the exact message "SUCCESS" continues to the plugin; any
                                // other message is shown as a toast.
                                if (envelope.getResponseMessage().equals("SUCCESS")) {
                                    PayResponse payResponse = envelope.getResponseObj();
                                    serviceLocator = new MerchantApp();
                                    serviceInstance = serviceLocator.getService(StateHolder.class);
                                    handlePayResponse(payResponse);
                                } else {
                                    try {
                                        String responseMessage = envelope.getResponseMessage();
                                        // Encoding to ISO-8859-1 and back returns the same text
                                        // only when every char fits in one byte, which is what
                                        // UTF-8 bytes look like after being read as ISO-8859-1.
                                        // Such text is re-read as UTF-8: the bytes E4 B8 AD read
                                        // as ISO-8859-1 give three Latin chars, and these come
                                        // back as 中. A message with wider chars is shown as is.
                                        String reset = new String(responseMessage.getBytes("ISO-8859-1"), "ISO-8859-1");
                                        if (responseMessage.equals(reset)) {
                                            reset = new String(responseMessage.getBytes("ISO-8859-1"), "UTF-8");
                                            Toast.makeText(context, reset, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, responseMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        // Java platforms are required to support both charsets, so
                                        // this catch is not expected to run.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, errorListener, params);
                        // 20 s initial timeout, at most one retry, backoff multiplier 1.0.
                        envelopeGsonRequest.setRetryPolicy(
                                new DefaultRetryPolicy(20000,
                                        1,
                                        1.0F));
                        requestQueue.add(envelopeGsonRequest);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("qr_url", AppConfig.baseUrl + url);
                        bundle.putString("money", money);
                        bundle.putString("mobile", mobile);
                        bundle.putString("credit_no", creditNo);
                        bundle.putString("title_name", titleName);
                        bundle.putString("ptid", ptid);
                        startActivityWithExtras(context, WeChatPayQRActivity.class, bundle);
                        dialog.dismiss();
                    }
                }
            });
            linearLayout.addView(bankItem);
        }

        // The content is set only after all card rows are added; the window then wraps its
        // content.
        window.setContentView(view);
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Starts the given activity with no extras; used by the add-card action.
     */
    public static void startActivity(Context context, Class<?> toActivityClass) {
        Intent intent = new Intent();
        intent.setClass(context, toActivityClass);
        context.startActivity(intent);
    }

    /**
     * Same as startActivity, but copies the bundle's entries into the intent's extras.
     */
    public static void startActivityWithExtras(Context context, Class<?> toActivityClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, toActivityClass);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Creates one LoadingDialog lazily and reuses it. Hiding is skipped when no dialog exists or
     * it is not showing, so a second hide does nothing.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(context);
            }
            this.loadingDialog.show();
        } else if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Converts the reply to JSON with OrderJsonConverter, then parses that JSON with Gson into a
     * TradeResponse. Seven of its fields are copied into payOrderInfo. The plugin starts only when
     * retCode is "0000"; any other code stops here without a message.
     */
    private void handlePayResponse(PayResponse payResponse) {
        String json = OrderJsonConverter.toJson(payResponse);
        Gson gson = new Gson();
        TradeResponse trade = gson.fromJson(json, TradeResponse.class);
        payOrderInfo = new PayOrderInfo(trade.getPage(), trade.getAmount(), trade.getMerchOrderId(), trade.getMerchantId(), trade.getOrderId(), trade.getTradeTime(), trade.getVersion());
        if (trade.getRetCode().equals("0000")) {
            doPay(new Gson().toJson(payOrderInfo));
        }
    }

    /**
     * Hands the order JSON to the payment plugin together with an environment flag and this app's
     * package name; context must be an Activity. The callback reports plugin failures through
     * errCode; otherwise it parses value as a ValueHolder.
     */
    public void doPay(final String requpay) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Environment", "01");
        params.put("upPay.Req", requpay);
        Log.e("requpay=", requpay);
        params.put("thePackageName", "com.jalnorel.alicungu");
        Log.e("params=", "" + params);
        PayecoPluginPayIn.doPay((Activity) context, params, new PayecoPluginPayCallBack() {
            @Override
            public void callBack(String value, String errCode, String errDesc) {
                if (errCode != null) {//如果发生异常，返回异常码和异常信息
                    Toast.makeText(context, String.format("发生异常，错误码：%s，错误描述：%s", errCode, errDesc), Toast.LENGTH_LONG).show();
                } else {
                    ValueHolder valueHolder = new Gson().fromJson(value, ValueHolder.class);
                    if (valueHolder.getValue().equals("")) {
                        //交易成功
                        TradeResponse trade = new Gson().fromJson(requpay, TradeResponse.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", trade.getOrderId());
                        bundle.putString("pay_name", payName);
                        bundle.putString("money", money);
                        startActivityWithExtras(context, PaySuccess.class, bundle);
                    } else {
                        ((Activity) context).finish();
                        Toast.makeText(context, valueHolder.getValue(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
