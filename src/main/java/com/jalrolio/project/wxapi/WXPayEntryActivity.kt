/*
 * Receives WeChat Pay results: onCreate and onNewIntent pass the incoming intent to an IWXAPI
 * built for the configured app ID, which calls onResp back on this activity. A successful payment
 * opens the result screen with AppUtils.PRICE, failures and cancels show a toast, and the activity
 * then closes.
 */
package com.jalrolio.project.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.jalrolio.project.ui.activity.PaymentResultActivity
import com.jalrolio.project.utils.AppUtils
import com.jalrolio.project.utils.MyAppApiConfig
import com.jalrolio.project.utils.StatusBarUtils
import com.jalrolio.project.utils.ToastUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

//微信支付
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent relies on it already being initialized.
     */
    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.with(this)
            .init()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView?.also {
                // OR-ing keeps the existing flags and only adds dark status bar icons.
                it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        api = WXAPIFactory.createWXAPI(this, MyAppApiConfig.APP_ID_WX)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls see it, not the launch intent.
        this.intent = intent
        api.handleIntent(intent, this)
    }


    override fun onResp(resp: BaseResp?) {
        if (resp == null)
            return
        // Responses of any other type are ignored and leave the activity open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> PaymentResultActivity.start(this, AppUtils.PRICE)
                BaseResp.ErrCode.ERR_COMM -> ToastUtils.showMessage("支付失败")
                BaseResp.ErrCode.ERR_USER_CANCEL -> ToastUtils.showMessage("支付取消")
                else -> ToastUtils.showMessage("支付失败")
            }
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
    }
}
