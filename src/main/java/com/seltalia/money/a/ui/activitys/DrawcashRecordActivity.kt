/*
 * Lists the user's withdrawal records from the server and supports pull-to-refresh. The records
 * list is handed once to the adapter and then refilled in place by getData, so the adapter always
 * shows the latest successful load. getData runs once on open and again on each pull. The refresh
 * indicator is ended as successful only when the response status is 200.
 */
package com.seltalia.money.a.ui.activitys

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import cc.task.DrawcashRecordAdapter
import cc.task.RefreshContainer
import cc.task.RefreshListener
import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.R
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.DrawcashRecordBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_drawcash_record.*

/**
 * Description:提现记录
 */
class DrawcashRecordActivity : BaseActivity(), View.OnClickListener, RefreshListener {

    private var adapter: DrawcashRecordAdapter? = null
    // This same list instance is shared with the adapter. It must be changed in place and never
    // reassigned, or the adapter would keep showing the old list.
    private var records : MutableList<DrawcashRecordBean.RecordsBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_drawcash_record
    }

    override fun initViewsAndEvents() {
        tv_title.text = "提现记录"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        iv_left_icon.setOnClickListener(this)
        srl_drawcash.setOnRefreshListener(this)
        setupRecycler()
        getData()
    }

    private fun setupRecycler() {
        // A vertical divider is drawn between rows.
        recy_drawcash.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        adapter = DrawcashRecordAdapter(this,records)
        recy_drawcash.adapter = adapter
    }

    override fun isApplyTranslucency(): Boolean = false

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_left_icon -> {
                finish()
            }
            else -> {

            }
        }
    }

    private fun getData(){
        ApiRequestHelper.getInstance(baseApplication).call(baseApplication.loanService.getDrawcashRecords(),object : BaseSubscriber<BaseResponse<DrawcashRecordBean>>(){
            override fun onNext(t: BaseResponse<DrawcashRecordBean>) {
                // On any status other than 200, and on failure, the old records stay on screen and
                // only the refresh indicator is ended as failed.
                if (t.status == 200){
                    srl_drawcash.finishRefresh(true)
                    // Clear then add replaces the whole list rather than appending, so repeated
                    // pulls do not duplicate rows.
                    records.clear()
                    records.addAll(  t.data.records)
                    adapter?.notifyDataSetChanged()
                } else {
                    srl_drawcash.finishRefresh(false)
                }
            }

            override fun onFailure(e: Throwable) {
                srl_drawcash.finishRefresh(false)
            }
        })
    }

    // Each pull reloads the whole record list from the server.
    override fun onRefresh(refreshLayout: RefreshContainer) {
        getData()
    }

}
