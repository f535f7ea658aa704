/*
 * Adds one callback to BaseView, called once a feedback submission succeeds.
 */
package cc.task

/**
 * FeedbackPresenter's answer.
 */
interface FeedbackView : BaseView {
    fun onSubmitSuccess()
}
