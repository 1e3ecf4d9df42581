/*
 * Shows the signed-in member's orders in a paged list with pull-to-refresh. initView puts the
 * adapter over the shared list, and initData wires up a HomePresenter and asks for page 1. The
 * refresh and load-more callbacks ask again, with the page reset to 1 or moved up by one. Replies
 * arrive in orderListSucess, which replaces the rows on page 1 and appends them on later pages, or
 * in orderListFail. No request is ever sent when no member number was read at start-up, and the
 * other HomeContent.View callbacks here do nothing.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalrolio.project.R
import com.jalrolio.project.adapter.OrderAdapter
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.OrderListData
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
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_order.*

import java.util.ArrayList
import java.util.HashMap

class OrderActivity : BaseActivity(), HomeContent.View, XRecyclerView.LoadingListener {
    /**
     * Set in setPresenter, which initData calls. The request paths use it, so they need initData
     * to have run first, or the lateinit access throws.
     */
    lateinit var mPresenter: HomeContent.Presenter
    /**
     * Read once in initView. If it is null, every request block is skipped, so the list stays
     * empty and tv_default keeps its layout visibility.
     */
    var memberNo: String?=null
    lateinit var orderAdapter: OrderAdapter
    /**
     * This is the page of the latest request, and orderListSucess reads it to decide between
     * replace and append. For example, two load-mores after start-up send page 2 and then page 3,
     * and both replies are appended.
     */
    var page = 1
    /**
     * The adapter holds this same instance, so rows are changed in place and never by reassigning
     * the field.
     */
    var list= ArrayList<OrderListData>()
    /**
     * A new map is built for each request instead of editing the old one, so a map already passed
     * to the presenter is not changed by a later call.
     */
    var map: HashMap<String, Any> = HashMap<String, Any>()

    companion object {
        // Opens the screen with a plain intent that carries no extras.
        fun start(context: BaseActivity) {
            val intent = Intent(context, OrderActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        memberNo=UserInfo.getMemberNo()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation= RecyclerView.VERTICAL
        recyclerview.layoutManager = linearLayoutManager
        orderAdapter = OrderAdapter(this, list)
        recyclerview.adapter =orderAdapter
        recyclerview.setRefreshProgressStyle(5)
        recyclerview.setLoadingMoreProgressStyle(2)
        // Routes pull-down to onRefresh and reaching the end to onLoadMore.
        recyclerview.setLoadingListener(this)
    }

    override fun initData() {
        val homeRemoteDataSource = HomeRemoteDataSource.getInstance()
        val homeLocalDataSource = HomeLocalDataSource.getInstance(this)
        // The repository combines the remote and local sources, and setPresenter then attaches
        // this view so that replies come back here.
        mPresenter = HomePresenter(
            HomeDataRepository.getInstance(
                homeRemoteDataSource,
                homeLocalDataSource
            )
        )
        setPresenter(mPresenter)
        memberNo?.let {
            map= HashMap<String, Any>()
            map["member_no"] = it
            map["page"] = page
            mPresenter.orderListRequest(map)
        }
    }

    override fun initListener() {
        ll_title.setOnClickListener {
            finish()
        }
    }

    override fun onLoadMore() {
        // The page moves up before the request is sent, and orderListFail moves it back if that
        // request fails.
        page++
        memberNo?.let {
            map= HashMap<String, Any>()
            map["member_no"] = it
            map["page"] = page
            mPresenter.orderListRequest(map)
        }
    }

    override fun onRefresh() {
        // Going back to page 1 makes the next successful reply clear the old rows instead of
        // appending to them.
        page=1
        memberNo?.let {
            map= HashMap<String, Any>()
            map["member_no"] = it
            map["page"] = page
            mPresenter.orderListRequest(map)
        }
    }

    override fun versionSucess(versionBean : VersionBean) {
    }

    override fun versionFail(msg: String) {
    }

    override fun setPresenter(presenter: HomeContent.Presenter?) {
        // The !! throws on a null presenter. initData always passes the one it just built.
        mPresenter=presenter!!
        mPresenter.attachView(this)
    }

    override fun getActivity(): Activity = this

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {
    }

    override fun bannerListFail(msg: String) {
    }

    override fun musicListSucess(songBean: SongBean) {
    }

    override fun musicListFail(msg: String) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun searchFail(msg: String) {
    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun userInfoSucess(userBean: UserBean) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {
    }

    override fun weChatBuyMusicFail(msg: String) {
    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {
    }

    override fun aliPayBuyMusicFail(msg: String) {
    }

    override fun checkDownBymusicSucess(code: Int, arrayList: ArrayList<String>) {
    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun addCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun seekingSongFail(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    override fun addCommentFail(msg: String) {
    }

    override fun addCommentSucess(msg: String) {
    }

    override fun listCommentFail(msg: String) {
    }

    override fun listCommentSucess(listComment: ListComment) {
    }

    override fun orderListSucess(orderListBean: OrderListBean) {
        // Both indicators are stopped because either gesture may have started the request.
        recyclerview.loadMoreComplete()
        recyclerview.refreshComplete()
        val data_list = orderListBean.data_list
        // On the first page, an empty reply shows tv_default and a toast. On later pages an empty
        // reply just adds nothing, and the placeholder is left as it was.
        if (page==1){
            list.clear()
            if (!data_list.isEmpty()){
                tv_default.visibility=View.GONE
            }else{
                tv_default.visibility=View.VISIBLE
                ToastUtils.showMessage("暂无订单")
            }
        }
        list .addAll(data_list)
        // Rebinds the whole list, because the rows may have been cleared as well as appended.
        orderAdapter.notifyDataSetChanged()
    }

    override fun orderListFail(msg: String) {
        // Stops both indicators so a failed request does not leave a spinner running, and gives a
        // failed load-more's page back. The rows already shown are kept.
        recyclerview.loadMoreComplete()
        recyclerview.refreshComplete()
        if (page > 1) page--
    }

    override fun loginTongjiSucess(msg: String) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun playTongjiSucess(msg: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

}
