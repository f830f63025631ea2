package com.selsavan.app.activity

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.selsavan.app.R
import com.selsavan.app.utils.Utility

/**
 * Drives Play in-app updates: picks an update type, tracks flexible downloads, and picks up
 * unfinished updates on resume.
 */
class BaseUpdateCheckActivity : AppCompatActivity() {
    // Creates instance of the manager.
    val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    /**
     * Built lazily so the same instance is registered and later unregistered; inside the object,
     * this is the listener itself.
     */
    private val appUpdatedListener: InstallStateUpdatedListener by lazy {
        object : InstallStateUpdatedListener {
            override fun onStateUpdate(installState: InstallState) {
                when {
                    // A flexible download has finished but is not applied yet, so the user is
                    // prompted to complete it.
                    installState.installStatus() == InstallStatus.DOWNLOADED -> {
                        popupSnackbarForCompleteUpdate()
                    }
                    installState.installStatus() == InstallStatus.INSTALLED -> {
                        appUpdateManager.unregisterListener(this)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        checkUpdateAvailability()
        checkForAppUpdate()
    }

    private fun checkUpdateAvailability() {
        Utility.toast(this, "f1")
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        // Returns a task that delivers the update info.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo


        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                Utility.toast(this@BaseUpdateCheckActivity, "ss")
            }
        }
    }

    internal fun popupSnackbarForCompleteUpdate() {

    }

    /**
     * Flexible is tried before immediate; the chosen type is passed to the update flow, and with
     * neither allowed no flow starts.
     */
    private fun checkForAppUpdate() {
        // Returns a task that delivers the update info.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {

                    // Pick the allowed update type, flexible first.
                    val appUpdateOptions: Int?

                    when {
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                            appUpdateOptions = AppUpdateType.FLEXIBLE
                        }
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {
                            appUpdateOptions = AppUpdateType.IMMEDIATE
                        }
                        else -> {
                            appUpdateOptions = null
                        }
                    }

                    // Track the progress of a flexible update; the listener unregisters itself once installed.
                    if (appUpdateOptions == AppUpdateType.FLEXIBLE) {
                        appUpdateManager.registerListener(appUpdatedListener)
                    }
                    appUpdateManager.startUpdateFlowForResult(
                        // The info returned by getAppUpdateInfo().
                        appUpdateInfo,
                        // The chosen update type.
                        appUpdateOptions ?: return@addOnSuccessListener,
                        this,
                        // Tracking request code for the update
                        APP_UPDATE_REQUEST_CODE
                    )

                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a user cancel, shows the failure toast.
        if (requestCode == APP_UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            // handle update failure
            Toast.makeText(
                this,
                "App Update failed, please try again on the next app launch.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        private const val APP_UPDATE_REQUEST_CODE = 1991
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so a download that finished while the app was
        // away still gets the prompt.
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()
                }

                try {
                    // An immediate update left mid-way is restarted here, so the user is taken
                    // back to the update screen.
                    if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                    ) {
                        // Resume an update that was already started.
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            APP_UPDATE_REQUEST_CODE
                        )
                    }
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
    }
}
