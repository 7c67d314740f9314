/*
 * Shows a feedback form where the user picks a category, writes content and an 11-character
 * contact, then submits it through FeedbackViewModel. initView reads the starting category from
 * the intent and wires every listener, after which the radio group rewrites feedbackType on each
 * change. onSubmitClick validates the fields, builds a FeedbackRequest and passes it to the view
 * model. The result comes back through feedbackLiveData to onSubmitResult, which shows it and
 * closes the screen. A contact dialog is created once and reused; it offers a cancel button and
 * copies a fixed string to the clipboard.
 */
package com.elsatix.hjjjnm.ffvcvb

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bc.calendar.qutong.R
import com.app.ui.FeedbackViewModel
import com.app.model.FeedbackRequest
import com.ralrazo.ui.base.BaseActivity

import app.location.util.isEmptyText
import app.location.util.AppUtils
import app.location.util.DeviceUtils
import app.location.util.SpHelper
import app.location.util.StatusBarHelper
import app.common.util.ToastUtil
import di.core.android.viewmodel.ext.owner.ViewModelHelper
import ui.view.theme.ThemeHelper

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {

    /**
     * Starts from the intent extra and is then set by the radio group to 1, 2, 3 or 99. setupTitle
     * gives 2 its own title and treats every other value as the default.
     */
    var feedbackType = 1 // 1.意见反馈  2.投诉举报
    /**
     * Null until the first showContactDialog call, which creates it; later opens reuse the same
     * instance.
     */
    var dialog: Dialog? = null

    override fun getLayoutId(): Int = 2131492970

    override fun createViewModel(): FeedbackViewModel {
        return ViewModelHelper.createViewModel(this, FeedbackViewModel::class, null, null)
    }

    override fun observeData() {
        // Every emitted string is treated as the submit outcome, so any emission shows a toast and
        // closes the activity.
        viewModel.feedbackLiveData.observe(this) {
            onSubmitResult(it)
        }

    }

    override fun initView(bundle: Bundle?) {

        StatusBarHelper.instance
            .setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.instance.initialize(this)

        SpHelper.put("calculate",true)

        // A missing extra falls back to 1, the same category the title uses as its default.
        intent.getIntExtra("feedbackType", 1).let {
            feedbackType = it
        }

        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333436"))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onTopBackClick(it)
        }

        val etIdea = findViewById<EditText>(R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field again instead of using s. Once the text is 200 characters or
                // longer, every further change shows the toast again, including a deletion that
                // still leaves 200 or more.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtil.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        val etPhone = findViewById<EditText>(R.id.et_phone)
        // The attached watcher's callbacks are empty, so phone input is neither formatted nor
        // limited here.
        etPhone.addTextChangedListener(PhoneTextWatcher())


        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }

        findViewById<ImageView>(R.id.iv_back).setImageResource(2131558642)
        // This replaces the click listener set earlier on the same view; both handlers call
        // finish, so pressing back behaves the same.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           onBackClick(it)
        }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            onSubmitClick(it)}

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            onContactServiceClick(it) }
    }

    fun onBackClick(view: View) {
        finish()
    }


    /**
     * The title reflects feedbackType only when this runs; later radio changes do not call it
     * again.
     */
    override fun setupTitle() {
        SpHelper.put("isFirst",true)
        when (feedbackType) {
            1 -> findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            2 -> findViewById<TextView>(R.id.tv_title).text = "投诉举报"
            else -> findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        }
    }

    // 选中项使用高亮颜色，其余选项恢复普通颜色
    private fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        // rb_jy maps to 1, rb_ts to 2, rb_gz to 3 and rb_qt to 99. A checked id outside these four
        // leaves both feedbackType and the colours unchanged.
        when (checkedId) {
            R.id.rb_jy -> {
                feedbackType = 1
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_jy),
                    resources.getColor(2131099704)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_ts),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_gz),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_qt),
                    resources.getColor(2131099708)
                )
            }
            R.id.rb_ts -> {
                feedbackType = 2
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_jy),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_ts),
                    resources.getColor(2131099704)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_gz),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_qt),
                    resources.getColor(2131099708)
                )
            }
            R.id.rb_gz -> {
                feedbackType = 3
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_jy),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_ts),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_gz),
                    resources.getColor(2131099704)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_qt),
                    resources.getColor(2131099708)
                )
            }
            R.id.rb_qt -> {
                feedbackType = 99
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_jy),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_ts),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_gz),
                    resources.getColor(2131099708)
                )
                ThemeHelper.setRadioColor(findViewById<RadioButton>(R.id.rb_qt),
                    resources.getColor(2131099704)
                )
            }
        }
    }



    fun onSubmitClick(view: View) {
        // Measures the raw, untrimmed length, so any 11 characters pass, spaces included.
        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
            ToastUtil.showToast("请输入正确的手机号码")
            return;
        }
        // Both fields are trimmed of every character up to the space code before isEmptyText tests
        // them. The length test repeats the one above, so a phone of 11 spaces passes the first
        // check and is caught here.
        if (isEmptyText(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) ||
            isEmptyText(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) ||
            findViewById<EditText>(R.id.et_phone).text.toString().length != 11
        ) {
            ToastUtil.showToast("反馈内容或者联系人不能为空")
            return
        }

        // Both fields are sent trimmed, while the 11-character check above measured the untrimmed
        // phone text.
        val request = FeedbackRequest().apply {
            appSource = "qtrl"
            appVersion = AppUtils.versionName()
            deviceId = DeviceUtils.deviceId()
            content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            // Qualified so it reads the activity's field; inside apply an unqualified name would
            // resolve to the request's own feedbackType.
            feedbackType = this@FeedbackActivity.feedbackType
        }
        // Nothing is returned here; the outcome arrives through feedbackLiveData, observed in
        // observeData.
        viewModel.getFeedback(request)
    }

    private fun onSubmitResult(message: String) {
        ToastUtil.showToast(message)
        // Closes the screen for every message, so the form cannot be submitted again after any
        // result.
        finish()
    }

    private fun onContactServiceClick(view: View?) {
        showContactDialog()
    }

    //显示联系客服对话框
    fun showContactDialog() {
        if (dialog == null) {
            // The theme resource applies only at this first creation; later opens reuse the same
            // Dialog.
            dialog = Dialog(this, 2131820778)
        }
        // Re-inflates the layout on every open, so the buttons found below are new views and need
        // their listeners set again each time.
        dialog!!.setContentView(2131492971)

        //取消按钮点击事件
        dialog!!.findViewById<View>(R.id.btn_cancel).setOnClickListener { onDialogCancelClick(it) }

        dialog!!.findViewById<View>(R.id.btn_copy).setOnClickListener { onCopyQqClick(it) }

        //触摸对话框外部取消
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    private fun onDialogCancelClick(v: View) {
        // dialog is non-null here because this button exists only inside the dialog that
        // showContactDialog created.
        dialog!!.dismiss()
    }

    private fun onTopBackClick(v: View) {
        finish()
    }

    private fun onCopyQqClick(view: View?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", "123456789")
        // Replaces whatever was on the clipboard; the toast below confirms without checking the
        // result.
        clipboard.setPrimaryClip(clip)
        // Uses the application context, so the toast does not depend on this activity staying
        // alive.
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

}
