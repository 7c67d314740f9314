/*
 * Keeps its own list of paths, replaced as a whole by update, and binds each path to a row that
 * loads the file with Glide. A tap on a row's delete view passes that row's position to the
 * listener. The adapter never removes a path itself.
 */
package com.elsatix.hjjjnm.fffvcx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bc.calendar.qutong.R
import com.bumptech.glide.Glide
import java.io.File

/**
 * The strip of chosen pictures, each with a delete button.
 */
class SelectedPictureAdapter : RecyclerView.Adapter<SelectedPictureAdapter.Holder>() {
    private val paths = ArrayList<String>()
    private var onDeleteListener: OnDeleteListener? = null

    interface OnDeleteListener {
        fun delete(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnDeleteListener(listener: OnDeleteListener) {
        onDeleteListener = listener
    }

    /**
     * Copies newPaths, so later changes to the caller's list don't show until update is called
     * again. Every row is then redrawn.
     */
    fun update(newPaths: List<String>) {
        paths.clear()
        paths.addAll(newPaths)
        notifyDataSetChanged()
    }

    override fun getItemCount() = paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_checked_picture, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.itemView).load(File(paths[position])).into(holder.itemView.findViewById<ImageView>(R.id.iv_picture))
        // The position is read at click time rather than at bind time, so it stays correct after
        // rows shift. It is -1 (NO_POSITION) while the row is being removed.
        holder.itemView.findViewById<View>(R.id.iv_delete).setOnClickListener { onDeleteListener?.delete(holder.adapterPosition) }
    }
}
