/*
 * Signs a user in with a phone number and an SMS verification code. initData builds the presenter
 * and attaches this screen as its view. onClick sends taps to sendVerificationCode or login, which
 * fill the shared map, call the presenter and show loadingDialog. The presenter's callbacks
 * dismiss the dialog; a successful code send also starts the handler's 60-second countdown on the
 * resend button. loginSucess stores the user's fields in UserInfo and restarts MainActivity, and
 * initView turns parts of two agreement texts into links.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.MembershipPackage
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UpLoad
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.WechatPayBean
import com.jalrolio.project.network.login.LoginContent
import com.jalrolio.project.network.login.LoginDataRepository
import com.jalrolio.project.network.login.LoginLocalDataSource
import com.jalrolio.project.network.login.LoginPresenter
import com.jalrolio.project.network.login.LoginRemoteDataSource
import com.jalrolio.project.utils.LoadingDialog
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo

/**
 * 登录页面
 */
class LoginActivity : BaseActivity(), LoginContent.View {

    /**
     * Null until initData runs. Requests reach it through safe calls.
     */
    private var mPresenter: LoginContent.Presenter? = null

    /**
     * Created in initView. Each of the four request callbacks dismisses it, so none of them may
     * arrive before initView has run, since reading a lateinit property before it is set throws.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Each request gets a new map, so login carries only phone and code, and a code request
     * carries only phone and type.
     */
    lateinit var map: HashMap<String, Any>

    /**
     * Seconds left on the resend countdown. It goes back to 60 when the countdown ends, ready for
     * the next send.
     */
    var second = 60

    // Counts down the resend button once per second
    private val handler : Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Trace: the first message arrives one second after a successful send and turns 60
            // into 59, showing "59S". Messages down to second 2 each decrement and show the new
            // value, ending at "1S". The next message finds 1 and ends the countdown, about 60
            // seconds in total.
            if (msg.what == 1 && second > 0) {
                // Last tick: no further message is posted, so the chain stops here.
                if (second == 1){
                    val button = findViewById<Button>(R.id.btn_send_code)
                    button.isEnabled = true
                    button.text = "重新发送"
                    second = 60
                }else{
                    second--
                    val button = findViewById<Button>(R.id.btn_send_code)
                    button.text = second.toString()+"S"
                    // Each tick posts the next one, which is what keeps the countdown running.
                    sendEmptyMessageDelayed(1, 1000)
                }

            }
        }
    }

    // The countdown ends with the screen.
    override fun onDestroy() {
        // Removing pending ticks stops the handler from looking up the button on a destroyed
        // screen.
        handler.removeMessages(1)
        super.onDestroy()
    }

    override fun sendMsgFail(msg: String) {
        ToastUtils.showMessage(msg)
        loadingDialog.dismiss()
    }

    override fun sendMsgSucess(string: String) {
        ToastUtils.showMessage("发送成功")
        val button = findViewById<Button>(R.id.btn_send_code)
        // The button stays disabled for the whole countdown, so it cannot start a second tick
        // chain that would count down twice per second.
        button.isEnabled = false
        handler.sendEmptyMessageDelayed(1, 1000)
        loadingDialog.dismiss()
    }

    override fun loginFail(msg: String) {
        loadingDialog.dismiss()
        ToastUtils.showMessage(msg)
    }

    override fun loginSucess(userBean: UserBean) {
        // Nullable fields are written only when present; for a null field UserInfo keeps its
        // previous value.
        userBean.member_no?.let {
            UserInfo.setMemberNo(it)
        }
        userBean.phone?.let {
            UserInfo.setPhone(it)
        }
        userBean.nickname?.let {
            UserInfo.setName(it)
        }

        userBean.member_img?.let {
            UserInfo.setAvatar(it)
        }
        UserInfo.setId(userBean.id)
        UserInfo.setIsVip(userBean.is_vip)
        loadingDialog.dismiss()

        // Closes any MainActivity recorded in its static field before starting a new one, so two
        // are not stacked. This screen itself is not finished here.
        if(MainActivity.activity != null){
            MainActivity.activity!!.finish()
        }
        MainActivity.start(this)
    }

    override fun setPresenter(presenter: LoginContent.Presenter?) {
        this.mPresenter = presenter
        // The !! throws if a null presenter is passed.
        mPresenter!!.attachView(this)
    }

    companion object {
        fun start(context: BaseActivity) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        loadingDialog = LoadingDialog(this)

        // A dim amount of zero keeps the screen behind the dialog from darkening.
        loadingDialog.getWindow()?.setDimAmount(0f)

        var tv_protocol: TextView = findViewById(R.id.tv_protocol)
        var content: CharSequence = tv_protocol.getText().toString()
        val spannableString = SpannableStringBuilder(content)

        // The link ranges start at the first "用" and the first "隐" in the layout's text. Each
        // character must be present, with at least 6 and 4 characters respectively from there on,
        // or setSpan rejects the range. Example: "用" at index 7 makes characters 7 to 12 a link.
        var index = content.indexOf("用")
        var index1 = content.indexOf("隐")

        spannableString.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {

                // This link passes 2; the other two links pass 1.
                PrivacyActivity.start(this@LoginActivity,2)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = resources.getColor(R.color.color_ededed)
                ds.isUnderlineText = true
            }
        }, index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                PrivacyActivity.start(this@LoginActivity,1)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_ededed)
                ds.isUnderlineText = true
            }
        }, index1, index1 + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A transparent highlight stops a tapped link from flashing a background.
        tv_protocol.setHighlightColor(Color.TRANSPARENT)
        tv_protocol.text = spannableString
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());

        var tv_statement: TextView = findViewById(R.id.tv_statement)
        val content1: CharSequence = tv_statement.getText().toString()
        val spannableString1 = SpannableStringBuilder(content1)
        // Same rule as above: "免" must be present, with at least 4 characters from it on.
        val index2 = content1.indexOf("免")

        spannableString1.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {

                PrivacyActivity.start(this@LoginActivity,1)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_ededed)
                ds.isUnderlineText = true
            }
        }, index2, index2 + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_statement.setHighlightColor(Color.TRANSPARENT)
        tv_statement.text = spannableString1
        tv_statement.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /**
     * 点击
     */
    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.btn_send_code -> {
                //发送验证码
                sendVerificationCode()
            }

            R.id.ll_protocol -> {
                //协议
                val imgprotocol = findViewById<ImageView>(R.id.img_protocol)
                // The image works as a checkbox through its selected state. login reads only
                // img_protocol; the statement box below is never checked.
                imgprotocol.isSelected = !imgprotocol.isSelected
            }

            R.id.ll_statement -> {
                //声明
                val imgstatement = findViewById<ImageView>(R.id.img_statement)
                imgstatement.isSelected = !imgstatement.isSelected
            }

            R.id.btn_login -> {
                //登录
                login()
            }

            R.id.ll_title -> {
                finish()
            }

        }
    }

    /**
     * Checks run in order: phone, then code, then protocol agreement. The first failure shows its
     * toast, and no request is sent.
     */
    private fun login() {
        val phone = findViewById<EditText>(R.id.ed_phone_number).text.toString()
        val verificationCodeStr = findViewById<EditText>(R.id.ed_verification_code).text.toString()
        if (phone.isNotEmpty()) {
            if (verificationCodeStr.isNotEmpty()) {
                val imgProtocol = findViewById<ImageView>(R.id.img_protocol)
                if (imgProtocol.isSelected) {
                    map = HashMap()
                    map["phone"] = phone
                    map["code"] = verificationCodeStr

                    mPresenter?.loginRequest(map)
                    // Shown after the request is issued; loginSucess or loginFail dismisses it.
                    loadingDialog.show()

                } else {
                    ToastUtils.showMessage("请阅读并同意用户服务协议以及隐私政策")
                }
            } else {
                ToastUtils.showMessage("请输入验证码")
            }

        } else {
            ToastUtils.showMessage("请输入手机号码")
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode() {
        val phone = findViewById<EditText>(R.id.ed_phone_number).text.toString()
        if (phone.isNotEmpty()) {
            map = HashMap()
            map["phone"] = findViewById<EditText>(R.id.ed_phone_number).text.toString()
            // type is stored as the Int 1 next to the phone string, which is why the map holds
            // Any.
            map["type"] = 1
            mPresenter?.sendMsgRequest(map)

            loadingDialog.show()
        } else {
            ToastUtils.showMessage("请输入手机号码")
        }

    }

    /**
     * onClick handles only the views registered here.
     */
    override fun initListener() {
        findViewById<Button>(R.id.btn_send_code).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_protocol).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_statement).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener(this)
    }

    override fun initData() {
        // The presenter sits on the repository singleton, which gets the remote source and a local
        // source built from this activity.
        mPresenter = LoginPresenter(
            LoginDataRepository.getInstance(
                LoginRemoteDataSource.getInstance(),
                LoginLocalDataSource.getInstance(this)
            )
        )
        setPresenter(mPresenter)
    }

    override fun getcontentView(): Int {
        return R.layout.activity_login
    }

    /**
     * These View callbacks belong to other flows and do nothing on this screen.
     */
    override fun modifyPersonalInformationFail(msg: String) {

    }

    override fun modifyPersonalInformationSucess(string: String) {

    }

    override fun orderConfirmFail(msg: String) {

    }

    override fun orderConfirmSucess(membershipPackage: MembershipPackage) {

    }

    override fun ordersSubmitFail(msg: String) {

    }

    override fun ordersSubmitSucess(submitOrder: SubmitOrder) {

    }

    override fun uploadFail(msg: String) {

    }

    override fun uploadSucess(upLoad: UpLoad) {

    }

    override fun wechatPayFail(msg: String) {

    }

    override fun wechatPaySucess(wechatPayBean: WechatPayBean) {

    }


}
