/*
 * Turns logged detections into list rows: the extension maps each stored entity to a DetectionItem
 * with its time already formatted, and the adapter binds those items to inflated item_detection
 * views. The adapter holds a single list reference, and updateItems swaps it and redraws every
 * row. The badge text and the shared color of the badge and indicator both come from isPhishing
 * alone.
 */
package com.taltavik.phishguard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taltavik.phishguard.R
import com.taltavik.phishguard.db.DetectionLogEntity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Gives labels such as "Mar 5, 3:07 PM" in the device locale. Used on the main thread only.
 */
private val timeFormat = SimpleDateFormat("MMM d, h:mm a", Locale.getDefault())

/**
 * The row that HistoryActivity and MainActivity show for a logged detection.
 */
internal fun DetectionLogEntity.toDetectionItem() = DetectionAdapter.DetectionItem(
    url = url,
    channel = channel,
    time = timeFormat.format(Date(timestamp)),
    isPhishing = isPhishing
)

class DetectionAdapter(
    private var items: List<DetectionItem>
) : RecyclerView.Adapter<DetectionAdapter.ViewHolder>() {

    data class DetectionItem(
        val url: String,
        val channel: String,
        val time: String,
        val isPhishing: Boolean
    )

    // Looks up all four views once per inflated row, so binding a recycled row does not repeat
    // findViewById.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val urlText: TextView = view.findViewById(R.id.urlText)
        val channelAndTime: TextView = view.findViewById(R.id.channelAndTime)
        val labelBadge: TextView = view.findViewById(R.id.labelBadge)
        val resultIndicator: View = view.findViewById(R.id.resultIndicator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_detection, parent, false)
        return ViewHolder(view)
    }

    // Rows are recycled, so every view is set on each bind, color included; leaving one unset
    // would show the previous item's value.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.urlText.text = item.url
        // For example, channel "SMS" and time "Mar 5, 3:07 PM" give "SMS · Mar 5, 3:07 PM".
        holder.channelAndTime.text = "${item.channel} · ${item.time}"
        holder.labelBadge.text = if (item.isPhishing) "Phishing" else "Legitimate"

        val color = if (item.isPhishing)
            holder.itemView.context.getColor(R.color.danger_red)
        else
            holder.itemView.context.getColor(R.color.safe_green)

        holder.resultIndicator.setBackgroundColor(color)
        holder.labelBadge.setTextColor(color)
    }

    override fun getItemCount() = items.size

    // Replaces the whole list rather than merging, and notifyDataSetChanged rebinds every visible
    // row without per-item change tracking.
    fun updateItems(newItems: List<DetectionItem>) {
        items = newItems
        notifyDataSetChanged()
    }
}
