/*
 * Sends one task request through ApiRequestHelper and reports the result to the TaskCallback.
 * attach adds an observer that unsubscribes the stored subscription at ON_DESTROY. The observer
 * reads the field only at that moment, so attach and start may come in either order.
 */
package com.seltalia.money.a.ad.download

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.seltalia.library.net.neterror.NetSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.ApiRequestHelper
import rx.Subscription

/** Asks the backend for the task of an id; the request ends with its attached owner. */
class WelfareTaskRequest(private val taskId: Int, private val callback: TaskCallback) {
    private var subscription: Subscription? = null

    fun attach(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) subscription?.unsubscribe()
        })
    }

    /**
     * Each call starts a new request and keeps only its subscription, which is the one cancelled
     * at destroy.
     */
    fun start() {
        val app = WenshuApplication.getContext()
        val params = mapOf<String, Any?>("taskId" to taskId)
        subscription = ApiRequestHelper.getInstance(app).call(app.loanService.getCpdTask(params),
            object : NetSubscriber<BaseResponse<TzTaskBean>>() {
                override fun onNext(response: BaseResponse<TzTaskBean>) {
                    val task = response.data
                    // Success needs status 200 and data; any other status, or 200 with no data,
                    // goes to onError.
                    if (response.status == 200 && task != null) callback.onSuccess(task) else callback.onError()
                }

                override fun onFailure(e: Throwable) {
                    // Failures that NetSubscriber reports end in onError too, so the caller has
                    // one failure path.
                    callback.onError()
                }

                override fun onComplete() {}
            })
    }
}
