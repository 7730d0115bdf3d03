package app.garten

import com.ks.notes.main.data.JobRight

interface JobRightListsCallback {
    /**
     * Both lists may contain null elements.
     */
    fun onJobRightListsReady(selectedList: List<JobRight?>, allList: List<JobRight?>)
}
