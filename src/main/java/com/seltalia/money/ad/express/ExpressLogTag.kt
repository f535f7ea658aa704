/*
 * Holds a log tag equal to the simple class name of InMoneyExpress.
 */
package com.seltalia.money.ad.express

object ExpressLogTag {
    val tag: String = InMoneyExpress::class.java.simpleName
}
