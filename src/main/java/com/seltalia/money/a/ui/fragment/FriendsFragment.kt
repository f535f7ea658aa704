/*
 * Loads the hall once in initData and, on a 200 status, keeps the answer for getHallMsg and shows
 * the friend count; other statuses and failures only toast.
 */
package com.seltalia.money.a.ui.fragment

import android.widget.TextView
import cc.task.BaseFragment
import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.HallMsgBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 瓜分百万现金福利 (the wrapper's type 1): the hall's figures; its rules stay here for the host's rules dialog. */
class FriendsFragment(embedded: Boolean) : BaseFragment() {
    private var hallMsg: HallMsgBean? = null

    init {
        // Passes the constructor argument to BaseFragment before any view exists.
        setEmbedded(embedded)
    }

    /** The hall as the server answered it; null until then. */
    fun getHallMsg(): HallMsgBean? = hallMsg

    override fun getLayoutId(): Int = R.layout.fragment_friends

    override fun initData() {
        ApiRequestHelper.getInstance(baseApplication).call(baseApplication.loanService.getHallMsg(),
            object : BaseSubscriber<BaseResponse<HallMsgBean>>() {
                override fun onNext(response: BaseResponse<HallMsgBean>) {
                    // The answer can arrive after the fragment has left its activity; returning
                    // then keeps requireView from being called with no view.
                    if (!isAdded) return
                    if (response.status != 200) {
                        showToast(response.message)
                        return
                    }
                    // Set only on success, so a failed load leaves the previous value, null on the
                    // first load.
                    hallMsg = response.data
                    // friends 3 shows 我的有效好友：3人.
                    requireView().findViewById<TextView>(R.id.tv_hall_friends).text = "我的有效好友：${response.data.friends}人"
                }

                override fun onFailure(e: Throwable) {
                    if (isAdded) showToast(e.message)
                }
            })
    }
}
