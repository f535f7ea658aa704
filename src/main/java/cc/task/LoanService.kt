package cc.task

import com.google.gson.JsonObject
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.UserBean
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

    @POST("user/uploadDevice")
    fun uploadDevice(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<JsonObject>>

    // ads and awards

    // account

    // earn pages

    // money

    // try-play tasks

    // main tabs
}
