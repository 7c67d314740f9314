/*
 * Shows a wardrobe screen. Six tabs decide which sub-category list fills a left-hand RecyclerView,
 * and a two-column grid on the right shows the stored items of that tab or of one chosen
 * sub-category. The shared state lives in categoryIndex, selectedChildId and allWardrobes. Tab
 * clicks call buildCategoryItems before buildGroupView, because the grid filters on the fields
 * that call resets. Groups are loaded from WardrobeRepository in onResume and again after a
 * delete, which removes one item from its group and saves that group back. Most actions run inside
 * withPermission.
 */
package com.ralrazo.ui.wardrobe

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewClick
import app.location.util.SpHelper
import app.location.util.StatusBarHelper
import app.util.storage.askPermissions
import app.util.storage.bindView
import app.util.storage.CAMERA_PERMISSIONS
import app.util.storage.ensureFileAccess
import app.util.storage.REQUEST_CODE
import app.util.storage.STORAGE_PERMISSIONS
import app.util.storage.withPermission
import wardrobe.ui.WardrobeDeleteDialog
import wardrobe.ui.WardrobeEnterDialog
import wardrobe.ui.WardrobeRepository
import com.bc.calendar.qutong.R
import com.ralrazo.ui.base.BaseFragment
import com.elsatix.hjjjnm.fffvcx.QUTONGR as WardrobeManageActivity

/**
 * Both dialogs are created on first use and then reused. Both adapters are created in initViews,
 * so calls made through them before that do nothing because of the safe-call operators.
 */
class WardrobeFragment : BaseFragment() {
    private var pickerDialog: WardrobeEnterDialog? = null
    private var deleteDialog: WardrobeDeleteDialog? = null
    private var leftAdapter: WardrobeLeftAdapter? = null
    private var rightAdapter: WardrobeRightAdapter? = null

    /**
     * Index of the active tab, 0 to 5, in the same order as the when branches of
     * buildCategoryItems. buildGroupView keeps only the groups whose categoryId equals it.
     */
    private var categoryIndex = 0   //默认上装
    /**
     * This is the list that buildCategoryItems clears, refills and returns, so the adapter is
     * handed this same object. The left-list click reads it by position, so its order must match
     * what the adapter shows.
     */
    private var leftItems: MutableList<WardrobeBean> =
        ArrayList()  //当前左侧分类列表(含"全部")
    /**
     * Id of the chosen sub-category. The value -1 stands for the leading "全部" entry and makes
     * buildGroupView show every group of the current tab.
     */
    private var selectedChildId = -1
    /**
     * Every stored group as loaded by WardrobeRepository. Each group has a categoryId, an id that
     * matches a sub-category id, and an items list that the delete handler edits in place before
     * saving.
     */
    private var allWardrobes: ArrayList<WardrobeBean> = ArrayList()

    override fun getLayoutId(): Int {
        return 2131492949
    }

    /**
     * Only the result for REQUEST_CODE is handled. File access is checked again through
     * ensureFileAccess, and only that block opens the management activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            ensureFileAccess {
                openManageActivity()
            }
        }
    }


    override fun onResume() {
        super.onResume()

        // initViews sets this flag to true and the first onResume that sees it clears it. As a
        // result, bindView fills fl_a_container once per such reset rather than on every resume.
        if (SpHelper.getBoolean("isFirst3")) {
            SpHelper.putBoolean("isFirst3", false)
            requireActivity().bindView(requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }


        // onResume runs on the main thread, and runOnUiThread runs its action at once when called
        // from that thread. So allWardrobes is already reloaded when buildGroupView reads it on
        // the next line.
        requireActivity().runOnUiThread {  //重新加载数据
            allWardrobes = WardrobeRepository.loadWardrobe()
        }
        buildGroupView()
    }

    /**
     * Sets up the status bar, the left list and every click handler. The right adapter is created
     * here but is only attached to a RecyclerView inside buildGroupView.
     */
    override fun initViews() {
        SpHelper.putBoolean("isFirst3", true)

        //沉浸式状态栏
        StatusBarHelper.applyTopPadding(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_wardrobe_top)
        )
        StatusBarHelper.setLightStatusBar(requireActivity(), false)


        // Vertical list for the sub-categories. The item animator is set to null so selection
        // changes are not animated.
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).itemAnimator = null
        leftAdapter = WardrobeLeftAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).adapter = leftAdapter

        rightAdapter = WardrobeRightAdapter()


        //上装
        ViewClick.bind(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_shangyi),
            object : ViewClick.Listener {
                override fun onClick() {
                    // All six tab handlers follow the same order: refill the left list for their
                    // index, show their own indicator image and hide the other five, then rebuild
                    // the grid. buildCategoryItems must run first because it sets categoryIndex
                    // and resets selectedChildId to -1, and buildGroupView then filters on both.
                    withPermission(requireActivity()) {
                        // Index 0 selects the first when branch; the handlers below pass 1 to 5 in
                        // tab order.
                        leftAdapter?.setList(buildCategoryItems(0))

                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                            View.GONE

                        buildGroupView()
                    }
                }
            })

        //下装
        ViewClick.bind(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_xiazhuang),
            object : ViewClick.Listener {
                override fun onClick() {
                    withPermission(requireActivity()) {
                        leftAdapter?.setList(buildCategoryItems(1))
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                            View.GONE

                        buildGroupView()
                    }
                }
            })

        //套装
        ViewClick.bind(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_taozhuang),
            object : ViewClick.Listener {
                override fun onClick() {
                    withPermission(requireActivity()) {
                        leftAdapter?.setList(buildCategoryItems(2))
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                            View.GONE
                        buildGroupView()
                    }
                }
            })

        //外套
        ViewClick.bind(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_waitao),
            object : ViewClick.Listener {
                override fun onClick() {
                    withPermission(requireActivity()) {
                        leftAdapter?.setList(buildCategoryItems(3))
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                            View.GONE
                        buildGroupView()
                    }
                }
            })

        //配饰
        ViewClick.bind(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_peishi),
            object : ViewClick.Listener {
                override fun onClick() {
                    withPermission(requireActivity()) {
                        leftAdapter?.setList(buildCategoryItems(4))
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                            View.GONE

                        buildGroupView()
                    }
                }
            })

        //鞋子
        ViewClick.bind(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_xiezi),
            object : ViewClick.Listener {
                override fun onClick() {
                    withPermission(requireActivity()) {
                        // Index 5 is the last branch of buildCategoryItems, so it fills the list
                        // with the shoe entries.
                        leftAdapter?.setList(buildCategoryItems(5))
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                            View.VISIBLE
                        buildGroupView()
                    }
                }
            })

        //选择图片
        ViewClick.bind(
            requireView().findViewById<ImageView>(R.id.tv_wardrobe_right_add),
            object : ViewClick.Listener {
                override fun onClick() {
                    // The add button opens the picker only inside the withPermission block.
                    withPermission(requireActivity()) { showPickerDialog() }
                }
            })




        leftAdapter?.setOnItemClickListener { _, _, position ->
            withPermission(requireActivity()) {
                // Stores the tapped sub-category by its id rather than its position, so leftItems
                // must still be the list the adapter shows. Tapping "全部" stores -1.
                selectedChildId = leftItems[position].id
                leftAdapter?.selectPosition(position)
            }
        }

        // Rebuilds the grid from the adapter's own item callback. buildGroupView reads
        // selectedChildId, which the listener above sets.
        leftAdapter?.setOnItemClick { _: Int, _: WardrobeBean ->
            buildGroupView()
        }


        // Tapping a grid item offers to delete it. The dialog is reused, but its listener is
        // replaced on every tap, so delete acts on the bean from the latest tap.
        rightAdapter?.setOnItemClick { _: Int, wardrobeBean: WardrobeBean ->
            withPermission(requireActivity()) {
                if (deleteDialog == null) {
                    deleteDialog = WardrobeDeleteDialog(requireActivity())
                }
                deleteDialog!!.setOnClickListener(object :
                    WardrobeDeleteDialog.Listener {
                    override fun delete() {
                        requireActivity().runOnUiThread {
                            //更新本地数据
                            if (!allWardrobes.isEmpty()) {
                                // Looks for the group whose categoryId equals the item's
                                // parentCategoryId and that holds an item with the same id.
                                // Example: an item with parentCategoryId 3 and id 7 matches a
                                // group with categoryId 3 that contains id 7. The loops never
                                // break, so if several groups or items match, the later indices
                                // win.
                                var groupIndex = -1
                                var itemIndex = -1
                                val size = allWardrobes.size
                                for (i in 0 until size) {
                                    val group = allWardrobes[i]
                                    if (group.categoryId == wardrobeBean.parentCategoryId && group.items.any { it.id == wardrobeBean.id }) {
                                        groupIndex = i
                                        for (j in 0 until group.items.size) {
                                            if (group.items[j].id == wardrobeBean.id) {
                                                itemIndex = j
                                            }
                                        }
                                    }
                                }
                                // Nothing is removed or saved unless both indices were found. Only
                                // the changed group is passed to saveItem.
                                if (groupIndex != -1 && itemIndex != -1) {
                                    allWardrobes[groupIndex].items.removeAt(itemIndex)
                                    WardrobeRepository.saveItem(allWardrobes[groupIndex])
                                }
                            }

                            // Reloads from the repository even when nothing was removed, so
                            // allWardrobes and the grid follow what the repository now returns.
                            allWardrobes = WardrobeRepository.loadWardrobe()
                            buildGroupView()
                        }
                        deleteDialog?.dismiss()
                    }
                })
                deleteDialog!!.show()
            }
        }
    }

    /**
     * Creates the entry dialog on first use and replaces its listener before each show. The import
     * choice asks for STORAGE_PERMISSIONS with request code 4 and passes a block that opens the
     * management activity. The capture choice asks for CAMERA_PERMISSIONS with code 1.
     */
    @SuppressLint("CheckResult")
    private fun showPickerDialog() {
        if (pickerDialog == null) {
            pickerDialog = WardrobeEnterDialog(requireActivity())
        }
        pickerDialog!!.setOnClickListener(object : WardrobeEnterDialog.Listener {
            override fun onImport() {
                askPermissions(
                    requireActivity(),
                    STORAGE_PERMISSIONS,
                    4
                ) {
                    openManageActivity()
                }
            }

            override fun onCapture() {
                askPermissions(
                    requireActivity(),
                    CAMERA_PERMISSIONS,
                    1
                ) {
                    navigateBack()
                }
            }
        })
        pickerDialog!!.show()
    }


    /**
     * Side effect: this sets categoryIndex, which buildGroupView filters on, and goes back to the
     * "全部" entry, so it must run before buildGroupView in each category click handler.
     */
    internal fun buildCategoryItems(categoryPosition: Int): MutableList<WardrobeBean> {
        categoryIndex = categoryPosition
        selectedChildId = -1
        // Moves the highlight back to position 0, the "全部" entry, to match the selectedChildId of
        // -1 set just above.
        leftAdapter?.selectPosition(0)
        leftItems.clear()

        // Each branch starts with an entry whose id is -1, followed by sub-categories numbered
        // from 0. The last WardrobeBean argument repeats the tab index. These ids are what
        // buildGroupView compares with group.id; for example, tab 3 gives ids -1, 0, 1 and 2.
        when (categoryIndex) {
            0 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 0)) //-1为全部
                leftItems.add(WardrobeBean(0, "短袖", "", 0))
                leftItems.add(WardrobeBean(1, "长袖", "", 0))
                leftItems.add(WardrobeBean(2, "卫衣", "", 0))
                leftItems.add(WardrobeBean(3, "毛衣", "", 0))
                leftItems.add(WardrobeBean(4, "秋衣", "", 0))
                leftItems.add(WardrobeBean(5, "其他", "", 0))
            }

            1 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 1))
                leftItems.add(WardrobeBean(0, "短下装", "", 1))
                leftItems.add(WardrobeBean(1, "长裤", "", 1))
                leftItems.add(WardrobeBean(2, "长裙", "", 1))
                leftItems.add(WardrobeBean(3, "棉裤", "", 1))
                leftItems.add(WardrobeBean(4, "其他", "", 1))
            }

            2 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 2))
                leftItems.add(WardrobeBean(0, "夏装套装", "", 2))
                leftItems.add(WardrobeBean(1, "长袖连衣裙", "", 2))
                leftItems.add(WardrobeBean(2, "秋装套装", "", 2))
                leftItems.add(WardrobeBean(3, "冬装套装", "", 2))
            }

            3 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 3))
                leftItems.add(WardrobeBean(0, "薄外套", "", 3))
                leftItems.add(WardrobeBean(1, "厚外套", "", 3))
                leftItems.add(WardrobeBean(2, "羽绒服", "", 3))
            }

            4 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 4))
                leftItems.add(WardrobeBean(0, "包包", "", 4))
                leftItems.add(WardrobeBean(1, "围巾", "", 4))
                leftItems.add(WardrobeBean(2, "毛呢帽", "", 4))
                leftItems.add(WardrobeBean(3, "鸭舌帽", "", 4))
                leftItems.add(WardrobeBean(4, "其他", "", 4))
            }

            5 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 5))
                leftItems.add(WardrobeBean(0, "帆布鞋", "", 5))
                leftItems.add(WardrobeBean(1, "马丁靴", "", 5))
                leftItems.add(WardrobeBean(2, "凉拖鞋", "", 5))
                leftItems.add(WardrobeBean(3, "运动鞋", "", 5))
                leftItems.add(WardrobeBean(4, "其他", "", 5))
            }
        }
        // Returns the field itself, not a copy, so a later call clears and refills the list the
        // caller received.
        return leftItems
    }

    override fun resetLeftList() {
        // Resets the left list to the first tab through setNewInstance. It leaves the indicator
        // images and the grid unchanged.
        leftAdapter?.setNewInstance(buildCategoryItems(0))
    }

    private fun buildGroupView() {  //按当前分类和选中的子分类在右侧显示数据
        // The old list lets go of the shared adapter before it is removed.
        (requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).getChildAt(0) as? RecyclerView)?.adapter = null
        requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).removeAllViews()

        // A new RecyclerView with a two-column GridLayoutManager is built on every call and
        // becomes the container's only child. That is why clearing getChildAt(0) above is enough
        // to release the shared adapter.
        val item = RecyclerView(requireActivity())
        item.layoutManager = GridLayoutManager(context, 2)
        item.adapter = rightAdapter
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).addView(item, params)

        //选择"全部"时
        if (selectedChildId == -1) {
            // Joins the items of every group in the current tab, in the order of allWardrobes.
            // Example: with categoryIndex 1, groups with categoryId 1 and ids 0 and 2 are both
            // shown.
            val allItemData = ArrayList<WardrobeBean>()
            if (!allWardrobes.isEmpty()) {
                for (group in allWardrobes) {
                    if (group.categoryId == categoryIndex) {
                        allItemData.addAll(group.items)
                    }
                }
            }
            rightAdapter?.setList(allItemData)
        } else {
            // Also requires group.id to equal the chosen sub-category id. For example,
            // categoryIndex 1 with selectedChildId 2 keeps only groups with categoryId 1 and id 2.
            // An empty allWardrobes gives an empty grid.
            val rightItemData = ArrayList<WardrobeBean>()
            if (!allWardrobes.isEmpty()) {
                for (group in allWardrobes) {
                    if (group.categoryId == categoryIndex && group.id == selectedChildId) {
                        rightItemData.addAll(group.items)
                    }
                }
            }
            rightAdapter?.setList(rightItemData)
        }
    }

    private fun navigateBack() {
        withPermission(
            requireActivity()
        ) {
        }
    }

    private fun openManageActivity() {
        // Starts the management activity inside withPermission, so both the onActivityResult path
        // and the import path reach it only through that check.
        withPermission(requireActivity()) {
            startActivity(
                Intent(
                    requireActivity(), WardrobeManageActivity::class.java
                )
            )
        }
    }
}
