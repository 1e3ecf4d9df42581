/*
 * Shows the songs of one singer in a vertical list fetched through the home presenter. The
 * companion start method passes the singer's name and id as intent extras; initView reads them and
 * binds an adapter to the activity's own list, and initData builds the presenter, attaches this
 * view and requests page one. The presenter answers through musicListSucess or musicListFail,
 * which dismiss the loading dialog and refresh the list, and tapping a row opens that song's
 * details. The remaining success and failure callbacks of the view contract are empty here.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalrolio.project.R
import com.jalrolio.project.adapter.SongListAdapter
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.SearchBean
import com.jalrolio.project.bean.SingerBean
import com.jalrolio.project.bean.SongBean
import com.jalrolio.project.bean.SongData
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.VersionBean
import com.jalrolio.project.bean.WechatPayBean
import com.jalrolio.project.network.home.HomeContent
import com.jalrolio.project.network.home.HomeDataRepository
import com.jalrolio.project.network.home.HomeLocalDataSource
import com.jalrolio.project.network.home.HomePresenter
import com.jalrolio.project.network.home.HomeRemoteDataSource
import com.jalrolio.project.utils.LoadingDialog
import com.jalrolio.project.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_singer_details.*

class SingerDetailsActivity : BaseActivity(), HomeContent.View, SongListAdapter.OnClickSongListListener {
    companion object{
        /**
         * The extra keys "name" and "singerId" must match the ones read in initView, or the title
         * is null and the id falls back to -1.
         */
        fun start(context: BaseActivity,name:String ,singerId:Int){
            val intent = Intent(context, SingerDetailsActivity::class.java)
            intent.putExtra("name",name)
            intent.putExtra("singerId",singerId)
            context.startActivity(intent)
        }
    }
    override fun getcontentView(): Int{
        return  R.layout.activity_singer_details
    }
    private var singerId: Int = 0
    private lateinit var songDetailsAdapter: SongListAdapter
    private var page: Int = 1
    var list: ArrayList<SongData> = arrayListOf()
    // The adapter shares this same list, so a row's position indexes the data it shows.
    override fun songListItemClick(position: Int) {
        val data = list[position]
        SongDetailsActivity.start(
            this,
            data.name, data.id
        )
    }
    override fun initView() {
        tv_title.text = intent.getStringExtra("name")
        // When the extra is missing the id becomes -1 and is sent to the server as is.
        singerId = intent.getIntExtra("singerId",-1)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        song_recyclerview.layoutManager = manager
        // The adapter gets the list instance itself, not a copy, so clearing or filling it and
        // then calling notifyDataSetChanged is enough to redraw.
        songDetailsAdapter = SongListAdapter(this,list)
        songDetailsAdapter.OnClickSongListListener(this)
        song_recyclerview.adapter = songDetailsAdapter
    }

    // Depends on initView having run first: otherwise singerId is still 0 and the request asks for
    // singer 0.
    override fun initData() {
        mPresenter = HomePresenter(
            HomeDataRepository(
                HomeRemoteDataSource.getInstance(),
                HomeLocalDataSource.getInstance(this)
            )
        )
        setPresenter(mPresenter)
        loadingDialog = LoadingDialog(this)
        // A dim amount of 0 keeps the screen behind the dialog from darkening.
        loadingDialog.window?.setDimAmount(0f)
        // The request body holds the singer_id and page keys; page stays 1 in this code.
        map = HashMap()
        map["singer_id"] =  singerId
        map["page"] = page
        mPresenter.musicListRequest(map)
    }

    override fun initListener() {
        ll_title.setOnClickListener {
            finish()
        }
    }
    private lateinit var loadingDialog: LoadingDialog
    override fun musicListFail(msg: String) {
        loadingDialog.dismiss()
    }

    // Example: on page 1 with 10 songs, the placeholder hides, old rows are cleared and the 10 are
    // appended; with 0 songs the placeholder and a toast appear and addAll adds nothing, so
    // earlier rows remain.
    override fun musicListSucess(songBean: SongBean) {
        loadingDialog.dismiss()
        if (page==1&&songBean.data_list.isNotEmpty()){
            tv_default.visibility = View.GONE
            list.clear()
        }else{
            tv_default.visibility = View.VISIBLE
            ToastUtils.showMessage("暂无数据")
        }
        list.addAll(songBean.data_list)
        songDetailsAdapter.notifyDataSetChanged()
    }
    lateinit var mPresenter: HomeContent.Presenter
    override fun setPresenter(presenter: HomeContent.Presenter?) {
        // The non-null assertion throws if a null presenter is passed; attaching lets the
        // presenter call back into this activity.
        mPresenter = presenter!!
        mPresenter.attachView(this)
    }
    // Gives the presenter a Context tied to this screen.
    override fun getActivity(): Activity {
        return this
    }
    lateinit var map:HashMap<String,Any>

    // Only musicListRequest is sent from this screen, so the failure callbacks for other requests
    // have nothing to handle.
    override fun versionFail(msg: String) {

    }

    override fun userInfoFail(msg: String) {

    }

    override fun searchFail(msg: String) {

    }

    override fun orderListFail(msg: String) {

    }

    override fun listCommentFail(msg: String) {

    }

    override fun listCollectionFail(msg: String) {

    }

    override fun weChatBuyMusicFail(msg: String) {

    }

    override fun aliPayBuyMusicFail(msg: String) {

    }

    override fun checkDownBymusicFail(msg: String) {

    }

    override fun musicDetailsFail(msg: String) {

    }

    override fun bannerListFail(msg: String) {

    }

    override fun addCollectionFail(msg: String) {

    }

    override fun cancelCollectionFail(msg: String) {

    }

    override fun addCommentFail(msg: String) {

    }

    override fun singerListFail(msg: String) {

    }

    override fun seekingSongFail(msg: String) {

    }

    override fun playTongjiFail(msg: String) {

    }

    override fun loginTongjiFail(msg: String) {

    }

    // The success callbacks for other requests are likewise left empty to satisfy the view
    // contract.
    override fun versionSucess(versionBean: VersionBean) {

    }

    override fun userInfoSucess(userBean: UserBean) {

    }

    override fun searchSucess(searchBean: SearchBean) {

    }

    override fun orderListSucess(orderListBean: OrderListBean) {

    }

    override fun listCommentSucess(listComment: ListComment) {

    }

    override fun listCollectionSucess(listCollection: ListCollection) {

    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {

    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {

    }

    override fun checkDownBymusicSucess(code: Int,arrayList: ArrayList<String>) {

    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {

    }

    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {

    }

    override fun addCollectionSucess(string: String) {

    }

    override fun cancelCollectionSucess(string: String) {

    }

    override fun addCommentSucess(msg: String) {

    }

    override fun singerListSucess(singerBean: SingerBean) {

    }

    override fun seekingSongSucess(string: String) {

    }

    override fun playTongjiSucess(msg: String) {

    }

    override fun loginTongjiSucess(msg: String) {

    }

}
