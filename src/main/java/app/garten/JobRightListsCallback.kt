package app.garten

import com.ks.notes.main.data.JobRight

interface JobRightListsCallback {
    fun onJobRightListsReady(selectedList: List<JobRight>, allList: List<JobRight>)
}
