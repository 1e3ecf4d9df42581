/*
 * Shows a QR code with the app logo in its centre, and on a long press saves a screenshot of the
 * screen to the device photo folder. initView builds and attaches the presenter. initData draws
 * the QR bitmap, and initListener wires the back row and the long press. A long press checks
 * storage permissions first; only when all are granted does capture hide the title row, save the
 * window's drawing cache as a JPEG, and ask the media scanner to index it.
 */
package com.jalrolio.project.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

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
import com.jalrolio.project.utils.ZXingUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

class ShareActivity : BaseActivity(), HomeContent.View {

	lateinit var mPresenter: HomeContent.Presenter
	/**
	 * A null presenter throws at the !! before attachView runs, so the view is only ever attached
	 * to a real presenter.
	 */
	override fun setPresenter(presenter: HomeContent.Presenter?) {
		mPresenter = presenter!!
		mPresenter.attachView(this)
	}

	override fun getActivity(): Activity {
		return this
	}

	/**
	 * Builds the presenter over a repository that joins the remote and local home data sources,
	 * then routes it through setPresenter so that attachView is called.
	 */
	override fun initView() {
		//创建Presenter
		mPresenter = HomePresenter(
			HomeDataRepository.getInstance(
				HomeRemoteDataSource.getInstance(), HomeLocalDataSource.getInstance(
					this
				)
			)
		)
		setPresenter(mPresenter)

	}
	override fun initData() {
		// The logo is decoded first because createQRImage takes it as its overlay; both bitmaps
		// are lateinit, so reading them before this runs throws.
		logoBmp = BitmapFactory.decodeResource(resources, R.drawable.logo)
		codeBmp = ZXingUtils.createQRImage(this, "http://api.app.example/index/index/download?device=android",logoBmp)
		findViewById<ImageView>(R.id.img_qrcodr).setImageBitmap(codeBmp)
	}

	lateinit var logoBmp: Bitmap
	lateinit var codeBmp : Bitmap
	override fun initListener() {
		findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
			this.finish()
		}
		// Returning false leaves the long press unconsumed. The title row is made visible again
		// afterwards because capture hides it to keep it out of the screenshot.
		findViewById<ConstraintLayout>(R.id.constraintlayout).setOnLongClickListener {
			if (lacksPermissions()) {
				capture(this@ShareActivity)
				findViewById<LinearLayout>(R.id.ll_title).visibility = View.VISIBLE
				ToastUtils.showMessage("已保存到相册")
			} else {
				ToastUtils.showMessage("请到设置页面开启读写权限")
			}
			false
		}
	}

	//6.0以上动态权限
	var permissionsREAD = arrayOf(
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	)
	//检测是否说有的权限都已经授权
	fun lacksPermissions(): Boolean {
		// Returns true below Android 6.0, or when every permission in permissionsREAD is granted.
		// On the first missing one it requests the whole set with request code 1024, again through
		// forResult, and returns false without waiting for the user's answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (permission in permissionsREAD) {
				if (lacksPermission(permission)) {
					ActivityCompat.requestPermissions(
						this, permissionsREAD,
						1024
					)
					forResult()
					return false
				}
			}
		}
		return true
	}
	//判断是否缺少权限
	private fun lacksPermission(permission: String): Boolean {
		// True only for PERMISSION_DENIED, so any granted state counts as present.
		return ContextCompat.checkSelfPermission(
			this,
			permission
		) == PackageManager.PERMISSION_DENIED
	}
	fun forResult() {
		ActivityCompat.requestPermissions(
			this,
			permissionsREAD, 1024
		)
	}

	fun capture(activity: Activity) {
		// Hiding the title row before the cache is built keeps it out of the captured bitmap.
		findViewById<LinearLayout>(R.id.ll_title).visibility = View.INVISIBLE
		val window = activity.window
		val decor = window.decorView
		decor.isDrawingCacheEnabled = true
		val bmp = decor.drawingCache
		// The bitmap belongs to the drawing cache, so it is written out before destroyDrawingCache
		// releases it.
		saveImageToGallery(bmp, activity)
		decor.destroyDrawingCache()
		decor.isDrawingCacheEnabled = false
	}

	//保存图片到相册
	private fun saveImageToGallery(bmp: Bitmap, context: Activity) {
		//保存图片的文件夹
		val dir = File(getDCIM())
		// getDCIM normally creates the folder already, so this only creates a missing last level.
		if (!dir.exists()) {
			dir.mkdir()
		}
		//保存图片的文件
		val bmfile = File(dir, System.currentTimeMillis().toString() + ".jpg")
		// JPEG quality 100 is the highest setting, and use closes the stream even when writing
		// fails. Write errors are only printed, and the scan broadcast below is sent whether or
		// not the file was written.
		try {
			FileOutputStream(bmfile).use { fos ->
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
				fos.flush()
			}
		} catch (e: FileNotFoundException) {
			e.printStackTrace()
		} catch (e: IOException) {
			e.printStackTrace()
		}

		//通知系统相册刷新
		context.sendBroadcast(
			Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(bmfile)
			)
		)
	}

	//得到相册的地址
	private fun getDCIM(): String {
		// Returns an empty string when external storage is not mounted or no DCIM folder exists or
		// can be made. An existing lowercase dcim folder is preferred; otherwise DCIM is used,
		// created with mkdirs if needed.
		val state = Environment.getExternalStorageState()
		if (Environment.MEDIA_MOUNTED != state)
			return ""
		val root = Environment.getExternalStorageDirectory()

		var filePath = root.path + "/dcim/"
		var dir = File(filePath)
		if (dir.exists())
			return filePath

		filePath = root.path + "/DCIM/"
		dir = File(filePath)
		if (dir.exists() || dir.mkdirs()) {
			return filePath
		}
		return ""
	}


	/**
	 * Supplies the layout resource for this screen.
	 */
	override fun getcontentView(): Int {
		return R.layout.activity_share
	}


	companion object{
		/**
		 * Opens this screen with an explicit intent that carries no extras.
		 */
		fun start(context: Context){

			context.startActivity(Intent(context,ShareActivity::class.java))

		}

	}

    /**
     * These HomeContent.View callbacks have empty bodies; no code in this class calls the
     * presenter, so any result it delivers is ignored.
     */
    override fun orderListSucess(orderListBean: OrderListBean) {
    }

    override fun orderListFail(msg: String) {
    }

    override fun versionSucess(versionBean: VersionBean) {
    }

    override fun versionFail(msg: String) {
    }

    override fun checkDownBymusicSucess(code: Int,arrayList: ArrayList<String> ) {
    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun addCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun cancelCollectionFail(msg: String) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun listCommentSucess(listComment: ListComment) {
    }

    override fun listCommentFail(msg: String) {
    }

    override fun addCommentSucess(msg: String) {
    }

    override fun addCommentFail(msg: String) {
    }

    override fun loginTongjiSucess(msg: String) {
    }

    override fun loginTongjiFail(msg: String) {

    }

    override fun playTongjiSucess(msg: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

    override fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean) {
    }

    override fun weChatBuyMusicFail(msg: String) {
    }

    override fun aliPayBuyMusicSucess(submitOrder: SubmitOrder) {
    }

    override fun aliPayBuyMusicFail(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    override fun seekingSongFail(msg: String) {
    }

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun userInfoSucess(userBean: UserBean) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun bannerListSucess(bannerBeans: java.util.ArrayList<BannerBean>) {
    }

    override fun bannerListFail(msg: String) {
    }

    override fun musicListFail(msg: String) {
    }

    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun musicListSucess(songBean: SongBean) {
    }

    override fun searchSucess(searchBean: SearchBean) {
    }

    override fun searchFail(msg: String) {
    }
}
