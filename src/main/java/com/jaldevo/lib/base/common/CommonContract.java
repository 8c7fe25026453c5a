package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.BaseView;

import java.util.List;

/**
 * 公共功能的视图与 presenter 约定
 */
public interface CommonContract {

    /**
     * 上传图片的视图
     */
    interface UploadPicView extends BaseView {

        /**
         * 上传成功，返回各图片的地址，顺序与上传的本地路径一致
         */
        void commonUploadPicSuccess(List<String> urlList);

        void commonUploadPicFailure(String msg);
    }

    /**
     * 上传图片
     */
    interface UploadPicPresenter {

        /**
         * @param filePaths 本地图片路径
         */
        void commonUploadPic(List<String> filePaths);
    }
}
