/*
 * Groups one Purchase and one Take record, the payload of FundDetailVO.
 */
package com.ks.notes.main.data

data class FundDetailData(
    val purchase: Purchase,
    val take: Take,
)
