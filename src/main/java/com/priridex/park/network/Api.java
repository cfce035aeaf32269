/*
 * Declares the server calls as Retrofit methods, which ApiFactory turns into a working client;
 * each returns an RxJava Observable of BaseResponse, and Gson reads the body into the type
 * parameter. Callers pass the version path segment, a json string they built with Gson from a
 * request bean, and the session id for user calls. Nothing is sent until the Observable is
 * subscribed.
 */
package com.priridex.park.network;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.ad.Advertise;
import com.priridex.park.bean.ad.WxSession;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.bean.filter.APIOperator;
import com.priridex.park.bean.filter.SecondClassItem;
import com.priridex.park.bean.order.APIOrder;
import com.priridex.park.bean.order.OrderDetail;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.Comment;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.bean.update.Update;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.bean.user.ServiceTel;
import com.priridex.park.bean.user.UserInfo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Calls of the app's server. Every call is a POST to "{version}/..." (version "v1") with form fields:
 * "json" holds the Gson form of a request bean and "sessionId" the logged-in user's session.
 */
public interface Api {

    @FormUrlEncoded
    @POST("{version}/ad/check")
    Observable<BaseResponse<Advertise>> adCheck(@Path("version") String version, @Field("json") String json);

    /**
     * The payload is read as WxSession; like login, this call sends no session id.
     */
    @FormUrlEncoded
    @POST("{version}/user/wxLogin")
    Observable<BaseResponse<WxSession>> wxLogin(@Path("version") String version, @Field("json") String json);

    /**
     * Takes a LoginBean's Gson form; the returned UserInfo carries the sessionId that the
     * session-based calls below need.
     */
    @FormUrlEncoded
    @POST("{version}/user/login")
    Observable<BaseResponse<UserInfo>> login(@Path("version") String version, @Field("json") String json);

    // sends an SMS code
    @FormUrlEncoded
    @POST("{version}/user/verifyCode")
    Observable<BaseResponse> getVerifyCode(@Path("version") String version, @Field("json") String json);

    @FormUrlEncoded
    @POST("{version}/user/agreement")
    Observable<BaseResponse<Agreement>> getAgreementUrl(@Path("version") String version, @Field("json") String json);

    /**
     * Sends only the session id, with no json field, and returns the user as UserInfo.
     */
    @FormUrlEncoded
    @POST("{version}/user/info")
    Observable<BaseResponse<UserInfo>> loadUser(@Path("version") String version, @Field("sessionId") String sessionId);

    @FormUrlEncoded
    @POST("{version}/user/nickName")
    Observable<BaseResponse<String>> modifyNickName(@Path("version") String version, @Field("sessionId") String sessionId, @Field("json") String json);

    /**
     * Takes a ChangeMobileBean's Gson form with the session; the answer's payload has no declared
     * type.
     */
    @FormUrlEncoded
    @POST("{version}/user/mobile")
    Observable<BaseResponse> changeMobile(@Path("version") String version, @Field("sessionId") String sessionId, @Field("json") String json);

    // multipart: part "sessionId" and the image part "userAvatar"
    @Multipart
    @POST("{version}/user/avatar")
    Observable<BaseResponse<UserInfo>> uploadAvatar(@Path("version") String version, @Part("sessionId") RequestBody sessionId, @Part MultipartBody.Part file);

    /**
     * Sends only the session id; the reply payload is read as a string.
     */
    @FormUrlEncoded
    @POST("{version}/user/logout")
    Observable<BaseResponse<String>> logout(@Path("version") String version, @Field("sessionId") String sessionId);

    /**
     * Takes an UpdateBean's Gson form; check the Update's updateUrl before offering a download.
     */
    @FormUrlEncoded
    @POST("{version}/app/version")
    Observable<BaseResponse<Update>> checkVersion(@Path("version") String version, @Field("json") String json);

    /**
     * The answer is a ServiceTel holding one number.
     */
    @FormUrlEncoded
    @POST("{version}/app/serviceTel")
    Observable<BaseResponse<ServiceTel>> getServiceTel(@Path("version") String version, @Field("json") String json);

    // search list, one page (StationListBean)
    @FormUrlEncoded
    @POST("{version}/site/list")
    Observable<BaseResponse<APISite>> getSites(@Path("version") String version, @Field("json") String json);

    /**
     * The SecondClassItem payload is read as a single object, not as a list.
     */
    @FormUrlEncoded
    @POST("{version}/site/areas")
    Observable<BaseResponse<SecondClassItem>> getAreas(@Path("version") String version, @Field("json") String json);

    @FormUrlEncoded
    @POST("{version}/site/operators")
    Observable<BaseResponse<APIOperator>> getOperators(@Path("version") String version, @Field("json") String json);

    // the three detail calls share one path; with a session the answer carries isFavorite
    @FormUrlEncoded
    @POST("{version}/site/detail")
    Observable<BaseResponse<SiteDetail>> getSiteDetail(@Path("version") String version, @Field("json") String json);

    /**
     * Has the same path and parameters as getSiteDetailDirectWithoutCache below; only the method
     * name tells the two apart to callers.
     */
    @FormUrlEncoded
    @POST("{version}/site/detail")
    Observable<BaseResponse<SiteDetail>> getUserSiteDetail(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    /**
     * Builds the same request as getUserSiteDetail.
     */
    @FormUrlEncoded
    @POST("{version}/site/detail")
    Observable<BaseResponse<SiteDetail>> getSiteDetailDirectWithoutCache(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    // adds or removes a favourite (CollectBean.operationType); both calls share one path
    @FormUrlEncoded
    @POST("{version}/site/collect")
    Observable<BaseResponse<String>> collectSite(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    /**
     * Has the same path and fields as collectSite, so the server's action depends only on the json
     * it receives.
     */
    @FormUrlEncoded
    @POST("{version}/site/collect")
    Observable<BaseResponse<String>> getCollectState(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    /**
     * Takes a FavorListBean's Gson form with the session and returns the page as APISite, the same
     * type as the search list.
     */
    @FormUrlEncoded
    @POST("{version}/site/favorList")
    Observable<BaseResponse<APISite>> getFavorSites(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    // map stations around a centre (StationMapBean)
    @FormUrlEncoded
    @POST("{version}/site/map")
    Observable<BaseResponse<APISite>> getSitesListDirectWithoutCache(@Path("version") String version, @Field("json") String json);

    // method-named call: POST router?method=priridex.site.list
    @FormUrlEncoded
    @POST("router")
    Observable<BaseResponse> getStationList(@Query("method") String method, @Field("sessionId") String sessionId, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("stationType") String stationType, @Field("operator") String operator, @Field("condition") String condition);

    /**
     * Takes a CommentBean's Gson form; no session is sent, and the payload is a list of Comment
     * rather than a wrapper object.
     */
    @FormUrlEncoded
    @POST("{version}/site/comments")
    Observable<BaseResponse<List<Comment>>> getComments(@Path("version") String version, @Field("json") String json);

    /**
     * Takes an OrderListBean's Gson form with the session; the page comes back as APIOrder.
     */
    @FormUrlEncoded
    @POST("{version}/order/list")
    Observable<BaseResponse<APIOrder>> getOrders(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    /**
     * The answer is a BaseResponse with no declared payload type.
     */
    @FormUrlEncoded
    @POST("{version}/order/delete")
    Observable<BaseResponse> deleteOrder(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    @FormUrlEncoded
    @POST("{version}/order/detail")
    Observable<BaseResponse<OrderDetail>> getOrderDetail(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    /**
     * Takes a CreateCommentBean's Gson form, whose orderId is the order's chargeSeq, together with
     * the session.
     */
    @FormUrlEncoded
    @POST("{version}/order/comment")
    Observable<BaseResponse> evaluateOrder(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);

    // returns the operator's charge page for a scanned code
    @FormUrlEncoded
    @POST("{version}/charge/scan")
    Observable<BaseResponse<QrCodeScan>> qrCodeScan(@Path("version") String version, @Field("json") String json, @Field("sessionId") String sessionId);
}
