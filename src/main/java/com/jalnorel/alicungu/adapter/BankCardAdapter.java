/*
 * A list adapter that shows the user's bank cards and deletes one on request. Each row shows the
 * card type and a masked number. The delete icon opens a confirm dialog, and confirming shows the
 * progress dialog and posts a delete request. A verified successful delete calls refreshCards,
 * which fetches the list again, saves it through UserManager, replaces cards and redraws the rows.
 * Each response is checked with RsaSignatureVerifier on its sign and nonstr before its code is
 * read, and code 10000 is the only code handled as success.
 */
package com.jalnorel.alicungu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.UserBankResponse;
import com.jalnorel.alicungu.info.BankCardInfo2;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

/**
 * 银行卡列表适配器
 */
public class BankCardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by a new list in refreshCards, so the list passed to the constructor stops being
     * shown after a successful refresh.
     */
    private ArrayList<BankCardInfo2> cards;

    /**
     * Shared by deleteCard and refreshCards: shown on confirm, and dismissed on a network error,
     * on a delete with a code other than 10000, or after a verified list response.
     */
    private ProgressDialog progressDialog;

    public BankCardAdapter(Context context, ArrayList<BankCardInfo2> cards) {
        this.context = context;
        this.cards = cards;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("请稍候...");

    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its views cached in a ViewHolder tag; a recycled row takes
        // its holder back from the tag.
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.bank_listview_item, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.bank_text_name);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.bank_text_code);
            viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.bank_img_del);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(cards.get(position).getCredit_type());
        viewHolder.numberText.setText(maskCardNumber(cards.get(position).getCredit_no()));

        // A new listener is set on every bind, so a recycled row deletes the card at its current
        // position, not the card it first showed.
        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoadingDialog loadingDialog = new LoadingDialog(context, "警告", 2, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        progressDialog.show();
                        // The card is read when confirm is pressed, so position must still be
                        // valid in cards at that moment.
                        deleteCard(cards.get(position).getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The question is built in code and passed to the dialog as its content.
                TextView textView = new TextView(context);
                textView.setText("你确认要删除？");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingDialog.showContent(textView);


            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView numberText;
        ImageView deleteImage;
    }

    /**
     * Keeps the first and last four characters: "1234567890123456" becomes "1234 **** ***** 3456".
     * A number of four or fewer characters keeps neither part, leaving only the stars and spaces.
     */
    public String maskCardNumber(String cardNumber) {
        int len = cardNumber.length();
        String first = "", last = "";
        if (len > 4) {
            first = cardNumber.substring(0, 4);
            last = cardNumber.substring(len - 4, len);
        }
        return first + " **** ***** " + last;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 删除银行卡
     */
    private void deleteCard(String id) {

        // Each call builds a new Volley queue. The request is asynchronous and its callbacks run
        // on the main thread. The queue is stopped once the request has been answered.
        final RequestQueue bankCardReqQueue = Volley.newRequestQueue(context);
        // The base parameters from RequestParams2 plus the card id are passed with the POST
        // request.
        Map<String, String> params = RequestParams2.getBaseParams(context);
        params.put("id", id);

        GsonRequest<BaseResponse> deleteCardReq = new GsonRequest<BaseResponse>(

                Request.Method.POST, ApiUrls.bankCardDelUrl, BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {

                bankCardReqQueue.stop();
                handleDeleteResponse(response);

            }

            public void handleDeleteResponse(BaseResponse response) {

                // If the sign/nonstr check fails, the process ends once the notice is
                // confirmed, whatever the result code.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    // On success the progress dialog stays up; refreshCards dismisses it once the
                    // list request is answered.
                    if (response.getResult().getCode() == 10000) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        refreshCards();

                    } else {

                        // The server message is shown and the dialog closed; the list is left
                        // unchanged.
                        Toast.makeText(context, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                } else {
                    SignFailureNotice.show(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                bankCardReqQueue.stop();

            }
        }, params);
        bankCardReqQueue.add(deleteCardReq);

    }

    /*获取银行卡列表*/
    public void refreshCards() {

        // A new queue per refresh, stopped in both the success and the error callback.
        final RequestQueue bankCardReqQueue = Volley.newRequestQueue(context);
        final UserManager um = UserManager.getInstance(context);

        Map<String, String> params = RequestParams2.getBaseParams(context);

        GsonRequest<UserBankResponse> bankCardListReq = new GsonRequest<UserBankResponse>(Request.Method.POST,
                ApiUrls.bankCardUrl, UserBankResponse.class, new Response.Listener<UserBankResponse>() {
            @Override
            public void onResponse(UserBankResponse response) {
                bankCardReqQueue.stop();
                handleResponse(response);

            }

            public void handleResponse(UserBankResponse response) {

                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {

                        // The rows are read back from UserManager after saving, not taken from the
                        // response directly.
                        um.saveBankCardData(response.getData());
                        cards = um.getBankCardData().getList();
                        notifyDataSetChanged();

                    }
                    // Dismissed after any verified response, whether or not the code was 10000;
                    // another code leaves cards unchanged.
                    progressDialog.dismiss();
                } else {
                    SignFailureNotice.show(context);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The error text is shown as is, then the dialog and the queue are stopped.
                Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                bankCardReqQueue.stop();
            }
        }, params);

        bankCardReqQueue.add(bankCardListReq);

    }
}
