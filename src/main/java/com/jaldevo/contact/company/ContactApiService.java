package com.jaldevo.contact.company;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.company.cosquare.data.CompanyListData;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyListData;
import com.jaldevo.contact.company.data.DeptBean;
import com.jaldevo.contact.company.detail.DetailData;
import com.jaldevo.contact.company.government.data.GovDeptTree;
import com.jaldevo.contact.company.government.data.LinkMan;
import com.jaldevo.contact.company.main.bean.AdminBean;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.contact.company.main.bean.JoinOrgSearchBean;
import com.jaldevo.contact.company.main.bean.OrgJoinConfigBean;
import com.jaldevo.contact.company.main.bean.OrgJoinListBean;
import com.jaldevo.contact.company.main.bean.OrgListBean;
import com.jaldevo.contact.company.main.body.OrgJoinBody;
import com.jaldevo.contact.company.main.body.UpdateBusinessCardBody;
import com.jaldevo.contact.company.orgstructure.data.AddMemberBean;
import com.jaldevo.contact.company.orgstructure.data.AddMemberBody;
import com.jaldevo.contact.company.orgstructure.data.GroupApplyCheckBody;
import com.jaldevo.contact.company.orgstructure.data.GroupAppplyListBean;
import com.jaldevo.contact.company.orgstructure.data.OrgListData;
import com.jaldevo.contact.company.orgstructure.data.PeopleListByDeptBean;
import com.jaldevo.contact.company.outercontact.data.AddOuterBody;
import com.jaldevo.contact.company.outercontact.data.CardData;
import com.jaldevo.contact.company.outercontact.data.OuterMemberListData;
import com.jaldevo.contact.company.outercontact.data.PostCardBody;
import com.jaldevo.contact.company.selectDept.DeptTreeBean;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 描述：通讯模块内相关接口
 */
public interface ContactApiService {

    /**
     * 获取所有机构列表
     *
     * @param userId 用户id
     */
    @GET("v3/company/user/org/listCom")
    Call<RspModel<List<AllEnterpriseBean>>> getAllEnterprise(
            @Query("userId") String userId
    );

    /**
     * 搜索查询机构列表相关条件
     */
    @GET("v2/search/companyList")
    Call<RspModel<CompanyListData>> companyList(
            @Query("sorter") String sorter,
            @Query("page") String pageNum,
            @Query("key") String name,
            @Query("status") String status,
            @Query("capital") String capital,
            @Query("year") String year,
            @Query("industry") String industry,
            @Query("adcode") String adcode
    );

    /**
     * 工作人员查询机构列表相关条件
     */
    @GET("v2/search/staffMainList")
    Call<RspModel<LegalCompanyListData>> staffMainList(
            @Query("sorter") String sorter,
            @Query("page") String pageNum,
            @Query("key") String name,
            @Query("status") String status,
            @Query("capital") String capital,
            @Query("year") String year,
            @Query("industry") String industry,
            @Query("adcode") String adcode
    );

    /**
     * 获取管理人员
     */
    @GET("v2/com/new_audit/get/personal/admin")
    Call<RspModel<AdminBean>> queryAdmin(@Query("baseId") String baseId);

    /**
     * 撤销管理人员
     */
    @POST("v2/com/new_audit/cancel/personal/admin")
    Call<RspModel<String>> cancelAdmin(@Body AdminBody adminBody);

    /**
     * 设置默认机构
     */
    @POST("new_audit/setting/def_com")
    Call<RspModel<String>> setDefaultEnterprise(@Body AdminBody adminBody);

    /**
     * 查询机构信息
     * {@link OrgListBean}
     */
    @GET("new_audit/gov/apply/list/{baseId}")
    Call<RspModel<OrgListBean>> getOrgList(@Path("baseId") String baseId,
                                           @Query("pageNum") String pageNum,
                                           @Query("pageSize") String pageSize);
    /**
     * 查询机构信息详情
     * {@link OrgListBean.ItemListBean}
     */
    @GET("new_audit/gov/apply/detail/{id}")
    Call<RspModel<OrgListBean.ItemListBean>> getOrgListDetail(@Path("id") String id);

    /**
     * 组织通訊录机构tab-通讯录
     *
     * @param userId              用户id
     * @param baseId              机构id
     * @param currentDepartmentId 部门id
     */
    @GET("tng-boot/biz/com/v3_1/company/contact/{userId}/{baseId}/departemts/currentDepartmentId1/{currentDepartmentId}")
    Call<RspModel<OrgListData>> getOrgDept(
            @Path("userId") String userId,
            @Path("baseId") String baseId,
            @Path("currentDepartmentId") String currentDepartmentId
    );

    /**
     * 组织通讯录——部门人员列表
     *
     * @param currentDepartmentId 部门ID
     */
    @GET("tng-boot/biz/com/v3/company/contact/user/{deparmentId}/users")
    Call<RspModel<List<MembersData>>> getOrgMember(
            @Path("deparmentId") String currentDepartmentId
    );

    /**
     * 政府监管
     *
     * @param userId  用户id
     * @param labelId org的ID
     */
    @GET("v3_1/company/contact/gov/all")
    Call<RspModel<List<GovDeptTree>>> govAll(
            @Query("userId") String userId,
            @Query("baseId") String labelId
    );


    /**
     * 获取部门树
     *
     * @param comId 机构ID
     */
    @GET("tng-boot/biz/com/v2/dept/extra/com_tree")
    Call<RspModel<List<DeptTreeBean>>> deptTree(
            @Query("comId") String comId
    );


    /**
     * 获取部门人员
     *
     * @param deptId 部门ID
     * @param comId  机构ID
     */
    @GET("tng-boot/biz/com/v2/user/extra/dept/list")
    Call<RspModel<List<PeopleListByDeptBean>>> getPeopleListByDept(
            @Query("deptId") String deptId,
            @Query("comId") String comId
    );

    /**
     * 查询部门列表
     *
     * @param labelId org的ID
     */
    @GET("tng-boot/biz/com/v2/dept/extra/list")
    Call<RspModel<List<DeptBean>>> deptList(
            @Query("id") String labelId
    );

    /**
     * 部门内邀请联系人
     */
    @POST("tng-boot/biz/com/v2/user/extra/dept/invite")
    Call<RspModel<String>> investMember(
            @Query("comId") String labelId,//机构ID
            @Query("inviter") String inviter,//邀请人
            @Query("userId") String targetUserId //被邀请人
    );

    /**
     * 获取组织成员搜索
     */
    @GET("tng-boot/biz/com/v3_1/company/contact/user")
    Call<RspModel<List<MembersData>>> searchUser(
            @Query("baseId") String baseId,
            @Query("search") String search
    );

    /**
     * 新组织模式 监管搜索列表接口
     */
    @GET("v3_1/company/contact/gov/all")
    Call<RspModel<List<LinkMan>>> govAllSearch(
            @Query("userId") String userId,
            @Query("baseId") String labelId,
            @Query("search") String search
    );


    /**
     * 删除好友
     */
    @HTTP(method = "DELETE", path = "v3/company/contact/user/external", hasBody = true)
    Call<RspModel> deleteOuter(
            @HeaderMap Map<String, String> headerMap,
            @Query("userId") String userId,
            @Query("externalId") String externalId
    );

    /**
     * 添加、编辑外部联系人
     */
    @POST("v3/company/contact/user/external")
    Call<RspModel> addOuter(
            @HeaderMap Map<String, String> headerMap,
            @Body AddOuterBody body
    );

    /**
     * 通讯录名片识别
     */
    @POST("v2/ocr/bcard/upload/format")
    Call<RspModel<CardData>> postCard(@HeaderMap Map<String, String> headerMap, @Body PostCardBody body);


    /**
     * 获取外部联系人列表
     */
    @GET("v3/company/contact/user/external/{userId}")
    Call<RspModel<OuterMemberListData>> externalUser(
            @Path("userId") String userId,
            @Query("pageNum") String pageNum,
            @Query("rownum") String size);

    /**
     * 获取外部联系人搜索
     */
    @GET("v3/company/contact/user/external/search")
    Call<RspModel<List<OuterMemberData>>> searchOuterUser(
            @Query("userId") String userId,
            @Query("search") String search);

    /**
     * 修改名片
     *
     * @see GetBusinessCardBean 同获取名片的接口
     */
    @POST("tng-boot/biz/com/audit")
    Call<RspModel<GetBusinessCardBean>> updateBusinessCard(
            @Body UpdateBusinessCardBody updateBody
    );

    /**
     * 获取名片
     */
    @GET("v3/contact/user/company/info")
    Call<RspModel<GetBusinessCardBean>> getBusinessCard(
            @Query("baseId") String baseId);

    /**
     * 获取名片 原来的接口
     */
    @GET("v2/com/new_audit/query/{baseId}")
    Call<RspModel<GetBusinessCardBean>> getBusinessCardOriginal(
            @Path("baseId") String baseId
    );
    /**
     * 关注机构
     */
    @POST("v3/company/user/follow")
    Call<RspModel> followCompany(
            @HeaderMap Map<String, String> headerMap,
            @Query("userId") String userId,
            @Query("baseId") String baseId
    );


    /**
     * 查询加入组织机构列表
     */
    @GET("v2/com/new_audit/org/search")
    Call<RspModel<List<JoinOrgSearchBean>>> joinOrgSearch(
            @Query("name") String key
    );

    /**
     * 申请加入机构
     */
    @POST("v2/com/new_audit/org_add/apply")
    Call<RspModel<String>> joinOrg(
            @Body OrgJoinBody orgBody
    );

    /**
     * 查询是否能加入机构
     */
    @GET("v2/com/new_audit/org_add/url_org/config")
    Call<RspModel<OrgJoinConfigBean>> joinOrgConfig(
            @Query("labelId") String labelId
    );

    /**
     * 查询组织的加入设置
     */
    @GET("v2/com/new_audit/get/org/setting")
    Call<RspModel<OrgJoinConfigBean>> joinOrgConfig2(
            @Query("labelId") String labelId
    );

    /**
     * 上传图片资料
     */
    @Multipart
    @POST("tng-boot/md/efs/v3/common/efs/upload")
    Call<RspModel<List<String>>> joinOrgPic(
            @PartMap Map<String, RequestBody> requestMap
    );

    /**
     * 查询加入机构列表
     */
    @GET("v2/com/new_audit/org_add/user_comlist/{userId}")
    Call<RspModel<List<OrgJoinListBean>>> joinOrgList(
            @Path("userId") String userId
    );

    /**
     * 查询监管单位做为单位管理员的待审核列表
     */
    @GET("tng-boot/biz/com/v3/company_user/audit/com/{baseId}")
    Call<RspModel<GroupAppplyListBean>> groupApplyList(
            @Path("baseId") String baseId,
            @Query("pageNum") String pageNum,
            @Query("pageSize") String pageSize
    );

    /**
     * 查询待审核申请数量
     */
    @GET("tng-boot/biz/com/v3/company_user/audit/com/count/{baseId}")
    Call<RspModel<String>> groupApplyCount(
            @Path("baseId") String baseId
    );

    /**
     * 审核加入申请
     */
    @POST("tng-boot/biz/com/v3/company_user/audit/apply/{id}")
    Call<RspModel<String>> groupApplyCheck(
            @Path("id") String id,
            @Body GroupApplyCheckBody body
    );

    /**
     * 部门内添加成员
     */
    @POST("tng-boot/biz/com/v2/user/extra/create/deptUser")
    Call<RspModel<AddMemberBean>> addMember(
            @Query("deptId") String deptId,
            @Body AddMemberBody body
    );

    /**
     * 首页详情接口
     */
    @GET("tng-boot/biz/com/v3/company/contact/user/{userId}/{baseId}")
    Call<RspModel<DetailData>> userDetail(
            @Path("userId") String userId,
            @Path("baseId") String baseId
    );

    /**
     * 查询组织员工信息
     */
    @GET("tng-boot/biz/com/v3_1/company/user/profile")
    Call<RspModel<UserDetails>> userProfile(
            @Query("userId") String userId,
            @Query("baseId") String baseId,
            @Query("auditId") String auditId
    );
}
