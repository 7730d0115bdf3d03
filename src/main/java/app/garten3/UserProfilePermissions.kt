/*
 * Gates the profile image picker on storage write permission. The check either opens the picker at
 * once or asks the system with request code 4.
 */
package app.garten3

import android.Manifest
import androidx.core.app.ActivityCompat
import com.ks.notes.manager.UserProfileActivity
import permissions.dispatcher.PermissionUtils

val storagePermissions = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun UserProfileActivity.needCameraPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
            openImagePicker()
    } else {
        ActivityCompat.requestPermissions(
            this,
            storagePermissions,
            4
        )
    }
}

fun UserProfileActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results with any other request code are ignored. The picker opens only when every requested
    // permission was granted.
    if (requestCode == 4) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {

            openImagePicker()

        } else {
            // Permission request was denied.
            onPermissionDenied()
        }

    }
}
