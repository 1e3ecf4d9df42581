/*
 * Lets the signed-in user change their nickname and avatar. On open, the stored name and avatar
 * from UserInfo fill the screen. Tapping the avatar opens a single-image gallery with a round 1:1
 * crop, and the compressed result is uploaded through the presenter. Uploading fills upload and
 * avatar. Saving sends a map through modifyPersonalInformationRequest, and on success the name and
 * avatar are written back to UserInfo and the screen closes. mPresenter is lateinit and set in
 * initData, so it must exist before a click reaches submit or onActivityResult, and the loading
 * dialog shown for each request is dismissed only in the matching callback.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.bumptech.glide.Glide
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
import com.jalrolio.project.utils.LoadingDialog
import com.jalrolio.project.utils.LogUtils
import com.jalrolio.project.utils.RotatingCircleView
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Of the LoginContent.View callbacks, only the modify and upload pairs do anything here. The rest
 * are left empty.
 */
class ModifyInformationActivity : BaseActivity(), LoginContent.View, View.OnClickListener {

    /**
     * Reading this before initData assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: LoginContent.Presenter
    private var selectList: MutableList<LocalMedia> = mutableListOf()


    var edUserName: String? = null
    /**
     * Server path from the last successful upload, sent as member_img. It stays null until an
     * upload succeeds, and then submit leaves the key out.
     */
    var upload: String?  = null
    /**
     * Image URL from the last upload. It is copied to UserInfo only after the modify request
     * succeeds, so a cancelled save keeps the old stored avatar.
     */
    var avatar: String? =  null
    private lateinit var loadingDialog: LoadingDialog

    override fun initView() {
        loadingDialog = LoadingDialog(this)
        // A zero dim amount keeps the screen behind the dialog from darkening.
        loadingDialog.window?.setDimAmount(0f)
        // This local shadows the avatar field. The field stays null until an upload, so the stored
        // avatar is not resent on save.
        val avatar = UserInfo.getAvatar()
        val name = UserInfo.getName()
        if (avatar != null) {
            Glide.with(this).load(avatar).into(findViewById<RotatingCircleView>(R.id.img_avatar))
        }
        if (name != null) {
            findViewById<EditText>(R.id.ed_user_name).setText(name)
        }
    }

    override fun initData() {
        mPresenter = LoginPresenter(LoginDataRepository.getInstance(LoginRemoteDataSource.getInstance(), LoginLocalDataSource.getInstance(this)))
        setPresenter(mPresenter)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener(this)
        findViewById<RotatingCircleView>(R.id.img_avatar).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_avatar -> changeAvatar()
            R.id.ll_title -> finish()
            R.id.btn_save -> submit()
        }
    }

    private fun submit() {
        edUserName = findViewById<EditText>(R.id.ed_user_name).text.toString()
        // Only an empty string is rejected, so a nickname of spaces is sent as it is.
        if (edUserName!!.isEmpty()) {
            ToastUtils.showMessage("请输入昵称")
            return
        }
        val map = mutableMapOf<String, Any>()
        val memberNo = UserInfo.getMemberNo()
        // With no stored member number, the request goes out without member_no.
        if (memberNo != null) {
            map["member_no"] = memberNo
        }
        map["nickname"] = edUserName!!
        if (upload != null) {
            map["member_img"] = upload!!
        }
        mPresenter.modifyPersonalInformationRequest(map)
        // The dialog stays up until modifyPersonalInformationSucess or
        // modifyPersonalInformationFail dismisses it.
        loadingDialog.show()
    }

    override fun modifyPersonalInformationSucess(string: String) {
        loadingDialog.dismiss()
        ToastUtils.showMessage("修改成功")
        // submit set edUserName before the request, so it is non-null when this callback runs.
        UserInfo.setName(edUserName!!)
        if (avatar != null) {
            UserInfo.setAvatar(avatar!!)
        }
        finish()
    }

    override fun modifyPersonalInformationFail(msg: String) {
        loadingDialog.dismiss()
        ToastUtils.showMessage(msg)
    }

    private fun changeAvatar() {
        // Crop, 1:1 ratio and compression are on, so onActivityResult reads compressPath. The
        // request code must match the branch there.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //图片类型 全部--ofAll() 视频--ofVideo() 音频--ofAudio()
                .maxSelectNum(1) // 最大图片选择数量 int
                .minSelectNum(1) // 最小选择数量 int
                .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
                .previewImage(true) // 是否可预览图片 true or false
                .isCamera(true) // 是否显示拍照按钮 true or false
                .enableCrop(true) // 是否裁剪
                .compress(true) // 是否压缩
                .glideOverride(122, 122)
                .withAspectRatio(1, 1) //设置裁剪规则
                .isGif(false) // 是否显示gif图片 true or false
                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true) //是否显示圆形裁剪
                .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false    true or false
                .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false) // 是否开启点击声音 true or false
                .cropCompressQuality(90)
                .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a result code other than RESULT_OK, so nothing is uploaded and
        // upload keeps its previous value.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片  结果回调
                    selectList = PictureSelector.obtainMultipleResult(data)
                    //压缩路径  可以压缩上传服务器
                    val compressPath: String = selectList[0].compressPath
                    // The picker allows exactly one image with compression on, so the first
                    // entry's compressPath is the file to send.
                    val file = File(compressPath)
                    // Wraps the file as the upload body with the image/jpg media type.
                    val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
                    mPresenter.uploadRequest(requestBody)
                    LogUtils.e("图片选择回调", "onActivityResult : ${selectList[0].cutPath}")
                    // The dialog is dismissed in uploadSucess or uploadFail.
                    loadingDialog.show()
                }
            }
        }
    }

    /**
     * Left empty. This screen issues only upload and modify requests.
     */
    override fun sendMsgSucess(string: String) {

    }

    override fun sendMsgFail(msg: String) {

    }

    override fun loginSucess(userBean: UserBean) {

    }

    override fun loginFail(msg: String) {

    }

    override fun uploadSucess(upLoad: UpLoad) {
        // The path goes to the server on save, and img_path is both shown now and saved locally
        // after a successful save.
        upload = upLoad.path
        avatar = upLoad.img_path
        Glide.with(this).load(upLoad.img_path).into(findViewById<RotatingCircleView>(R.id.img_avatar))
        loadingDialog.dismiss()
    }

    override fun uploadFail(msg: String) {
        // upload and avatar keep any earlier successful upload, so a later save still uses it.
        ToastUtils.showMessage(msg)
        loadingDialog.dismiss()
    }

    override fun orderConfirmSucess(membershipPackage: MembershipPackage) {

    }

    override fun orderConfirmFail(msg: String) {

    }

    override fun ordersSubmitSucess(submitOrder: SubmitOrder) {

    }

    override fun ordersSubmitFail(msg: String) {

    }

    override fun wechatPaySucess(wechatPayBean: WechatPayBean) {

    }

    override fun wechatPayFail(msg: String) {

    }

    companion object {
        /**
         * Starts the screen with a plain Intent and no extras. All data comes from UserInfo.
         */
        fun start(context: Context) {
            val intent = Intent(context, ModifyInformationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_modify_information
    }

    override fun setPresenter(presenter: LoginContent.Presenter?) {
        // A null presenter throws here. attachView registers this activity to receive the
        // presenter's callbacks.
        mPresenter = presenter!!
        mPresenter.attachView(this)
    }

    /**
     * Exposes this activity to the view contract.
     */
    override fun getActivity(): Activity {
        return this
    }
}
