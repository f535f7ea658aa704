package cc.task

/** The presenter of the feed-ad screen, which asks nothing of the backend. */
class AdPresenter : BasePresenter<BaseView>()
