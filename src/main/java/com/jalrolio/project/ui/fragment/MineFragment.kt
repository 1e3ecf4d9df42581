/*
 * Shows the signed-in user's profile page: the header name, avatar, banner background and VIP
 * badge, plus a set of rows that open other screens. onActivityCreated runs initView, which
 * registers this fragment as the click listener and builds a HomePresenter over the remote and
 * local data sources. It then attaches itself as the presenter's view and requests banners, and
 * the result comes back through bannerListSucess. onStart and onResume reread UserInfo each time
 * the page becomes visible. Every click is gated on a stored member number, and the request-song
 * row is also gated on the VIP flag. Of the HomeContent.View callbacks, only the banner success
 * has a body.
 */
package com.jalrolio.project.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalrolio.project.R
import com.jalrolio.project.base.BaseFragment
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
import com.jalrolio.project.network.home.HomeDataSource
import com.jalrolio.project.network.home.HomeLocalDataSource
import com.jalrolio.project.network.home.HomePresenter
import com.jalrolio.project.network.home.HomeRemoteDataSource
import com.jalrolio.project.ui.activity.IRequestSongActivity
import com.jalrolio.project.ui.activity.JoinMembershipActivity
import com.jalrolio.project.ui.activity.LoginActivity
import com.jalrolio.project.ui.activity.ModifyInformationActivity
import com.jalrolio.project.ui.activity.MyCollectionActivity
import com.jalrolio.project.ui.activity.MyCommentActivity
import com.jalrolio.project.ui.activity.OrderActivity
import com.jalrolio.project.ui.activity.SettingActivity
import com.jalrolio.project.ui.activity.ShareActivity
import com.jalrolio.project.utils.RotatingCircleView
import com.jalrolio.project.utils.UserInfo

class MineFragment : BaseFragment(), View.OnClickListener, HomeContent.View {

    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {
        // Only the first banner is used. If there is none or the image fails to load,
        // mine_head_bg is shown.
        Glide.with(mActivity)
            .load(bannerBeans.firstOrNull()?.img)
            .apply(RequestOptions().error(R.drawable.mine_head_bg))
            .into(requireView().findViewById<ImageView>(R.id.imageView_head_bg))
    }


    /**
     * Assigned in initView and again through setPresenter; reading it before onActivityCreated has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: HomeContent.Presenter
    override fun setPresenter(presenter: HomeContent.Presenter?) {
        // The `!!` turns a null presenter into an immediate NullPointerException instead of a
        // later failure.
        mPresenter = presenter!!
        // Attaching is what lets the presenter deliver results such as bannerListSucess back to
        // this fragment.
        mPresenter.attachView(this)
    }

    override fun onClick(view: View?) {
        // With no member number stored, every registered view opens the login screen instead of
        // its own target.
        if(UserInfo.getMemberNo()==null){
            LoginActivity.start(mActivity)
        }else{
            // A null view or an id not listed here matches no branch, so the click does nothing;
            // the name text and the avatar both open the same edit screen.
            when (view?.id) {
                R.id.tv_user_name -> ModifyInformationActivity.start(mActivity)
                R.id.cl_claim -> {
                    // Only a VIP flag of exactly 1 opens the request-song screen; any other value,
                    // including null, shows the membership dialog.
                    if (UserInfo.getIsVip() == 1) {
                        IRequestSongActivity.start(mActivity)
                    } else {
                        showOpenVip()
                    }
                }
                R.id.cl_collect -> MyCollectionActivity.start(mActivity)
                R.id.cl_comment -> MyCommentActivity.start(mActivity)
                R.id.cl_order -> OrderActivity.start(mActivity)
                R.id.img_head_portrait ->ModifyInformationActivity.start(mActivity)
                R.id.cl_setting -> SettingActivity.start(mActivity)
                R.id.cl_share -> ShareActivity.start(mActivity)
            }
        }

    }

    //开通Vip弹窗
    private fun showOpenVip() {
        // Inflated with no parent, so the root's layout params are not applied; the window size is
        // set explicitly after show().
        val mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.open_vip_popup, null, false)
        //Vip number1
        val vipNumber1 = mDialogView.findViewById<Button>(R.id.button3)

        val dialog = AlertDialog.Builder(mActivity).setView(mDialogView).create()
        dialog.setCancelable(true)
        // The transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        // Applied after show(), once the dialog window exists, so the window wraps the popup
        // content instead of taking the default dialog width.
        dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        // Besides this button, the dialog can also be closed with back or an outside tap, because
        // it is cancelable.
        vipNumber1.setOnClickListener {
            JoinMembershipActivity.start(mActivity)
            dialog.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        val name = UserInfo.getName()
        val avatar = UserInfo.getAvatar()
        if (name!=null){
            requireView().findViewById<TextView>(R.id.tv_user_name).text = name
        }
        if (avatar!=null){
            Glide.with(mActivity).load(avatar).into(requireView().findViewById<RotatingCircleView>(R.id.img_head_portrait))
        }

    }

    /**
     * The view exists by this point, so the requireView calls in initView succeed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        with(requireView()) {
            findViewById<RotatingCircleView>(R.id.img_head_portrait).setOnClickListener(this@MineFragment)
            findViewById<ConstraintLayout>(R.id.cl_order).setOnClickListener(this@MineFragment)
            findViewById<ConstraintLayout>(R.id.cl_comment).setOnClickListener(this@MineFragment)
            findViewById<ConstraintLayout>(R.id.cl_collect).setOnClickListener(this@MineFragment)
            findViewById<ConstraintLayout>(R.id.cl_claim).setOnClickListener(this@MineFragment)
            findViewById<TextView>(R.id.tv_user_name).setOnClickListener(this@MineFragment)
            findViewById<ConstraintLayout>(R.id.cl_setting).setOnClickListener(this@MineFragment)
            findViewById<ConstraintLayout>(R.id.cl_share).setOnClickListener(this@MineFragment)
        }
        // The data sources and repository come from getInstance calls, but initView creates a new
        // presenter each time it runs.
        val instance : HomeDataSource = HomeRemoteDataSource.getInstance()
        val repository = HomeDataRepository.getInstance(
            instance,
            HomeLocalDataSource.getInstance(mActivity)
        )
        mPresenter = HomePresenter(repository)
        setPresenter(mPresenter)
        // The banner list is requested with a parameter map holding type 2, and only the first
        // result is used by bannerListSucess.
        mPresenter.bannerListRequest(HashMap<String,Any>().apply{
            this["type"]=2
        })
    }

    /**
     * Runs after onStart each time the page resumes, so the badge follows login or VIP changes
     * made on other screens.
     */
    override fun onResume() {
        super.onResume()
        if (UserInfo.getMemberNo()!=null){
            requireView().findViewById<ImageView>(R.id.img_is_vip).visibility = View.VISIBLE
            // The badge's selected state is true only when the VIP flag is exactly 1.
            requireView().findViewById<ImageView>(R.id.img_is_vip).isSelected = UserInfo.getIsVip()==1
            // A null expiry time leaves the previous text in place rather than clearing it.
            if (UserInfo.getVipTime() != null) {
                requireView().findViewById<TextView>(R.id.tv_vip_time).text = "会员到期时间:"+UserInfo.getVipTime()
            }
        }else{
            // When logged out, the badge is removed from the layout and the expiry text is
            // emptied, so nothing from an earlier session remains.
            requireView().findViewById<ImageView>(R.id.img_is_vip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_vip_time).text = ""
        }

    }

    private fun initData() {

    }
    /**
     * This and the following callbacks have empty bodies, so their results are ignored by this
     * screen.
     */
    override fun userInfoSucess(userBean: UserBean) {
    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun listCommentSucess(listComment: ListComment) {
    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
    }

    override fun orderListSucess(orderListBean: OrderListBean) {
    }

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun musicListSucess(songBean: SongBean) {
    }

    override fun playTongjiSucess(msg: String) {
    }

    override fun checkDownBymusicSucess(code: Int, arrayList: ArrayList<String>) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun loginTongjiSucess(msg: String) {
    }

    override fun versionSucess(versionBean: VersionBean) {
    }

    override fun addCommentSucess(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    override fun addCollectionSucess(string: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun listCommentFail(msg: String) {
    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun orderListFail(msg: String) {
    }

    override fun aliPayBuyMusicFail(msg: String) {
    }

    override fun weChatBuyMusicFail(msg: String) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun musicListFail(msg: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun searchFail(msg: String) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun versionFail(msg: String) {
    }

    override fun addCommentFail(msg: String) {
    }

    override fun seekingSongFail(msg: String) {
    }

    /**
     * A failed banner request leaves the header background as it was.
     */
    override fun bannerListFail(msg: String) {
    }


}
