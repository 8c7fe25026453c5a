/*
 * Shows a paged, swipe-refreshable list of outer contacts and lets the user search, view, message,
 * call, delete and add them. A refresh is posted once the view exists, and onDoRefresh and
 * onDoNextPage ask OuterPresenter for a page. Results return through OuterContract.View:
 * loadSuccess, loadError and completeLoading fill the adapter and reopen the isPullRefresh guard.
 * The add icon opens a bottom sheet with three routes: manual entry, a business-card photo that is
 * downscaled and sent to scanCard as Base64 JPEG, or a QR scan whose comma-separated text goes to
 * checkProfile. The presenter is attached in register and detached in unRegister.
 */
package com.jaldevo.contact.company.outercontact;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.outercontact.add.AddOuterActivity;
import com.jaldevo.contact.company.outercontact.data.CardData;
import com.jaldevo.contact.company.outercontact.data.OuterMemberListData;
import com.jaldevo.contact.company.outercontact.scan.qr.ScanQrDetailActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.CommonBottomDialogFragment;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OuterActivity extends BaseActivity implements OnRecyclerViewItemClickListener, OuterContract.View {
    /**
     * First page number; loadSuccess replaces the adapter's list only when the reported page
     * equals this, and appends otherwise.
     */
    private static final int PAGE_STARTING = 1;
    public static final int RESULT_CODE_CARD = 273;
    /**
     * Last page number reported by the server through loadSuccess, reset to PAGE_STARTING when a
     * refresh starts; a next-page request asks for one more than this.
     */
    private int pageNo;
    private int totalRecords;
    /**
     * Records asked for per request, sent to getOuter as a decimal string.
     */
    private int pageSize = 10;
    /**
     * True from the moment a page request is sent until completeLoading runs, so refresh and
     * next-page triggers arriving in between are dropped rather than stacked.
     */
    private boolean isPullRefresh = false;
    private TextView toolbarTitleTextView;
    private TextView searchEditText;

    private ImageView addIv;

    //返回按钮
    private Toolbar toolbar;

    private RefreshRecyclerView refreshRecyclerView;
    private OuterMemberListAdapter userViewAdapter;
    /**
     * List passed to the adapter's constructor; later changes go through the adapter's resetList,
     * addList and removeData.
     */
    private List<OuterMemberData> membersDatas = new ArrayList<>();
    /**
     * Media returned by the photo picker under request code 188; only its first item is used.
     */
    private List<LocalMedia> localMedias = new ArrayList<>();


    /**
     * Request codes for the QR scanner and for screens whose returned data triggers a list
     * refresh; the card-photo camera uses the literal 188 instead.
     */
    private static final int REQUEST_CODE_SCAN = 274;
    private static final int REQUEST_CODE_ADD_SUCCESS = 275;
    /**
     * Gets this activity as its view only in register and loses it in unRegister.
     */
    OuterPresenter outerPresenter = new OuterPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);

        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);

        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        addIv = findViewById(R.id.toolbar_right_btn_add);
        addIv.setVisibility(View.VISIBLE);
        addIv.setImageResource(R.mipmap.ic_right_add_black);


        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it; turning off the default title leaves only the custom title view visible.
        setSupportActionBar(toolbar);
        //去除默认Title显示
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("外部联系人");

        searchEditText = findViewById(R.id.contact_organization_input_edittext);

        refreshRecyclerView = findViewById(R.id.outer_act_rv);
        // The adapter works on membersDatas and reports row clicks back through onItemClick.
        userViewAdapter = new OuterMemberListAdapter(this, membersDatas);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(userViewAdapter);
        refreshRecyclerView.setRefreshEnable(true);
        userViewAdapter.setListener(this);
        userViewAdapter.notifyDataSetChanged();
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(refreshRecyclerView, this.getResources());
        // Listeners, including the posted first refresh, are wired only after the adapter and the
        // recycler view are in place.
        initListener();
    }

    /**
     * 按目标宽高采样解码图片
     *
     * @param imagePath 待处理的图片
     * @return 返回缩小后的Bitmap
     */
    public static Bitmap getSmallBitmap(String imagePath, int reqWidth, int reqHeight) {
        // 获取这个图片的宽和高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image's width and height into options, without
        // allocating pixels.
        options.inJustDecodeBounds = true; //设置了此属性一定要记得将其在使用前设置会false
        BitmapFactory.decodeFile(imagePath, options);
        // The decoder divides each side by this factor, so a factor of 4 cuts pixel memory
        // sixteenfold.
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second decode returns the scaled pixels, or null if the file cannot be decoded;
        // encodeImage turns null into an empty string.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        return bitmap;
    }

    //隐藏软键盘
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view has focus with
        // a window token, since hideSoftInputFromWindow needs that token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }


    /**
     * Ignored while a request runs. The page after pageNo is requested, and loadSuccess later
     * replaces pageNo with the page the server reports, so a failed page is asked for again.
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            isPullRefresh = true;
            outerPresenter.getOuter(String.valueOf(pageNo + 1), String.valueOf(pageSize));
        }
    }

    /**
     * Resets to the first page and requests it unless a request is already running; loadSuccess
     * then replaces the list rather than appending to it.
     */
    protected void onDoRefresh() {
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            outerPresenter.getOuter(String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    /**
     * Wires every view and adapter callback; called once from onCreate.
     */
    public void initListener() {

        // The search field works as a button that opens a separate search screen rather than
        // taking input here.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OuterActivity.this, SearchOuterActivity.class);
                startActivity(intent);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKbTwo();
                finish();
            }
        });

        refreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });

        refreshRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });

        // Posted so it runs after the view is laid out: the spinner shows and the first page loads
        // with no user gesture.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
            }
        });
        userViewAdapter.setOnItemDetailClickListener(new OuterMemberListAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position, OuterMemberData membersData) {
                Intent detailIntent = new Intent();
                // The tapped contact travels to MemberDetailsActivity as the extra outer, which
                // putExtra accepts only because OuterMemberData is parcelable or serializable.
                detailIntent.putExtra("outer", membersData);
                detailIntent.setClass(OuterActivity.this, MemberDetailsActivity.class);
                startActivity(detailIntent);
            }
        });
        userViewAdapter.setOnItemMsgClickListener(new OuterMemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, OuterMemberData membersData) {
                // The SMS composer opens only from the permission-granted callback, addressed to
                // the contact's phone with an empty body.
                PermissionMgr.checkSMSPermission(OuterActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        Intent msgIntent = IntentUtils.getSendSmsIntent(membersData.getPhone(), "");
                        startActivity(msgIntent);
                    }
                });
            }
        });
        userViewAdapter.setOnItemCallClickListener(new OuterMemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, OuterMemberData membersData) {
                PermissionMgr.checkCallPhonePermission(OuterActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // With call permission granted, a non-cancelable dialog shows the number
                        // and dials only when the positive button is pressed.
                        new PanterDialog(OuterActivity.this).setMessage(membersData.getPhone()).setNegative("取消").setPositive("呼叫", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                Intent msgIntent = IntentUtils.getCallIntent(membersData.getPhone());
                                startActivity(msgIntent);
                            }
                        }).withAnimation(Animation.SLIDE).isCancelable(false).show();
                    }
                });
            }
        });
        userViewAdapter.setOnDelListener(new OuterMemberListAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos, OuterMemberData membersData) {
                // The position is stored before the remove request so removeSuccess knows which
                // row to drop; the row removed is whatever removePos holds when the reply arrives.
                removePos = pos;
                outerPresenter.remove(membersData.getId());
            }

            @Override
            public void onTop(int pos) {
            }

        });
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add menu is built anew as a bottom sheet on each tap, and each option
                // dismisses it before moving on.
                CommonBottomDialogFragment commonBottomDialogFragment = new CommonBottomDialogFragment();
                View popView = LayoutInflater.from(OuterActivity.this).inflate(R.layout.outer_add_pop, null);
                TextView tvShoudong = popView.findViewById(R.id.tv_shoudong);
                TextView tvScanCard = popView.findViewById(R.id.tv_scan_card);
                TextView tvScanQr = popView.findViewById(R.id.tv_scan_qr);
                TextView tvCancel = popView.findViewById(R.id.tv_cancel);
                tvShoudong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonBottomDialogFragment.dismissAllowingStateLoss();
                        Intent intent = new Intent();
                        intent.setClass(OuterActivity.this, AddOuterActivity.class);
                        // Started for a result so that returning with data reloads the list from
                        // page one.
                        startActivityForResult(intent, REQUEST_CODE_ADD_SUCCESS);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonBottomDialogFragment.dismissAllowingStateLoss();
                    }
                });
                tvScanCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storage and camera permissions are required first; the camera then takes
                        // a single photo, uncropped and uncompressed, which comes back under
                        // request code 188.
                        PermissionMgr.reqPermission(OuterActivity.this, null,
                                new PermissionMgr.PermissionGrantListener() {
                                    @Override
                                    public void permissionHasGranted(String permission) {
                                        commonBottomDialogFragment.dismissAllowingStateLoss();
                                        PictureSelector.create(OuterActivity.this)
                                                .openCamera(PictureMimeType.ofImage())
                                                .theme(R.style.picture_default_style)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .compress(false).enableCrop(false)
                                                .isCamera(true)
                                                .forResult(188);
                                    }
                                },
                                null,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA);
                    }
                });
                tvScanQr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the same permissions, opens the QR scanner, whose text comes back
                        // under REQUEST_CODE_SCAN.
                        PermissionMgr.reqPermission(OuterActivity.this, null,
                                new PermissionMgr.PermissionGrantListener() {
                                    @Override
                                    public void permissionHasGranted(String permission) {

                                        commonBottomDialogFragment.dismissAllowingStateLoss();
                                        Intent intent = new Intent();
                                        intent.setClass(OuterActivity.this, ScanActivity.class);
                                        startActivityForResult(intent, REQUEST_CODE_SCAN);

                                    }
                                },
                                null,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA);
                    }
                });
                commonBottomDialogFragment.setShowTitle(false).setCustomView(popView);
                commonBottomDialogFragment.show(getSupportFragmentManager(), "tag");

            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.outer_act;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QR text must contain a comma; the first part goes to checkProfile as baseId and the
        // second as userId, so a,b sends a and b, and any other text is ignored.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data != null) {
                String result = data.getStringExtra("result");

                // Missing or empty scan text only shows a toast.
                if (StringUtils.isEmpty(result)) {
                    ToastUtil.showCenterToast("暂不支持扫描该二维码");
                } else {

                    if (!TextUtils.isEmpty(result) && result.contains(",")) {

                        String[] strings = result.split(",");
                        // split drops trailing empty strings, so text such as a, yields one part
                        // and is skipped.
                        if (strings.length >= 2) {
                            outerPresenter.checkProfile(OuterActivity.this, strings[0], strings[1]);

                        }

                    }
                }
            }
        } else if (requestCode == 188) {
            localMedias = new ArrayList<>();
            localMedias = PictureSelector.obtainMultipleResult(data);
            // Only the first picked image is used, and its real path is preferred over the plain
            // path unless it is null or empty. It is decoded at a reduced size for a 768x768
            // target, encoded, and sent to scanCard.
            if (localMedias != null && localMedias.size() > 0) {
                Bitmap bitmap = getSmallBitmap(localMedias.get(0).getRealPath() != null && !StringUtils.isEmpty(localMedias.get(0).getRealPath()) ? localMedias.get(0).getRealPath() : localMedias.get(0).getPath(), 768, 768);
                String image = encodeImage(bitmap);

                outerPresenter.scanCard(this, image);
            }
        } else if (requestCode == REQUEST_CODE_ADD_SUCCESS) {
            // Any returned data, whatever the result code, reloads the list from the first page.
            if (data != null) {
                onDoRefresh();
            }
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and returns it Base64-encoded with the DEFAULT
     * flag, which inserts line breaks. A null bitmap gives an empty string, which the caller still
     * sends to scanCard.
     */
    public String encodeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] datas = baos.toByteArray();
        String encodedString = Base64.encodeToString(datas, Base64.DEFAULT);
        return encodedString;
    }

    @Override
    public void onItemClick(View view, Object obj) {
        OuterMemberData membersData = (OuterMemberData) obj;
    }

    @Override
    public void loadSuccess(OuterMemberListData result) {
        // A record count of zero or less shows the empty state and stops paging; otherwise the
        // page the server reports decides between replacing and appending.
        int totalRecord = result.getRecordCount();
        if (totalRecord > 0) {
            //数据有
            pageNo = result.getCurPage();
            // Page 1 replaces the list, so a refresh drops stale rows; later pages append.
            if (pageNo == PAGE_STARTING) {
                userViewAdapter.resetList(result.getItemList());
            } else {
                userViewAdapter.addList(result.getItemList());
            }

            // Paging stays on while the current page is below the page count, so page 2 of 3 keeps
            // it on and page 3 of 3 turns it off.
            if (pageNo < result.getPageCount()) {
                refreshRecyclerView.setLoadMoreEnable(true);
            } else {
                refreshRecyclerView.setLoadMoreEnable(false);
            }
            userViewAdapter.notifyDataSetChanged();
        } else {
            //数据无
            userViewAdapter.setEmpty(0);
            refreshRecyclerView.setLoadMoreEnable(false);
        }
    }

    @Override
    public void searchOuterSuccess(List<OuterMemberData> datas) {


    }

    @Override
    public void loadError() {
        // Marks the adapter empty with flag 1, against 0 for a successful empty result, and stops
        // paging; isPullRefresh is cleared only by completeLoading, not here.
        userViewAdapter.setEmpty(1);
        refreshRecyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void completeLoading() {
        // Ends the refresh spinner and reopens the guard so the next refresh or page request is
        // sent.
        refreshRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public void scanCardSuccess(CardData result) {
        // Recognised card data goes to the add screen as the info extra, and returning from it
        // with data refreshes the list.
        Intent intent = new Intent();
        intent.putExtra("info", result);
        intent.setClass(OuterActivity.this, AddOuterActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_SUCCESS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Storage and camera permissions are requested each time the screen starts, with an empty
        // grant callback.
        PermissionMgr.reqPermission(this, null,
                new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                    }
                },
                null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);


    }

    @Override
    public void checkUserProfile(UserDetails details, String userId, String baseId) {
        // Opens the scanned profile screen only when details came back, and a null result does
        // nothing. The two ids go on as extras, and returning with data refreshes the list.
        if (details != null) {
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("baseId", baseId);
            intent.setClass(OuterActivity.this, ScanQrDetailActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_SUCCESS);
        }
    }


    @Override
    public void register() {
        super.register();
        outerPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        outerPresenter.detachView();
    }

    /**
     * Position of the row whose delete is pending; set in onDel and read by removeSuccess.
     */
    int removePos;

    @Override
    public void removeSuccess() {
        // Drops the row at the position saved when the delete was requested.
        userViewAdapter.removeData(removePos);


    }
}
