/*
 * Asks the server at launch whether the app must update, then either continues to the main or
 * login screen or offers a new package. loadInitInfo drives the flow: a failure opens a retry
 * dialog that calls it again, and a good reply goes to checkForceUpdate. Choosing to update
 * downloads the package on the network executor into the app's external apk folder, then returns
 * to the main thread to check install permission. On Android O and later the user may be sent to
 * system settings first, and onActivityResult resumes the install when they come back with
 * RESULT_OK.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.viewmodel.InitViewModel2
import app.state.LoadState
import app.util.Md5Util
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.login.LoginActivity
import com.ks.notes.main.data.InitVO
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection

class SplashActivity : AppCompatActivity() {

    private lateinit var viewModel: InitViewModel2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(InitViewModel2::class.java)
        loadInitInfo()
    }

    private fun loadInitInfo() {
        // Errors and a non-zero reply code both end in the retry dialog; other states are ignored.
        viewModel.loadInit("1.2.4", "android", this).observe(this, Observer {
            when (it.status) {
                LoadState.ERROR -> {
                    showErrorDialog(it.message)
                }
                LoadState.SUCCESS -> {
                    val vo = it.data
                    if (vo != null && vo.code == 0) {
                        checkForceUpdate(vo)
                    } else {
                        showErrorDialog(vo?.msg)
                    }
                }
            }
        })
    }

    // 0: no update, 1: optional update, 2: forced update
    private fun checkForceUpdate(vo: InitVO) {
        // A value outside 0 to 2 matches no branch, which leaves the splash screen open with no
        // dialog.
        when (vo.force_update) {
            0 -> {
                goToMainOrLogin()
            }
            1 -> {
                showUpdateDialog(false, vo)
            }
            2 -> {
                showUpdateDialog(true, vo)
            }
        }
    }

    /**
     * The forced variant has no later button, so the only way on is to start the update; taps
     * outside the dialog don't close it either.
     */
    private fun showUpdateDialog(force: Boolean, vo: InitVO) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(resources.getString(R.string.app_name))
        alert.setMessage(vo.update_log)
        if (!force) {
            alert.setPositiveButton(resources.getString(R.string.update_later), DialogInterface.OnClickListener { dialog, which ->
                goToMainOrLogin()
            })
        }
        alert.setNegativeButton(resources.getString(R.string.update_now), DialogInterface.OnClickListener { dialog, which ->
            downloadApk(vo.update_url)
        })
        val dialog = alert.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun downloadApk(url: String) {
        // With an empty URL the method returns at once, before any progress dialog opens.
        if (url.isEmpty()) return
        val progressView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null)
        val progress = progressView.findViewById<ProgressBar>(R.id.progress)
        val alert = AlertDialog.Builder(this)
        alert.setView(progressView)
        val dialog = alert.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // The download runs on the network executor, and UI work that follows is posted back
        // through mainThread.
        AppExecutors.instance.networkIO().execute {
            try {
                val request = Request.Builder().url(url).build()
                val call = OkHttpClient.Builder().build().newCall(request)
                val response = call.execute()
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    val total = response.body()?.contentLength()
                    val inputStream = response.body()?.byteStream()
                    val apkDir = this.getExternalFilesDir("apk")
                    // The file is named by the MD5 of the URL, so downloading the same URL again
                    // overwrites the same file.
                    val apkFile = File(apkDir, Md5Util.md5(url) + ".apk")
                    val output = FileOutputStream(apkFile)
                    var sum = 0
                    var len = 0
                    val buffer = ByteArray(2048)
                    // Reads up to 2048 bytes per pass; apply copies the count into len so the loop
                    // can test it against -1 for end of stream.
                    while (inputStream!!.read(buffer, 0, buffer.size).apply { len = this } != -1) {
                        sum += len
                        output.write(buffer, 0, len);
                        // The percent is bytes so far over contentLength; for example, 1024 of
                        // 4096 bytes gives 25.
                        val percent = (sum * 1.0f / total!! * 100).toInt()
                        progress.progress = percent
                    }
                    inputStream.close()
                    output.close()
                    dialog.dismiss()
                    AppExecutors.instance.mainThread().execute { checkInstallPermission() }
                } else {
                    dialog.dismiss()
                    AppExecutors.instance.mainThread().execute { showErrorDialog(response.message()) }
                }
            } catch (e: IOException) {
                dialog.dismiss()
                AppExecutors.instance.mainThread().execute { showErrorDialog(e.message) }
            }
        }
    }

    private fun checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (this.packageManager.canRequestPackageInstalls()) {
                installLatestApk()
            } else {
                val uri = Uri.parse("package:com.ks.notes")
                // Request code 678 is matched in onActivityResult to resume the install once the
                // user grants the permission.
                startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 678)
            }
        } else {
            installLatestApk()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 678 && resultCode == Activity.RESULT_OK) {
            installLatestApk()
        }
    }

    /**
     * Opens the system installer on the newest file in the apk folder; nothing happens if the
     * folder is missing or empty.
     */
    private fun installLatestApk() {
        val apkDir = this.getExternalFilesDir("apk")
        if (apkDir != null) {
            val files = apkDir.listFiles()
            if (files != null && files.isNotEmpty()) {
                // The package just downloaded is the one written last; older ones may still be here.
                files.sortBy { it.lastModified() }
                val apkFile = files[files.size - 1]
                val intent = Intent(Intent.ACTION_VIEW)
                // Below Android N a plain file URI is used; from N on, the file is shared through
                // the FileProvider authority with a read grant.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                } else {
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    val uri = FileProvider.getUriForFile(this, "com.ks.notes.fileprovider", apkFile)
                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                }
                startActivity(intent)
            }
        }
    }


    private fun showErrorDialog(msg: String?) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(resources.getString(R.string.app_name))
        alert.setMessage(msg)
        // Retry is the dialog's only button; it runs the init request again and closes this
        // dialog.
        alert.setNegativeButton(resources.getString(R.string.request_again), DialogInterface.OnClickListener { dialog, which ->
            loadInitInfo()
            dialog.dismiss()
        })
        val dialog = alert.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun goToMainOrLogin() {
        val token = PreferenceHelper.getString("token")
        // A saved token counts as logged in, and only that path finishes the splash screen.
        if (token.isNullOrEmpty()) {
            LoginActivity.start(this)
        } else {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
    }

}
