package com.jaldevo.chat.company;

import com.jaldevo.chat.company.push.data.PushDetailListData;
import com.jaldevo.chat.company.push.data.PushDetailsBody;
import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.lib.base.service.web.RspModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 *  @describe 消息中心接口API（推送消息列表、详情、已读、删除、置顶）
 *
 *  Arguments are positional: keep each parameter list in the order the presenters pass them.
 *  String arguments that may be null (appid, id) go into the query, where Retrofit leaves a null
 *  value out instead of failing as it does for a null path segment.
 */
public interface ChatApiService {

    /** 消息应用列表（按消息类型分页） **/
    @GET("v3_1/msgcenter/query/apps")
    Call<RspModel<PushListData>> pushList(
            @Query("msgtype") String msgtype,     //消息类型
            @Query("toUserid") String toUserid,   //接收人ID
            @Query("toUsertype") String toUsertype, //接收人类型
            @Query("toDeptid") String toDeptid,   //接收部门ID
            @Query("toOrgid") String toOrgid,     //接收机构ID
            @Query("pageNo") String pageNo,       //页码
            @Query("pageSize") String pageSize    //每页条数
    );

    /** 搜索消息应用列表 **/
    @GET("v3_1/msgcenter/search/apps")
    Call<RspModel<PushListData>> searchPushList(
            @Query("msgtype") String msgtype,
            @Query("toUserid") String toUserid,
            @Query("toUsertype") String toUsertype,
            @Query("toDeptid") String toDeptid,
            @Query("toOrgid") String toOrgid,
            @Query("searchkey") String searchkey, //关键词
            @Query("pageNo") String pageNo,
            @Query("pageSize") String pageSize
    );

    /** 某个应用的消息列表（收件箱） **/
    @GET("v3_1/msgcenter/query/app/inbox")
    Call<RspModel<PushDetailListData>> pushDetail(
            @Query("msgtype") String msgtype,
            @Query("appid") String appid,         //应用ID
            @Query("toUserid") String toUserid,
            @Query("toUsertype") String toUsertype,
            @Query("toDeptid") String toDeptid,
            @Query("toOrgid") String toOrgid,
            @Query("pageNo") String pageNo,
            @Query("pageSize") String pageSize
    );

    /** 消息应用置顶 **/
    @POST("v3_1/msgcenter/top/set")
    Call<RspModel> setReportTop(@HeaderMap Map<String, String> headers, @Query("id") String id);

    /** 取消消息应用置顶 **/
    @POST("v3_1/msgcenter/top/cancel")
    Call<RspModel> cancelReportTop(@HeaderMap Map<String, String> headers, @Query("id") String id);

    /** 单条消息标记已读 **/
    @POST("v3_1/msgcenter/read/inbox/{msgId}")
    Call<RspModel> setRead(@HeaderMap Map<String, String> headers, @Path("msgId") String msgId);

    /** 删除单条消息 **/
    @DELETE("v3_1/msgcenter/delete/inbox/{msgId}")
    Call<RspModel> deleteMsg(@HeaderMap Map<String, String> headers, @Path("msgId") String msgId);

    /** 应用下全部消息标记已读 **/
    @POST("v3_1/msgcenter/read/all/inbox")
    Call<RspModel> allRead(@HeaderMap Map<String, String> headers, @Query("appid") String appid, @Body PushDetailsBody body);

    /** 删除应用下全部消息 **/
    @POST("v3_1/msgcenter/delete/all/inbox")
    Call<RspModel> allDelete(@HeaderMap Map<String, String> headers, @Query("appid") String appid, @Body PushDetailsBody body);

    /** 批量标记已读，请求体为消息ID数组 **/
    @POST("v3_1/msgcenter/read/batch/inbox")
    Call<RspModel> batchRead(@HeaderMap Map<String, String> headers, @Body String[] ids);

    /** 批量删除，请求体为消息ID数组 **/
    @POST("v3_1/msgcenter/delete/batch/inbox")
    Call<RspModel> batchDelete(@HeaderMap Map<String, String> headers, @Body String[] ids);
}
