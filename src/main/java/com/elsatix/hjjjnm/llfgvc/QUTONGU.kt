/*
 * Lets the user write a new wish or edit an existing one, working on a WishBean that start()
 * stores in the companion object before it launches the activity. initView wires the tag grid, the
 * yes/no completion toggle, the date picker and the delete and save buttons. loadData fills the
 * screen from that bean, or gives a new wish an id and a creation timestamp. The edited values sit
 * in private fields until save() copies them back onto the same bean and passes it to
 * WishRepository for insert or update. The tag list holds a literal "add" entry that acts as the
 * add button, and save removes it before storing.
 */
package com.elsatix.hjjjnm.llfgvc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bc.calendar.qutong.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.elsatix.hjjjnm.uttgfd.BaseActivity
import java.text.SimpleDateFormat
import app.common.util.ViewClick
import app.location.util.SpHelper
import app.location.util.StatusBarHelper
import app.common.util.ToastUtil
import app.util.storage.bindView
import app.util.storage.runAfterCheck
import app.wish.core.TimeUtil
import app.wish.core.common.AddTagDialog
import app.wish.core.common.DateUtil
import app.ui.dialog2.QuitDialog
import app.wish.core.common.WishBean
import app.wish.core.common.WishRepository
import app.ui.dialog2.YearMonthDayDialog
import app.util.storage.getViewColor

class QUTONGU : BaseActivity() {

    /**
     * True when the incoming bean already has a nonzero wishId. It makes save call update instead
     * of insert and stops the id counter in prefs from being advanced.
     */
    private var isEdit = false
    /**
     * Completion flag. When false, save stores the completion date as zeros.
     */
    private var isYes = false
    private var wishId = 0

    private var tagAdapter: TagAdapter? = null
    /**
     * Completion date parts, shown unpadded as "year-month-day". For a new wish loadData never
     * sets them, so they stay 0.
     */
    private var day = 0
    private var year = 0
    private var month = 0

    /**
     * The adapter receives this same list through setNewInstance. Changes made here, such as
     * inserting at index 0, show after notifyDataSetChanged, and click positions index straight
     * into it.
     */
    private var tags: MutableList<String> = mutableListOf()

    private var dateText = ""
    private var content: String? = ""
    /**
     * Read as year, month, day at indexes 0, 1 and 2. It is the fallback when a stored completion
     * date is zero.
     */
    private var defaultDate: IntArray? = DateUtil.todayArray()

    override fun getLayoutId() = R.layout.activity_wish

    override fun loadData() {
        bindView(findViewById<FrameLayout>(R.id.fl_n))
        // A null bean or a wishId of 0 means a new wish. Its id is 1 when the repository is empty,
        // otherwise the last id saved in prefs plus one, so a stored 4 gives 5.
        if (currentWish == null || currentWish!!.wishId == 0) {
            isEdit = false
            findViewById<TextView>(R.id.tv_title).text = "记录心愿"
            // 设置自定义id
            wishId = if (WishRepository.all().size == 0) 1 else getWishId()+1
            // 设置填写时间
            dateText = SimpleDateFormat("yyyy-MM-dd HH:mm").format(TimeUtil.getCurrentTime())
            // The creation time is kept to the minute. In edit mode it is reused unchanged, so an
            // edit never moves it.
            findViewById<TextView>(R.id.tv_date).text = "写于$dateText"
        } else {
            isEdit = true
            findViewById<TextView>(R.id.tv_title).text = "编辑心愿"
            // 设置自定义id
            wishId = currentWish?.wishId ?: 0
            // 设置编辑时间
            dateText = currentWish?.dateText.toString()
            findViewById<TextView>(R.id.tv_date).text = dateText
            // 设置内容
            content = currentWish?.content
            findViewById<EditText>(R.id.et_content).setText(content)
            // 设置标签
            if (!(currentWish?.tags?.isEmpty() ?: true)) {
                currentWish?.tags?.apply {
                    tags.addAll(0, this)
                }
            }

            // 设置完成时间
            isYes = currentWish?.isYes!!
            // A zero year or month is what save writes for an unfinished wish, so today's date
            // stands in for the picker.
            year = if (currentWish?.year!! != 0) currentWish?.year!! else defaultDate!![0]
            month = if (currentWish?.month!! != 0) currentWish?.month!! else defaultDate!![1]
            day = if (currentWish?.month!! != 0)  currentWish?.day!! else defaultDate!![2]
            findViewById<TextView>(R.id.tv_complete_time).text = "$year-$month-$day"
            // The completion panel is made visible only in edit mode.
            findViewById<RelativeLayout>(R.id.ll_wish_complete).visibility=View.VISIBLE
            switchTimeMode(isYes)
            // 显示删除
            findViewById<ImageView>(R.id.tv_delete).visibility = View.VISIBLE

        }

    }

    override fun initView(bundle: Bundle?) {
        SpHelper.put("isFirst", true)
        SpHelper.put("isFirst5", true)
        StatusBarHelper.setTopPadding(
            this, findViewById<RelativeLayout>(R.id.rl_write_top)
        )
        findViewById<RecyclerView>(R.id.rv_tag).layoutManager = FlexboxLayoutManager(this)
        tagAdapter = TagAdapter(this, 1)
        findViewById<RecyclerView>(R.id.rv_tag).adapter = tagAdapter
        // This sentinel string is matched by value in the tag click handler below.
        tags.add("add")
        tagAdapter?.setNewInstance(tags)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Position is an index into tags, because the adapter shares that list.
        tagAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_tag_delete -> {
                    runAfterCheck {
                        tagAdapter?.removeAt(position)
                    }
                }
                R.id.tv_tag -> {
                    runAfterCheck {
                        // Only the "add" entry opens the dialog. Tapping a real tag does nothing.
                        if (tags[position] == "add") {
                            AddTagDialog(this@QUTONGU).apply {
                                setListener(object : AddTagDialog.OnAddTagListener {
                                    override fun onAddTag(content: String) {
                                        // New tags go to the front, so the "add" entry keeps its
                                        // place after them.
                                        tags.add(0, content)
                                        tagAdapter?.notifyDataSetChanged()
                                    }
                                })
                                show()
                            }
                        }
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_yes).setOnClickListener {
            isYes = true
            switchTimeMode(true)
        }
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            isYes = false
            switchTimeMode(false)
        }

        ViewClick.setOnClick(findViewById<TextView>(R.id.tv_complete_time), object : ViewClick.OnClickListener {
            override fun onClick() {
                runAfterCheck {
                    // The dialog opens on the current fields. For a new wish that has not picked a
                    // date yet, these are all zero.
                    YearMonthDayDialog(this@QUTONGU, year, month, day
                    ).apply {
                        setOnDateSelectedListener(object : YearMonthDayDialog.OnDateSelectedListener {
                            // Storing the chosen date in the fields is what lets save pick it up
                            // later, but save keeps it only if isYes is true.
                            override fun onDateSelected(year: Int, month: Int, day: Int) {
                                this@QUTONGU.year = year
                                this@QUTONGU.month = month
                                this@QUTONGU.day = day
                                this@QUTONGU.findViewById<TextView>(R.id.tv_complete_time).text =
                                    "$year-$month-${day}"
                            }
                        })
                        show()
                    }
                }
            }
        })

        ViewClick.setOnClick(findViewById<ImageView>(R.id.tv_delete), object : ViewClick.OnClickListener {
            override fun onClick() {
                runAfterCheck {
                    QuitDialog(this@QUTONGU).apply {
                        setOnQuitListener(object : QuitDialog.OnQuitListener {
                            override fun onQuit() {
                                // The wish deleted is the bean passed to start(). The toast and
                                // finish() run even when that bean is null.
                                currentWish?.let { WishRepository.delete(it) }
                                ToastUtil.show("删除成功")
                                finish()
                            }
                        })
                        show()
                    }
                }
            }
        })

        ViewClick.setOnClick(findViewById<TextView>(R.id.tv_save), object : ViewClick.OnClickListener {
            override fun onClick() {
                runAfterCheck {
                    validateAndSave()
                }
            }
        })
    }

    /**
     * Swaps the filled blue background and the text colours between the yes and no buttons. The
     * completion-date row is shown only for yes.
     */
    private fun switchTimeMode(boolean: Boolean) {
        if (boolean) {
            findViewById<TextView>(R.id.tv_yes).let { it.setTextColor(it.getViewColor(R.color.white)) }
            findViewById<TextView>(R.id.tv_yes).setBackgroundResource(R.drawable.qutong_radius_blue_fill)
            findViewById<TextView>(R.id.tv_no).let { it.setTextColor(it.getViewColor(R.color.colorAccent)) }
            findViewById<TextView>(R.id.tv_no).setBackgroundResource(0)
            findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_yes).let { it.setTextColor(it.getViewColor(R.color.colorAccent)) }
            findViewById<TextView>(R.id.tv_yes).setBackgroundResource(0)
            findViewById<TextView>(R.id.tv_no).let { it.setTextColor(it.getViewColor(R.color.white)) }
            findViewById<TextView>(R.id.tv_no).setBackgroundResource(R.drawable.qutong_radius_blue_fill)
            findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.GONE
        }
    }

    private fun validateAndSave() {
        when {
            // TextUtils.isEmpty checks only for zero length, so content made only of spaces passes
            // and is saved.
            TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString()) -> {
                Toast.makeText(this, "愿望内容不能为空~", Toast.LENGTH_SHORT).show()
                return
            }
            else -> {
                save()
            }
        }
    }

    /**
     * The "wish_id" pref holds the highest id handed to a new wish. loadData reads it to build the
     * next id.
     */
    private fun setWishId(i: Int) = SpHelper.put("wish_id", i)
    private fun getWishId() = SpHelper.getInt("wish_id")

    private fun save() {
        // A new wish's id is written to prefs before the repository call, so the next new wish gets
        // this id plus one even if the insert does not happen. Editing leaves the counter alone.
        if (!isEdit) setWishId(wishId)
        // Only the first "add" is removed. Because tags is the adapter's list, the sentinel also
        // disappears from the screen just before finish().
        tags.remove("add")
        // With a null bean nothing is written, but the activity still finishes.
        currentWish?.apply {
            this.wishId = this@QUTONGU.wishId
            this.dateText = this@QUTONGU.dateText
            this.content = findViewById<EditText>(R.id.et_content).text.toString()
            // The bean gets this list object itself, not a copy.
            this.tags = this@QUTONGU.tags
            this.isYes = this@QUTONGU.isYes
            // An unfinished wish stores 0/0/0, which loadData later reads as having no date.
            if (this@QUTONGU.isYes) {
                this.year = this@QUTONGU.year
                this.month = this@QUTONGU.month
                this.day = this@QUTONGU.day
            }else{
                this.year=0
                this.month=0
                this.day = 0
            }
            currentWish?.run {
                if (isEdit) {
                    WishRepository.update(this)
                } else {
                    WishRepository.insert(this)
                }
            }

        }
        finish()
    }

    companion object {
        /**
         * Shared by all instances of the screen. loadData, delete and save all read it, so start()
         * must set it before the activity opens.
         */
        private var currentWish: WishBean? = null
        /**
         * The bean passes through this static field rather than the Intent, so the launch Intent
         * carries no extras.
         */
        fun start(activity: Activity, wishBean: WishBean) {
            currentWish = wishBean
            activity.startActivity(
                Intent(
                    activity,
                    QUTONGU::class.java
                )
            )
        }


    }
}
