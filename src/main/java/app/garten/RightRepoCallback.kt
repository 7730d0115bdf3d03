/*
 * Declares a callback receiving a picked Right and Repo, each nullable.
 */
package app.garten

import com.ks.notes.main.data.Repo
import com.ks.notes.main.data.Right

interface RightRepoCallback {
    fun onRightRepoPicked(right: Right?, repo: Repo?)
}
