/*
 * Collects a categorised text feedback message and hands it to FeedbackPresenter, which calls back
 * onSubmitSuccess so the field can be cleared. The radio group keeps opinionType current. A text
 * watcher caps the input length and updates the counter. The submit click checks the trimmed text
 * against minLength and maxLength before submitting. The presenter is attached during view setup
 * and detached in onDestroy.
 */
package com.seltalia.money.a.ui.activitys

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cc.task.FeedbackPresenter
import cc.task.FeedbackView
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feekback.*

class FeedbackActivity : BaseActivity(), View.OnClickListener, FeedbackView {

    private val feedbackPresenter by lazy {
        FeedbackPresenter()
    }
    // Starts as the first category's label, so a submit without touching the radio group still
    // sends a type; the radio listener overwrites it.
    private var opinionType = "界面"
    private val maxLength = 150
    private val minLength = 5

    override fun onSubmitSuccess() {
        showToast("提交成功")
        etFeedbackContent.setText("")
    }

    override fun initViewsAndEvents() {
        tv_title.text = "意见反馈"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        etFeedbackContent.isFocusable = true
        etFeedbackContent.isFocusableInTouchMode = true
        etFeedbackContent.requestFocus()
        initListener()
        feedbackPresenter.attachView(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_feedback_next -> {
                // Trimming drops every character at or below a space, so text made only of spaces
                // or control characters counts as empty. The length checks use the trimmed string:
                // "  abcd  " has length 4 and gets the too-short toast.
                val s = etFeedbackContent.text.toString().trim { it <= ' ' }
                when {
                    TextUtils.isEmpty(s) -> showToast("请输入反馈内容")
                    s.length < minLength -> showToast("字数太少")
                    s.length > maxLength -> showToast("字数太多")
                    else -> feedbackPresenter.submitFeedback(opinionType, s)
                }
            }
            R.id.iv_left_icon -> finish()
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feekback
    }

    private fun initListener() {
        iv_left_icon.setOnClickListener(this)
        btn_feedback_next.setOnClickListener(this)

        radioGroup.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.btn_opinion_type_1 -> opinionType = "界面"
                R.id.btn_opinion_type_2 -> opinionType = "体验"
                R.id.btn_opinion_type_3 -> opinionType = "功能"
                R.id.btn_opinion_type_4 -> opinionType = "其他"
            }
        }

        etFeedbackContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val temp = s.toString().trim { it <= ' ' }

                // The cut keeps the first 150 characters of the untrimmed text. When setText fires
                // this callback again, the trimmed length is at most 150, so this branch is not
                // entered a second time.
                if (temp.length > maxLength) {
                    etFeedbackContent.setText(s.toString().substring(0, maxLength))
                    etFeedbackContent.setSelection(maxLength)
                    showToast("您最多能输入150个字")
                }
                // The counter counts untrimmed characters, including surrounding spaces, so it can
                // differ from the length the submit check uses.
                tvFeedbackCount.text = "${etFeedbackContent.text.toString().length}/150"
            }
        })
    }
}
