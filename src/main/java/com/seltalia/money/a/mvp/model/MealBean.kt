/*
 * Plain holder: the coin counts start at 0 and both click flags at false.
 */
package com.seltalia.money.a.mvp.model

/** The meal subsidy: the main button's coins and state, and the video subsidies left with their worth. */
class MealBean {
    var vedioCoin = 0
    var buttonCoin = 0
    var isCanClickVedio = false
    var vedioCount = 0
    var isCanClickButton = false
    var buttonMsg = ""
}
