/*
 * Finds its views once in init and keeps them in fields, so the setters only change text. Both
 * buttons share this dialog as their click listener, and it forwards each tap together with the
 * dialog itself.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.seltalia.money.a.R

/**
 * A centred confirm dialog: title, content and a left and a right button. A tap on either button
 * goes to listener.onClick(dialog, view); the listener decides what closes it.
 */
class CustomDialogAsApple(context: Context?, private val listener: DialogListener) :
    Dialog(context!!, R.style.dialog), View.OnClickListener {
    private val tvTitle: TextView
    private val tvContent: TextView
    private val btnLeft: TextView
    private val btnRight: TextView

    init {
        setContentView(R.layout.dialog_custom_apple)
        tvTitle = findViewById(R.id.dialog_tv_title)
        tvContent = findViewById(R.id.dialog_tv_content)
        btnLeft = findViewById(R.id.dialog_btn_left)
        btnRight = findViewById(R.id.dialog_btn_right)
        btnLeft.setOnClickListener(this)
        btnRight.setOnClickListener(this)
    }

    /**
     * Writes into the layout's own title view rather than the window title that Dialog would set.
     */
    override fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    fun setContent(content: String) {
        tvContent.text = content
    }

    fun setLeft(text: String) {
        btnLeft.text = text
    }

    fun setRight(text: String) {
        btnRight.text = text
    }

    override fun onClick(v: View) {
        // Passes this dialog so the listener can dismiss it and tell the buttons apart by v.id.
        listener.onClick(this, v)
    }
}
