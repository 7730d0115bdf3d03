/*
 * Groups RepoAndShelfData into three lists: repos, groups and members.
 */
package com.ks.notes.main.data

data class RepoAndSiteData (
    val repos: ArrayList<RepoAndShelfData>,
    val groups: ArrayList<RepoAndShelfData>,
    val members: ArrayList<RepoAndShelfData>
)
