/*
 * Shows the signed-in member's own comments in a paged list with pull-to-refresh and load-more,
 * and opens a song's details when an entry is tapped. initData builds the presenter, attaches this
 * screen through setPresenter and asks for page 1. onRefresh and onLoadMore then ask for later
 * pages, and replies come back to listCommentSucess or listCommentFail. `list` is the single
 * collection shared with the adapter, so replies change it in place and then notify the adapter. A
 * reply touches myCommentAdapter, so initView has to run before the first reply arrives.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalrolio.project.R
import com.jalrolio.project.adapter.MyCommentAdapter
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.CommentData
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
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_my_comment.*

class MyCommentActivity:BaseActivity(), HomeContent.View, MyCommentAdapter.OnClickListener, XRecyclerView.LoadingListener {
    // Increments page before the request. If the request fails, listCommentFail steps it back, so
    // two failed load-mores from page 1 still leave page at 1.
    override fun onLoadMore() {
        page++
        map = HashMap()
        map.put("member_no", memberNo!!)
        map.put("page", page)
        mPresenter.listCommentRequest(map)
    }

    override fun onRefresh() {
        // Going back to page 1 makes listCommentSucess clear `list` before it adds the reply, so
        // the list is replaced rather than appended.
        page = 1
        map = HashMap()
        map.put("member_no", memberNo!!)
        map.put("page", page)
        mPresenter.listCommentRequest(map)
    }

    override fun onItemClick(position: Int) {
        // `position` indexes the same list the adapter draws from, so the two stay in step.
        val data = list.get(position)
        SongDetailsActivity.start(this,data.music_name,data.music_id)
    }
    companion object {
        fun  start(context:BaseActivity)
        {
            context.startActivity(Intent(context,MyCommentActivity::class.java))
        }
    }
    private lateinit var myCommentAdapter: MyCommentAdapter
    // The adapter keeps this same instance. Reassigning it instead of mutating it would leave the
    // adapter drawing stale rows.
    var list: ArrayList<CommentData> = ArrayList()
    lateinit var mPresenter: HomeContent.Presenter
    var map: HashMap<String, Any> = HashMap()
    // One-based number of the last page requested. listCommentSucess checks it to choose between
    // replace and append.
    var page:Int = 1
    var memberNo:String? = null
    override fun getcontentView(): Int {
      return R.layout.activity_my_comment
    }

    override fun initListener() {
    }

    override fun initView() {
        ll_title.setOnClickListener{
            finish()
        }
        val mLayoutManager = LinearLayoutManager(this@MyCommentActivity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.setLayoutManager(mLayoutManager)
        myCommentAdapter = MyCommentAdapter(this,list)
        // Sends taps back to onItemClick.
        myCommentAdapter.OnClickListener(this)
        recyclerview.setAdapter(myCommentAdapter)
        recyclerview.setRefreshProgressStyle(5)
        recyclerview.setLoadingMoreProgressStyle(2)
        // Pull-down calls onRefresh and reaching the end calls onLoadMore.
        recyclerview.setLoadingListener(this)

    }

    // setPresenter attaches this view, so it must run before the first request to route the reply
    // back here.
    override fun initData() {
        mPresenter = HomePresenter(
                HomeDataRepository.getInstance(
                        HomeRemoteDataSource.getInstance(),
                                HomeLocalDataSource.getInstance(this)
                        )
                )
        setPresenter(mPresenter)
        // Read once here. Every later request reuses this value.
        memberNo = UserInfo.getMemberNo()
        map = HashMap()
        map.put("member_no",memberNo!!)
        map.put("page",page)
        mPresenter.listCommentRequest(map)
    }

    // Only listCommentFail and listCommentSucess act on replies. Every other HomeContent.View
    // callback in this class is empty.
    override fun musicListSucess(songBean: SongBean) {

    }

    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {

    }

    override fun musicListFail(msg: String) {

    }

    override fun bannerListFail(msg: String) {

    }

    override fun seekingSongFail(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun userInfoSucess(userBean: UserBean) {
    }

    override fun aliPayBuyMusicFail(msg: String) {
    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {
    }

    override fun weChatBuyMusicFail(msg: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun addCollectionSucess(string: String) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun addCommentFail(msg: String) {
    }

    override fun addCommentSucess(msg: String) {
    }

    // Stops both indicators and gives a failed load-more's page back, so the next one asks for it
    // again.
    override fun listCommentFail(msg: String) {
        recyclerview.loadMoreComplete()
        recyclerview.refreshComplete()
        if (page > 1) page--
    }

    override fun listCommentSucess(listComment: ListComment) {
        // Both indicators are stopped on every reply, because the code does not track whether it
        // came from a refresh or a load-more.
        recyclerview.loadMoreComplete()
        recyclerview.refreshComplete()
        var data_list = listComment.data_list
        // Example: page 1 returns 10 rows and then page 2 returns 10, giving 20 rows. A refresh
        // that returns 8 clears the list first, leaving 8.
        if (page == 1)
        {
            // The empty-state view and toast are decided only on page 1. An empty later page adds
            // nothing and leaves page incremented.
            if (data_list.isEmpty())
            {
                tv_default.visibility = View.VISIBLE
                ToastUtils.showMessage("暂无评论")
            }else{
                tv_default.visibility = View.GONE
            }
            list.clear()
        }
        list.addAll(data_list)
        myCommentAdapter.notifyDataSetChanged()
    }

    override fun searchFail(msg: String) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun versionFail(msg: String) {
    }

    override fun versionSucess(versionBean: VersionBean) {

    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun checkDownBymusicSucess(code: Int, arrayList: ArrayList<String>) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun orderListFail(msg: String) {
    }

    override fun orderListSucess(orderListBean: OrderListBean) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun loginTongjiSucess(msg: String) {

    }

    override fun playTongjiFail(msg: String) {
    }

    override fun playTongjiSucess(msg: String) {

    }

    override fun getActivity(): Activity {
        return this
    }

    // The !! throws on a null presenter. attachView registers this activity so its callbacks
    // receive the results.
    override fun setPresenter(presenter: HomeContent.Presenter?) {
        mPresenter = presenter!!
        mPresenter.attachView(this)
    }
}
