/*
 * Shows the details screen for one song: its singer, counts, sheet-music images and comments, with
 * actions to play, collect, comment and download. Requests go out through a HomeContent.Presenter
 * built in initData, and results come back through the HomeContent.View callbacks, many of which
 * this screen leaves empty. Before each request the shared map field is replaced with a new one.
 * songId and memberNo are read once in initData, and page drives comment paging. A download check
 * either opens a dialog that saves every sheet image to Pictures or opens a purchase popup that
 * pays through WeChat or Alipay. A single popupWindow field holds whichever popup was opened last.
 */
package com.jalrolio.project.ui.activity

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jalrolio.project.R
import com.jalrolio.project.adapter.CommentAdapter
import com.jalrolio.project.adapter.SheetMusicAdapter
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.CommentData
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.PayResult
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
import com.jalrolio.project.utils.AnimUtil
import com.jalrolio.project.utils.AppUtils
import com.jalrolio.project.utils.ImageLoader
import com.jalrolio.project.utils.LoadingDialog
import com.jalrolio.project.utils.MyAppApiConfig
import com.jalrolio.project.utils.ShoppingCartAlertDialog
import com.jalrolio.project.utils.SoftKeyBoardListener
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import com.previewlibrary.enitity.ThumbViewInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_song_details.*

import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat

class SongDetailsActivity : BaseActivity(),HomeContent.View, SheetMusicAdapter.OnClickListener {
    /**
     * Price of the download, copied from the details response. It is shown in the purchase popup
     * and passed to the payment result screen.
     */
    private var downPrice = 0.00
    lateinit var musicDetailsBean: MusicDetailsBean
    var memberNo : String? = null
    /**
     * 1 means the current member has collected this song; any other value is treated as not
     * collected. It is set from the details response and flipped by the collect callbacks.
     */
    var isCollection = 0
    var musicName : String? = null
    lateinit var mPresenter :HomeContent.Presenter
    lateinit var commentAdapter : CommentAdapter
    /**
     * Receives the Alipay result posted by the worker thread in aliPayBuyMusicSucess, so the toast
     * or screen change runs here instead of on that thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val resultMap = msg.obj as Map<String, String>//对象强转成Map，支付宝SDK返回的结果是Map类型

            val payResult = PayResult(resultMap)
            val resultStatus = payResult.resultStatus//获得操作码

            // On success the raw double is passed as text, so a price of 5.5 arrives as "5.5", not
            // the "5.50" stored in AppUtils.PRICE.
            if (TextUtils.equals(resultStatus, "9000")){//9000代表成功
                //跳转到订单成功页面
                PaymentResultActivity.start(this@SongDetailsActivity, downPrice.toString())
            }else if (TextUtils.equals(resultStatus, "6001")){
                ToastUtils.showMessage("取消支付")
            }else {//除了上面两种其他的都代表失败
                ToastUtils.showMessage("支付失败")
            }
        }
    }
    /**
     * Set as the purchase popup's dismiss listener, so closing that popup runs toggleBright a
     * second time and restores the brightness it dimmed.
     */
    var touchoutsidedismiss = object : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            toggleBright()
        }
    }
    //频幕亮度渐变
    var animUtil: AnimUtil? = null
    /**
     * Direction for the next toggleBright run: false means it will dim, true means it will
     * brighten. It stays correct only if dim and brighten calls strictly alternate.
     */
    private var bright = false//频幕是否为亮色
    private var bgAlpha = 0f
    /**
     * One click handler serves the back title, collect icon, comment area, play button and
     * download button that are registered in initListener.
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.ll_title ->{
                finish()
            }
            R.id.img_addcollection ->{
                collect()
            }
            R.id.cl_comment ->{
                comment()
            }
            // Playing requires login. Songs with is_vip 1 also require a VIP member; otherwise the
            // join-VIP dialog opens. A play statistics request is sent before PlayMusicActivity
            // starts.
            R.id.button ->{
                if (UserInfo.getMemberNo() == null){
                    LoginActivity.start(this)
                }else if (::musicDetailsBean.isInitialized){
                    // musicDetailsBean is assigned only in musicDetailsSucess, so a tap before the
                    // details have loaded, or after they failed, does nothing.
                    if (musicDetailsBean.is_vip == 1){
                        if (UserInfo.getIsVip() == 1){
                            map = HashMap()
                            map["music_id"] = songId
                            mPresenter.playTongjiRequest(map)
                            PlayMusicActivity.start(this, songId)
                        }else{
                            showOpenVip()
                        }
                    }else{
                        map = HashMap()
                        map["music_id"] = songId
                        mPresenter.playTongjiRequest(map)
                        PlayMusicActivity.start(this, songId)
                    }
                }
            }
            // Downloading requires login and VIP. The server's answer arrives in
            // checkDownBymusicSucess, where the code chooses between saving the images and buying
            // them.
            R.id.btn_download ->{
                if (UserInfo.getMemberNo() == null){
                    LoginActivity.start(this)
                }else{
                    if (UserInfo.getIsVip() == 1){
                        map = HashMap()
                        map["member_no"] = memberNo!!
                        map["music_id"] = songId
                        mPresenter.checkDownBymusicRequest(map)
                    }else{
                        showOpenVip()


                    }
                }
            }
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_song_details
    }

    /**
     * Wires the vertical comment list and the horizontal sheet-image list to adapters over the
     * list and imgList fields, so later code updates those lists in place and notifies the
     * adapters.
     */
    override fun initView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        comment_recyclerview.layoutManager = manager
        commentAdapter = CommentAdapter(this, list)
        comment_recyclerview.adapter = commentAdapter
        val sheetManager = LinearLayoutManager(this)
        sheetManager.orientation = LinearLayoutManager.HORIZONTAL
        img_recyclerview.layoutManager = sheetManager
        sheetMusicAdapter = SheetMusicAdapter(this, imgList)
        sheetMusicAdapter.OnClickListener(this)
        img_recyclerview.adapter = sheetMusicAdapter
        SoftKeyBoardListener.setListener(
            activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                }

                // Hiding the soft keyboard also closes the current popup, so the comment box
                // disappears together with the keyboard.
                override fun keyBoardHide(height: Int) {
                    popupWindow?.dismiss()
                }
            })
        // Loads the next comment page each time the scroll view reaches its exact bottom. Example:
        // content 2000 px tall in an 800 px view triggers at scrollY 1200, and page goes from 1 to
        // 2.
        scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val child: View = v.getChildAt(0)
            val height = child.measuredHeight
            if (scrollY == height - v.measuredHeight){
                page++
                map = HashMap()
                map["music_id"] = songId
                map["page"] = page
                mPresenter.listCommentRequest(map)
            }
        })
    }
    /**
     * Stays -1 until initData reads the "id" extra; a missing extra gives 0.
     */
    var songId = -1
    var page = 1
    /**
     * Builds and attaches the presenter, captures the member number once, then requests comment
     * page 1 and the song details. The page stays invisible until either details callback shows it
     * again.
     */
    override fun initData() {
        mPresenter = HomePresenter(
            HomeDataRepository.getInstance(HomeRemoteDataSource.getInstance(),
                HomeLocalDataSource.getInstance(this))
        )
        setPresenter(mPresenter)
        memberNo = UserInfo.getMemberNo()
        loadingDialog = LoadingDialog(this)
        loadingDialog.window?.setDimAmount(0F)
        musicName = intent.getStringExtra("music_name")
        songId = intent.getIntExtra("id", 0)
        tv_title.text = musicName
        // The web view is loaded only for a logged-in member, because its query carries member_no.
        if (memberNo != null){
            webview.loadUrl("https://api.songbook.example/Index/Index/musicIndex?id=$songId&member_no=$memberNo&type=android")
        }
        //评论云端
        map = HashMap()
        map["music_id"] = songId
        map["page"] = page
        mPresenter.listCommentRequest(map)

        // The WeChat API object is registered here, ahead of any purchase, because
        // weChatBuyMusicSucess uses it to check installation and send the pay request.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi.registerApp(MyAppApiConfig.APP_ID_WX)
        map = HashMap()
        map["music_id"] = songId
        // member_no is added only when logged in, so guests still get details but without their
        // own collection state.
        if (memberNo != null){
            map["member_no"] = memberNo!!
        }
        mPresenter.musicDetailsRequest(map)
        constraintlayout.visibility = View.INVISIBLE
    }

    /**
     * Sends a cancel or add request according to the current isCollection. It shows the loading
     * dialog, which each of the four collection callbacks dismisses.
     */
    private fun collect() {
        if (UserInfo.getMemberNo() == null){
            LoginActivity.start(this)
        }else{
            if (isCollection == 1){
                map = HashMap()
                map["music_id"] = songId
                map["member_no"] = memberNo!!
                mPresenter.cancelCollectionRequest(map)
            }else{
                map = HashMap()
                map["music_id"] = songId
                map["member_no"] = memberNo!!
                mPresenter.addCollectionRequest(map)

            }
            loadingDialog.show()
        }
    }
    private lateinit var loadingDialog: LoadingDialog

    override fun initListener() {
        img_addcollection.setOnClickListener(this)
        ll_title.setOnClickListener(this)
        cl_comment.setOnClickListener(this)
        button.setOnClickListener(this)
        btn_download.setOnClickListener(this)

    }

    /**
     * Keeps the presenter and attaches this activity as its view, which lets the callbacks below
     * receive results.
     */
    override fun setPresenter(presenter: HomeContent.Presenter?) {
        this.mPresenter = presenter!!
        mPresenter.attachView(this)
    }
    var popupWindow: PopupWindow? = null
    var list = ArrayList<CommentData>()
    /**
     * Page 1 replaces the list and toggles the empty-comment label; later pages only append. The
     * counter shows how many comments are loaded: if page 1 returns 10 and page 2 returns 4, it
     * shows 14.
     */
    override fun listCommentSucess(listComment: ListComment) {
        val dataList = listComment.data_list
        if (page == 1){
            list.clear()
            if (dataList.isEmpty()){
                tv_comment_null.visibility = View.VISIBLE
            }else{
                tv_comment_null.visibility = View.GONE
            }
        }
        list.addAll(dataList)
        tv_comment_number.text = list.size.toString()
        commentAdapter.notifyDataSetChanged()

    }


    /**
     * Shared request parameters. Every request site assigns a fresh HashMap before filling it, so
     * keys from an earlier request are not carried over.
     */
    var map = HashMap<String,Any>()
    override fun listCommentFail(msg: String) {
    }

    /**
     * Resets to page 1 and reloads, so the list is rebuilt from the start and includes the new
     * comment.
     */
    override fun addCommentSucess(msg: String) {
        ToastUtils.showMessage("评论成功")
        page = 1
        map = HashMap()
        map["music_id"] = songId
        map["page"] = page
        mPresenter.listCommentRequest(map)
    }

    override fun addCommentFail(msg: String) {
        ToastUtils.showMessage(msg)
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Opens a bottom popup with a text field for a new comment. It dims the window to 0.4 alpha
     * while open and restores 1 on dismiss, and it requires login first.
     */
    private fun comment() {
        if (UserInfo.getMemberNo() == null){
            LoginActivity.start(this)
        }else{
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.exittext_news_details, null)
            val text = view.findViewById<EditText>(R.id.ed)
            val submit = view.findViewById<Button>(R.id.determine)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            popupWindow = PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
            popupWindow?.isTouchable = true
            popupWindow?.setTouchInterceptor { v, event ->  false }

            popupWindow?.isFocusable = true
            popupWindow?.isOutsideTouchable = true
            popupWindow?.softInputMode = PopupWindow.INPUT_METHOD_NEEDED
            popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            val dw = ColorDrawable(0)
            popupWindow?.setBackgroundDrawable(dw)
            val inputMethodManager = text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Toggles the soft keyboard so it appears together with the popup's focused text
            // field.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            popupWindow?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            val lp = activity.window.attributes
            lp.alpha = 0.4f
            activity.window.attributes = lp
            text.isFocusable = true
            text.isFocusableInTouchMode = true
            text.requestFocus()
            popupWindow?.setOnDismissListener {
                val lp1 = activity.window.attributes
                lp1.alpha = 1f
                activity.window.attributes = lp1
            }
            // Each text change installs a new click listener on the submit button. The listener
            // reads the field when tapped, rejects empty text with a toast, and otherwise hides
            // the keyboard, sends the comment and closes the popup.
            text.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    submit.setOnClickListener {
                        val content = text.text.toString()
                        if (content.isNotEmpty()){
                            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                            map = HashMap()
                            map["music_id"] = songId
                            map["member_no"] = memberNo!!
                            map["content"] = content
                            mPresenter.addComment(map)
                            popupWindow?.dismiss()
                        }else{
                            ToastUtils.showMessage("评论不能为空")
                        }
                    }
                }
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })
        }
    }

    override fun cancelCollectionFail(msg: String) {
        loadingDialog.dismiss()
        ToastUtils.showMessage(msg)
    }

    override fun cancelCollectionSucess(string: String) {
        loadingDialog.dismiss()
        isCollection = 0
        img_collect.isSelected = false
        ToastUtils.showMessage("取消收藏")
    }


    lateinit var msgApi: IWXAPI
    override fun addCollectionFail(msg: String) {
        loadingDialog.dismiss()
        ToastUtils.showMessage(msg)
    }

    /**
     * Both collection callbacks keep isCollection and the icon's selected state equal, so the next
     * tap on the icon sends the opposite request.
     */
    override fun addCollectionSucess(string: String) {
        loadingDialog.dismiss()
        isCollection = 1
        img_collect.isSelected = true
        ToastUtils.showMessage("收藏成功")
    }

    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {
    }

    override fun bannerListFail(msg: String) {
    }

    override fun musicListSucess(songBean: SongBean) {
    }

    override fun musicListFail(msg: String) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    override fun seekingSongFail(msg: String) {
    }

    override fun userInfoSucess(userBean: UserBean) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun searchFail(msg: String) {
    }

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun checkDownBymusicFail(msg: String) {
    }

    var imgList = ArrayList<String>()
    lateinit var sheetMusicAdapter :SheetMusicAdapter
    /**
     * Fills the header from the response and keeps the bean for the play button. Sheet images are
     * replaced only when the response has at least one, so an empty list keeps any images shown
     * before.
     */
    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
        constraintlayout.visibility = View.VISIBLE
        loadingDialog.dismiss()
        this.musicDetailsBean = musicDetailsBean
        Glide.with(this).load(musicDetailsBean.singer_img).apply(AppUtils.roundedCorners(4)).into(img_singer)
        tv_author.text = musicDetailsBean.singer_name
        tv_collect_count.text = musicDetailsBean.collection_count.toString()
        tv_comment_count.text = musicDetailsBean.comment_count.toString()
        isCollection = musicDetailsBean.is_collection
        downPrice = musicDetailsBean.donw_price
        img_collect.isSelected = isCollection == 1
        val imgDatas = musicDetailsBean.img_datas
        if (imgDatas.isNotEmpty()){
            imgList.clear()
            imgList.addAll(imgDatas)
            sheetMusicAdapter.notifyDataSetChanged()
        }
    }

    /**
     * On failure the page is only made visible again and the loading dialog closed; the header
     * fields stay empty.
     */
    override fun musicDetailsFail(msg: String) {
        constraintlayout.visibility = View.VISIBLE
        loadingDialog.dismiss()
    }

    override fun versionSucess(versionBean: VersionBean) {
    }

    override fun versionFail(msg: String) {
    }

    /**
     * Copies the server's prepay fields into a WeChat PayReq, with the timestamp turned into text,
     * and sends it only when the WeChat client is installed. The purchase popup closes after
     * sending.
     */
    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {
        val pay = wechatPayBean.pay
        val appid=pay.appid       //开放平台注册申请到的appid
        val partnerid=pay.partnerid     //商户id
        val noncestr=pay.noncestr  //随机数
        val packages=pay.`package`
        val prepayid=pay.prepayid
        val timestamp=pay.timestamp     //时间戳
        val sign=pay.sign   //签名sign
        val isPaySupported: Boolean = msgApi.isWXAppInstalled//判断是否安装微信客户端

        if (isPaySupported) {
            val payReq = PayReq() // PayReq是微信自带的类
            payReq.appId=appid
            payReq.partnerId=partnerid
            payReq.prepayId=prepayid
            payReq.packageValue=packages
            payReq.nonceStr=noncestr
            payReq.timeStamp=timestamp.toString()
            payReq.sign=sign
            payReq.extData = "1"
            msgApi.sendReq(payReq)
            popupWindow?.dismiss()
        } else {
            Toast.makeText(this, "请检查是否已安装微信客户端", Toast.LENGTH_SHORT).show()
        }
    }

    override fun weChatBuyMusicFail(msg: String) {
        ToastUtils.showMessage(msg)
    }

    /**
     * PayTask.payV2 blocks until the user finishes in Alipay, so it runs on a new thread, and its
     * result map is posted to the handler above.
     */
    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {
        // 在运行时，在线程里调用支付接口，会同步返回交易结果
        // ！注意！切不可在主线程调用，会造成主程序假死
        val runnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(submitOrder.pay, true)

            val msg = Message()
            msg.obj = result
            handler.sendMessage(msg)
        }
        val thread = Thread(runnable)
        thread.start()
        popupWindow?.dismiss()
    }

    override fun aliPayBuyMusicFail(msg: String) {
        ToastUtils.showMessage(msg)
    }

    override fun orderListSucess(orderListBean: OrderListBean) {
    }

    override fun orderListFail(msg: String) {
    }

    override fun loginTongjiSucess(string: String) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun playTongjiSucess(string: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

    /**
     * Code 200 asks whether to save the sheet images to the gallery; code 500 opens the purchase
     * popup and dims the screen; any other code does nothing.
     */
    override fun checkDownBymusicSucess(code: Int, arrayList: ArrayList<String>) {
        if (code == 200){
            ShoppingCartAlertDialog(this).builder()
                .setMsg("是否保存图谱到相册？")
                .setNegativeButton("取消", object :View.OnClickListener{
                    override fun onClick(v: View?) {                    }
                })
                .setPositiveButton("确定", object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Each URL is loaded as a bitmap and saved under its own index. Loads
                        // finish asynchronously, so files may be written in any order.
                        for (i in arrayList.size-1 downTo 0){
                            Glide.with(this@SongDetailsActivity)
                                .asBitmap()
                                .load(arrayList[i])
                                .into(object : SimpleTarget<Bitmap>(){
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        saveImage(resource,arrayList.size,i)
                                    }
                                })
                        }
                    }
                }).show()
        }else if (code == 500){
            showParticularsPopup()
            toggleBright()
        }
    }




    /**
     * 1 selects WeChat and 2 selects Alipay. Each new purchase popup resets it to WeChat to match
     * the default choice.
     */
    var paymode = 1
    /**
     * Shows the bottom purchase popup with the song name and price. Its confirm button sends the
     * pay type, a fixed pay_id, music_id and, when logged in, member_no to the request that
     * matches paymode.
     */
    private fun showParticularsPopup() {
        paymode = 1
        val view = LayoutInflater.from(this).inflate(R.layout.buy_layout, null)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        popupWindow = PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        val tv_music_name = view.findViewById<TextView>(R.id.tv_music_name)
        val tv_price = view.findViewById<TextView>(R.id.tv_price)
        val tv_confirm = view.findViewById<Button>(R.id.btn_buy_music)
        val radiogroup = view.findViewById<RadioGroup>(R.id.radiogroup)
        radiogroup.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.wechat ->{
                        paymode = 1
                    }
                    R.id.ali_pay ->{
                        paymode = 2
                    }

                }
            }
        })
        popupWindow?.isFocusable = true
        // Always two decimals. Example: 5.5 shows as 5.50 and 0.0 as 0.00. The same string is
        // stored in AppUtils.PRICE.
        val df = DecimalFormat("#0.00")
        tv_price.text = df.format(downPrice)

        AppUtils.PRICE = df.format(downPrice)
        tv_music_name.text = musicName
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isTouchable = true
        popupWindow?.animationStyle = R.style.popupwin_anim_style
        popupWindow?.setOnDismissListener(touchoutsidedismiss)
        popupWindow?.showAtLocation(
            view,
            Gravity.BOTTOM,
            0,
            0
        )
        tv_confirm.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                map = HashMap()
                if (memberNo != null){
                    map["member_no"] = memberNo!!
                }
                map["pay_type"] = paymode
                map["pay_id"] = 33
                map["music_id"] = songId
                if (paymode == 1){
                    mPresenter.weChatBuyMusicRequest(map)
                }else if (paymode == 2){

                    mPresenter.aliPayBuyMusicRequest(map)
                }
            }
        })
    }

    /**
     * Animates window alpha over 350 ms. When dimming, alpha is 1.5 - progress, going from 1.0 to
     * 0.5; when brightening, it equals progress, going from 0.5 to 1.0. The flag flips when each
     * run ends.
     */
    private fun toggleBright() {
        // 三个参数分别为：起始值 结束值 时长
        // 那么整个动画回调过来的值就是从0.5f--1f
        animUtil = AnimUtil()
        animUtil?.setValueAnimator(0.5f, 1f, 350)
        animUtil?.addUpdateListener(object : AnimUtil.UpdateListener {
            override fun progress(progress: Float) {
                // 此处系统会根据上述三个值，计算每次回调的值是多少，我们根据这个值来改变透明度
                bgAlpha = if (bright) progress else 1.5f - progress
                backgroundAlpha(bgAlpha)
            }
        })
        animUtil?.addEndListener(object : AnimUtil.EndListener {
            override fun endUpdate(animator: Animator) {
                // 在一次动画结束的时候，翻转状态
                bright = !bright
            }
        })
        animUtil?.startAnimator()
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Pictures/test and adds it to the gallery. A
     * failed write is only printed, and the gallery scan still runs.
     */
    fun saveImage(bitmap :Bitmap,length :Int,position:Int) {
        // One file per song and sheet, in the folder test under Pictures.
        val fileName = "JPEG_down${songId}_$position.jpg"
        val storageDir = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "test")
        var success = true
        if (!storageDir.exists()) {
            success = storageDir.mkdirs()
        }
        if (success) {
            val imageFile = File(storageDir, fileName)
            val savedImagePath = imageFile.absolutePath
            try {
                FileOutputStream(imageFile).use { fout ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Add the image to the system gallery
            galleryAddPic(savedImagePath)
            // The success toast is tied to the last index: with 3 images it appears when index 2
            // is saved, whether or not the others are done.
            if (length-1 == position){
                ToastUtils.showMessage("乐谱保存成功")
            }
        }
    }

    /**
     * Broadcasts a media-scanner request for the file's Uri so the gallery lists the new image.
     */
    private fun galleryAddPic(imagePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(imagePath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        sendBroadcast(mediaScanIntent)
    }
    /**
     * Sets the whole window's alpha; toggleBright passes values between 0.5 and 1.0.
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
    /**
     * Opens a zoomable preview of all sheet images, starting at the tapped one. Each entry gets an
     * empty Rect as its bounds.
     */
    override fun onItemClick(position: Int) {
        ZoomMediaLoader.getInstance().init(ImageLoader())
        val thumbViewInfoList = ArrayList<ThumbViewInfo>()
        for (i in imgList.indices) {
            val imageInfo = ThumbViewInfo(imgList[i])
            val rect = Rect()
            imageInfo.setBounds(rect)
            thumbViewInfoList.add(imageInfo)
        }
        GPreviewBuilder.from(this).setData(thumbViewInfoList).setCurrentIndex(position).setSingleFling(true).setType(
            GPreviewBuilder.IndicatorType.Number).start() //开启预览
    }

    /**
     * Shows the join-VIP dialog with a transparent background, sized to its content after it is
     * shown. Its button opens JoinMembershipActivity and closes the dialog.
     */
    private fun showOpenVip() {
        val view = LayoutInflater.from(this).inflate(R.layout.open_vip_popup,null,false)
        val open = view.findViewById<Button>(R.id.button3)
        val dialog = AlertDialog.Builder(this).setView(view)
            .create()
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        open.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                JoinMembershipActivity.start(this@SongDetailsActivity)
                dialog.dismiss()
            }
        })
    }
    companion object{
        /**
         * Puts the "music_name" and "id" extras that initData reads back.
         */
        fun start(context: BaseActivity, musicName: String, id: Int) {
            val intent = Intent(context,SongDetailsActivity::class.java)
            intent.putExtra("music_name",musicName)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }
}
