/*
 * Builds, on first use, a separate Retrofit client for plain JSON requests to any URL, returning
 * Gson JsonObjects instead of BaseResponse wrappers.
 */
package cc.task

import com.google.gson.JsonObject
import com.seltalia.money.app.WenshuApplication
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/** Plain JSON calls to whole URLs (the CPD detail request and its report links). */
class NetworkApi {
    interface JsonApi {
        @GET
        fun getJson(@Url url: String): Observable<JsonObject>

        @POST
        fun postJson(@Url url: String, @Body body: RequestBody): Observable<JsonObject>
    }

    object ApiClient {
        /**
         * lazy builds the client once, thread-safely, on the first getApi call; the base URL is
         * read at that moment and never again.
         */
        private val jsonApi: JsonApi by lazy {
            Retrofit.Builder()
                .baseUrl(WenshuApplication.getApiBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(JsonApi::class.java)
        }

        fun getApi(): JsonApi = jsonApi
    }
}
