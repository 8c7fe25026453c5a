package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 上传图片的 presenter 基类：图片以 multipart（每张一个 "file" 部分）上传到文件服务，
 * 返回的地址列表交给 commonUploadPicSuccess。commonAttachView 后 mRootView（加载框）和
 * vView（页面回调）指向同一视图，commonDetachView 后均为 null。
 *
 * @param <V> 视图
 */
public abstract class UploadPicPresenter<V extends CommonContract.UploadPicView> implements CommonContract.UploadPicPresenter {

    protected BaseView mRootView;

    protected V vView;

    public void commonAttachView(V view) {
        this.vView = view;
        this.mRootView = view;
    }

    public void commonDetachView() {
        this.vView = null;
        this.mRootView = null;
    }

    @Override
    public void commonUploadPic(List<String> filePaths) {
        if (mRootView == null) {
            return;
        }
        if (filePaths == null || filePaths.isEmpty()) {
            vView.commonUploadPicFailure("请选择图片");
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : filePaths) {
            File file = new File(path);
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            parts.add(MultipartBody.Part.createFormData("file", file.getName(), body));
        }
        mRootView.showProgress();
        Call<RspModel<List<String>>> call = CommonRetrofiUtils.getRetrofitV4().create(UploadApi.class).upload(parts);
        call.enqueue(new RetrofitCallBack<RspModel<List<String>>>() {
            @Override
            public void onSuc(Response<RspModel<List<String>>> response) {
                List<String> urlList = response.body().data;
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                if (urlList == null || urlList.isEmpty()) {
                    ToastUtil.showCenterToast("图片上传失败");
                    vView.commonUploadPicFailure("图片上传失败");
                } else {
                    vView.commonUploadPicSuccess(urlList);
                }
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                ToastUtil.showCenterToast(message);
                vView.commonUploadPicFailure(message);
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                vView.commonUploadPicFailure("登录已失效，请重新登录");
            }
        });
    }

    /**
     * 文件服务上传接口（BASE_URL_OTHER）
     */
    interface UploadApi {

        @Multipart
        @POST("tng-boot/md/efs/v3/common/efs/upload")
        Call<RspModel<List<String>>> upload(@Part List<MultipartBody.Part> parts);
    }
}
