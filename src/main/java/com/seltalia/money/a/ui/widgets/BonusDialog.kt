/*
 * Shows a reward dialog that cannot be cancelled. Its title, content and submit area all report
 * clicks to the caller's DialogListener, while the close icon only dismisses. When countdown is
 * true, the submit button starts disabled with an alternate background and a visible counter. A
 * timer then counts down the remaining seconds, and when it finishes it restores the button.
 * onStop stops and drops the timer, and both timer callbacks check isShowing, so views of a
 * dismissed dialog are not touched.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.widgets.countdowntimer.CountDownTimerSupport
import com.seltalia.money.a.ui.widgets.countdowntimer.OnCountDownTimerListener

class BonusDialog(context: Context, listener: DialogListener,countdown:Boolean) :
    Dialog(context, R.style.dialog) {


    private var mTimer: CountDownTimerSupport? = null
    private val listener:DialogListener
    private val tv_dialogper_content: TextView
    private val iv_dialoger_close: ImageView
    private var tv_dialogper_submit: TextView? = null
    private var tv_dialogper_award_back: TextView? = null
    private val btn_submit: ConstraintLayout
    private val tv_dialogper_title:TextView
    private val layoutParams: WindowManager.LayoutParams

    init {
        this.listener = listener
        setContentView(R.layout.dialog_friends)
        layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.windowAnimations = R.style.DialogAnimBottom
        // As with other dialogs, assigning the edited params back applies them to the window.
        window!!.attributes = layoutParams
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Consumes only the back key, so neither back nor an outside touch closes the dialog.
        setOnKeyListener { dialogInterface, keyCode, keyEvent -> keyCode == KeyEvent.KEYCODE_BACK }
        // These ids come from the pangrowthsdk R, not the app's. dialog_friends must contain them.
        tv_dialogper_title = findViewById<TextView>(com.bytedance.pangrowthsdk.R.id.tv_title)
        tv_dialogper_content = findViewById<TextView>(com.bytedance.pangrowthsdk.R.id.tv_content)
        iv_dialoger_close = findViewById<ImageView>(R.id.iv_close)
        tv_dialogper_submit = findViewById<TextView>(R.id.tv_dialogper_submit)
        tv_dialogper_award_back = findViewById<TextView>(R.id.tv_dialogper_award_back)
        btn_submit = findViewById<ConstraintLayout>(R.id.btn_submit)
        tv_dialogper_content.setOnClickListener(listener)
        tv_dialogper_title.setOnClickListener(listener)
        btn_submit.setOnClickListener(listener)
        iv_dialoger_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        // In countdown mode the button stays disabled, with the alternate background and the
        // counter showing, until the timer finishes.
        if (countdown){
            btn_submit.setEnabled(false)
            btn_submit.setBackgroundResource(R.drawable.shape_btn_gold_left_down)
            tv_dialogper_award_back?.setVisibility(View.VISIBLE)
            startTime()
        }
    }

    /*
    开始计时
     */
    private fun startTime() {
        // Runs for 3000 ms in 1000 ms steps. onTick shows l / 1000 with integer division, so a
        // tick at 2500 ms left reads "(2)".
        mTimer = CountDownTimerSupport(3000,1000)
        mTimer!!.setOnCountDownTimerListener(object :OnCountDownTimerListener{
            override fun onTick(l: Long) {
                if (isShowing) {
                    tv_dialogper_award_back?.setText("(" + l / 1000 + ")")

                }
            }

            override fun onFinish() {
                if (isShowing) {
                    // Restores the normal background, hides the counter and re-enables the submit
                    // button, but only while the dialog is still showing.
                    btn_submit.setBackgroundResource(R.drawable.shape_btn_gold_left)
                    tv_dialogper_award_back?.setVisibility(View.GONE)
                    btn_submit.setEnabled(true)
                }
            }

        })

        mTimer?.start()


    }

    fun canClose(closable: Boolean) {
        if (closable)
            iv_dialoger_close.setVisibility(View.VISIBLE)
        else iv_dialoger_close.setVisibility(View.GONE)
    }

    /**
     * Stopping and nulling the timer ends the countdown. startTime runs only from init, so showing
     * the dialog again does not restart the countdown.
     */
    override fun onStop() {
        super.onStop()
        if (mTimer != null) {
            mTimer!!.stop()
            mTimer = null
        }
    }

    fun setBtnStr(btnStr:String)
    {
        tv_dialogper_submit?.setText(btnStr)
    }
    fun setContent(content:String)
    {
        tv_dialogper_content.setText(content)
    }
    /**
     * Unlike setContent and setBtnStr, which only change text, setTitle also forces the title
     * visible.
     */
    fun setTitle(title :String){
        tv_dialogper_title.visibility = View.VISIBLE
        tv_dialogper_title.setText(title)
    }

}
