/*
 * Reads the running app's own package metadata (label, version name and code, package name, icon
 * bitmap) through PackageManager, builds Glide rounded-corner options, and compares dotted numeric
 * version strings. Each metadata getter needs only a Context, is synchronized on the object, and
 * returns null or 0 when a lookup throws. PRICE is shared state that must be assigned before any
 * read.
 */
package com.jalrolio.project.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object AppUtils {

    /**
     * The radius is in pixels and applies to whatever Glide loads with these options.
     */
    fun roundedCorners(radius: Int): RequestOptions {
        return RequestOptions.bitmapTransform(RoundedCorners(radius))
    }

    @Synchronized
    fun getAppName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 0
            )
            // Resources.getString throws when labelRes is 0, as when the label is given as plain
            // text; the catch then yields null.
            val labelRes = packageInfo.applicationInfo!!.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Synchronized
    fun getVersionName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 0
            )
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Synchronized
    fun getVersionCode(context: Context): Int {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 0
            )
            // On failure the method falls through and returns 0.
            return packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    @Synchronized
    fun getPackageName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 0
            )
            return packageInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Synchronized
    fun getBitmap(context: Context): Bitmap {
        //获取到应用的大图标
        val pm = context.applicationContext.packageManager
        // If the lookup throws, info stays null and the !! below throws, so this getter has no
        // fallback value.
        var info: ApplicationInfo? = null
        try {
            info = pm.getApplicationInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // The cast needs the icon to be a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        val bd = pm.getApplicationIcon(info!!) as BitmapDrawable
        return bd.bitmap
    }

    /**
     * Returns 1 if version_no is higher, -1 if lower and 0 if equal, comparing dot-separated
     * integers left to right; for example, "1.2.10" against "1.2.9" gives 10 - 9 = 1. A part that
     * is not a number makes parseInt throw NumberFormatException.
     */
    fun compareVersion(version_no: String, versionName: String): Int {

        // Identical strings return early without being parsed.
        if (version_no == versionName) {
            return 0
        } else {

            // dropLastWhile removes empty trailing parts, so "1.2." splits to [1, 2].
            val v1: Array<String> =
                version_no.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val v2: Array<String> =
                versionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val min = Math.min(v1.size, v2.size)
            var i = 0
            var diff = 0

            // set index to first non-equal ordinal or length of shortest version string
            while (i < min) {
                diff = Integer.parseInt(v1[i]) - Integer.parseInt(v2[i])
                if (diff != 0) {
                    break
                }
                i++
            }

            // A diff of 0 here means every shared part matched and i equals min.
            if (diff == 0) {

                // common part is equal: any remaining non-zero ordinal decides
                for (j in i until v1.size) {
                    // For example, "1.2.1" against "1.2" reaches j = 2 and returns 1, while
                    // "1.2.0" against "1.2" finds no part above 0 and returns 0.
                    if (Integer.parseInt(v1[j]) > 0) {
                        return 1
                    }
                }
                for (j in i until v2.size) {
                    if (Integer.parseInt(v2[j]) > 0) {
                        return -1
                    }
                }
                return 0

            } else {

                // compare first non-equal ordinal number
                return if (diff > 0) {
                    1
                } else -1

            }
        }
    }

    /**
     * Reading PRICE before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var PRICE: String


}
