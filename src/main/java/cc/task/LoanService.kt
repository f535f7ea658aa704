/*
 * Declares every backend endpoint as a Retrofit method returning an RxJava Observable of
 * BaseResponse, which presenters pass to ApiRequestHelper to run. The observables are cold:
 * nothing is sent until something subscribes, and each new subscription sends the request again,
 * which is why RewardPresenter caches its credit call. Calls with a Map parameter send it as the
 * JSON body. Calls without one post an empty body, so only the headers identify the caller.
 */
package cc.task

import com.google.gson.JsonObject
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.CpdBean
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.a.mvp.model.DrawcashRecordBean
import com.seltalia.money.a.mvp.model.GoldRecordBean
import com.seltalia.money.a.mvp.model.UserBean
import com.seltalia.money.a.mvp.model.WithdrawBean
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

/**
 * The backend's API. Requests send their parameters as a JSON body; the session token goes in the
 * "token" header (WenshuApplication adds it).
 */
interface LoanService {
    // start-up
    @POST("user/login")
    fun userLogin(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<UserBean>>

    @POST("user/saveTerminalInfo")
    fun saveTerminalInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    @POST("user/installApp")
    fun installApp(): Observable<BaseResponse<Any>>

    /**
     * The only call here that answers with a raw JsonObject, so its callers read fields by name
     * rather than through a bean.
     */
    @POST("user/uploadDevice")
    fun uploadDevice(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<JsonObject>>

    // ads and awards
    @POST("award/receive")
    fun receiveAward(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<com.seltalia.money.a.mvp.model.AwardBean>>

    /**
     * Answers with an AwardBean, like award/receive; RewardPresenter caches this observable so one
     * request both credits the coins and gates the balance read that follows.
     */
    @POST("reward/goldCoins")
    fun loadGoldCoins(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<com.seltalia.money.a.mvp.model.AwardBean>>

    /**
     * Balance read that RewardPresenter sends only after the latest loadGoldCoins has answered.
     */
    @POST("reward/coinMsg")
    fun getCoinMsg(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.CoinMsgBean>>

    // account
    @POST("account/sendCode")
    fun sendCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * Serves both the phone login and the WeChat login; LoginPresenter always sends mobile, code,
     * openid and wxInfo, using whatever it was given for each.
     */
    @POST("account/login")
    fun accountLogin(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<UserBean>>

    /**
     * Answers with the updated user, which LoginPresenter stores exactly as it stores one from a
     * login.
     */
    @POST("account/bindMobile")
    fun bindMobile(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<UserBean>>

    @POST("account/editUserMsg")
    fun editUserMsg(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<UserBean>>

    @POST("account/feedback")
    fun submitFeedback(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    @POST("account/userInfo")
    fun getUserInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<UserBean>>

    // earn pages
    @POST("earn/waterInfo")
    fun getWaterInfo(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.WaterBean>>

    /**
     * This and the other claim endpoints answer with an AwardBean describing what was granted.
     */
    @POST("earn/drinkWater")
    fun drinkWater(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.AwardBean>>

    @POST("earn/walkInfo")
    fun getWalkInfo(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.WalkBean>>

    @POST("earn/walkReceive")
    fun receiveWalk(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.AwardBean>>

    @POST("earn/mealInfo")
    fun getMealInfo(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.MealBean>>

    /**
     * InvitePresenter treats a 200 answer without data the same as a failure and shows its empty
     * state.
     */
    @POST("earn/contribution")
    fun getContribution(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.ContributionBean>>

    /**
     * Read by InvitePresenter.requestInviteInfo, which passes on only 200 answers and ignores
     * failures.
     */
    @POST("earn/inviteInfo")
    fun getInviteInfo(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.CashoutChallengeBean>>

    /**
     * After any answer to this claim, InvitePresenter requests earn/contribution again so the page
     * shows the updated amount.
     */
    @POST("earn/receiveContribution")
    fun receiveContribution(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.AwardBean>>

    @POST("earn/hallMsg")
    fun getHallMsg(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.HallMsgBean>>

    // money
    @POST("money/withdrawInfo")
    fun getWithdrawInfo(): Observable<BaseResponse<WithdrawBean>>

    @POST("money/withdraw")
    fun requestWithdraw(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    @POST("money/drawcashRecords")
    fun getDrawcashRecords(): Observable<BaseResponse<DrawcashRecordBean>>

    @POST("money/goldRecord")
    fun getGoldRecord(): Observable<BaseResponse<GoldRecordBean>>

    // try-play tasks
    @POST("cpd/info")
    fun getCpdInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<CpdBean>>

    /**
     * Answers with a TzTaskBean, the type TaskGridAdapter shows as an icon, title and coin cell.
     */
    @POST("cpd/task")
    fun getCpdTask(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<TzTaskBean>>

    // main tabs
    @POST("user/getUserTaskMsg")
    fun getUserTaskMsg(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.UserTaskMsgBean>>

    /**
     * tasks/myInfo and the my/ endpoints feed the my tab, whose results reach the screen through
     * MyView callbacks.
     */
    @POST("tasks/myInfo")
    fun getMyInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<com.seltalia.money.a.mvp.model.MyInfo>>

    @POST("tasks/hotMsg")
    fun getHotMsg(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.HotMsgBean>>

    @POST("tasks/refreshWelfare")
    fun refreshWelfare(): Observable<BaseResponse<Any>>

    @POST("tasks/saveCarrierValue")
    fun saveCarrierValue(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    @POST("tasks/reportKeys")
    fun reportKeys(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    @POST("my/cpd")
    fun getMyCpd(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<com.seltalia.money.a.mvp.model.MyCpdBean>>

    /**
     * Its ListBean entries are what PromotionGridAdapter splits into grid pages of pageSize each.
     */
    @POST("my/banner")
    fun getBanner(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<com.seltalia.money.a.mvp.model.BannerBean>>

    @POST("my/uploadDeviceInfo")
    fun uploadDeviceInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * Read by HomePresenter.getMainVideoMsg, which ignores failures and non-200 answers.
     */
    @POST("home/mainVideoMsg")
    fun getMainVideoMsg(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.MainVideoMsgBean>>

    @POST("welfare/autoList")
    fun getAutoList(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.AutoListBean>>

    @POST("welfare/signInfo")
    fun getWeekSignMsg(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.WeekSignMsgBean>>

    @POST("welfare/piggyBank")
    fun getPiggyBank(): Observable<BaseResponse<com.seltalia.money.a.mvp.model.PiggyBankBean>>
}
