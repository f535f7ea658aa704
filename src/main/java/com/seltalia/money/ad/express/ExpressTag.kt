/*
 * Holds the same value as ExpressLogTag: InMoneyExpress's simple class name.
 */
package com.seltalia.money.ad.express

object ExpressTag {
    val tag: String = InMoneyExpress::class.java.simpleName
}
