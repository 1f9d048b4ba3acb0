package com.meldemex.doukuai.util

import android.content.Context
import android.util.Log

object UtilBox {
    /** Records an error that a screen met; the log holds the record. */
    fun postRecordError(context: Context?, msg: String?) {
        Log.e("RecordError", "${context?.javaClass?.simpleName}: $msg")
    }
}
