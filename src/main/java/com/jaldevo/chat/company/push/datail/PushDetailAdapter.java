/*
 * Binds a list of push messages to RecyclerView rows, or to a single placeholder row when empty
 * mode is on. The backing list is the one passed to the constructor, and addList, resetList,
 * refreshData, removeData and setEmpty change it in place. mEmptyType adds the placeholder to the
 * item count and also switches every position to the empty view type. During binding, each message
 * time is turned into a relative label through showDate. Taps on the delete button, content area,
 * whole row and empty image go to listeners that must be set beforehand.
 */
package com.jaldevo.chat.company.push.datail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.chat.company.R;
import com.jaldevo.chat.company.push.data.PushDetailData;
import com.jaldevo.lib.base.view.badgeview.BadgeView;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 消息详情适配器
 * A simple {@link RecyclerView.Adapter} subclass.
 */
public class PushDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type of the placeholder row. It differs from the 0 that RecyclerView's default
     * getItemViewType gives message rows.
     */
    private final int EMPTY_VIEW = 0x0001;
    private List<PushDetailData> items;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Either 0 or 1. It is added to the item count, so 1 means one extra placeholder row, and
     * while it is 1 every position reports EMPTY_VIEW.
     */
    private int mEmptyType = 0;
    /**
     * Selects the placeholder message: 0 for no more data, 1 for a network or server error.
     */
    private int mEmptyTvType = 0;
    private OnRecyclerViewItemClickListener listener;
    private onSwipeListener mOnSwipeListener;
    private onItemDetailListener mOnItemDetailListener;
    private OnEmptyClickListener emptylistener;

    /**
     * When true, each bound row shows its selection icon. It is changed through updetaEditStatus.
     */
    private boolean isEdit = false;

    /**
     * Builds a new SimpleDateFormat on each call, so it uses the device's default locale and time
     * zone and no formatter is shared between calls.
     */
    public static String format(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    private int randomColor() {
        Random rand = new Random();
        String[] colors = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        int len = colors.length;
        String color = colors[rand.nextInt(len)];
        int result = Color.parseColor(color);
        return result;
    }

    /**
     * Turns a time into a relative label. Anything from 24 up to 48 hours ago reads 昨天 or 前天 by
     * calendar day, 48 hours
     * or more shows the full date, and under 24 hours the label depends on hours and minutes. A
     * time ahead of the clock gives zero or negative parts and ends in 刚刚. isShowTime appends the
     * hour and minute.
     */
    public static String showDate(Date sourceTime, Boolean isShowTime) {
        String showTime = "";
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // The fixed pattern puts each part at a known offset: year at 0-4, month at 5-7, day at
        // 8-10, hour at 11-13 and minute at 14-16. The substrings below rely on these offsets.
        String sourceStr = format(sourceTime, pattern);
        String sourceY = sourceStr.substring(0, 4);
        Long sourceYi = Long.valueOf(Long.parseLong(sourceY));
        String sourceM = sourceStr.substring(5, 7);
        String sourceD = sourceStr.substring(8, 10);
        String sourceH = sourceStr.substring(11, 13);
        String sourceMm = sourceStr.substring(14, 16);
        // Parsing drops leading zeros, so a month of "03" becomes 3 in the full-date labels.
        int sourceMi = Integer.parseInt(sourceM);
        int sourceTi = Integer.parseInt(sourceD);
        //选中的毫秒值
        long selectTime = sourceTime.getTime();
        //当前时间毫秒值
        long nowTime = System.currentTimeMillis();
        String nowStr = format(new Date(nowTime), pattern);
        String nowD = nowStr.substring(8, 10);
        int nowTi = Integer.parseInt(nowD);
        // Day of month of the moment exactly 24 hours ago. Only day numbers are compared below,
        // not months or years.
        int yesterdayTi = Integer.parseInt(format(new Date(nowTime - 24 * 60 * 60 * 1000L), pattern).substring(8, 10));
        //计算时间差（毫秒值）
        long time = nowTime - selectTime;
        //天
        long day = time / (24 * 60 * 60 * 1000);
        //小时
        long hour = time / (60 * 60 * 1000) - day * 24;
        //分钟
        long min = ((time / (60 * 1000)) - day * 24 * 60 - 60 * hour);
        //秒
        long s = (time / 1000 - day * 24 * 60 * 60 - 60 * 60 * hour - 60 * min);
        // For a difference of 30 hours (108,000,000 ms), day is 1, hour is 6 and min is 0, so this
        // branch runs. It picks 昨天 when the source day of month equals yesterdayTi, otherwise 前天.
        if (day > 0) {
            if (day > 0 && day < 2 && isShowTime) {
                showTime = (sourceTi == yesterdayTi ? "昨天 " : "前天 ") + sourceH + ":" + sourceMm;
            } else if (day > 0 && day < 2) {
                showTime = sourceTi == yesterdayTi ? "昨天" : "前天";
            } else if (isShowTime) {
                // Full date with time, using the unpadded month and day: a month of 3 and a day of
                // 7 give year.3.7 followed by HH:mm.
                showTime = sourceY + "." + sourceMi + "." + sourceTi + " " + sourceH + ":" + sourceMm;
            } else {
                showTime = sourceY + "年" + sourceMi + "月" + sourceTi + "日";
            }
        } else {
            // With a 3 hour difference, hour is 3. If the source has the same day of month as now,
            // the label is 3小时前. If midnight lies in between, the day numbers differ and it reads
            // 昨天.
            if (hour > 0) { //一天以内判断小时
                if (sourceTi != nowTi) {  //判断是否是昨天
                    if (isShowTime) {
                        showTime = "昨天 " + sourceH + ":" + sourceMm;
                    } else showTime = "昨天";

                } else showTime = hour + "小时前";
            } else if (min > 0) { //一小时以内判断分钟
                if (min > 0 && min < 1) {
                    showTime = "刚刚";
                } else showTime = min + "分钟前";
            } else showTime = "刚刚";
        }

        return showTime;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes this adapter makes show up in the
     * caller's list and changes there show up here.
     */
    public PushDetailAdapter(Context context,List<PushDetailData> list) {
        this.items = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Leaves empty mode and appends to the backing list without notifying. The caller has to call
     * a notify method afterwards for the rows to appear.
     */
    public void addList(List<PushDetailData> list){
        mEmptyType = 0;
        items.addAll(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // In empty mode every position is the placeholder, so no message is read from the list.
        int itemViewType = getItemViewType(position);
        if (itemViewType != EMPTY_VIEW) {

            final PushDetailData item = this.items.get(position);

            // A missing time shows a fixed placeholder. A 13-character value is read as epoch
            // milliseconds, one containing '/' as yyyy/MM/dd HH:mm:ss, and one containing '-' as
            // yyyy-MM-dd HH:mm:ss. Each parsed time goes through showDate with the time of day
            // shown.
            if (item.getCtime() == null || TextUtils.isEmpty(item.getCtime())) {
                ((ItemViewHolder) holder).timeTv.setText("-月-日 --：--");
            } else if (item.getCtime().length() == 13) {
                long time = Long.parseLong(item.getCtime());
                Date date = new Date(time);
                String dateStr = showDate(date, true);
                ((ItemViewHolder) holder).timeTv.setText(dateStr);
            } else if (item.getCtime().contains("/")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    // On a parse failure the stack trace is printed and the time view keeps the
                    // text it already had.
                    Date date = dateFormat.parse(item.getCtime());
                    String dateStr = showDate(date, true);
                    ((ItemViewHolder) holder).timeTv.setText(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (item.getCtime().contains("-")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = dateFormat.parse(item.getCtime());
                    String dateStr = showDate(date, true);
                    ((ItemViewHolder) holder).timeTv.setText(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if(item.getTitle()!=null){
                ((ItemViewHolder) holder).titleTv.setText(item.getTitle());
            }
            // A userread of 0 marks the message unread, showing the unread dot and the 未读 labels.
            // Any other value counts as read and hides the dot while keeping its space.
            if(item.getUserread()==0){
                ((ItemViewHolder) holder).ivUnRead.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).isRead.setText("未读");
                ((ItemViewHolder) holder).isRead.setTextColor(context.getResources().getColor(R.color.colorBlueText));
                ((ItemViewHolder) holder).tvRead.setText("未读");
                ((ItemViewHolder) holder).tvRead.setTextColor(context.getResources().getColor(R.color.color_fb6244));
            }else {
                ((ItemViewHolder) holder).ivUnRead.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).isRead.setText("已读");
                ((ItemViewHolder) holder).isRead.setTextColor(context.getResources().getColor(R.color.colorGreyText));
                ((ItemViewHolder) holder).tvRead.setText("已读");
                ((ItemViewHolder) holder).tvRead.setTextColor(context.getResources().getColor(R.color.color_999999));
            }
            // A message with no category hides the tag view entirely.
            if(item.getMsgcategory()!=null){
                ((ItemViewHolder) holder).tagsTv.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tagsTv.setText(item.getMsgcategory());
            }else {
                ((ItemViewHolder) holder).tagsTv.setVisibility(View.GONE);
            }
            if(item.getMsglevel()!=null){
                ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).msglevelVoTv.setText(item.getMsglevel());

                // Levels 一般 and 普通, and any unrecognised level, leave the level view invisible but
                // still taking space. 重要 and 紧急 show it, each with its own text colour. A null
                // level removes the view with GONE.
                if (TextUtils.equals(item.getMsglevel(),"一般") || TextUtils.equals(item.getMsglevel(),"普通")) {
                    ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).msglevelVoTv.setBackgroundResource(
                            R.drawable.msg_detail_shape_normal);
                    ((ItemViewHolder) holder).msglevelVoTv.setTextColor(context.getResources().getColor(
                            R.color.color_ffb100));
                } else if (TextUtils.equals(item.getMsglevel(),"重要")) {
                    ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).msglevelVoTv.setBackgroundResource(
                            R.drawable.msg_detail_shape_important);
                    ((ItemViewHolder) holder).msglevelVoTv.setTextColor(context.getResources().getColor(
                            R.color.color_488df9));

                } else if (TextUtils.equals(item.getMsglevel(),"紧急")) {
                    ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).msglevelVoTv.setBackgroundResource(R.drawable.msg_detail_shape_important);
                    ((ItemViewHolder) holder).msglevelVoTv.setTextColor(context.getResources().getColor(
                            R.color.color_10c590));
                }else{
                    ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).msglevelVoTv.setBackgroundResource(
                            R.drawable.msg_detail_shape_important);
                    ((ItemViewHolder) holder).msglevelVoTv.setTextColor(context.getResources().getColor(
                            R.color.color_488df9));
                }
            }else {
                ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).tvDes.setText(item.summary);
            // Only a value of exactly 1 shows the attachment icon.
            if(item.getHasatt() == 1){
                ((ItemViewHolder) holder).hasAttach.setVisibility(View.VISIBLE);
            }else {
                ((ItemViewHolder) holder).hasAttach.setVisibility(View.GONE);
            }
            // The badge is made once per holder, on its first bind, and hidden on every bind.
            if(((ItemViewHolder) holder).messageBadgeView == null){
                ((ItemViewHolder) holder).messageBadgeView = new BadgeView(context,((ItemViewHolder) holder).msgNum);
            }
            ((ItemViewHolder) holder).messageBadgeView.hide();
            try {
                if(((ItemViewHolder) holder).messageBadgeView == null){
                    ((ItemViewHolder) holder).messageBadgeView = new BadgeView(context,((ItemViewHolder) holder).msgNum);
                }
                ((ItemViewHolder) holder).messageBadgeView.hide();
            }catch (Exception e){

            }

            ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).setIos(false).setLeftSwipe(true);


            ((ItemViewHolder) holder).del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the swipe menu before handing the delete to the listener, passing the
                    // position captured when this row was bound. With no listener the tap does
                    // nothing and the menu stays open.
                    if(mOnSwipeListener!=null){
                        ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).quickClose();
                        mOnSwipeListener.onDel(position,item);
                    }
                }
            });

            ((ItemViewHolder) holder).contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bound position and item to the detail listener set through
                    // setOnItemDetailClickListener.
                    mOnItemDetailListener.onDetailClick(position,item);
                }
            });
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the handlers above, reads the item from the list at tap time using
                    // the bound position.
                    if(listener!=null){
                        listener.onItemClick(view,items.get(position));
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);

            // Edit mode shows the selection icon, and item.isSelected picks the checked or
            // unchecked image.
            if(isEdit){
                ((ItemViewHolder) holder).editImg.setVisibility(View.VISIBLE);
            }else {
                ((ItemViewHolder) holder).editImg.setVisibility(View.GONE);
            }
            if(item.isSelected){
                ((ItemViewHolder) holder).editImg.setImageResource(R.mipmap.ic_select_container);
            }else {
                ((ItemViewHolder) holder).editImg.setImageResource(R.mipmap.ic_unselect_container);
            }
            // The source label falls back to 系统 when both names are empty. It shows the one name
            // present when only one is set, and organisation then department when both are.
            if (TextUtils.isEmpty(item.getFromDeptName()) && TextUtils.isEmpty(item.getFromOrgName()) ) {
                ((ItemViewHolder) holder).senderTv.setText("来源：系统");
            }else if(TextUtils.isEmpty(item.getFromDeptName()) && !TextUtils.isEmpty(item.getFromOrgName())){
                ((ItemViewHolder) holder).senderTv.setText("来源：" + item.getFromOrgName());
            } else if (!TextUtils.isEmpty(item.getFromDeptName()) && TextUtils.isEmpty(item.getFromOrgName())) {
                ((ItemViewHolder) holder).senderTv.setText("来源：" + item.getFromDeptName());
            }else{
                ((ItemViewHolder) holder).senderTv.setText("来源：" + item.getFromOrgName() + " " + item.getFromDeptName());
            }

            ((ItemViewHolder) holder).authorTv.setText("接收：" + item.orgName);

        } else {
            // Types 0 and 1 each set their own message. Any other type leaves the text already on
            // the view, which is 暂无消息详情 for a newly created holder.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The placeholder image forwards taps only when an empty-click listener is
                    // set.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }

            });
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the item from the view tag, which binding sets to the row's message.
        if (listener != null) {
            //注意这里使用getTag方法获取数据
            listener.onItemClick(view, view.getTag());
        }
    }

    @Override
    public int getItemCount() {
        // Returns the message count plus the placeholder. For example, 5 messages outside empty
        // mode give 5, and after setEmpty clears the list the count is 0 + 1 = 1. A null list
        // still reports the placeholder.
        if (items != null) {
            return items.size() + mEmptyType;
        } else {
            return mEmptyType;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Message rows use item_push_detail_list and the placeholder uses layout_no_data. Both are
        // inflated against the parent without attaching, as RecyclerView expects.
        if (EMPTY_VIEW != viewType) {
            holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_push_detail_list, parent, false));
        } else {
            holder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }
        return holder;
    }

    /**
     * Swaps in the new data at the same index and redraws only that row. The position must be
     * inside the list, or List.remove throws.
     */
    public void refreshData(int position, PushDetailData data){
        items.remove(position);
        items.add(position,data);
        notifyItemChanged(position);
    }

    public void removeData(int position){
        // notifyItemRemoved animates the removal. The full refresh that follows rebinds the
        // remaining rows, so their tap handlers capture the shifted positions.
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it also need a notify call.
     */
    public List<PushDetailData> getList(){
        return items;
    }

    /**
     * Leaves empty mode and replaces the contents in place without notifying, so the caller must
     * refresh the view.
     */
    public void resetList(List<PushDetailData> list){
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDelListener(onSwipeListener listener){
        this.mOnSwipeListener = listener;
    }

    public onSwipeListener getOnDelListener(){
        return mOnSwipeListener;
    }

    public void setOnItemDetailClickListener(onItemDetailListener listener){
        this.mOnItemDetailListener = listener;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener emptylistener) {
        this.emptylistener = emptylistener;
    }

    /**
     * 设置空布局
     */
    public void setEmpty(int type) {
        // Removes any rows with a range notification, then inserts the single placeholder once.
        // For 3 messages it notifies removal of positions 0-2, sets mEmptyType to 1 and inserts at
        // 0, leaving a count of 1. A second call only updates mEmptyTvType.
        mEmptyTvType = type;
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (mEmptyType != 1) {
            mEmptyType = 1;
            notifyItemInserted(0);
        }
    }

    /**
     * Holds the views of one message row, looked up once from item_push_detail_list.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView timeTv;
        private TextView titleTv;
        private TextView senderTv;
        private TextView authorTv;
        private TextView isRead;
        private TextView tagsTv;
        private TextView msglevelVoTv;
        private TextView contentTv;
        private ImageView hasAttach;
        private TextView tvDes;
        private TextView tvRead;
        private ImageView msgNum, editImg;
        private ImageView ivUnRead;
        private LinearLayout del;
        private LinearLayout contentLl;
        /**
         * Created lazily during binding on top of msgNum, so it is null until the first bind.
         */
        BadgeView messageBadgeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLl = (LinearLayout) itemView.findViewById(R.id.push_go_h5);
            del = (LinearLayout) itemView.findViewById(R.id.btnDelete);
            timeTv = (TextView) itemView.findViewById(R.id.item_detail_time);
            titleTv = (TextView) itemView.findViewById(R.id.item_detail_title);
            senderTv = (TextView) itemView.findViewById(R.id.item_detail_sender);
            authorTv = (TextView) itemView.findViewById(R.id.item_detail_author);
            isRead = (TextView) itemView.findViewById(R.id.item_detail_status);
            tagsTv = (TextView) itemView.findViewById(R.id.item_detail_tags);
            msglevelVoTv = (TextView) itemView.findViewById(R.id.item_detail_msglevelVo);
            contentTv = (TextView) itemView.findViewById(R.id.item_push_detail_content);
            hasAttach = (ImageView) itemView.findViewById(R.id.item_push_detail_attachment);
            msgNum = (ImageView) itemView.findViewById(R.id.item_push_detail_msg);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            tvRead = (TextView) itemView.findViewById(R.id.item_detail_read);
            editImg = (ImageView) itemView.findViewById(R.id.itme_detail_select_img);
            ivUnRead = (ImageView) itemView.findViewById(R.id.iv_unRead);
        }
    }

    /**
     * Holds the placeholder's image and message views.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = (ImageView) itemView.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) itemView.findViewById(R.id.empty_tv);
            mEmptyTv.setText("暂无消息详情");
        }
    }

    /**
     * Decodes Base64 text with the DEFAULT flags into bytes, then into a Bitmap. It returns null
     * when the text is not valid Base64 (the exception is caught and printed) or when
     * BitmapFactory cannot read the bytes as an image.
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Notified when the placeholder image is tapped.
     */
    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    /**
     * onDel receives the bound position and message after the delete button closes the swipe menu.
     */
    public interface onSwipeListener {
        void onDel(int pos,PushDetailData item);

        void onTop(int pos);
    }

    /**
     * Receives the bound position and message when a row's content area is tapped.
     */
    public interface onItemDetailListener {
        void onDetailClick(int pos,PushDetailData item);
    }


    /**
     * Stores the mode and rebinds every row, so each row shows or hides its selection icon.
     */
    public void updetaEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

}
