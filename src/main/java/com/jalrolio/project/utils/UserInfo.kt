/*
 * Stores the user's profile fields as key/value pairs in one private SharedPreferences file named
 * "UserInfo", with a matching setter and getter for each field. init must run first with a
 * context, since every access dereferences mContext with !!. Setters write with apply, and getters
 * read back with defaults: null for strings and -1 for id and the VIP flag. clear erases every key
 * in the file at once.
 */
package com.jalrolio.project.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 用户信息的持久化存储
 */
object UserInfo {

    /**
     * Set by init and null until then, so any getter or setter called before init throws a
     * NullPointerException.
     */
    var mContext: Context?=null

    fun init(context: Context) {
        mContext = context
    }

    /**
     * 设置用户名
     */
    public fun setName(name: String) {
        val editer:SharedPreferences.Editor = mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        editer.putString("name", name)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getName call right after sees the new value.
        editer.apply()
    }

    /**
     * 获取用户名
     */
    public fun getName(): String?{
        val pref:SharedPreferences = mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        return pref.getString("name", null)
    }

    public fun  setId(id:Int){
        var editer:SharedPreferences.Editor = mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        editer.putInt("id", id)
        editer.apply()
    }

    public fun  getId():Int{
        val pref:SharedPreferences = mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        // -1 marks an id that was never stored, for example after clear.
        return pref.getInt("id",-1)
    }


    public fun  setPhone(phone:String){
        val editer:SharedPreferences.Editor = mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        editer.putString("phone", phone)
        editer.apply()
    }

    public fun  getPhone():String?{
        val pref:SharedPreferences = mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        return pref.getString("phone",null)
    }

    public fun setAvatar(member_img: String) {
        val editer: SharedPreferences.Editor =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        editer.putString("avatar", member_img)
        editer.apply()
    }

    public fun getAvatar(): String? {
        val pref: SharedPreferences =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        return pref.getString("avatar", null)
    }

    public fun setIsVip(is_vip: Int) {
        val editer: SharedPreferences.Editor =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        editer.putInt("isVip", is_vip)
        editer.apply()
    }

    public fun getIsVip(): Int {
        val pref: SharedPreferences =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        // -1 means no VIP flag has been saved, which keeps it apart from any value setIsVip
        // stored.
        return pref.getInt("isVip", -1)
    }

    public fun setMemberNo(memberNo: String) {
        val editer: SharedPreferences.Editor =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        editer.putString("memberNo", memberNo)
        editer.apply()
    }

    public fun getMemberNo(): String? {
        val pref: SharedPreferences =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        return pref.getString("memberNo", null)
    }

    public fun setVipTime(time: String) {
        val editer: SharedPreferences.Editor =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        // The VIP time is kept under the key "time", so getVipTime must read that same key.
        editer.putString("time", time)
        editer.apply()
    }

    public fun getVipTime(): String? {
        val pref: SharedPreferences =
            mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        return pref.getString("time", null)
    }

    fun clear(){
        val editer :SharedPreferences.Editor=
                mContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
        // Removes every key, including id and isVip, so afterwards each getter returns its default
        // of null or -1.
        editer.clear()
        editer.apply()
    }

}
