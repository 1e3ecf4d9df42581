/*
 * Shows the signed-in member's collection as a paged vertical list with pull-to-refresh and
 * load-more. initData builds and attaches the presenter, reads the member number and requests page
 * 1. Refresh and load-more send the same request with a new page number. listCollectionSucess
 * either replaces or appends the items in the list shared with the adapter, and listCollectionFail
 * gives back a failed page. Tapping an item opens its song details.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalrolio.project.R
import com.jalrolio.project.adapter.MyCollectionAdapter
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListCollectionData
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
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity : BaseActivity(), HomeContent.View, MyCollectionAdapter.OnItemClickListener, XRecyclerView.LoadingListener {

    // Set in initData and again in setPresenter, so any request made before initData runs would
    // fail on an uninitialized lateinit.
    lateinit var mPresenter: HomeContent.Presenter
    // This is the same list handed to the adapter, and it is changed only in place (clear and
    // addAll), never reassigned, before notifyDataSetChanged.
    var list: ArrayList<ListCollectionData> = ArrayList()
    // Read once in initData; every request unwraps it with !!, so a null member number throws
    // instead of sending a request.
    private var memberNo: String? = null
    // The 1-based page of the latest request; when it is 1, the next success replaces the list
    // instead of appending to it.
    var page = 1
    // Rebuilt for every request, so no key from an earlier request is carried over.
    var map: HashMap<String, Any> = HashMap()
    private lateinit var myCollectionAdapter: MyCollectionAdapter

    companion object {
        fun start(context: BaseActivity) {
            val intent = Intent(
                    context,
                    MyCollectionActivity::class.java
            )
            context.startActivity(intent)
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_my_collection
    }

    // The title bar acts as the back button. The activity itself is the item-click and loading
    // listener, so pulling down reaches onRefresh and scrolling to the end reaches onLoadMore.
    override fun initView() {
        ll_title.setOnClickListener {
            finish()
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview!!.layoutManager = layoutManager
        myCollectionAdapter = MyCollectionAdapter(this, list)
        myCollectionAdapter.OnItemClickListener(this)
        recyclerview!!.adapter = myCollectionAdapter
        // refresh and load-more indicator styles
        recyclerview!!.setRefreshProgressStyle(5)
        recyclerview!!.setLoadingMoreProgressStyle(2)
        recyclerview!!.setLoadingListener(this)
    }

    // The page is raised before the request: at page 2, this asks for page 3, and a failure steps
    // it back to 2.
    override fun onLoadMore() {
        page++
        map = HashMap()
        map["member_no"] = memberNo!!
        map["page"] = page
        mPresenter.listCollectionRequest(map)
    }

    // Going back to page 1 makes the success callback clear the list, so the first page replaces
    // everything shown.
    override fun onRefresh() {
        page = 1
        map = HashMap()
        map["member_no"] = memberNo!!
        map["page"] = page
        mPresenter.listCollectionRequest(map)
    }

    override fun initData() {

        // The presenter is built over a repository that combines a remote and a local data source,
        // with this activity as the local source's context.
        mPresenter = com.jalrolio.project.network.home.HomePresenter(
                com.jalrolio.project.network.home.HomeDataRepository.getInstance(
                        com.jalrolio.project.network.home.HomeRemoteDataSource.getInstance(), com.jalrolio.project.network.home.HomeLocalDataSource.getInstance(
                        this
                )
                )
        )
        // Attaching the view here routes the presenter's results into the callbacks below.
        setPresenter(mPresenter)
        memberNo = UserInfo.getMemberNo()
        map = HashMap()
        map["member_no"] = memberNo!!
        map["page"] = page
        mPresenter.listCollectionRequest(map)
    }

    override fun initListener() {
    }

    override fun setPresenter(presenter: HomeContent.Presenter?) {
        mPresenter = presenter!!
        mPresenter.attachView(this)
    }

    override fun getActivity(): Activity {
        return this
    }


    override fun bannerListSucess(bannerBeans: java.util.ArrayList<BannerBean>) {

    }

    override fun bannerListFail(msg: String) {

    }

    override fun musicListSucess(songBean: SongBean) {

    }

    override fun musicListFail(msg: String) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {

    }

    override fun weChatBuyMusicFail(msg: String) {

    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {

    }

    override fun aliPayBuyMusicFail(msg: String) {

    }

    override fun orderListSucess(orderListBean: OrderListBean) {

    }

    override fun orderListFail(msg: String) {

    }

    override fun listCommentSucess(listComment: ListComment) {

    }

    override fun listCommentFail(msg: String) {

    }

    // Both indicators are stopped whichever gesture started the load. On page 1 the empty label
    // and the list are reset. On later pages items are only appended: if a refresh returns 10
    // items, the list holds exactly those 10. If page 2 then returns 0 items, nothing is added and
    // page stays 2, so the next load-more asks for page 3.
    override fun listCollectionSucess(listCollection: ListCollection) {
        recyclerview!!.loadMoreComplete()
        recyclerview!!.refreshComplete()
        var data_list = listCollection.data_list
        if (page == 1) {
            if (data_list.isNotEmpty()) {
                tv_default.visibility = View.GONE
            } else {
                // The empty label and the toast are shown only when the first page itself is
                // empty.
                tv_default.visibility = View.VISIBLE
                ToastUtils.showMessage("暂无收藏")
            }
            list.clear()
        }
        list.addAll(data_list)
        myCollectionAdapter.notifyDataSetChanged()
    }

    // The indicators are stopped and a failed load-more's page is given back, so the next one asks
    // for it again; the items already shown stay as they are.
    override fun listCollectionFail(msg: String) {
        recyclerview!!.loadMoreComplete()
        recyclerview!!.refreshComplete()
        if (page > 1) page--
    }

    override fun userInfoSucess(userBean: UserBean) {

    }

    override fun userInfoFail(msg: String) {

    }

    override fun versionSucess(versionBean: VersionBean) {

    }

    override fun versionFail(msg: String) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun searchFail(msg: String) {
    }

    override fun singerListSucess(singerBean: SingerBean) {

    }

    override fun singerListFail(msg: String) {

    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {

    }

    override fun musicDetailsFail(msg: String) {

    }

    override fun checkDownBymusicSucess(code: Int, arrayList: java.util.ArrayList<String>) {

    }

    override fun checkDownBymusicFail(msg: String) {

    }

    override fun playTongjiSucess(msg: String) {

    }

    override fun playTongjiFail(msg: String) {

    }

    override fun addCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun addCommentSucess(msg: String) {

    }

    override fun addCommentFail(msg: String) {

    }

    override fun seekingSongSucess(string: String) {

    }

    override fun seekingSongFail(msg: String) {

    }

    // The position indexes the shared list, and the song's name and id are passed to
    // SongDetailsActivity.
    override fun onItemClick(position: Int) {
        val listCollectionData = list[position]
        SongDetailsActivity.start(this, listCollectionData.music_name, listCollectionData.music_id)
    }


    override fun loginTongjiSucess(msg: String) {

    }

    override fun loginTongjiFail(msg: String) {

    }
}
