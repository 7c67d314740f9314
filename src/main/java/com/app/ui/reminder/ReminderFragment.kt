package com.app.ui.reminder

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.storage.bindView
import app.util.storage.runAfterCheck
import app.reminder.core.data.ReminderEvent
import app.reminder.core.data.ReminderEvent.CANCEL
import app.reminder.core.data.ReminderEvent.PickItem
import app.reminder.core.data.ReminderEvent.Refresh
import app.reminder.core.data.ReminderEvent.Reset
import app.reminder.core.data.ReminderEvent.UPDATE
import app.reminder.core.data.ReminderManager
import app.reminder.core.data.TimeItem
import app.common.util.ViewClick
import app.location.util.SpHelper
import app.location.util.StatusBarHelper
import com.ralrazo.app.ui.StyleActivity
import com.app.ui.base.BaseFragment
import com.bc.calendar.qutong.R
import kotlinx.android.synthetic.main.layout_mul.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Collects a name, a number, a ring flag, a call style and a minute choice, and on submit posts
 * them over EventBus as a reminder event whose type depends on the event ReminderManager currently
 * holds.
 */
class ReminderFragment : BaseFragment() {
    private var adapter: TimeItemAdapter? = null
    /**
     * Starts at 1 and is replaced only in onActivityResult, by the "selectStyle" extra or by 0
     * when that extra is absent.
     */
    private var selectedStyle: Int? = 1
    /**
     * Tracks the checked TimeItem's minutes; it starts at 5 to match the one item created checked
     * below and reaches ReminderManager only on submit.
     */
    private var remindMinutes: Int? = 5
    /**
     * This same list instance is given to the adapter, so item clicks change these objects in
     * place and then notify the adapter.
     */
    private val timeItems: ArrayList<TimeItem>? = arrayListOf(
            TimeItem(5, true),
            TimeItem(10, false),
            TimeItem(20, false),
            TimeItem(30, false),
            TimeItem(40, false)
    )

    override fun loadAd() {
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_mul
    }

    override fun initView() {
        StatusBarHelper.setLightStatusBar(requireActivity(), iv_mul_top)
        StatusBarHelper.setTranslucent(requireActivity(), true)
        // A view built again while the fragment lives finds it still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        SpHelper.putBoolean("isFirstMul", true)
        // On first run the manager is put into the CANCEL state with 0 minutes, so saveReminder
        // takes its CANCEL branch until another event type is stored.
        if (ReminderManager.isFirstRun()) {
            ReminderManager.setEventType(CANCEL)
            ReminderManager.setMinutes(0)
            ReminderManager.setFirstRun(false) // 更新标志位
        }


        cb_ring.setOnCheckedChangeListener { _, _ -> requireActivity().runAfterCheck {} }
        // Caps input at 8 characters for the name and 11 for the number; pasted text longer than
        // that is cut to fit.
        et_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
        et_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))

        et_name.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireActivity().runAfterCheck {

                }
            }
        }
        et_number.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireActivity().runAfterCheck {}
            }
        }
        // Spaces typed into the fields are removed again
        et_name?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Example: typing a space into "abc" at index 2 gives "ab c", start 2, which
                // splits into "ab" and "c" and is set back as "abc" with the cursor at 2. setText
                // calls this watcher again, but the new text has no space, so it stops there.
                if (s.toString().contains(" ")) {
                    val parts = s?.toString()?.split(" ")
                    val buffer = StringBuffer()
                    for (i in 0 until parts?.size!!) {
                        buffer.append(parts[i])
                    }
                    et_name?.setText(buffer.toString())
                    et_name?.setSelection(start)

                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_number?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Same space stripping as the name field; the rebuilt text is still held to 11
                // characters by the length filter.
                if (s.toString().contains(" ")) {
                    val parts = s?.toString()?.split(" ")
                    val buffer = StringBuffer()
                    for (i in 0 until parts?.size!!) {
                        buffer.append(parts[i])
                    }
                    et_number?.setText(buffer.toString())
                    et_number?.setSelection(start)

                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun afterTextChanged(s: Editable?) {

            }
        })


        // Two columns with vertical scrolling turned off, so the five items sit in three fixed
        // rows inside the page.
        val layoutManager = object : GridLayoutManager(requireActivity(), 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically() = false
        }
        rcv_time_item.layoutManager = layoutManager
        adapter = TimeItemAdapter()
        rcv_time_item.adapter = adapter
        adapter?.setNewInstance(timeItems)
        // Every item is cleared before the clicked one is toggled, so the toggle always leaves the
        // clicked item checked and exactly one item selected.
        adapter?.setOnItemClickListener { _, _, position ->
            requireActivity().runAfterCheck {
                timeItems!!.forEach { item -> item.checked = false }
                timeItems!![position].checked = !timeItems!![position].checked
                adapter?.notifyDataSetChanged()
                remindMinutes = timeItems!![position].minutes
            }
        }

        // Opens StyleActivity with the current style under "style"; request code 101 is the one
        // onActivityResult checks for.
        ViewClick.setClickListener(rl_select_style, object : ViewClick.ClickListener {
            override fun onClick() {
                requireActivity().runAfterCheck {
                    val intent = Intent(requireActivity(), StyleActivity::class.java)
                    intent.putExtra("style", selectedStyle)
                    startActivityForResult(intent, 101)
                }
            }
        })
        // Submit order: postResetEvent stores the reminder id, the chosen minutes are saved, then
        // saveReminder reads the current event and the stored id to build the posted data.
        ViewClick.setClickListener(tv_ml_click, object : ViewClick.ClickListener {
            override fun onClick() {
                requireActivity().runAfterCheck {
                    postResetEvent()
                    ReminderManager.setMinutes(remindMinutes!!)
                    saveReminder()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code used when starting StyleActivity; only result code 103
        // carries a chosen style.
        if (requestCode == 101 && resultCode == 103) {
            // Values outside 1 to 4, including the 0 default, leave the tv_style text as it was.
            selectedStyle = data?.getIntExtra("selectStyle", 0)
            when (selectedStyle) {
                1 -> tv_style.text = "来电样式1"
                2 -> tv_style.text = "来电样式2"
                3 -> tv_style.text = "来电样式3"
                4 -> tv_style.text = "来电样式4"
            }
        }
    }

    /**
     * The CANCEL post also reaches this fragment's own empty CANCEL handler; the id 9999 stored
     * here is what the CANCEL and Reset branches of saveReminder read back.
     */
    private fun postResetEvent() {
        EventBus.getDefault().post(CANCEL)
        ReminderManager.setReminderId(9999)
    }

    /**
     * CANCEL and Reset post ReminderData with the manager's stored id, UPDATE posts ReminderData
     * with the event's own id, and PickItem posts ReminderUpdate with its id. Any other event type
     * posts nothing. Field text and the ring flag are read at the moment of the call, and the
     * fifth argument is always false.
     */
    private fun saveReminder() {
        when (val currentEvent = ReminderManager.getCurrentEvent()) {
            is CANCEL -> EventBus.getDefault().post(ReminderEvent.ReminderData(ReminderManager.getReminderId(), et_name.text.toString(), et_number.text.toString(),
                    cb_ring.isChecked, false,selectedStyle!!))
            is UPDATE -> EventBus.getDefault().post(ReminderEvent.ReminderData(currentEvent.id, et_name.text.toString(), et_number.text.toString(),
                    cb_ring.isChecked, false,selectedStyle!!))
            is PickItem -> EventBus.getDefault().post(ReminderEvent.ReminderUpdate(currentEvent.id, et_name.text.toString(), et_number.text.toString(),
                    cb_ring.isChecked, false,selectedStyle!!))
            is Reset -> EventBus.getDefault().post(ReminderEvent.ReminderData(ReminderManager.getReminderId(), et_name.text.toString(), et_number.text.toString(),
                    cb_ring.isChecked, false,selectedStyle!!))
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver these on the main thread. A Refresh is answered by
     * posting Reset to every subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: Refresh) {
        EventBus.getDefault().post(Reset) // 通知重置事件
    }

    /**
     * Empty handler; it still counts as a subscriber for CANCEL, which postResetEvent posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CANCEL) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: PickItem) {
    }

    /**
     * initView sets "isFirstMul" to true, so the next onResume calls bindView on fl_a_container
     * once and clears the flag, and later resumes skip it.
     */
    override fun onResume() {
        super.onResume()
        if (SpHelper.getBoolean("isFirstMul")) {
            SpHelper.putBoolean("isFirstMul", false)
            requireActivity().bindView(fl_a_container)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unregistering here instead of in onDestroyView keeps the registration alive across view
     * rebuilds, which the isRegistered check in initView allows for.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
