/*
 * Runs a settings screen that routes every tap through one onClick. initListener registers this
 * activity on seven views, and onClick dispatches by view id to close, open other screens, clear
 * WebView cookies or sign out. Signing out asks for confirmation first, then clears UserInfo and
 * restarts MainActivity.
 */
package com.jalrolio.project.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.utils.ShoppingCartAlertDialog
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo

class SettingActivity:BaseActivity(),View.OnClickListener{
    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,SettingActivity::class.java))
        }
    }
    override fun onClick(v: View?) {
        // A null view matches no branch, and each id here is one of those registered in
        // initListener. The privacy row passes type 1 so PrivacyActivity shows privacy.html.
        when(v?.id){
            R.id.ll_title->finish()
            R.id.btn_sign_out->signOut()
            R.id.cl_personal_information-> ModifyInformationActivity.start(this)
            R.id.cl_privacy->PrivacyActivity.start(this,1)
            R.id.cl_about->AboutActivity.start(this)
            R.id.cl_service->{ ServiceDescriptionActivity.start(this)}
            R.id.cl_cache->closeCache()
        }
    }

    /**
     * 清理缓存
     */
    private fun closeCache() {
        // Creating the sync manager first is required for CookieSyncManager.getInstance() in the
        // pre-21 branch, which throws if no instance exists.
        CookieSyncManager.createInstance(applicationContext)
        val cookieManager: CookieManager = CookieManager.getInstance()
        // 如果版本不低于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears only WebView cookies. On API 21 and later, flush() writes the emptied store
            // to disk; older versions use sync() instead.
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookie()
            cookieManager.flush()
        } else {
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()
            CookieSyncManager.getInstance().sync()
        }
        ToastUtils.showMessage("已清理缓存")
    }
    private fun signOut(){
        // The negative button's listener is empty; only the positive button signs out.
        ShoppingCartAlertDialog(this).builder().setMsg("确定要退出登录吗？")
                .setNegativeButton("取消", View.OnClickListener { })
                .setPositiveButton("确定", View.OnClickListener {
                    // User data is cleared first. The held MainActivity, if any, is then finished
                    // and a new one started, and this screen closes, leaving only the fresh
                    // MainActivity.
                    UserInfo.clear()
                    MainActivity.activity?.finish()
                    MainActivity.start(this)
                    finish()
                })
                .show();
    }
    override fun initData() {
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_personal_information).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_privacy).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_service).setOnClickListener(this)
        findViewById<CardView>(R.id.btn_sign_out).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_about).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_cache).setOnClickListener(this)
    }

    override fun getcontentView(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
    }
}
