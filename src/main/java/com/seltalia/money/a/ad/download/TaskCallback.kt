/*
 * Result of a task request: the task, or onError with no detail.
 */
package com.seltalia.money.a.ad.download

import com.seltalia.money.a.mvp.model.TzTaskBean

interface TaskCallback {
    fun onSuccess(item: TzTaskBean)

    fun onError()
}
