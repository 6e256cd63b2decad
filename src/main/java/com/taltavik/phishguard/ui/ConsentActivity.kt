package com.taltavik.phishguard.ui

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

import com.taltavik.phishguard.R
import com.taltavik.phishguard.databinding.ActivityConsentBinding
import com.taltavik.phishguard.service.URLInterceptorService

/**
 * Whether the user has turned URLInterceptorService on in the accessibility settings.
 */
internal fun isInterceptorEnabled(context: Context): Boolean {
    val enabled = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
    ) ?: return false
    val service = ComponentName(context, URLInterceptorService::class.java)
    return enabled.split(':').any { ComponentName.unflattenFromString(it) == service }
}

/**
 * Leads the user through the two grants the service needs: drawing over other apps, then the
 * accessibility service. Both are granted in system screens, so each resume checks again.
 */
class ConsentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityConsentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConsentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // From API 33 on, AlertManager's warnings are not shown without this permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && savedInstanceState == null &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        when {
            !Settings.canDrawOverlays(this) -> offer(
                R.string.consent_enable_overlay_button,
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            )
            !isInterceptorEnabled(this) -> offer(
                R.string.consent_enable_accessibility_button,
                Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            )
            else -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    private fun offer(label: Int, settingsScreen: Intent) {
        binding.enableProtectionButton.setText(label)
        binding.enableProtectionButton.setOnClickListener { startActivity(settingsScreen) }
    }
}
