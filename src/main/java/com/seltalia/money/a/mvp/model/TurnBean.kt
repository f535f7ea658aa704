package com.seltalia.money.a.mvp.model

/** The turntable's data as SplashView.showTurn receives it; no field of it is read. */
class TurnBean
