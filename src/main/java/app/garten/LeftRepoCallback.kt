package app.garten

import com.ks.notes.main.data.Left
import com.ks.notes.main.data.Repo

/**
 * Receives the picked Left and Repo.
 */
interface LeftRepoCallback {
    fun onLeftRepoPicked(left: Left, repo: Repo)
}
