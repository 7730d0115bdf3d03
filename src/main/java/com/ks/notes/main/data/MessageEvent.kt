package com.ks.notes.main.data

/**
 * <br></br>
 * 消息实体类
 *
 */
class MessageEvent
