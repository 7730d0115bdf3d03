/*
 * Starts deletion of the bound job on the owning CreateJobActivity when its view is tapped.
 */
package com.ks.notes.main

import android.view.View
import com.ks.notes.main.data.JobPermissionData

class DeleteJobClickListener(private val data: JobPermissionData, private val activity: CreateJobActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.deleteJob(data.id)
    }

}
