/*
 * Gates AddMemberActivity's image picker behind the write-external-storage permission, opening it
 * at once if held and otherwise requesting it with code 1.
 */
package app.garten3

import android.Manifest
import androidx.core.app.ActivityCompat
import com.ks.notes.manager.AddMemberActivity
import permissions.dispatcher.PermissionUtils

private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun AddMemberActivity.needCameraPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        openImagePicker()
    } else {
        ActivityCompat.requestPermissions(this, permissions, 1)
    }
}

fun AddMemberActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Other request codes are ignored; the picker opens only if all grant results are granted,
        // otherwise onPermissionDenied runs.
        1 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openImagePicker()
            } else {
                onPermissionDenied()
            }
        }
    }
}
