/*
 * Shows stored messages as swipeable rows whose right part, actionWidth pixels wide, acts as a
 * per-row action button. Tapping that part toggles the message's select flag and reports the
 * position to the registered OnItemClickListener. deleteSelected later removes every flagged
 * message from storage through UserManager and from the list. markRead and deleteSelected both
 * persist through UserManager before the rows refresh. setMessages swaps the list and the message
 * type that decides whether unread icons show.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.Message2;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.DateUtils;

import java.util.ArrayList;

public class SwipeMessageAdapter extends BaseAdapter {

    static class MessageViewHolder {
        // 消息内容
        TextView contentText;
        // 消息日期
        TextView timeText;
        // 左右滑动
        RelativeLayout leftItem;
        RelativeLayout rightItem;
        // 滑动删除的按钮
        TextView rightText;
        // 已读未读
        ImageView newMessageIcon;
    }

    private ArrayList<Message2> messages;

    // 删除选中的item的id集合:
    private ArrayList<Integer> selectedIds;
    // 删除的选中的消息item的position的集合:
    private ArrayList<Integer> selectedPositions;

    private Context context = null;
    /**
     * Width in pixels of the right-hand action part, applied to every row.
     */
    private int actionWidth = 0;
    private OnItemClickListener itemClickListener = null;
    /**
     * Only type 0 shows the unread icon.
     */
    private int messageType;

    public SwipeMessageAdapter(Context context, ArrayList<Message2> messages, int msgType, int actionWidth) {
        super();
        this.context = context;
        this.messages = messages;
        selectedIds = new ArrayList<Integer>();
        selectedPositions = new ArrayList<Integer>();
        this.actionWidth = actionWidth;
        this.messageType = msgType;
    }

    @Override
    public int getCount() {
        // messages must not be null.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.swipe_list_item, parent, false);
            holder = new MessageViewHolder();
            holder.leftItem = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.rightItem = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.newMessageIcon = (ImageView) convertView.findViewById(R.id.swipe_list_new_message_icon);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(holder);
        } else {
            // 取得ViewHolder对象
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Reapplied on every bind, recycled rows included: the left part matches the parent and
        // the right part is exactly actionWidth wide.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.leftItem.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(actionWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.rightItem.setLayoutParams(lp);
        final Message2 messageItem = messages.get(position);
        holder.contentText.setText(messageItem.getContent());
        holder.timeText.setText(DateUtils.formatDate(messageItem.getAddtime()));

        // Replaces the text set above: type 3 shows the content, and every other type shows the
        // title.
        if (messageItem.getType() == 3) {
            holder.contentText.setText(messageItem.getContent());
        } else {
            holder.contentText.setText(messageItem.getTitle());
        }

        // For any other message type the unread icon stays hidden whatever the read flag says.
        if (messageType == 0) {
            if (messageItem.isRead()) {
                holder.newMessageIcon.setVisibility(View.GONE);
            } else {
                holder.newMessageIcon.setVisibility(View.VISIBLE);
            }
        }else {
            holder.newMessageIcon.setVisibility(View.GONE);
        }
        // 为删除按钮添加监听
        holder.rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先切换选中状态；有回调时交给回调并取消选中，否则保持选中
                if (messageItem.isSelect()) {
                    messageItem.setSelect(false);
                } else {
                    messageItem.setSelect(true);
                }
                // The listener runs while the message still holds the toggled flag. A message that
                // was unselected is therefore selected during onItemClick, so a listener that
                // calls deleteSelected removes it. The flag is cleared after the listener returns.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                    messageItem.setSelect(false);
                } else {
                    messageItem.setSelect(true);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置删除按钮的回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference, not a copy, and refreshes.
     */
    public void setMessages(ArrayList<Message2> messages, int messageType) {
        this.messages = messages;
        this.messageType = messageType;
        notifyDataSetChanged();
    }

    /**
     * Flags the message read, saves the whole list through the UserManager singleton, then
     * refreshes the unread icons.
     */
    public void markRead(int position) {
        messages.get(position).setRead(true);
        UserManager.getInstance(context.getApplicationContext()).saveMessages(messages);
        notifyDataSetChanged();
    }

    /**
     * Collects the flagged messages, deletes their ids from storage, then removes them from the
     * list. For example, flags [false, true, true] give two ids and positions 1 and 2. With none
     * flagged, only a prompt toast appears and nothing changes. Each id must parse as an int.
     */
    public void deleteSelected() {
        ArrayList<Message2> messagesToDelete = new ArrayList<Message2>();
        int selectedCount = 0;
        // 判断选中的item有多少个，然后将id加入到数组，删除也移除数据。
        for (int i = 0; i < messages.size(); i++) {
            Message2 message = messages.get(i);
            if (message.isSelect()) {
                Log.e("temp=", "" + selectedCount);
                // 存进删除集合:
                selectedCount++;
                selectedIds.add(Integer.parseInt(message.getId()));
                selectedPositions.add(i);
                messagesToDelete.add(message);
            }
        }
        if (selectedCount != 0) {
            UserManager.getInstance(context.getApplicationContext()).deleteMessages(selectedIds);
            messages.removeAll(messagesToDelete);
            notifyDataSetChanged();
            // Cleared after each deletion so ids do not carry into the next call.
            selectedPositions.clear();
            selectedIds.clear();
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
        }
    }
}
