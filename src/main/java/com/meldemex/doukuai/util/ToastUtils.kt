/*
 * Shows msg as a long toast made with the given context.
 */
package com.meldemex.doukuai.util

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showToastLong(context: Context?, msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
