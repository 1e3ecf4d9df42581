/*
 * Shows the outcome screen after a purchase. start() passes the price as a string extra.
 * initView() builds a HomePresenter over the remote and local data sources, attaches this activity
 * as its view, marks the stored user as VIP and displays the price. Of the HomeContent.View
 * callbacks, only userInfoSucess has a body, and it copies the returned UserBean fields into
 * UserInfo. The back title closes the screen, and the order-list button opens OrderActivity before
 * closing this one.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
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
import com.jalrolio.project.utils.UserInfo

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class PaymentResultActivity : BaseActivity(), HomeContent.View {
    /**
     * Assigned in initView and again through setPresenter; it is null until initView runs.
     */
    private var mPresenter: HomeContent.Presenter? = null

    companion object {
        /**
         * The price travels as a String under the key "price", which initView reads back
         * unchanged.
         */
        fun start(context: Context, price: String) {
            val intent = Intent(context, PaymentResultActivity::class.java)
            intent.putExtra("price", price)
            context.startActivity(intent)
        }
    }

    /**
     * Besides storing the presenter, this attaches the activity so the presenter can deliver
     * results through the HomeContent.View callbacks; initView calls it right after building the
     * presenter.
     */
    override fun setPresenter(presenter: HomeContent.Presenter?) {
        mPresenter = presenter
        mPresenter?.attachView(this)
    }

    /**
     * Copies the user's profile into UserInfo. Nullable text fields are stored only when non-null,
     * so a missing field leaves the earlier stored value untouched, while the id and VIP flag are
     * always written.
     */
    override fun userInfoSucess(userBean: UserBean) {
        val phone: String? = userBean.phone
        val nickname: String? = userBean.nickname
        val memberImg: String? = userBean.member_img
        val memberNo: String? = userBean.member_no
        val mTime=userBean.end_time_vip
        // A zero or negative end time skips the VIP date entirely. A positive one is multiplied by
        // 1000 into milliseconds (90 becomes 90000) and formatted as year-month-day in the
        // device's default time zone; the Long literal makes the product a Long.
        if (mTime>0){
            // end_time_vip is in seconds
            val vipTime=SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(mTime*1000L)
            UserInfo.setVipTime(vipTime)
        }
        memberNo?.let { UserInfo.setMemberNo(it) }
        phone?.let { UserInfo.setPhone(it) }
        nickname?.let { UserInfo.setName(it) }
        memberImg?.let { UserInfo.setAvatar(it) }
        UserInfo.setId(userBean.id)
        UserInfo.setIsVip(userBean.is_vip)
    }

    /**
     * The remaining HomeContent.View callbacks have empty bodies, so those results are ignored on
     * this screen.
     */
    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun listCommentSucess(listComment: ListComment) {
    }

    override fun listCommentFail(msg: String) {
    }

    override fun loginTongjiSucess(msg: String) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun playTongjiSucess(msg: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    override fun seekingSongFail(msg: String) {
    }

    override fun versionSucess(versionBean: VersionBean) {
    }

    override fun versionFail(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun checkDownBymusicSucess(code: Int, arrayList: ArrayList<String>) {
    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {
    }

    override fun aliPayBuyMusicFail(msg: String) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {
    }

    override fun weChatBuyMusicFail(msg: String) {
    }

    override fun orderListSucess(orderListBean: OrderListBean) {
    }

    override fun orderListFail(msg: String) {
    }

    override fun musicListSucess(songBean: SongBean) {
    }

    override fun musicListFail(msg: String) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun searchFail(msg: String) {
    }

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {
    }

    override fun bannerListFail(msg: String) {
    }

    override fun addCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun addCommentSucess(msg: String) {
    }

    override fun addCommentFail(msg: String) {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * Gives the presenter contract this activity as its host Activity.
     */
    override fun getActivity(): Activity {
        return this
    }

    override fun getcontentView(): Int {
        return R.layout.activity_payment_result
    }

    override fun initView() {
        // Both data sources come from getInstance calls, and the local one is given this activity
        // as its Context.
        mPresenter =
            HomePresenter(
                HomeDataRepository.getInstance(
                    HomeRemoteDataSource.getInstance(),
                    HomeLocalDataSource.getInstance(this@PaymentResultActivity)
                )
            )
        setPresenter(mPresenter)
        val price = intent.getStringExtra("price")
        // Marks the user as VIP as soon as the screen opens, without waiting for userInfoSucess to
        // report is_vip.
        UserInfo.setIsVip(1)
        // The price string is shown as received, with no number formatting: "30.00" becomes "¥
        // 30.00".
        findViewById<TextView>(R.id.tv_price).text = "¥ $price"
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
            finish()
        }
        // Opens the order list and then finishes, so going back from OrderActivity does not return
        // to this result screen.
        findViewById<Button>(R.id.btn_order_list).setOnClickListener {
            OrderActivity.start(this)
            finish()
        }

    }
}
