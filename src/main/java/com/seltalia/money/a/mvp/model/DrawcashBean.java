package com.seltalia.money.a.mvp.model;

/** AccountPresenter.loadDrawcash's answer; no screen reads a field of it. */
public class DrawcashBean {
}
