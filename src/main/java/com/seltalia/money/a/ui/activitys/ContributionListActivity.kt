/*
 * Shows a friend contribution ranking from a ContributionBean that arrives in the launch bundle
 * under the key "ContributionBean". readArguments stores the bean, and updateList then either
 * fills the list or shows the empty-state image and text. initView styles the title bar and wires
 * the back arrow so that it closes the screen.
 */
package com.seltalia.money.a.ui.activitys

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import cc.task.BaseView
import cc.task.ContributionAdapter
import com.bytedance.msdk.adapter.util.UIUtils
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.ContributionBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.utils.LogUtils
import kotlinx.android.synthetic.main.activity_contribution_list.*

/**
 * Description:好友信息排行榜
 */
class ContributionListActivity : BaseActivity(), BaseView, View.OnClickListener {
    private var adapter: ContributionAdapter? = null
    // Stays null unless the bean holds at least one entry, so the adapter can be built with a null
    // list.
    private var contributionLists: List<ContributionBean.ContributionList>? =  null
    // Set only in readArguments. If the bundle had no bean, it stays null and updateList shows the
    // empty state.
    private var contributionBean : ContributionBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_contribution_list
    }

    override fun initViewsAndEvents() {
        // updateList runs before initView. Both only touch views, so the order between them does
        // not change the result.
        updateList()
        initView()
    }

    private fun initView() {
        head_bg.background = ContextCompat.getDrawable(this, R.drawable.shape_head_bg_intvite)
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        iv_left_icon.setPadding(
            UIUtils.dp2px(
                mContext,
                18f
            ), UIUtils.dp2px(mContext, 18f), UIUtils.dp2px(mContext, 18f), UIUtils.dp2px(
                mContext, 18f
            )
        )
        v_line.visibility = View.GONE
        tv_title.setTextColor(Color.WHITE)
        tv_title.text = "好友榜"
        iv_left_icon.setOnClickListener(this)
    }

    private fun updateList() {
        // listSize is never null here. It is the list size when the bean has entries and 0
        // otherwise, so the !! below cannot throw.
        var listSize = if (contributionBean?.contributionLists?.isNotEmpty() == true) contributionBean?.contributionLists?.size else 0
         // Example: a bean with 3 entries gives listSize 3 and shows the list. A null bean, or one
         // with an empty list, gives 0 and hides the list in favour of the empty-state views.
         if (listSize!!> 0){
            contributionLists = contributionBean?.contributionLists
            if (rv_list.visibility == View.GONE) {
                rv_list.visibility = View.VISIBLE
            }
        } else {
            LogUtils.log("getFriendsListSucListDatas==NULL")
            rv_list.visibility = View.GONE
            iv_icon_bg.visibility = View.VISIBLE
            tv_list_bg.visibility = View.VISIBLE
        }
         // A new adapter is built and attached on every call, in both branches.
         adapter = ContributionAdapter(mContext, contributionLists)
         rv_list.adapter = adapter
         adapter?.notifyDataSetChanged()
    }

    override fun isApplyTranslucency(): Boolean = false

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.iv_left_icon -> {
                finish()
            }
            else -> {
            }
        }

    }

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        // The value is read twice and cast unchecked, so a bundle entry of another Serializable
        // type would throw here.
        if (bundle !=null && bundle.getSerializable("ContributionBean") != null){
            contributionBean =    bundle.getSerializable("ContributionBean") as ContributionBean
        }
    }
}
