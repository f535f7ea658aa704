/*
 * Shows the coin transaction history in a pull-to-refresh list. initViewsAndEvents styles the
 * white-on-background header, binds the refresh listener and the adapter, then loads once. Each
 * pull calls onRefresh, which reloads through the same getData request. A response with status 200
 * replaces the contents of records in place and notifies the adapter. Any other status, or a
 * failure, only ends the refresh as unsuccessful and leaves the old rows on screen.
 */
package com.seltalia.money.a.ui.activitys

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.bytedance.msdk.adapter.util.UIUtils
import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.money.a.R
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.GoldRecordBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import cc.task.CoinRecordAdapter
import cc.task.RefreshContainer
import cc.task.RefreshListener
import kotlinx.android.synthetic.main.activity_drawcash_record.*

/**
 * 金币明细
 */
class CoinRecordActivity : BaseActivity(), View.OnClickListener, RefreshListener {
    // This one list object is handed to the adapter and is only ever cleared and refilled, never
    // reassigned.
    private val records = mutableListOf<GoldRecordBean.ListBean>()
    private var adapter: CoinRecordAdapter? = null
    private fun setupRecycler() {
        adapter = CoinRecordAdapter(this, records)
        recy_drawcash.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recy_drawcash.adapter = adapter
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left_icon) finish()
    }

    override fun initViewsAndEvents() {
        head_bg.background = ContextCompat.getDrawable(this, R.drawable.shape_head_bg_intvite)
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        // The same 18 dp padding is applied on all four sides of the back icon.
        iv_left_icon.setPadding(UIUtils.dp2px(mContext, 18f), UIUtils.dp2px(mContext, 18f), UIUtils.dp2px(mContext, 18f), UIUtils.dp2px(mContext, 18f))

        v_line.visibility = View.GONE

        tv_title.setTextColor(Color.WHITE)
        tv_title.text = "金币明细"
        iv_left_icon.setOnClickListener(this)
        srl_drawcash.setOnRefreshListener(this)

        // The adapter is created before the first load, so the success callback has an adapter to
        // notify.
        setupRecycler()
        getData()
    }

    private fun getData(){
        ApiRequestHelper.getInstance(baseApplication).call(baseApplication.loanService.getGoldRecord(),object :
            BaseSubscriber<BaseResponse<GoldRecordBean>>() {
            override fun onFailure(e: com.seltalia.library.net.neterror.Throwable) {
                srl_drawcash.finishRefresh(false)
            }

            override fun onNext(result: BaseResponse<GoldRecordBean>) {
                if(result.status == 200){
                    srl_drawcash.finishRefresh(true)
                    // Clearing before addAll makes every successful load, including a refresh,
                    // replace the rows rather than append to them.
                    records.clear()
                    records.addAll(result.data.list)
                    adapter?.notifyDataSetChanged()
                }else {
                    srl_drawcash.finishRefresh(false)
                }
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_drawcash_record
    override fun isApplyTranslucency(): Boolean = false

    override fun onRefresh(refreshLayout: RefreshContainer) {
        getData()
    }
}
