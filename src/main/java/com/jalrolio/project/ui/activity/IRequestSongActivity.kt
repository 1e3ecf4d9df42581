/*
 * Song request screen: the user types a wish into a text box and submits it through the home
 * presenter. initData builds a HomePresenter over the remote and local home data sources and calls
 * setPresenter, which stores it in the lateinit field and attaches this activity as its view.
 * initView wires the title row to close the screen and the submit button to submit. On
 * seekingSongSucess a confirmation toast is shown and the screen finishes; on failure the message
 * is toasted and the text stays. All other HomeContent.View callbacks have empty bodies.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.SearchBean
import com.jalrolio.project.bean.SingerBean
import com.jalrolio.project.bean.SongBean
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.VersionBean
import com.jalrolio.project.bean.WechatPayBean
import com.jalrolio.project.network.home.HomeContent
import com.jalrolio.project.network.home.HomeDataRepository
import com.jalrolio.project.network.home.HomeLocalDataSource
import com.jalrolio.project.network.home.HomePresenter
import com.jalrolio.project.network.home.HomeRemoteDataSource
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo

import java.util.ArrayList
import java.util.HashMap

class IRequestSongActivity : BaseActivity(),HomeContent.View {
    /**
     * Failure leaves the screen open with the typed text still in the box, so the user can submit
     * again.
     */
    override fun seekingSongFail(msg: String) {
        ToastUtils.showMessage(msg)
    }

    override fun seekingSongSucess(string: String) {
        // Shows a fixed submission-succeeded toast instead of the returned string, then finishes
        // the activity.
        ToastUtils.showMessage("提交成功")
        finish()

    }

    /**
     * Set in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter:HomeContent.Presenter
    override fun setPresenter(presenter: HomeContent.Presenter?) {
        // A null presenter throws here instead of leaving the field unset.
        this.mPresenter = presenter!!
        this.mPresenter.attachView(this)
    }

    override fun getcontentView(): Int {
        return R.layout.activity_irequest_song
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {

        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener { finish() }
        // The handler only runs on a tap, and submit reads mPresenter, so initData must have run
        // by then.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        val editText = findViewById<EditText>(R.id.edittext)
        val editString = editText.text.toString()
        // Only the empty string is rejected: text such as a single space passes this check and is
        // sent as is.
        if (editString.isNotEmpty()){
            val map = HashMap<String,Any>()
            // Throws NullPointerException when no member number is stored, so nothing is sent.
            map["member_no"] = UserInfo.getMemberNo()!!
            map["content"] = editString
            mPresenter.seekingSongRequest(map)
        }else{
            // Toasts a fixed message saying the input must not be empty; no request is made.
            ToastUtils.showMessage("输入内容不能为空")
        }
    }

    override fun initData() {
        mPresenter = HomePresenter(HomeDataRepository.getInstance(HomeRemoteDataSource.getInstance(),HomeLocalDataSource.getInstance(this)))
        setPresenter(mPresenter)
    }

    override fun initListener() {

    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {
    }


    override fun orderListSucess(orderListBean: OrderListBean) {
    }


    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {
    }

    override fun listCommentSucess(listComment: ListComment) {
    }

    override fun userInfoSucess(userBean: UserBean) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun versionSucess(versionBean: VersionBean) {
    }

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun checkDownBymusicSucess(code: Int,arrayList: ArrayList<String>) {
    }

    override fun musicListSucess(songBean: SongBean) {
    }

    override fun addCommentSucess(msg: String) {
    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
    }

    override fun loginTongjiSucess(msg: String) {
    }

    override fun playTongjiSucess(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun addCollectionSucess(string: String) {
    }

    override fun aliPayBuyMusicFail(msg: String) {
    }

    override fun weChatBuyMusicFail(msg: String) {
    }

    override fun orderListFail(msg: String) {
    }


    override fun bannerListFail(msg: String) {
    }

    override fun listCommentFail(msg: String) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun versionFail(msg: String) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun searchFail(msg: String) {
    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun musicListFail(msg: String) {
    }

    override fun addCommentFail(msg: String) {
    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    companion object {
        /**
         * Takes a BaseActivity rather than a Context, so only a BaseActivity can open this screen;
         * no extras are passed.
         */
        fun start(context: BaseActivity) {
            val intent = Intent(context,IRequestSongActivity::class.java)
            context.startActivity(intent)
        }

    }
}
