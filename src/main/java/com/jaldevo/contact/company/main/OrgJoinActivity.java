/*
 * Screen where the current user applies for a company to join an organization, either as a new
 * application or by editing an earlier one passed in as the "data" extra. Typing in the org field
 * runs searches through the presenter, and the results appear in a drop-down. Picking a result
 * fetches that org's config, which says whether a card image, a book image, both or neither must
 * be attached. The submit button's state is recomputed from the shared fields checkedBean,
 * cardPath, bookPath and joinOrgConfigBean by the text watcher, the config callback, the image
 * result and the delete handlers. On submit, any local images are uploaded first and
 * joinOrgPicSuccess sends the body; with nothing to upload the body is sent at once, and
 * joinOrgSuccess returns RESULT_OK.
 */
package com.jaldevo.contact.company.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.main.bean.JoinOrgSearchBean;
import com.jaldevo.contact.company.main.bean.OrgJoinConfigBean;
import com.jaldevo.contact.company.main.bean.OrgJoinListBean;
import com.jaldevo.contact.company.main.body.OrgJoinBody;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view: each request made through joinOrgPresenter reports back through
 * one of the joinOrg...Success or Failure methods below.
 */
public class OrgJoinActivity extends BaseActivity implements OrgJoinContract.View {
    /**
     * Attached in register and detached in unRegister; all requests from this screen go through
     * it.
     */
    OrgJoinPresenter joinOrgPresenter = new OrgJoinPresenter();
    /**
     * Null until joinOrgConfigSuccess runs; showCard or showBook equal to 1 means that image's
     * section is shown and the image is required before submitting.
     */
    OrgJoinConfigBean joinOrgConfigBean;
    /**
     * Set only by joinOrgListSuccess when an entry's baseId matches; a new application takes its
     * company fields from it.
     */
    OrgJoinListBean orgJoinListBean;
    /**
     * The earlier application when editing, null for a new one; many checks below branch on this.
     */
    OrgJoinBody data;
    private String baseId;
    /**
     * Each holds a local file path from the picker, a remote URL starting with "http" taken from
     * the earlier application, or null after its delete icon is tapped. Submit uses the "http"
     * prefix to decide which images still need uploading.
     */
    String cardPath, bookPath;
    private TextView toolbarTitleTextView, tvChoose, tvCode, tvPerson, tvSubmit;
    private Toolbar toolbar;
    private EditText etOrg;
    private FrameLayout flCard, flBook;
    private ImageView ivCard, ivBook, ivDelCard, ivDelBook;
    private CommonLvAdapter<JoinOrgSearchBean> adapter;
    private ListPopupWindow mListPop;
    /**
     * The last text sent to search; checkSearch compares the field against it to know whether a
     * newer search is due.
     */
    private String key = "";
    //输入防抖关键字段
    private boolean isSearching = false;
    /**
     * Set just before the field's text is replaced by a picked item, so the watcher skips the
     * search for that one change.
     */
    private boolean isClickItem = false;
    /**
     * The org picked from the drop-down; the watcher clears it once the text stops matching it.
     */
    private JoinOrgSearchBean checkedBean;

    @Override
    public void register() {
        joinOrgPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        joinOrgPresenter.detachView();
    }

    @Override
    public int layoutID() {
        return R.layout.activity_org_join;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseId from the intent names the company for a new application; when editing it is
        // replaced by data.baseId further down.
        if (getIntent() != null) {
            baseId = getIntent().getStringExtra("baseId");
            if (getIntent().getSerializableExtra("data") != null)
                data = (OrgJoinBody) getIntent().getSerializableExtra("data");
        }
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        initView();
        toolbarTitleTextView.setText("加入组织");
        // Height of the blank header and footer rows of the drop-down, 8dp each.
        int paddingTop = (int) (CommonUtils.dp2Px(8));
        View headView = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = paddingTop;
        headView.setLayoutParams(layoutParams);
        View footView = new View(this);
        // The list's own layout params: the list reads them on a footer it has not laid out yet.
        footView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingTop));
        //弹出框
        mListPop = new ListPopupWindow(this);
        // Starts without data; joinOrgSearchSuccess fills it with each batch of results.
        adapter = new CommonLvAdapter<JoinOrgSearchBean>(null, R.layout.item_poplist_list) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, JoinOrgSearchBean item) {
                // The 8dp spacers are added only once, the first time rows are bound, one as header
                // and one as footer; neither can be picked.
                if (mListPop.getListView().getHeaderViewsCount() == 0) {
                    mListPop.getListView().addHeaderView(headView, null, false);
                    mListPop.getListView().addFooterView(footView, null, false);
                }
                TextView textView = (TextView) holder.getView(R.id.tv);
                String content = item.orgName;
                // Highlights the first occurrence of the trimmed query. Example: content "ABCD",
                // key "BC" gives pre "A", then "BC" in the colour, then substring(1 + 2) = "D". An
                // empty key is contained and is a prefix, so the text comes out unchanged with an
                // empty coloured span.
                if (!TextUtils.isEmpty(content) && content.contains(etOrg.getText().toString().trim())) {
                    String key = etOrg.getText().toString().trim();
                    String pre = "";
                    if (!content.startsWith(key)) {
                        pre = content.substring(0, content.indexOf(key));
                    }
                    textView.setText(Html.fromHtml(pre + "<font color='#488df9'>" + key + "</font>" + content.substring(pre.length() + key.length())));
                } else {
                    textView.setText(content);
                }
            }

        };
        mListPop.setAdapter(adapter);
        mListPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mListPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Shown under the org field, end-aligned, 15dp lower; not modal, so the user can keep
        // typing while the list is up.
        mListPop.setAnchorView(etOrg);
        mListPop.setModal(false);
        mListPop.setVerticalOffset((int) CommonUtils.dp2Px(15));
        mListPop.setHorizontalOffset(0);
        mListPop.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        mListPop.setDropDownGravity(Gravity.END);
        mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isClickItem = true;
                // List positions count the header row, so the header count is subtracted to index
                // the adapter. Example: the first result sits at position 1 and maps to item 0.
                checkedBean = (JoinOrgSearchBean) adapter.getItem(position - mListPop.getListView().getHeaderViewsCount());
                // This setText fires the watcher: isClickItem makes it skip the search, and since
                // checkedBean is one of the adapter's own items with the same name, the text
                // counts as matched.
                etOrg.setText(checkedBean.orgName);
                mListPop.dismiss();
                // Fetches the picked org's config; its callback shows the image sections and
                // resets the submit state.
                joinOrgPresenter.joinOrgConfig(checkedBean.labelId);
            }
        });
        // A new application loads the company list to find the entry for baseId. When editing, the
        // fields are prefilled from the earlier application and its org's config is fetched.
        if (data == null) {
            joinOrgPresenter.joinOrgList();
        } else {
            joinOrgPresenter.joinOrgConfig(data.labelId);
            tvChoose.setText(data.comName);
            tvPerson.setText(data.legalName);
            tvCode.setText(data.creditId);
            etOrg.setText(data.orgName);
            cardPath = data.businessLicense;
            bookPath = data.loa;
            baseId = data.baseId;
        }
        // Listeners are added only after the prefill above, so setting the org name there starts
        // no search.
        initListener();
    }

    private void initView() {
        tvChoose = findViewById(R.id.tv_choose);
        tvCode = findViewById(R.id.tv_code);
        tvPerson = findViewById(R.id.tv_person);
        etOrg = findViewById(R.id.tv_org);
        flCard = findViewById(R.id.fl_card);
        ivCard = findViewById(R.id.iv_card);
        ivDelCard = findViewById(R.id.iv_del_card);
        flBook = findViewById(R.id.fl_book);
        ivBook = findViewById(R.id.iv_book);
        ivDelBook = findViewById(R.id.iv_del_book);
        tvSubmit = findViewById(R.id.tv_submit);
    }

    //页面事件
    private void initListener() {
        etOrg.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most one search in flight. Example: typing "a", "ab", "abc" quickly
                // sends "a" only; when its reply arrives checkSearch sees "abc" differs from key
                // and sends "abc".
                if (!isSearching && !isClickItem) {
                    isSearching = true;
                    key = s.toString();
                    joinOrgPresenter.joinOrgSearch(key);
                }
                // Cleared on every change, so only the single setText from picking an item skips a
                // search.
                isClickItem = false;
                // The text counts as matched only if it exactly equals the name of the org picked
                // from the latest results, or the original org name when editing. Text that is
                // typed but not picked never matches.
                boolean checked = false;
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    // The identity check needs checkedBean to be an object in the current result
                    // list; after a newer search replaces the list, an older pick no longer
                    // matches.
                    if (adapter.getDatas().get(i) == checkedBean && TextUtils.equals(adapter.getDatas().get(i).orgName, etOrg.getText().toString())) {
                        checked = true;
                        break;
                    }
                }
                if (data != null) {
                    if (TextUtils.equals(data.orgName, etOrg.getText().toString())) {
                        checked = true;
                    }
                }
                // Unmatched or empty text disables submit. Otherwise the config's image rules
                // decide; with no config yet, or one that requires neither image, no branch runs
                // and the button keeps its state.
                if (s == null || TextUtils.isEmpty(s.toString()) || !checked) {
                    checkedBean = null;
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                } else {
                    if (joinOrgConfigBean != null) {
                        if (joinOrgConfigBean.showCard == 1 && joinOrgConfigBean.showBook == 1) {
                            if (TextUtils.isEmpty(cardPath) || TextUtils.isEmpty(bookPath)) {
                                tvSubmit.setEnabled(false);
                                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                            } else {
                                tvSubmit.setEnabled(true);
                                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                            }
                        } else {
                            if (joinOrgConfigBean.showCard == 1) {
                                if (TextUtils.isEmpty(cardPath)) {
                                    tvSubmit.setEnabled(false);
                                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                                } else {
                                    tvSubmit.setEnabled(true);
                                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                                }
                            } else if (joinOrgConfigBean.showBook == 1) {
                                if (TextUtils.isEmpty(bookPath)) {
                                    tvSubmit.setEnabled(false);
                                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                                } else {
                                    tvSubmit.setEnabled(true);
                                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                                }
                            }
                        }
                    }
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the picker only while no image is shown; an existing image must be removed with
        // its delete icon first.
        flCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivDelCard.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Request code 111 marks the card image and 222 the book image; onActivityResult
                // routes on these two codes.
                choosePic(111);
            }
        });

        flBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivDelBook.getVisibility() == View.VISIBLE) {
                    return;
                }
                choosePic(222);
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects only images that are local paths; remote URLs from the earlier
                // application are sent again as they are. Expects the config to have arrived and
                // each required path to be set, as the enable checks require.
                List<String> picPaths = new ArrayList<>();
                if (joinOrgConfigBean.showBook == 1 && !bookPath.startsWith("http")) {
                    picPaths.add(bookPath);
                }
                if (joinOrgConfigBean.showCard == 1 && !cardPath.startsWith("http")) {
                    picPaths.add(cardPath);
                }
                // Uploading comes first; joinOrgPicSuccess builds and sends the body once the URLs
                // return.
                if (picPaths.size() > 0) {
                    joinOrgPresenter.joinOrgPic(picPaths);
                } else {
                    OrgJoinBody body = new OrgJoinBody();
                    body.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                    body.adminName = CurrentUser.getCurrentUser().realName;
                    if (data != null) {
                        body.id = data.id;
                        body.baseId = baseId;
                        // Keeps the earlier application's labelId while nothing has been picked
                        // and the name is unchanged; otherwise uses the picked org's labelId.
                        body.labelId = checkedBean == null && TextUtils.equals(etOrg.getText().toString(), data.orgName) ? data.labelId : checkedBean.labelId;
                        body.phone = data.phone;
                        body.comName = tvChoose.getText().toString();
                        body.legalName = tvPerson.getText().toString();
                        body.creditId = tvCode.getText().toString();
                        // The earlier application's images (remote URLs) go with it again.
                        body.businessLicense = cardPath;
                        body.loa = bookPath;
                    } else {
                        // A new application sends an empty id and takes the company fields from
                        // the list entry matched in joinOrgListSuccess.
                        body.id = "";
                        body.baseId = orgJoinListBean.baseId;
                        body.labelId = checkedBean.labelId;
                        body.phone = orgJoinListBean.phone;
                        body.comName = orgJoinListBean.comName;
                        body.legalName = orgJoinListBean.legalName;
                        body.creditId = orgJoinListBean.creditId;
                    }
                    joinOrgPresenter.joinOrg(body);
                }
            }
        });

        // Removing an image clears its path and disables submit; the button is enabled again only
        // by a new image or a later recheck in the watcher or config callback.
        ivDelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCard.setImageResource(R.mipmap.ic_camera);
                ivDelCard.setVisibility(View.GONE);
                cardPath = null;
                tvSubmit.setEnabled(false);
                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
            }
        });

        ivDelBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBook.setImageResource(R.mipmap.ic_camera);
                ivDelBook.setVisibility(View.GONE);
                bookPath = null;
                tvSubmit.setEnabled(false);
                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void joinOrgListSuccess(List<OrgJoinListBean> list) {
        // With an empty or null list, the company fields stay blank and orgJoinListBean stays
        // null.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Takes the first entry whose baseId equals the one passed in; without a match nothing
            // is filled.
            if (TextUtils.equals(baseId, list.get(i).baseId)) {
                orgJoinListBean = list.get(i);
                tvChoose.setText(orgJoinListBean.comName);
                tvCode.setText(orgJoinListBean.creditId);
                tvPerson.setText(orgJoinListBean.legalName);
                break;
            }
        }
    }

    @Override
    public void joinOrgConfigSuccess(OrgJoinConfigBean bean) {
        joinOrgConfigBean = bean;
        if (bean.showCard == 1) {
            ((View) flCard.getParent().getParent()).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cardPath)) {
                ivDelCard.setVisibility(View.VISIBLE);
                CommonUtils.setImageByUrl(mContext, ivCard, cardPath, 72, 72);
            }
        } else {
            ((View) flCard.getParent().getParent()).setVisibility(View.GONE);
        }
        if (bean.showBook == 1) {
            if (!TextUtils.isEmpty(bookPath)) {
                CommonUtils.setImageByUrl(mContext, ivBook, bookPath, 72, 72);
                ivDelBook.setVisibility(View.VISIBLE);
            }
            ((View) flBook.getParent().getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) flBook.getParent().getParent()).setVisibility(View.GONE);
        }
        // Base rule: disabled while any image is required, enabled when neither is.
        if (bean.showBook == 1 || bean.showCard == 1) {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
        } else {
            tvSubmit.setEnabled(true);
            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
        }
        if (data != null) {
            // When editing with nothing picked and the original name unchanged, submit is enabled
            // outright. Otherwise: bookPath empty with the book required disables; bookPath empty
            // and only the card required depends on cardPath; bookPath set depends only on whether
            // a required card is present.
            if (!(checkedBean == null && TextUtils.equals(etOrg.getText().toString(), data.orgName))) {
                if (TextUtils.isEmpty(bookPath)) {
                    if (bean.showBook == 1) {
                        tvSubmit.setEnabled(false);
                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                    } else if (bean.showCard == 1) {
                        if (TextUtils.isEmpty(cardPath)) {
                            tvSubmit.setEnabled(false);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                        } else {
                            tvSubmit.setEnabled(true);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                        }
                    }
                } else {
                    if (bean.showCard == 1) {
                        if (TextUtils.isEmpty(cardPath)) {
                            tvSubmit.setEnabled(false);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                        } else {
                            tvSubmit.setEnabled(true);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                        }
                    } else {
                        tvSubmit.setEnabled(true);
                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                    }
                }
            } else {
                tvSubmit.setEnabled(true);
                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
            }
        }
    }

    @Override
    public void joinOrgSearchSuccess(List<JoinOrgSearchBean> list) {
        // Runs first, so text typed while this search was in flight is searched again even as
        // these results are shown.
        checkSearch();
        if (list == null || list.size() == 0) {
            mListPop.dismiss();
        } else {
            // Five or more results cap the list at five 36dp rows plus 16dp for the two 8dp
            // spacers; fewer results wrap. Example: seven results give 5 × 36 + 16 = 196dp, and
            // the rest scroll.
            if (list.size() >= 5) {
                int height = (int) (CommonUtils.dp2Px(36) * 5 + CommonUtils.dp2Px(16));
                mListPop.setHeight(height);
            } else {
                mListPop.setHeight((int) ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            adapter.setDatas(list, true);
            mListPop.show();
            // Binds the rows once more 500 ms after showing, on a Handler for the current thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public void joinOrgSearchFailure(String errorText) {
        checkSearch();
    }

    /**
     * Ends the current search and starts the next one only when the field differs from the last
     * key sent. Example: key "ab", field "abc" sends "abc"; field "ab" leaves isSearching false.
     */
    private void checkSearch() {
        isSearching = false;
        if (!TextUtils.equals(etOrg.getText().toString(), key)) {
            isSearching = true;
            key = etOrg.getText().toString();
            joinOrgPresenter.joinOrgSearch(key);
        }
    }

    @Override
    public void joinOrgPicSuccess(List<String> picUrls) {
        OrgJoinBody body = new OrgJoinBody();
        body.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        body.adminName = CurrentUser.getCurrentUser().realName;
        if (data != null) {
            body.id = data.id;
            body.baseId = baseId;
            body.labelId = checkedBean == null && TextUtils.equals(etOrg.getText().toString(), data.orgName) ? data.labelId : checkedBean.labelId;
            body.phone = data.phone;
            body.comName = tvChoose.getText().toString();
            body.legalName = tvPerson.getText().toString();
            body.creditId = tvCode.getText().toString();
            // An image kept from the earlier application (a remote URL) goes with it again.
            body.businessLicense = cardPath != null && cardPath.startsWith("http") ? cardPath : null;
            body.loa = bookPath != null && bookPath.startsWith("http") ? bookPath : null;
        } else {
            body.id = "";
            body.baseId = orgJoinListBean.baseId;
            body.labelId = checkedBean.labelId;
            body.phone = orgJoinListBean.phone;
            body.comName = orgJoinListBean.comName;
            body.legalName = orgJoinListBean.legalName;
            body.creditId = orgJoinListBean.creditId;
        }

        // Matches the uploaded URL by the local file's name. Example: bookPath "/a/b/IMG_1.jpg"
        // matches a URL ending in "IMG_1.jpg". With no match, loa keeps the value set above.
        if (!TextUtils.isEmpty(bookPath) && !bookPath.startsWith("http")) {
            for (int i = 0; i < picUrls.size(); i++) {
                String url = picUrls.get(i);
                File file = new File(bookPath);
                if (url.endsWith(file.getName())) {
                    body.loa = picUrls.get(i);
                    break;
                }
            }
        }
        //营业执照
        if (!TextUtils.isEmpty(cardPath) && !cardPath.startsWith("http")) {
            for (int i = 0; i < picUrls.size(); i++) {
                String url = picUrls.get(i);
                File file = new File(cardPath);
                if (url.endsWith(file.getName())) {
                    body.businessLicense = picUrls.get(i);
                    break;
                }
            }
        }
        joinOrgPresenter.joinOrg(body);
    }

    @Override
    public void joinOrgSuccess() {
        // Tells the caller the application was sent, then closes the screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /*选择图片*/
    private void choosePic(final int reqCode) {
        new RxPermissions(this)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                            List<MenuItem> menuItem = new ArrayList<MenuItem>();
                            MenuItem item = new MenuItem();
                            item.setText("拍摄");
                            item.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Camera capture: a square crop with compression turned on.
                                    PictureSelector.create(OrgJoinActivity.this)
                                            .openCamera(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)
                                            .enableCrop(true)
                                            .isCamera(true)
                                            .minimumCompressSize(1024 * 1024)
                                            .cropCompressQuality(90)
                                            .compress(true)
                                            .withAspectRatio(1, 1)
                                            .forResult(reqCode);
                                }
                            });
                            MenuItem item2 = new MenuItem();
                            item2.setText("从相册选择");
                            item2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item2) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Gallery pick: exactly one image with a square crop and no
                                    // compression, so onActivityResult takes the crop's path.
                                    PictureSelector.create(OrgJoinActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)
                                            .maxSelectNum(1)
                                            .minSelectNum(1)
                                            .imageSpanCount(4)
                                            .previewImage(true)
                                            .previewVideo(true)
                                            .enablePreviewAudio(true)
                                            .isCamera(false)
                                            .isZoomAnim(true)
                                            .sizeMultiplier(0.5f)
                                            .compress(false)
                                            .enableCrop(true)
                                            .withAspectRatio(1, 1)
                                            .isGif(false)
                                            .openClickSound(false)
                                            .previewEggs(true)
                                            .forResult(reqCode);
                                }
                            });
                            menuItem.add(item);
                            menuItem.add(item2);
                            bottomMenuFragment.setMenuItems(menuItem);
                            bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a non-empty media list from the picker changes anything.
        if (requestCode == 111 || requestCode == 222) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias != null && medias.size() > 0) {
                String path;
                LocalMedia localMedia = medias.get(0);
                // Uses the compressed file when compression ran and the crop output otherwise;
                // both pickers crop.
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else {
                    path = localMedia.getCutPath();
                }
                // Thumbnail of 72dp square with a placeholder while it loads.
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                options.placeholder(R.mipmap.ic_user_photo);
                options.override((int) CommonUtils.dp2Px(72),
                        (int) CommonUtils.dp2Px(72));
                if (!StringUtils.isEmpty(path)) {
                    Glide.with(this)
                            .load(path)
                            .apply(options)
                            .into(requestCode == 111 ? ivCard : ivBook);
                    if (requestCode == 111) {
                        ivDelCard.setVisibility(View.VISIBLE);
                        cardPath = path;
                    } else {
                        bookPath = path;
                        ivDelBook.setVisibility(View.VISIBLE);
                    }
                    // The submit state is recomputed after a new image. With no picked org it is
                    // disabled unless editing with the original name unchanged. Otherwise the
                    // config's image requirements decide it.
                    if (TextUtils.isEmpty(etOrg.getText().toString())) {
                        tvSubmit.setEnabled(false);
                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                    } else {
                        if (checkedBean == null && (this.data == null || !TextUtils.equals(this.data.orgName, etOrg.getText().toString()))) {
                            tvSubmit.setEnabled(false);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                        } else {
                            // Reached only with a picked org or the unchanged original name; reads
                            // the config set by joinOrgConfigSuccess.
                            if (joinOrgConfigBean.showCard == 1 && joinOrgConfigBean.showBook == 1) {
                                if (TextUtils.isEmpty(cardPath) || TextUtils.isEmpty(bookPath)) {
                                    tvSubmit.setEnabled(false);
                                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                                } else {
                                    tvSubmit.setEnabled(true);
                                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                                }
                            } else {
                                if (joinOrgConfigBean.showCard == 1) {
                                    if (TextUtils.isEmpty(cardPath)) {
                                        tvSubmit.setEnabled(false);
                                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                                    } else {
                                        tvSubmit.setEnabled(true);
                                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                                    }
                                } else if (joinOrgConfigBean.showBook == 1) {
                                    if (TextUtils.isEmpty(bookPath)) {
                                        tvSubmit.setEnabled(false);
                                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                                    } else {
                                        tvSubmit.setEnabled(true);
                                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
