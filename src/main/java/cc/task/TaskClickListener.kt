/*
 * Handles a tap on a task row's button by switching on the row's baseConfig.taskId. Most ids hand
 * a jump key and the current activity to JumpActivityUtils.handleJump. The download task instead
 * reads the first entry of otherConfig.list. By that entry's status it asks for login, passes the
 * entry to the adapter's drainageListener, opens AwardActivity with a coin bundle, or opens an
 * installed app. The adapter supplies both that listener and the context used for the install
 * check, and creates one instance per bind.
 */
package cc.task

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.app.manager.AppTrialManager
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.StationDrainageBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.app.utils.JumpActivityUtils
import com.seltalia.money.app.utils.LoginCheckUtils

/**
 * Only bean and adapter are kept as properties; the click acts on the bean captured when the row
 * was bound.
 */
internal class TaskClickListener(
    private val bean: MyInfo.AutoListBean,
    private val adapter: TaskListAdapter,
    holder: RecyclerView.ViewHolder,
    position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A null taskId, or an id outside the listed cases, makes the click do nothing.
        bean.baseConfig.taskId?.let { it ->
            when (it) {
                "APP_HiGH_ACTIVITY" -> {
                    // This case matches the same mixed-case id as the adapter's icon table but
                    // passes an all-capital key on; otherConfig must be non-null here or the !!
                    // throws.
                    JumpActivityUtils.handleJump(
                        "APP_HIGH_ACTIVITY",
                        AppManager.getAppManager().currentActivity(),
                        bean.otherConfig!!.status.toString(),
                        bean.otherConfig!!.coin
                    )
                }

                "TO_BLESSINGBAG" -> {
                    // TO_BLESSINGBAG and TO_HOME both send the key HOMEVEDIO_DOUBLE.
                    JumpActivityUtils.handleJump("HOMEVEDIO_DOUBLE", AppManager.getAppManager().currentActivity())
                }

                "TO_CPD" -> {
                    JumpActivityUtils.handleJump("TO_CPD", AppManager.getAppManager().currentActivity())
                }

                "TO_DOUDOU" -> {
                    JumpActivityUtils.handleJump("TO_DOUDOU", AppManager.getAppManager().currentActivity())
                }

                "TO_DOWNLOADS" -> {
                    // Stays null when the list is null or empty, so the status switch below
                    // matches no branch and the click is ignored.
                    var drainageBean: StationDrainageBean? = null

                    if ((bean.otherConfig!!.list?.size ?: 0) > 0) {
                        drainageBean = bean.otherConfig!!.list?.get(0)
                    }

                    when (drainageBean?.status) {
                        // Status 0 needs a logged-in user; otherwise the permission dialog shows
                        // and the click ends there.
                        0 -> {
                            if (!LoginCheckUtils.isLogin()) {
                                AppTrialManager.showPermissionDialog(AppManager.getAppManager().currentActivity())
                                return
                            }

                            // Nothing happens at this step if the adapter has no drainage listener
                            // set.
                            adapter.drainageListener?.onDrainageClicked(drainageBean!!)
                        }

                        1 -> {
                            // Status 1 opens AwardActivity with the entry's coin, a fixed carrier
                            // type and the entry key as extras.
                            val bundle = Bundle()
                            bundle.putInt("main_cur_coin", drainageBean!!.coin)
                            bundle.putString("main_carrier_type", "FIRSTDOWNLOADS")
                            bundle.putString("main_extra_id", drainageBean.key)

                            val intent = Intent(AppManager.getAppManager().currentActivity(), AwardActivity::class.java)
                            intent.putExtras(bundle)

                            ExpressAdManager.closeInMoney("")
                            AppManager.getAppManager().currentActivity().startActivity(intent)
                        }

                        3 -> {
                            if (!LoginCheckUtils.isLogin()) {
                                AppTrialManager.showPermissionDialog(AppManager.getAppManager().currentActivity())
                                return
                            }

                            // Status 3 also needs login; an installed package is opened through
                            // AppTrialManager, and a missing one goes to the drainage listener.
                            // Any other status does nothing.
                            if (LoginCheckUtils.isInstalled(adapter.context, drainageBean!!.pkg)) {
                                AppTrialManager.openAppPermission(drainageBean.pkg)
                            } else {
                                adapter.drainageListener?.onDrainageClicked(drainageBean)
                            }
                        }
                    }
                }

                "TO_HOME" -> {
                    JumpActivityUtils.handleJump("HOMEVEDIO_DOUBLE", AppManager.getAppManager().currentActivity())
                }

                "TO_MOKU" -> {
                    JumpActivityUtils.handleJump("TO_MOKU", AppManager.getAppManager().currentActivity())
                }

                "TO_TURN" -> {
                    JumpActivityUtils.handleJump("CHALLENGE_TURN", AppManager.getAppManager().currentActivity())
                }
            }
        }
    }
}
