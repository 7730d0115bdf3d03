/*
 * Gates MemberDetailActivity's image picker behind the write-external-storage permission, opening
 * it at once when held and otherwise requesting it with code 3.
 */
package app.garten3

import android.Manifest
import androidx.core.app.ActivityCompat
import com.ks.notes.manager.MemberDetailActivity
import permissions.dispatcher.PermissionUtils

private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun MemberDetailActivity.needCameraPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        openImagePicker()
    } else {
        ActivityCompat.requestPermissions(this, permissions, 3)
    }
}

fun MemberDetailActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Any other request code is ignored; the picker opens only if all grant results are
        // granted, else onPermissionDenied runs.
        3 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openImagePicker()
            } else {
                onPermissionDenied()
            }
        }
    }
}
