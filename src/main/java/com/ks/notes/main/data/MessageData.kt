package com.ks.notes.main.data

/**
 * <br></br>
 * 消息数据实体类
 *
 */
data class MessageData(
    val cancel: String, //取消按钮
    val confirm: String, //确定按钮
    val content: String, //消息内容
    val title: String? //消息标题
)
