/*
 * Carries three string values named total, valid and consumed for a repository.
 */
package com.ks.notes.main.data

data class RepoPropertyVO(val total: String, val valid:String, val consumed: String)
