/*
 * Runs the membership purchase screen: it loads the membership packages and payment methods, lets
 * the user pick one of each, and starts payment with the chosen provider. initView builds both
 * adapters over the shared list and payList. initData creates the presenter, asks it for the
 * packages and registers the WeChat API. orderConfirmSucess fills those lists and selects the
 * first entry of each. The join button sends the chosen ids to either the WeChat or the Alipay
 * request. An Alipay order result is paid on a worker thread and passed back through handler,
 * while a WeChat result is handed to the WeChat app.
 */
package com.jalrolio.project.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.jalrolio.project.R
import com.jalrolio.project.adapter.PayAdapter
import com.jalrolio.project.adapter.VipAdapter
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.MembershipPackage
import com.jalrolio.project.bean.PayData
import com.jalrolio.project.bean.PayResult
import com.jalrolio.project.bean.PayType
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UpLoad
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.WechatPayBean
import com.jalrolio.project.network.login.LoginContent
import com.jalrolio.project.network.login.LoginDataRepository
import com.jalrolio.project.network.login.LoginLocalDataSource
import com.jalrolio.project.network.login.LoginPresenter
import com.jalrolio.project.network.login.LoginRemoteDataSource
import com.jalrolio.project.utils.AppUtils
import com.jalrolio.project.utils.MyAppApiConfig
import com.jalrolio.project.utils.RotatingCircleView
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The presenter reports back through the LoginContent.View callbacks below, and the two adapters
 * report taps through onItemSelect and onSelectMethor. Callbacks this screen does not use are left
 * empty.
 */
class JoinMembershipActivity : BaseActivity(),
        LoginContent.View, VipAdapter.OnSelectClickListener, PayAdapter.OnSelectPayMethorClickListener {

    lateinit var mPresenter: LoginContent.Presenter
    lateinit var vipAdapter: VipAdapter
    lateinit var payAdapter: PayAdapter
    /**
     * Chosen payment method name; joinMembership compares it with the WeChat and Alipay labels to
     * choose which request to send.
     */
    var payMethorname = ""
    lateinit var msgApi: IWXAPI
    /**
     * 0, and payMethorname empty, until orderConfirmSucess or a selection callback sets them, so a
     * join tapped before the packages load sends nothing.
     */
    var id = 0
    /**
     * Id of the chosen payment method, sent as pay_type; price is the chosen package's value,
     * later passed to the result screen.
     */
    var payMethorId = 0
    var price = ""

    /**
     * Backing lists shared with vipAdapter and payAdapter, so they are cleared and refilled in
     * place rather than replaced.
     */
    var list = arrayListOf<PayData>()
    var payList = arrayListOf<PayType>()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, JoinMembershipActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Records the tapped payment method, marks it selected in the adapter, then redraws the whole
     * list so the earlier choice is cleared.
     */
    override fun onSelectMethor(position: Int) {
        val payType = payList[position]
        payMethorname = payType.name
        payMethorId = payType.id
        PayAdapter.setSelect(payAdapter, position)
        payAdapter.notifyDataSetChanged()
    }

    /**
     * Same pattern for packages: stores the id and price of the tapped entry before refreshing the
     * adapter.
     */
    override fun onItemSelect(position: Int) {
        val payData = list[position]
        id = payData.id
        price = payData.`val`
        VipAdapter.setSelect(vipAdapter, position)
        vipAdapter.notifyDataSetChanged()
    }

    override fun loginFail(msg: String) {
    }

    override fun loginSucess(userBean: UserBean) {
    }

    override fun sendMsgSucess(string: String) {
    }

    override fun sendMsgFail(msg: String) {
    }

    override fun modifyPersonalInformationSucess(string: String) {
    }

    override fun modifyPersonalInformationFail(msg: String) {
    }

    override fun uploadSucess(upLoad: UpLoad) {
    }

    override fun uploadFail(msg: String) {
    }

    /**
     * Replaces both lists with the server's packages and pay types, and makes the first of each
     * the default selection. The adapters must already exist, since they are lateinit and notified
     * here.
     */
    override fun orderConfirmSucess(membershipPackage: MembershipPackage) {
        val payData = membershipPackage.pay_data
        val payType = membershipPackage.pay_type
        // An empty pay_data or pay_type list throws at these index-0 reads.
        id = payData[0].id
        price = payData[0].`val`
        list.clear()
        payList.clear()
        list.addAll(payData)
        payList.addAll(payType)
        payMethorname = payType[0].name
        payMethorId = payType[0].id

        vipAdapter.notifyDataSetChanged()
        payAdapter.notifyDataSetChanged()
    }

    override fun orderConfirmFail(msg: String) {

    }

    /**
     * Only acts when the selected method is the Alipay label; for any other name the order result
     * is ignored.
     */
    override fun ordersSubmitSucess(submitOrder: SubmitOrder) {
        if (payMethorname == "支付宝") {
            //创建一个线程
            val runnable = Runnable {
                val alipay = PayTask(this@JoinMembershipActivity)
                // payV2 blocks until the Alipay flow ends, which is why it runs on a worker thread
                // and posts its result map to handler.
                val result = alipay.payV2(submitOrder.pay, true)
                val msg = Message()
                msg.obj = result
                handler.sendMessage(msg)
            }
            val thread = Thread(runnable)
            //启动线程
            thread.start()

        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // msg.obj holds the map that payV2 returned in ordersSubmitSucess.
            val result = msg.obj as Map<String, String>
            val payResult = PayResult(result)
            val resultStatus = payResult.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success the stored price goes to the result screen, and this screen closes.
                // Status 6001 only shows a cancel toast, and every other status shows a failure
                // toast.
                PaymentResultActivity.start(this@JoinMembershipActivity, price)
                this@JoinMembershipActivity.finish()
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.showMessage("取消支付")
            } else {
                ToastUtils.showMessage("支付失败")
            }
        }
    }

    /**
     * Copies the server's signed payment fields into a PayReq and sends it through msgApi, which
     * initData has already registered. If WeChat is not installed, only a toast is shown.
     */
    override fun wechatPaySucess(wechatPayBean: WechatPayBean) {
        val pay = wechatPayBean.pay
        val appid = pay.appid
        val partnerid = pay.partnerid
        val noncestr = pay.noncestr
        val packageX = pay.`package`
        val prepayid = pay.prepayid
        val timestamp = pay.timestamp
        val sign = pay.sign

        when {
            msgApi.isWXAppInstalled -> {
                val req = PayReq()
                req.appId = appid
                req.partnerId = partnerid
                req.prepayId = prepayid
                req.packageValue = packageX
                req.nonceStr = noncestr
                // The timestamp is converted to a string because the request stores text fields.
                req.timeStamp = timestamp.toString()
                req.sign = sign
                req.extData = "1"
                msgApi.sendReq(req)
            }
            else -> Toast.makeText(this, "请检查是否已安装微信客户端", Toast.LENGTH_SHORT).show()
        }
    }

    override fun wechatPayFail(msg: String) {
    }

    override fun ordersSubmitFail(msg: String) {
    }

    override fun setPresenter(presenter: LoginContent.Presenter?) {
        // A null presenter throws here. The view is attached so presenter callbacks reach this
        // activity.
        mPresenter = presenter!!
        mPresenter.attachView(this)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getcontentView(): Int {
        return R.layout.activity_join_membership
    }

    override fun initView() {
        Glide.with(this)
                .load(UserInfo.getAvatar())
                .into(findViewById<RotatingCircleView>(R.id.img_user_head))
        findViewById<TextView>(R.id.tv_user_name).text = UserInfo.getName()

        // Packages scroll horizontally and payment methods vertically. Each adapter wraps the
        // shared list, so later changes appear after a notify.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.vip_recyclerview).layoutManager = linearLayoutManager
        vipAdapter = VipAdapter(this, list)
        vipAdapter.OnSelectClickListener(this)
        findViewById<RecyclerView>(R.id.vip_recyclerview).adapter = vipAdapter

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.pay_recyclerview).layoutManager = manager
        payAdapter = PayAdapter(this, payList)
        payAdapter.setOnSelectMethorClickListener(this)
        findViewById<RecyclerView>(R.id.pay_recyclerview).adapter = payAdapter
    }

    override fun initData() {
        // Assigns the presenter and then routes it through setPresenter, which attaches this view
        // before the package request is made.
        mPresenter = LoginPresenter(LoginDataRepository.getInstance(LoginRemoteDataSource.getInstance(), LoginLocalDataSource.getInstance(this)))
        setPresenter(mPresenter)
        mPresenter.orderConfirmRequest()
        // msgApi is created here, so wechatPaySucess depends on initData having run.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi.registerApp(MyAppApiConfig.APP_ID_WX)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener(this)
        findViewById<Button>(R.id.btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_title -> finish()
            R.id.btn -> joinMembership()
        }
    }

    /**
     * Builds the request map and sends it to the presenter. AppUtils.PRICE is set before the
     * request.
     */
    private fun joinMembership() {
        val number = UserInfo.getMemberNo()
        AppUtils.PRICE = price
        val map = HashMap<String, Any>()
        // With no member number the map stays empty, but the request is still sent.
        if (number != null) {
            map["member_no"] = number
            map["pay_id"] = id
            map["pay_type"] = payMethorId
        }
        // Any name other than the two payment labels sends nothing.
        if (payMethorname == "微信") {
            mPresenter.wechatPayRequest(map)
        } else if (payMethorname == "支付宝") {
            mPresenter.ordersSubmitRequest(map)
        }
    }

}
