/*
 * Declares a callback handed the business and system job-right lists together.
 */
package app.garten

import com.ks.notes.main.data.JobRight

interface JobRightListsCallback {
    fun onJobRightListsReady(bizRight: List<JobRight>, systemRight: List<JobRight>)
}
