/*
 * Declares a listener receiving a picked Left and Repo, each nullable.
 */
package app.garten

import com.ks.notes.main.data.Left
import com.ks.notes.main.data.Repo

interface LeftRepoListener {
    fun onLeftRepoPicked(left: Left?, repo: Repo?)
}
