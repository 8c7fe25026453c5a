/*
 * Text field that searches companies by name as the user types and offers the results in its
 * drop-down, with a clear icon at its right end. Each text change sends the text to searchComList;
 * a non-empty result is posted to a Handler, wrapped in a fresh EmailAutoCompleteAdapter and shown
 * unless the change came from picking a suggestion. Picking a row sets isClick, writes the company
 * name into the field and calls onItemComListener. The clear icon is the right compound drawable,
 * shown while text is present and emptying the field when tapped. Drop-down attributes live in
 * static fields shared by all instances.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 *
 * Explain 自动搜索
 *
 */

public class AutoEditText extends AppCompatAutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {

        // 删除按钮的引用
        private Drawable mClearDrawable;
        private Context context;
        // 控件是否有焦点
        private boolean hasFoucs;
        /**
         * These three are static, so initStyle in each new instance overwrites them for every
         * instance; the divider flag is read by each adapter row and the background by initWidget.
         */
        private static int DEFAULT_DROP_DOWN_KEY_COLOR = Color.parseColor("#7281a3");
        private static int DEFAULT_DROP_DOWN_BG = 0;
        private static boolean DEFAULT_DROP_DOWN_DIVIDER = true;
        /**
         * Replaced by a new adapter on each successful search; setAdapter hands it to the
         * drop-down.
         */
        EmailAutoCompleteAdapter adapter;
        private onItemComListener mOnItemComListener;

        public interface onItemComListener{

                void onDetailClick(GetBusinessCardBean bean);
        }

        public void setOnItemComClickListener(onItemComListener listener){

                this.mOnItemComListener = listener;
        }

        /**
         * This constructor only stores the context; init, initStyle and initWidget run only in the
         * two attribute constructors, so no clear icon, styling or search setup is installed here.
         */
        public AutoEditText(Context context) {
                super(context);
                this.context = context;
        }

        /**
         * Order matters: init prepares the clear icon and listeners, initStyle loads the static
         * drop-down attributes, and initWidget then reads the background attribute just loaded.
         */
        public AutoEditText(Context context,
                                                   AttributeSet attrs) {
                super(context, attrs);

                this.context = context;
                init();
                initStyle(context, attrs);
                initWidget(context);
        }

        public AutoEditText(Context context,
                                                   AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                this.context = context;
                init();
                initStyle(context, attrs);
                initWidget(context);
        }

        /**
         * A view keeps a single focus listener, so the one set here is replaced by the listener
         * initWidget installs afterwards; the text watcher stays registered and drives
         * afterTextChanged.
         */
        private void init() {
                // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
                mClearDrawable = getCompoundDrawables()[2];
                if (mClearDrawable == null) {
                        mClearDrawable = getResources().getDrawable(R.mipmap.ic_search_close);
                }
                // Bounds are needed because setCompoundDrawables, unlike its intrinsic-bounds
                // variant, draws the drawable with the bounds it already has.
                mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                        mClearDrawable.getIntrinsicHeight());
                // 默认设置隐藏图标
                setClearIconVisible(false);
                // 设置焦点改变的监听
                setOnFocusChangeListener(this);
                // 设置输入框里面内容发生改变的监听
                addTextChangedListener(this);
        }
        /**
         * 初始化属性
         */
        private void initStyle(Context context,
                                                           AttributeSet attrs) {
                // Reads the AutoFillEmailEditText attributes; missing values fall back to the
                // current key color, 0 for no background and true for the divider. recycle returns
                // the TypedArray and has to follow the last read.
                TypedArray ta = context.obtainStyledAttributes(attrs,
                        R.styleable.AutoFillEmailEditText, 0, 0);
                DEFAULT_DROP_DOWN_KEY_COLOR = ta.getColor(R.styleable.AutoFillEmailEditText_dropdown_keyword_color,
                        DEFAULT_DROP_DOWN_KEY_COLOR);
                DEFAULT_DROP_DOWN_BG = ta.getResourceId(R.styleable.AutoFillEmailEditText_dropdown_bg, 0);
                DEFAULT_DROP_DOWN_DIVIDER = ta.getBoolean(R.styleable.AutoFillEmailEditText_dropdown_divider, true);
                ta.recycle();
        }
        /**
         * Set just before a suggestion's name is written into the field; the search that this
         * setText starts reads it to skip showDropDown once, then resets it.
         */
        private boolean isClick = false;

        /**
         * At construction the field usually holds no text, so the search below runs only for
         * preset text and mirrors afterTextChanged.
         */
        private void initWidget(Context context) {

                List<GetBusinessCardBean> getBusinessCardBeans = new ArrayList<>();
                //输入框有数据，调用接口
                if(!StringUtils.isEmpty(getText().toString())){
                        //获取公司列表
                        Retrofit retrofit = RetrofitUtils.getRetrofitV4();

                        ApiService service = retrofit.create(ApiService.class);

                        Call<RspModel<List<GetBusinessCardBean>>> call = service.searchComList(getText().toString());

                        call.enqueue(new RetrofitCallBack<RspModel<List<GetBusinessCardBean>>>() {
                                @Override
                                public void onSuc(Response<RspModel<List<GetBusinessCardBean>>> response) {

                                        if(response.body().getData() != null && response.body().getData().size() > 0) {

                                                // The adapter swap and drop-down display run later
                                                // through a Handler on the thread that delivers the
                                                // callback, after the callback returns.
                                                new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                                getBusinessCardBeans.addAll(response.body().getData());

                                                                adapter = new EmailAutoCompleteAdapter(context,
                                                                        R.layout.item_com_search, getBusinessCardBeans);

                                                                adapter.setOnItemDetailClickListener(new EmailAutoCompleteAdapter.onItemDetailListener() {
                                                                        @Override
                                                                        public void onDetailClick(GetBusinessCardBean bean) {

                                                                                isClick = true;
                                                                                setText(bean.getCompanyName());
                                                                                if (mOnItemComListener != null)
                                                                                        mOnItemComListener.onDetailClick(bean);

                                                                                dismissDropDown();
                                                                        }
                                                                });

                                                                setAdapter(adapter);

                                                                // Example: picking a company sets isClick, and
                                                                // setText then starts a search for its name; when
                                                                // that result arrives the drop-down stays closed and
                                                                // isClick goes back to false, while results from
                                                                // ordinary typing open it.
                                                                if (!isClick)
                                                                        showDropDown();
                                                                else
                                                                        isClick = false;
                                                        }
                                                });
                                        }else{

                                                dismissDropDown();
                                        }
                                }

                                @Override
                                public void onAutoLogin() {

                                        dismissDropDown();
                                }

                                @Override
                                public void onFail(String message) {

                                        ToastUtil.showCenterToast(message);
                                        dismissDropDown();
                                }
                        });
                        setClearIconVisible(getText().toString().length() > 0);
                }


                // 0 means no dropdown_bg attribute was given, so the default drop-down background
                // stays.
                if (DEFAULT_DROP_DOWN_BG != 0) {
                        setDropDownBackgroundResource(DEFAULT_DROP_DOWN_BG);
                }
                // A threshold of 1 lets a single typed character count for showing the drop-down.
                setThreshold(1);
                // Replaces the listener set in init; gaining focus with text reopens the drop-down
                // through performFiltering, and every focus change refreshes the clear icon.
                setOnFocusChangeListener(new OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                        String str = getText().toString();
                                        if (!"".equals(str)) {
                                                performFiltering(str, 0);
                                        }
                                }
                                setClearIconVisible(getText().length() > 0);
                        }
                });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

                // Records focus for onTextChanged, which refreshes the icon only while this is
                // true.
                this.hasFoucs = hasFocus;
                setClearIconVisible(getText().length() > 0);
        }

        /**
         * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
         */
        protected void setClearIconVisible(boolean visible) {
                // Passing null for the right slot removes the icon; the left, top and bottom
                // drawables are passed back unchanged.
                Drawable right = visible ? mClearDrawable : null;
                setCompoundDrawables(getCompoundDrawables()[0],
                        getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (hasFoucs) {
                        setClearIconVisible(s.length() > 0);
                }
        }

        @Override
        public void afterTextChanged(Editable s) {

                // A new list per request, handed to that request's adapter as its backing data.
                List<GetBusinessCardBean> getBusinessCardBeans = new ArrayList<>();
                // Captured so both the response callback and the posted runnable can drop results
                // for text that has changed since: typing "ab" then "abc" sends two requests, and
                // if the "ab" reply arrives last it is ignored because the field now holds "abc".
                final String query = getText().toString();
                //输入框有数据，调用接口
                if(!StringUtils.isEmpty(getText().toString())){
                        //获取公司列表
                        Retrofit retrofit = RetrofitUtils.getRetrofitV4();

                        ApiService service = retrofit.create(ApiService.class);

                        Call<RspModel<List<GetBusinessCardBean>>> call = service.searchComList(getText().toString());

                        call.enqueue(new RetrofitCallBack<RspModel<List<GetBusinessCardBean>>>() {
                                @Override
                                public void onSuc(Response<RspModel<List<GetBusinessCardBean>>> response) {

                                        if (!query.equals(getText().toString())) return;
                                        // A null or empty result closes the drop-down instead of
                                        // leaving the previous adapter's rows on screen.
                                        if(response.body().getData() != null && response.body().getData().size() > 0) {

                                                new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                                if (!query.equals(getText().toString())) return;
                                                                getBusinessCardBeans.addAll(response.body().getData());

                                                                adapter = new EmailAutoCompleteAdapter(context,
                                                                        R.layout.item_com_search, getBusinessCardBeans);

                                                                adapter.setOnItemDetailClickListener(new EmailAutoCompleteAdapter.onItemDetailListener() {
                                                                        @Override
                                                                        public void onDetailClick(GetBusinessCardBean bean) {

                                                                                isClick = true;
                                                                                setText(bean.getCompanyName());
                                                                                if (mOnItemComListener != null)
                                                                                        mOnItemComListener.onDetailClick(bean);

                                                                                dismissDropDown();
                                                                        }
                                                                });

                                                                // Each response gets its own adapter, so the
                                                                // drop-down shows only this response's rows.
                                                                setAdapter(adapter);

                                                                if (!isClick)
                                                                        showDropDown();
                                                                else
                                                                        isClick = false;
                                                        }
                                                });
                                        }else{

                                                dismissDropDown();
                                        }
                                }

                                // onAutoLogin and onFail both close the drop-down; onFail also
                                // shows the message as a centered toast.
                                @Override
                                public void onAutoLogin() {

                                        dismissDropDown();
                                }

                                @Override
                                public void onFail(String message) {

                                        ToastUtil.showCenterToast(message);
                                        dismissDropDown();
                                }
                        });
                        // Reached only for non-empty text, so here the icon is always shown; empty
                        // text sends no request.
                        setClearIconVisible(s.length() > 0);
                }
        }

        // getCompoundDrawables()返回有四个元素的drawable数组
        // getCompoundDrawables()[0]：左 [1]：上 [2]：右 [3]：下
        @Override
        public boolean onTouchEvent(MotionEvent event) {
                // Only the finger-up event is checked, so the field clears on release over the
                // icon; the event still goes on to super afterwards.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                        Drawable drawable = getCompoundDrawables()[2];
                        //如果右边没有图片，不再处理
                        if (drawable == null)
                                return super.onTouchEvent(event);
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        Rect bounds = drawable.getBounds();
                        int drawableHeight = bounds.height();
                        // 清除图标在控件内垂直居中
                        int top = (getHeight() - drawableHeight) / 2;
                        int bottom = top + drawableHeight;
                        // The horizontal test covers the band from the start of the total right
                        // padding, which holds the icon, to the plain right padding. Example:
                        // width 600, total right padding 80 and padding 20 give 520 < x < 580;
                        // height 100 and icon height 40 give top 30 and bottom 70, so 30 < y < 70.
                        boolean isInnerWidth = x > getWidth() - getTotalPaddingRight() && x < (getWidth() - getPaddingRight());
                        boolean isInnerHeight = y > top && y < bottom;
                        if (isInnerWidth && isInnerHeight) {
                                // Empty text makes afterTextChanged send no request.
                                setText("");
                        }
                }
                return super.onTouchEvent(event);
        }

        @Override
        protected void performFiltering(CharSequence text, int keyCode) {
                // Replaces the built-in filtering, so the adapter's filter never runs and the
                // drop-down shows exactly the rows from the last search, opened for non-empty text
                // and closed for empty text.
                if (!StringUtils.isEmpty(text.toString()))
                        showDropDown();
                else
                        dismissDropDown();
        }

        /**
         * Drop-down rows of company names; a tap on a row is reported through
         * onItemDetailListener, which AutoEditText uses to fill in the field.
         */
        private static class EmailAutoCompleteAdapter extends ArrayAdapter<GetBusinessCardBean> {

                private List<GetBusinessCardBean> list = new ArrayList<>();
                private onItemDetailListener mOnItemDetailListener;

                public interface onItemDetailListener{

                        void onDetailClick(GetBusinessCardBean bean);
                }

                public void setOnItemDetailClickListener(onItemDetailListener listener){

                        this.mOnItemDetailListener = listener;
                }

                public EmailAutoCompleteAdapter(Context context, int resource,
                                                                                         List<GetBusinessCardBean> list) {
                        super(context, resource, list);
                        this.list = list;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                        convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.item_com_search, null);
                        TextView tv = (TextView) convertView.findViewById(R.id.item_comapply_name);
                        View divider = convertView.findViewById(R.id.item_autofillemail_divider);
                        // Reads the static flag, so the divider follows the attribute of the most
                        // recently inflated AutoEditText.
                        if (DEFAULT_DROP_DOWN_DIVIDER) {
                                divider.setVisibility(View.VISIBLE);
                        } else {
                                divider.setVisibility(View.GONE);
                        }

                        tv.setText(getItem(position).getCompanyName());
                        // The row itself takes the tap and passes the bean at this position to the
                        // listener.
                        convertView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        if (mOnItemDetailListener != null)
                                                mOnItemDetailListener.onDetailClick(getItem(position));
                                }
                        });
                        return convertView;
                }
        }
}
