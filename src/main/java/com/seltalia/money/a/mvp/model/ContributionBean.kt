/*
 * Serializable together with its nested class, so the whole object can go into an Intent; coin and
 * status stay null until set.
 */
package com.seltalia.money.a.mvp.model

import java.io.Serializable

/** What the invited friends earned for the user: the claimable coins, status 1 claimable / 0 claimed today, and each friend. */
class ContributionBean : Serializable {
    var coin: Int? = null
    var status: Int? = null
    var contributionLists: List<ContributionList>? = null

    class ContributionList : Serializable {
        var nickName: String? = null
        var coin = 0
    }
}
