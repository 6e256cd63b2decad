/*
 * Shows stored detections in a list that can be filtered by channel. onCreate creates the adapter
 * with no rows, then loads once for the radio button that starts checked, and every later check
 * change loads again. channelForCheckedId turns a button id into a channel string, with null
 * meaning no filter. loadDetections then queries by channel or fetches all rows inside the
 * lifecycle scope and hands the mapped rows to the adapter.
 */
package com.taltavik.phishguard.ui

import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taltavik.phishguard.R
import com.taltavik.phishguard.db.AppDatabase

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HistoryActivity : AppCompatActivity() {

    private lateinit var adapter: DetectionAdapter
    /**
     * Lazy, so the database instance is fetched on the first load.
     */
    private val db by lazy { AppDatabase.getInstance(applicationContext) }
    // The load for the last checked filter; an earlier one still running is cancelled so it cannot
    // overwrite the list.
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        findViewById<TextView>(R.id.backButton).setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val recyclerView = findViewById<RecyclerView>(R.id.historyRecycler)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with no rows; the first load fills it.
        adapter = DetectionAdapter(emptyList())
        recyclerView.adapter = adapter

        val filterGroup = findViewById<RadioGroup>(R.id.channelFilterGroup)
        filterGroup.setOnCheckedChangeListener { _, checkedId ->
            loadDetections(channelForCheckedId(checkedId))
        }

        // Registering the listener does not report the current state, so the first load is done
        // here. If no button is checked, the id is -1, which maps to null and loads every row.
        loadDetections(channelForCheckedId(filterGroup.checkedRadioButtonId))
    }

    /**
     * Any other id, including -1, gives null, and the query then covers all channels.
     */
    private fun channelForCheckedId(checkedId: Int): String? = when (checkedId) {
        R.id.filterSms -> "SMS"
        R.id.filterEmail -> "Email"
        R.id.filterMessenger -> "Messenger"
        else -> null
    }

    private fun loadDetections(channel: String?) {
        loadJob?.cancel()
        // lifecycleScope runs this block on the main thread, so updating the adapter here is
        // allowed, and it cancels the load when the activity is destroyed.
        loadJob = lifecycleScope.launch {
            val entities = if (channel != null) {
                db.detectionLogDao().getByChannel(channel)
            } else {
                db.detectionLogDao().getAll()
            }
            adapter.updateItems(entities.map { it.toDetectionItem() })
        }
    }
}
