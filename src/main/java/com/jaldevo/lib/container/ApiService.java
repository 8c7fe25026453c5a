package com.jaldevo.lib.container;

import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.container.activity.bean.CardData;
import com.jaldevo.lib.container.activity.bean.PostCardBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Requests the H5 container makes itself (base CommonConstants.BASE_URL).
 */
public interface ApiService {

    /**
     * 名片识别: the photo of a business card (base64 JPEG) to its fields.
     */
    @POST("v2/ocr/bcard/upload/format")
    Call<RspModel<CardData>> postCard(@HeaderMap Map<String, String> headerMap, @Body PostCardBody body);
}
