/*
 * Home screen fragment that builds its own HomePresenter and uses it to load a banner carousel, a
 * paged four-column grid of singers, the stored member's profile and the latest app version,
 * showing each result in the matching HomeContent.View callback. Paging state is held in page and
 * list: onRefresh and onLoadMore set the page, singerListSucess replaces or appends rows, and
 * singerListFail steps the page back. When the server reports a newer version, an update dialog
 * appears, and its button goes through the storage and install-source permissions before
 * AppUpdateService downloads the APK, with progress returned through a "version" broadcast. On
 * first run a privacy agreement dialog must be accepted, and the answer is kept in
 * SharedPreferences.
 */
package com.jalrolio.project.ui.fragment

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.jalrolio.project.R
import com.jalrolio.project.adapter.SingerAdapter
import com.jalrolio.project.base.BaseFragment
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.SearchBean
import com.jalrolio.project.bean.SingerBean
import com.jalrolio.project.bean.SingerData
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
import com.jalrolio.project.ui.activity.PrivacyActivity
import com.jalrolio.project.ui.activity.SearchActivity
import com.jalrolio.project.ui.activity.SingerDetailsActivity
import com.jalrolio.project.utils.AppUpdateService
import com.jalrolio.project.utils.AppUtils
import com.jalrolio.project.utils.ImageHolderCreator
import com.jalrolio.project.utils.LogUtils
import com.jalrolio.project.utils.ShoppingCartAlertDialog
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo
import com.jalrolio.project.utils.view.MyProgressBar
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 首页
 */
class DepotFragment : BaseFragment(), HomeContent.View, SingerAdapter.OnClickHomeSingerList,
        XRecyclerView.LoadingListener {

    /**
     * Created in initView and attached in setPresenter. Every request below dereferences it with
     * !!, so initView must run before initData or any loading callback.
     */
    private var mPresenter: HomeContent.Presenter? = null

    private var TAG = "DepotFragment"

    private lateinit var singerAdapter: SingerAdapter
    /**
     * The page of singers last requested, starting at 1. A result for page 1 replaces the list,
     * and any higher page appends to it.
     */
    var page = 1

    /**
     * Reassigned to a fresh HashMap before each request, so a map already handed to the presenter
     * is never changed by the next request's parameters.
     */
    lateinit var map: HashMap<String, Any>

    /**
     * The same instance is passed to SingerAdapter, so changing it here and then calling
     * notifyDataSetChanged is what redraws the grid.
     */
    private var list = ArrayList<SingerData>()

    private val REQUEST_CODE_WRITE_STORAGE = 1002
    private val REQUEST_CODE_UNKNOWN_APP = 2001

    /**
     * The downloaded APK is saved as jtp.apk at the root of external storage, which is why writing
     * needs WRITE_EXTERNAL_STORAGE.
     */
    private val mSavePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "jtp" + ".apk"

    /**
     * Filled by initData from the installed app before versionRequest is sent, and compared with
     * the server's version in versionSucess.
     */
    var versionName: String? = null
    /**
     * Set only when a newer version is found. onDestroy uses this to decide whether the receiver
     * was registered, and the permission and settings callbacks use it to resume the download.
     */
    var versionUrl: String? = null

    val CODE = 1 //权限请求码

    /**
     * Both views are bound from the update dialog in versionSucess, and broadcastReceiver swaps
     * between them while a download runs.
     */
    lateinit var progressBar: MyProgressBar
    lateinit var button4: Button    //按钮

    override fun setPresenter(presenter: HomeContent.Presenter) {
        mPresenter = presenter
        // Attaching lets the presenter deliver results to the success and failure callbacks below.
        mPresenter!!.attachView(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_depot, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must come first because it creates mPresenter, and initData sends its requests
        // through that presenter.
        initView()
        initData()
        showAgreementPopup()
    }

    /**
     * A failed profile load is only logged, and the values UserInfo already holds stay as they
     * are.
     */
    override fun userInfoFail(msg: String) {
        LogUtils.e(TAG, msg)
    }

    /**
     * Copies the profile into UserInfo field by field, so a null phone, nickname, avatar or member
     * number leaves the stored value unchanged. Id and VIP flag are always overwritten.
     */
    override fun userInfoSucess(userBean: UserBean) {
        val phone: String? = userBean.phone
        val nickname: String? = userBean.nickname
        val member_img: String? = userBean.member_img
        val member_no = userBean.member_no

        val end_time_vip =  userBean.end_time_vip

        // The expiry is treated as seconds, and multiplying by 1000 gives the milliseconds that
        // SimpleDateFormat.format expects, printed as year-month-day. A value of 0 or less leaves
        // the stored VIP time unchanged.
        if (end_time_vip > 0) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val vip_end_date_str = sdf.format(end_time_vip * 1000L).toString()
            UserInfo.setVipTime(vip_end_date_str)
        }

        if (member_no != null) {
            UserInfo.setMemberNo(member_no)

        }
        if (phone != null) {
            UserInfo.setPhone(phone)
        }
        if (nickname != null) {
            UserInfo.setName(nickname)
        }
        if (member_img != null) {
            UserInfo.setAvatar(member_img)
        }

        UserInfo.setId(userBean.id)

        UserInfo.setIsVip(userBean.is_vip)

    }

    /**
     * Only each banner's img is passed to the carousel, in the server's order, and
     * ImageHolderCreator turns each entry into a page.
     */
    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {


        val bannerData = ArrayList<Any?>()

        for (i in 0 until bannerBeans.size) {
            bannerData.add(bannerBeans[i].img)
        }

        val indicator  = IndicatorView(mActivity).setIndicatorColor(Color.WHITE)
                .setIndicatorSelectorColor(ContextCompat.getColor(mActivity, R.color.color_9a1619))

        // The pages turn automatically every 3000 ms, and a white indicator marks the current page
        // in the accent color.
        view!!.findViewById<Banner>(R.id.banner_view).setIndicator(indicator)
                .setHolderCreator(ImageHolderCreator())
                .setAutoPlay(true)
                .setAutoTurningTime(3000L)
                .setRoundCorners(12f)
                .setPages(bannerData)
    }

    /**
     * This screen does not use music, payment, collection or comment results, so these overrides
     * only satisfy the HomeContent.View contract.
     */
    override fun musicListSucess(songBean: SongBean) {

    }

    override fun musicListFail(msg: String) {
    }

    override fun bannerListFail(msg: String) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {

    }

    override fun weChatBuyMusicFail(msg: String) {

    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {

    }

    override fun aliPayBuyMusicFail(msg: String) {

    }

    override fun addCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun onHomeSingerItemClick(position: Int) {
        // position indexes the same list the adapter draws from, and the chosen singer's name and
        // id are passed to the details screen.
        val singerBean = list[position]
        SingerDetailsActivity.start(mActivity,singerBean.name,singerBean.id)
    }

    override fun singerListSucess(singerBean: SingerBean) {
        // Both indicators are stopped because either a pull-to-refresh or a load-more may have
        // sent this request.
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).refreshComplete()
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).loadMoreComplete()
        val data_list: List<SingerData> = singerBean.data_list
        // For example, after a refresh (page 1) a result of 20 singers replaces the grid, and the
        // following page-2 result adds its rows after those 20.
        if (page == 1) {
            list.clear()
        }
        list.addAll(data_list)
        singerAdapter.notifyDataSetChanged()
    }

    // Stops both indicators and gives a failed load-more's page back, so the next one asks for it
    // again.
    override fun singerListFail(msg: String) {
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).refreshComplete()
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).loadMoreComplete()
        if (page > 1) page--
    }

    override fun addCommentSucess(msg: String) {

    }

    override fun addCommentFail(msg: String) {
    }

    override fun listCommentSucess(listComment: ListComment) {

    }

    override fun listCommentFail(msg: String) {
    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {

    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun playTongjiSucess(msg: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

    override fun loginTongjiSucess(msg: String) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun versionSucess(versionBean: VersionBean) {
        val version_no = versionBean.version_no
        // Works only when both version strings are present and AppUtils.compareVersion reports 1
        // for the server version against the installed one. Otherwise no dialog appears and no
        // receiver is registered.
        if (version_no != null && versionName != null && AppUtils.compareVersion(version_no, versionName!!) == 1) {
            registerBroadcastReceiver()
            versionUrl = versionBean.url
            val view = LayoutInflater.from(mActivity).inflate(R.layout.version_dialog, null, false)
            val dialog = AlertDialog.Builder(mActivity).setView(view).create()
            val tv_new_version = view.findViewById<TextView>(R.id.tv_new_version)
            val tvContent = view.findViewById<TextView>(R.id.tv_content)

            progressBar = view.findViewById(R.id.progressBar)
            button4 = view.findViewById(R.id.button4)
            tv_new_version.text = version_no + "新版本"
            tvContent.setText(versionBean.intro)

            // If the storage permission is missing and the system says a rationale should be
            // shown, the user is only sent to settings by a toast. Otherwise the permission is
            // requested, and onRequestPermissionsResult continues the download once it is granted.
            button4.setOnClickListener {
                if (ContextCompat.checkSelfPermission(mActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.showMessage("请到设置-应用管理中开启此应用的读写权限")
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_WRITE_STORAGE)
                    }
                } else {
                    downloadAPK(versionUrl!!)
                }
            }

            // The dialog cannot be dismissed by back or an outside tap, so it stays until the app
            // is updated or closed.
            dialog.setCancelable(false)
            // A transparent window background lets the inflated version_dialog layout set its own
            // look, and the window is then sized to wrap that layout.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
            dialog.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        }

    }

    /**
     * 注册广播更新界面进度
     */
    private fun registerBroadcastReceiver() {
        // Listens for the "version" action, whose extras report download progress to the update
        // dialog.
        val myIntentFilter = IntentFilter()
        myIntentFilter.addAction("version")
        mActivity.registerReceiver(broadcastReceiver, myIntentFilter)
    }

    // The receiver registered for a newer version (versionUrl is set only then) goes with the
    // fragment.
    override fun onDestroy() {
        if (versionUrl != null) {
            mActivity.unregisterReceiver(broadcastReceiver)
        }
        super.onDestroy()
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // start equal to 1 swaps the button for the progress bar, and progress is copied to
            // the bar. At 100 the button comes back enabled with a re-download label, so the user
            // can start again.
            if (intent.action == "version") {
                val progress = intent.getIntExtra("progress", 0)
                val start = intent.getIntExtra("start", 0)

                if (start == 1 && progressBar != null && button4 != null) {
                    progressBar.visibility = View.VISIBLE
                    button4.visibility = View.GONE
                }
                if (progressBar != null) {
                    progressBar.progress = progress
                }
                if (progress == 100 && progressBar != null && button4 != null) {
                    progressBar.visibility = View.GONE
                    button4.visibility = View.VISIBLE
                    button4.text = "重新下载"
                    button4.isEnabled = true
                }
            }
        }
    }

    override fun versionFail(msg: String) {
    }

    override fun seekingSongFail(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    /**
     * The write-storage request either resumes the download for versionUrl or shows a toast
     * pointing the user to the app settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_WRITE_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadAPK(versionUrl!!)
            } else {
                ToastUtils.showMessage("请到设置-应用管理中打开应用的读写权限")
            }

        }
        else if(requestCode == CODE){
            if (grantResults.isNotEmpty() && grantResults[6] == PackageManager.PERMISSION_GRANTED) {
                //授权成功之后，回调。
                ToastUtils.showMessage("申请成功")
            } else {
                //用户拒绝授权
                ToastUtils.showMessage("拒绝权限")

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs on return from the install-unknown-apps settings screen, which downloadAPK opens
        // only on API 26 and above. If installs are now allowed, the download is retried.
        if (requestCode == REQUEST_CODE_UNKNOWN_APP) {
            if (mActivity.packageManager.canRequestPackageInstalls()) {
                if (versionUrl != null) {
                    downloadAPK(versionUrl!!)
                }
            } else {
                // If the permission is still refused, the dialog offers a choice: cancel finishes
                // the activity and ends the process, while authorize calls downloadAPK again,
                // which reopens the settings screen.
                ShoppingCartAlertDialog(activity).builder()
                        .setMsg("确定要禁止权限吗？")
                        .setTitle("禁止权限应用将无法更新且无法使用")
                        .setNegativeButton("取消", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if(activity  != null){
                                    activity!!.finish()
                                }
                                System.exit(0)

                            }
                        }).setPositiveButton("授权", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (versionUrl != null) {
                                    downloadAPK(versionUrl!!)
                                }
                            }
                        }).show()

            }
        }
    }

    /**
     * 下载最新版本
     */
    private fun downloadAPK(url: String) {
        // From Android 8.0, installing a downloaded APK needs the per-app unknown-sources
        // permission, so the download starts only once that permission is granted. Otherwise the
        // user is sent to this package's settings page, and onActivityResult picks up from there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){  //Android 8.0及以上的手机
            if(mActivity.packageManager.canRequestPackageInstalls()){
                AppUpdateService.start(mActivity, mSavePath, url)
            }else{
                val uri = Uri.parse("package:"+mActivity.packageName)
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,uri)
                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP)
            }

        }else{//Android 8.0以下手机
            AppUpdateService.start(mActivity, mSavePath, url)
        }



    }


    /**
     * Order, download-check, collection and search results are not used on this screen and are
     * left empty.
     */
    override fun orderListSucess(orderListBean: OrderListBean) {

    }

    override fun orderListFail(msg: String) {

    }

    override fun checkDownBymusicSucess(code: Int, arrayList: ArrayList<String>) {

    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun searchFail(msg: String) {
    }

    override fun onLoadMore() {
        // Moves to the next page. singerListFail moves it back if this request fails.
        page++
        map = HashMap()
        map["page"] = page
        mPresenter!!.singerListRequest(map)

    }

    override fun onRefresh() {
        // Resetting to page 1 makes singerListSucess replace the whole list instead of appending.
        page = 1
        map = HashMap()
        map["page"] = page
        mPresenter!!.singerListRequest(map)

    }

    private fun initView() {
        val bannerRemoteDataSource: HomeDataSource = HomeRemoteDataSource.getInstance()
        val bannerLocalDataSource: HomeLocalDataSource = HomeLocalDataSource.getInstance(mActivity)
        val bannerDataRepository = HomeDataRepository.getInstance(
                bannerRemoteDataSource, bannerLocalDataSource
        )
        // The presenter is built on the shared remote and local data source instances.
        mPresenter = HomePresenter(bannerDataRepository)
        setPresenter(mPresenter!!)

        // Four columns laid out vertically. XRecyclerView adds pull-to-refresh and load-more, and
        // both report back to this fragment's onRefresh and onLoadMore.
        val manager = GridLayoutManager(mActivity, 4) //这里第二个参数是列数
        manager.setOrientation(GridLayoutManager.VERTICAL) //设置为横向或纵向

        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).layoutManager = manager

        singerAdapter = SingerAdapter(mActivity,list)
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).adapter = singerAdapter
        // Registers this fragment so item taps reach onHomeSingerItemClick.
        singerAdapter.OnClickHomeSingerList(this)

        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).setLoadingMoreEnabled(true)
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).setPullRefreshEnabled(true)
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).setRefreshProgressStyle(5)
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).setLoadingMoreProgressStyle(2)
        view!!.findViewById<XRecyclerView>(R.id.musician_recyclerview).setLoadingListener(this)



        // 搜索框的触摸交给外层布局处理，点击即进入搜索页
        view!!.findViewById<TextView>(R.id.editText).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // The layout has a click listener, so its onTouchEvent handles the gesture.
                // Returning its result keeps the text field from handling the touch itself, so a
                // tap opens SearchActivity and does not start typing.
                return this@DepotFragment.view!!.findViewById<ConstraintLayout>(R.id.constraintLayout).onTouchEvent(event)
            }

        })
        view!!.findViewById<ConstraintLayout>(R.id.constraintLayout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                SearchActivity.start(mActivity)
            }

        })
    }

    /**
     * Read from SharedPreferences each time the popup is checked. The default of true means a
     * fresh install shows the agreement.
     */
    var isFirstUse = true

    private fun showAgreementPopup() {
        isFirstUse = mActivity.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE)
            .getBoolean("isFirstUse", true)
        if (isFirstUse) {
            //弹出协议框
            val dialog =
                AlertDialog.Builder(mActivity).create() //先得到构造器
            // show() comes before setContentView on the window, because the dialog builds its own
            // content while it is being shown, and that would replace a layout set earlier.
            dialog.show()

            dialog.setCancelable(false) //false点击window外的区域不会dissmiss，也不会响应Touch等事件

            val window = dialog.window
            if (window != null) {
                window.setContentView(R.layout.dialog_initmate) //设置弹出框加载的布局
                window.setGravity(Gravity.CENTER) //设置加载的布局弹出的位置
                val tv_content = window.findViewById<TextView>(R.id.tv_content)
                val tv_cancel =
                    window.findViewById<TextView>(R.id.tv_cancel)
                val tv_agree =
                    window.findViewById<TextView>(R.id.tv_agree)
                val builder = SpannableStringBuilder()
                val whole =
                    "    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:\n 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n 2. 约定我们的限制责任、免责条款;\n 3.其他以颜色或加粗进行标识的重要条款。\n如您对以上协议有任何疑问，可通过客服与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!"
                builder.append(whole)
                // Each clickable span is 6 characters long, exactly the length of a bracketed
                // policy title. The first opening bracket marks the privacy policy (opened as type
                // 1), and the last one marks the user agreement (type 2).
                var next1 = whole.indexOf("《")
                builder.setSpan(object : ClickableSpan() { //设置部分文字点击事件
                    override fun onClick(widget: View) {
                        PrivacyActivity.start(mActivity,1)

                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)

                        ds.color = resources.getColor(R.color.color_ff349c)
                        ds.isUnderlineText = false //去掉下划线
                    }
                }, next1, next1 + 6, 0)
                next1 = whole.lastIndexOf("《")
                builder.setSpan(object : ClickableSpan() { //设置部分文字点击事件

                    override fun onClick(widget: View) {
                        PrivacyActivity.start(mActivity,2)
                    }

                    override fun updateDrawState(ds: TextPaint) {

                        super.updateDrawState(ds)

                        ds.color = resources.getColor(R.color.color_ff349c)
                        ds.isUnderlineText = false //去掉下划线
                    }
                }, next1, next1 + 6, 0)
                // Without LinkMovementMethod, taps on the ClickableSpan text would not reach their
                // onClick.
                tv_content.movementMethod = LinkMovementMethod.getInstance() //设置响应点击事件
                tv_content.setText(builder, TextView.BufferType.SPANNABLE)
                // Declining closes the activity without saving, so the agreement appears again on
                // the next launch. Agreeing stores the flag and dismisses the dialog.
                tv_cancel.setOnClickListener { mActivity.finish() }
                tv_agree.setOnClickListener {
                    saveFirstUse()
                    dialog.dismiss()
                }
            }
        }
    }
    private fun saveFirstUse() {
        val editor: SharedPreferences.Editor =
            mActivity.getSharedPreferences(
                "isFirstUse",
                Context.MODE_PRIVATE
            )
                .edit()
        editor.putBoolean("isFirstUse", false)
        // commit writes synchronously, so the flag is on disk before the dialog closes.
        editor.commit()
    }

    /**
     * Sends the banner request (type 1) and the first singer page. The profile and login requests
     * go out only when a member number is stored, and the version check always runs last.
     */
    private fun initData(){
        val memberNo = UserInfo.getMemberNo()
        map = HashMap()
        map["type"] = 1
        mPresenter!!.bannerListRequest(map)

        map = HashMap()
        map["page"] = page
        mPresenter!!.singerListRequest(map)

        if(memberNo != null){
            map = HashMap()
            map["member_no"] = memberNo
            mPresenter!!.userInfoRequest(map)

            map = HashMap()
            map["member_no"] = memberNo
            mPresenter!!.loginTongji(map)
        }

        // Must be set before versionRequest, because versionSucess compares against it and ignores
        // the response while it is null.
        versionName = AppUtils.getVersionName(mActivity)
        map = HashMap()
        map["device"] = "android"
        map["version"] = versionName!!
        mPresenter!!.versionRequest(map)

    }
}
