/*
 * Screen whose one button submits a membership order through the login presenter. initView builds
 * a LoginPresenter over the remote and local login data sources and hands it to setPresenter,
 * which stores it and attaches this activity as its view. Tapping button2 packs the member number
 * with fixed pay_id and pay_type values into a map for ordersSubmitRequest. Only the two sendMsg
 * callbacks react, by toasting the text they receive; every other view callback has an empty body.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.widget.Button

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
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo

import java.util.HashMap

class HomeActivity : BaseActivity() , LoginContent.View{
    /**
     * Null until initView runs, and read with !! afterwards, so the button handler and
     * setPresenter both depend on initView having set it.
     */
    private var  mPresenter:LoginContent.Presenter? = null
    override fun sendMsgSucess(string: String) {
        ToastUtils.showMessage(string)
    }

    override fun sendMsgFail(msg: String) {
        ToastUtils.showMessage(msg)
    }


    override fun getcontentView(): Int {
        return R.layout.activity_home
    }

    override fun initData() {

    }

    override fun initView() {
        mPresenter = LoginPresenter(LoginDataRepository.getInstance(LoginRemoteDataSource.getInstance(),LoginLocalDataSource.getInstance(this)))
        setPresenter(mPresenter)
    }

    override fun initListener() {
        findViewById<Button>(R.id.button2).setOnClickListener {
            val map = HashMap<String,Any>()
            // Throws NullPointerException when no member number is stored, before the map reaches
            // the presenter.
            map["member_no"] = UserInfo.getMemberNo()!!
            map["pay_id"] = 30
            map["pay_type"] = 2

            mPresenter!!.ordersSubmitRequest(map)

        }
    }

    override fun loginSucess(userBean: UserBean) {
    }

    override fun loginFail(msg: String) {
    }

    override fun uploadSucess(upLoad: UpLoad) {
    }

    override fun uploadFail(msg: String) {
    }

    override fun modifyPersonalInformationSucess(string: String) {
    }

    override fun modifyPersonalInformationFail(msg: String) {
    }

    override fun wechatPaySucess(wechatPayBean: WechatPayBean) {
    }

    override fun wechatPayFail(msg: String) {
    }

    override fun setPresenter(presenter: LoginContent.Presenter?) {
        // Assigned again here so that any presenter passed in replaces the field before it is
        // attached; a null argument makes the next line throw.
        this.mPresenter = presenter
        mPresenter!!.attachView(this)

    }

    /**
     * Lets the presenter reach this screen as an Activity.
     */
    override fun getActivity(): Activity {
        return this
    }

    override fun orderConfirmSucess(membershipPackage: MembershipPackage) {
    }

    override fun orderConfirmFail(msg: String) {
    }

    override fun ordersSubmitSucess(submitOrder: SubmitOrder) {
    }

    override fun ordersSubmitFail(msg: String) {
    }


}
