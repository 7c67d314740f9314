/*
 * Hosts a bottom bar of five tabs over one container, frameLayout, and switches which of five
 * fragments is visible in it. Each fragment is created the first time its tab is selected, added
 * once, and from then on only hidden and shown, so its instance is kept while other tabs are
 * active. initView clears restored fragments, creates the home fragment, shows it through
 * showDefaultTab, and then connects each tab layout to one of the companion select functions. A
 * select call hides every fragment held so far, resets all five tabs to their unselected look,
 * then adds or shows its own fragment and highlights its tab in one transaction. Each tab layout's
 * isSelected flag marks the active tab and blocks selecting it again.
 */
package com.elsatix.hjjjnm

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.bc.calendar.qutong.R
import com.gyf.immersionbar.ImmersionBar
import com.ralrazo.ui.wardrobe.WardrobeFragment
import com.app.ui.reminder.ReminderFragment
import com.elsatix.hjjjnm.llfgvc.WishListFragment
import com.elsatix.hjjjnm.ssxzcf.HomeFragment
import com.elsatix.hjjjnm.uttgfd.BaseActivity
import com.ralrazo.main.ui.SolarTermsFragment

import common.utils.ext.showToast

/**
 * 主页面：底部五个 Tab，切换时隐藏其他 Fragment 并显示对应 Fragment。
 */
class QUTONGI : BaseActivity() {

    /**
     * Each tab fragment stays null until it is first needed (home is created in initView); once
     * set, the same instance is reused by hide and show instead of being recreated.
     */
    var fragmentOne: HomeFragment?=null
    var fragmentTwo: WardrobeFragment?=null
    var fragmentThree: SolarTermsFragment?=null
    var fragmentFour: WishListFragment?=null
    var fragmentFive: ReminderFragment?=null
    /**
     * Assigned only by the select functions, right after their commit, to that tab's fragment.
     */
    var currentFragment: Fragment? = null
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 puts the first
     * press outside the 2000 ms window.
     */
    var lastBackTime = 0L
    val handler = Handler()

    override fun getLayoutId() = 2131492953

    override fun initExtra() {

    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }
    /**
     * The removal has to come before showDefaultTab adds a new home fragment, and commitNow runs
     * each removal at once so it finishes before that add.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Tabs restored after a configuration change are dropped, so the tabs start as on a first
        // start.
        supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }
            .forEach { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        if (fragmentOne == null) {
            fragmentOne = HomeFragment()
        }

        // 默认显示第一个
        showDefaultTab()

        // 设置点击监听
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { selectTabOne(this@QUTONGI,it) }
        // Each tab hands this activity to its companion select function, which makes all fragment
        // and view changes on the activity.
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { selectTabTwo(this@QUTONGI,it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { selectTabThree(this@QUTONGI,it) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { selectTabFour(this@QUTONGI,it) }
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener { selectTabFive(this@QUTONGI,it) }
    }

    /**
     * Exit takes two presses within 2000 ms. A press at time t shows the toast and stores t. A
     * second press at t+1500 finishes the activity, while one at t+2500 shows the toast again and
     * restarts the window from t+2500.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackTime > 2000) {
            "再按一次退出程序".showToast()
            lastBackTime = now
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清空所有延迟任务
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * fragmentOne must already be non-null, which initView ensures. Marking ll_one as selected
     * makes a first tap on tab one return early instead of adding the same fragment a second time.
     */
    fun showDefaultTab() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, fragmentOne!!)
            .commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131558643)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Only queues hide operations on the given transaction, and nothing changes until the caller
     * commits it; fragments still null are skipped.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        fragmentOne?.let { transaction.hide(it) }
        fragmentTwo?.let { transaction.hide(it) }
        fragmentThree?.let { transaction.hide(it) }
        fragmentFour?.let { transaction.hide(it) }
        fragmentFive?.let { transaction.hide(it) }
    }

    /**
     * Select functions call this before highlighting one tab, so only one tab ends up with the
     * selected flag, accent colour and selected icon.
     */
    fun resetTabIcons() {
        // 全部取消选中
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false

        // 恢复默认颜色
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099724))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099724))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099724))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131099724))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131099724))

        // 恢复默认图标（未选中）
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131558644)
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131558652)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131558646)
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131558650)
        findViewById<ImageView>(R.id.iv_five).setImageResource(2131558648)
    }

    // 以下是五个 Tab 的点击逻辑（只有 fragment 和图标不同）

    companion object {
                // 五个 Tab 点击事件
                fun selectTabOne(activity: QUTONGI,view: View) {
                    // Tapping the tab that is already active returns here, so no transaction
                    // starts and nothing is added twice.
                    if (activity.findViewById<LinearLayout>(R.id.ll_one).isSelected) return
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    // This also hides fragmentOne itself; the show or add below, in the same
                    // transaction, leaves it visible after the commit.
                    activity.hideFragments(transaction)
                    activity.resetTabIcons()

                    ImmersionBar.with(activity).statusBarDarkFont(true).init()

                    // On the first selection the fragment is created and added, and it is visible
                    // once added; on later selections the kept instance is only shown.
                    if (activity.fragmentOne == null) {
                        activity.fragmentOne = HomeFragment()
                        transaction.add(R.id.frameLayout, activity.fragmentOne!!)
                    } else {
                        transaction.show(activity.fragmentOne!!)
                    }

                    activity.findViewById<TextView>(R.id.tv_one).setTextColor(activity.resources.getColor(R.color.colorAccent))
                    activity.findViewById<ImageView>(R.id.iv_one).setImageResource(2131558643)
                    activity.findViewById<LinearLayout>(R.id.ll_one).isSelected = true

                    // commit schedules the transaction rather than running it at once, so the
                    // fragment switch appears after this call returns, while the tab views above
                    // change immediately.
                    transaction.commit()
                    activity.currentFragment = activity.fragmentOne
                }

                /**
                 * Follows the same steps as selectTabOne for tab two, with WardrobeFragment, its
                 * own icons and the ll_two flag as the guard.
                 */
                fun selectTabTwo(activity: QUTONGI,view: View) {
                    if (activity.findViewById<LinearLayout>(R.id.ll_two).isSelected) return
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    activity.hideFragments(transaction)
                    activity.resetTabIcons()

                    ImmersionBar.with(activity).statusBarDarkFont(true).init()

                    if (activity.fragmentTwo == null) {
                        activity.fragmentTwo = WardrobeFragment()
                        transaction.add(R.id.frameLayout, activity.fragmentTwo!!)
                    } else {
                        transaction.show(activity.fragmentTwo!!)
                    }

                    activity.findViewById<TextView>(R.id.tv_two).setTextColor(activity.resources.getColor(R.color.colorAccent))
                    activity.findViewById<ImageView>(R.id.iv_two).setImageResource(2131558651)
                    activity.findViewById<LinearLayout>(R.id.ll_two).isSelected = true

                    transaction.commit()
                    activity.currentFragment = activity.fragmentTwo
                }

                /**
                 * Follows the same steps as selectTabOne for tab three, with SolarTermsFragment,
                 * its own icons and the ll_three flag as the guard.
                 */
                fun selectTabThree(activity: QUTONGI,view: View) {
                    if (activity.findViewById<LinearLayout>(R.id.ll_three).isSelected) return
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    activity.hideFragments(transaction)
                    activity.resetTabIcons()

                    ImmersionBar.with(activity).statusBarDarkFont(true).init()

                    if (activity.fragmentThree == null) {
                        activity.fragmentThree = SolarTermsFragment()
                        transaction.add(R.id.frameLayout, activity.fragmentThree!!)
                    } else {
                        transaction.show(activity.fragmentThree!!)
                    }

                    activity.findViewById<TextView>(R.id.tv_three).setTextColor(activity.resources.getColor(R.color.colorAccent))
                    activity.findViewById<ImageView>(R.id.iv_three).setImageResource(2131558645)
                    activity.findViewById<LinearLayout>(R.id.ll_three).isSelected = true

                    transaction.commit()
                    activity.currentFragment = activity.fragmentThree
                }

                /**
                 * Follows the same steps as selectTabOne for tab four, with WishListFragment, its
                 * own icons and the ll_four flag as the guard.
                 */
                fun selectTabFour(activity: QUTONGI,view: View) {
                    if (activity.findViewById<LinearLayout>(R.id.ll_four).isSelected) return
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    activity.hideFragments(transaction)
                    activity.resetTabIcons()

                    ImmersionBar.with(activity).statusBarDarkFont(true).init()

                    if (activity.fragmentFour == null) {
                        activity.fragmentFour = WishListFragment()
                        transaction.add(R.id.frameLayout, activity.fragmentFour!!)
                    } else {
                        transaction.show(activity.fragmentFour!!)
                    }

                    activity.findViewById<TextView>(R.id.tv_four).setTextColor(activity.resources.getColor(R.color.colorAccent))
                    activity.findViewById<ImageView>(R.id.iv_four).setImageResource(2131558649)
                    activity.findViewById<LinearLayout>(R.id.ll_four).isSelected = true

                    transaction.commit()
                    activity.currentFragment = activity.fragmentFour
                }

                /**
                 * Follows the same steps as selectTabOne for tab five, with ReminderFragment, its
                 * own icons and the ll_five flag as the guard.
                 */
                fun selectTabFive(activity: QUTONGI,view: View) {
                    if (activity.findViewById<LinearLayout>(R.id.ll_five).isSelected) return
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    activity.hideFragments(transaction)
                    activity.resetTabIcons()

                    ImmersionBar.with(activity).statusBarDarkFont(true).init()

                    if (activity.fragmentFive == null) {
                        activity.fragmentFive = ReminderFragment()
                        transaction.add(R.id.frameLayout, activity.fragmentFive!!)
                    } else {
                        transaction.show(activity.fragmentFive!!)
                    }

                    activity.findViewById<TextView>(R.id.tv_five).setTextColor(activity.resources.getColor(R.color.colorAccent))
                    activity.findViewById<ImageView>(R.id.iv_five).setImageResource(2131558647)
                    activity.findViewById<LinearLayout>(R.id.ll_five).isSelected = true

                    transaction.commit()
                    activity.currentFragment = activity.fragmentFive
                }
            }
}
