/*
 * Groups ten non-null String values, among them prepay_id, sign and nonce_str; no field is
 * numeric, so even timeStamp stays text.
 */
package com.ks.notes.main.data

data class WechartData(
        val timeStamp: String,
        val nonce_str: String,
        val appid: String,
        val sign: String,
        val trade_type: String,
        val return_msg: String,
        val result_code: String,
        val mch_id: String,
        val return_code: String,
        val prepay_id: String
)
