/*
 * Shows short or long toast messages through one shared Toast, which is created on first use from
 * the context given to init and then reused. Each new message replaces the text and duration of
 * the previous one instead of queuing another toast.
 */
package com.jalrolio.project.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    private var mContext: Context? = null
    private var toast : Toast?=null

    fun init(context : Context){
        mContext = context
    }

    fun showMessageLong(msg: String) {
        showMessage(msg, Toast.LENGTH_LONG)
    }

    fun showMessageLong(msg: Int){
        showMessage(msg,Toast.LENGTH_LONG)
    }

    @JvmOverloads
    fun showMessage(msg: Int,len:Int = Toast.LENGTH_SHORT){

        if(toast == null){
            // An Int message is shown as its decimal text; for example, 42 becomes "42" rather
            // than being looked up as a string resource.
            toast = Toast.makeText(mContext,""+msg,len)
        }else{
            toast!!.setDuration(len)
            toast!!.setText(""+msg)
        }

        toast!!.show()
    }

    @JvmOverloads
    fun showMessage(msg: String, len: Int = Toast.LENGTH_SHORT) {
        if(toast == null){
            toast = Toast.makeText(mContext,"",len)
        }
        else{
            toast!!.setDuration(len)
        }
        toast!!.setText(msg)
        toast!!.show()
    }

    fun cancelCurrentToast(){
        if(toast != null){
            toast!!.cancel()
        }
    }
}
