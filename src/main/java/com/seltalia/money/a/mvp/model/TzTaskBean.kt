/*
 * Mutable holder that CpdHelper fills: it sets coin and isShCpd on each task it gathers and steps
 * state forward. coralAd is typed Any? and marked @Transient, so serializers that honour transient
 * fields leave it out, and CpdHelper.download checks its type before use.
 */
package com.seltalia.money.a.mvp.model

/**
 * One try-play task: a TZ download ad ("sh", isShCpd) or a CPD detail offer ("syd"), or a task the
 * backend names by id (taskType "1" sh, "2" syd, "3" new-consumer). state: 0 download, 1 try,
 * 2 claim, 3 done, 4 continue trying.
 */
class TzTaskBean {
    var id: String? = null
    var title: String? = null
    var icon: String? = null
    var pkgName: String? = null
    var downloadUrl: String? = null
    var coin = 0
    var state = 0
    var isShCpd = false
    var taskType: String? = null
    /** The TZ engine's ad of an "sh" task. */
    @Transient
    var coralAd: Any? = null
    /** Report URLs by event name ("SYD_CMT_IMP_SHOW", ...). */
    var trackerBean: Map<String, List<String>>? = null
}
