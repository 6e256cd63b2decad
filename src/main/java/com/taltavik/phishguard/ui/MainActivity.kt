/*
 * Shows the dashboard and rebuilds its state each time it resumes. onCreate only wires the list
 * and the two buttons. onResume first hands over to ConsentActivity and finishes if the overlay
 * grant is missing. Otherwise it reads the accessibility setting for the status card and loads
 * today's counts and the latest rows from the database.
 */
package com.taltavik.phishguard.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.taltavik.phishguard.R
import com.taltavik.phishguard.databinding.ActivityMainBinding
import com.taltavik.phishguard.db.AppDatabase

import kotlinx.coroutines.launch

/**
 * The dashboard: whether protection is on, today's counts and the latest detections.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * The most rows the recent list shows; getRecent is given only this count, so rows from
         * before today can still appear.
         */
        private const val RECENT_LIMIT = 5
    }

    private lateinit var binding: ActivityMainBinding
    private lateinit var adapter: DetectionAdapter
    /**
     * Built from the application context, so the singleton is not tied to this activity.
     */
    private val db by lazy { AppDatabase.getInstance(applicationContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recentDetectionsRecycler.layoutManager = LinearLayoutManager(this)
        // Starts empty; onResume fills it.
        adapter = DetectionAdapter(emptyList())
        binding.recentDetectionsRecycler.adapter = adapter

        binding.viewHistoryButton.setOnClickListener {
            startActivity(Intent(this, HistoryActivity::class.java))
        }
        // finishAffinity closes this activity and the ones below it in the task.
        binding.exitAppButton.setOnClickListener { finishAffinity() }
    }

    override fun onResume() {
        super.onResume()
        // Without the overlay permission the consent screen takes this one's place; it comes back
        // here once both grants hold.
        if (!Settings.canDrawOverlays(this)) {
            startActivity(Intent(this, ConsentActivity::class.java))
            finish()
            return
        }

        // Read on every resume, since the user turns the service on or off in system settings
        // while this screen is away.
        val active = isInterceptorEnabled(this)
        binding.statusText.setText(
            if (active) R.string.dashboard_status_active else R.string.dashboard_status_inactive
        )
        binding.statusDot.setBackgroundResource(
            if (active) R.drawable.bg_status_dot_active else R.drawable.bg_status_dot_inactive
        )
        // A click opens the consent screen only while protection is inactive; passing null clears
        // a listener left from an earlier resume.
        binding.statusCard.setOnClickListener(
            if (active) null
            else View.OnClickListener { startActivity(Intent(this, ConsentActivity::class.java)) }
        )

        // The DAO reads are suspend calls run one after another in lifecycleScope, so they stop if
        // the activity is destroyed and run again on each resume.
        lifecycleScope.launch {
            val dao = db.detectionLogDao()
            binding.statScannedCount.text = dao.getTodayCount().toString()
            binding.statPhishingCount.text = dao.getTodayPhishingCount().toString()
            adapter.updateItems(dao.getRecent(RECENT_LIMIT).map { it.toDetectionItem() })
        }
    }
}
