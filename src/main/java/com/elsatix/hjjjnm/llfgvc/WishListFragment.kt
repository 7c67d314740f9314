package com.elsatix.hjjjnm.llfgvc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.wish.core.common.WishBean
import app.wish.core.common.WishRepository
import com.app.ui.adapter.GroupAdapter
import com.bc.calendar.qutong.R

/**
 * The wish-list tab: the stored wishes, refreshed whenever the tab shows; a wish opens in the
 * editor, and the add button starts a new one.
 */
class WishListFragment : Fragment(R.layout.fragment_wish_list) {
    private lateinit var adapter: GroupAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = GroupAdapter(requireContext())
        view.findViewById<RecyclerView>(R.id.rv_wish).adapter = adapter
        // position indexes adapter.data, the list last passed to setList.
        adapter.setOnItemClickListener { _, _, position -> QUTONGU.start(requireActivity(), adapter.data[position]) }
        view.findViewById<View>(R.id.tv_add_wish).setOnClickListener { QUTONGU.start(requireActivity(), WishBean()) }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded from storage on each resume, so changes made in the editor show on return.
        adapter.setList(WishRepository.all())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding or showing the fragment does not call onResume, so the list is reloaded here too.
        if (!hidden) adapter.setList(WishRepository.all())
    }
}
