/*
 * Runs a search screen with a query box, a saved search history and result lists for singers and
 * songs. Past queries are stored as a JSON string array under key "list" in the "searchHistory"
 * preferences. They are reloaded into searchList, deduplicated and shown newest first as tappable
 * labels in the FlowLayout. Submitting from the keyboard or the button sends the text to the
 * presenter, appends it to the stored history and hides the history section. searchSucess refills
 * singerList and musicList, which the two adapters were built over, and a tap on a row opens its
 * detail screen by position.
 */
package com.jalrolio.project.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrolio.project.R
import com.jalrolio.project.adapter.SearchSingerAdapter
import com.jalrolio.project.adapter.SearchSongListAdapter
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.Munsic
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.SearchBean
import com.jalrolio.project.bean.Singer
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
import com.jalrolio.project.utils.ShoppingCartAlertDialog
import com.jalrolio.project.utils.SpaceFilter
import com.jalrolio.project.utils.ToastUtils
import com.nex3z.flowlayout.FlowLayout

class SearchActivity : BaseActivity(), HomeContent.View, SearchSingerAdapter.OnSingerItemClick,
    SearchSongListAdapter.OnSongItemClickListener {
    /**
     * Assigned in initData. search calls it without a check, so a search must not run before
     * initData.
     */
    lateinit var mPresenter: HomeContent.Presenter
    /**
     * searchSucess clears and refills singerList in place instead of assigning a new list, so the
     * list object given to this adapter in initView stays the one that changes.
     */
    lateinit var searchSingerAdapter: SearchSingerAdapter
    lateinit var searchSongDetailsAdapter: SearchSongListAdapter
    lateinit var sharedPreferences: SharedPreferences
    /**
     * search replaces this with a fresh map holding only the "search" key, so no earlier request
     * parameters carry over.
     */
    var map = HashMap<String, Any>()
    /**
     * Only searchSucess fills these two lists. itemClick and onSongItemClick index into them, and
     * the close button rebuilds history only while both are empty.
     */
    var singerList: ArrayList<Singer> = ArrayList()
    var musicList: ArrayList<Munsic> = ArrayList()
    /**
     * saveSearch appends to the end, so index 0 is the oldest query and the last index is the
     * newest. The display loops therefore walk the list backwards. It is reassigned from the
     * parsed JSON on every load.
     */
    var searchList: ArrayList<String> = ArrayList()

    companion object {
        // The intent carries no extras, so the screen always opens with an empty query box.
        fun start(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        // Singer results are laid out in a vertical grid four columns wide.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.setOrientation(GridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.singer_recyclerview).setLayoutManager(layoutManager)
        searchSingerAdapter = SearchSingerAdapter(this, singerList)
        searchSingerAdapter.OnSearchSingerItem(this)
        findViewById<RecyclerView>(R.id.singer_recyclerview).setAdapter(searchSingerAdapter)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.song_recyclerview).setLayoutManager(linearLayoutManager);
        searchSongDetailsAdapter = SearchSongListAdapter(this, musicList)
        searchSongDetailsAdapter.setOnSongItemCLickListener(this)
        findViewById<RecyclerView>(R.id.song_recyclerview).setAdapter(searchSongDetailsAdapter)

        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener(
            View.OnClickListener {
                finish()
            })
        // The positive button calls clear() on the whole "searchHistory" file, which removes every
        // key in it, not only "list". It then empties the in-memory list, drops the labels and
        // hides the section. The negative button only dismisses the dialog.
        findViewById<TextView>(R.id.delete_search).setOnClickListener(
            View.OnClickListener {
                ShoppingCartAlertDialog(this).builder().setMsg("确定清空搜索历史吗？")
                    .setNegativeButton("取消", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        }
                    })
                    .setPositiveButton("确定", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            sharedPreferences = getSharedPreferences(
                                "searchHistory",
                                MODE_PRIVATE
                            )
                            //  如果你想清空所有的键值对，可以用 .clear() 替代 .remove(key)和.apply()
                            sharedPreferences.edit().clear().apply()
                            searchList.clear()
                            findViewById<FlowLayout>(R.id.flow).removeAllViews()
                            findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.GONE
                        }
                    }).show()
            })

        findViewById<EditText>(R.id.editText).setFilters(arrayOf<InputFilter>(SpaceFilter()))
        // Both branches return early while the box holds text, so the hint layout changes only
        // when it is empty. Gaining focus shows the keyboard, hides the hint overlay and shows the
        // icon. INVISIBLE keeps the overlay's space in the layout. Losing focus reverses this.
        findViewById<EditText>(R.id.editText).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (findViewById<EditText>(R.id.editText).text.toString().length > 0) {
                        return@OnFocusChangeListener
                    }
                    //显示软键盘
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager //获得键盘管理者
                    imm.showSoftInput(
                        findViewById<EditText>(R.id.editText),
                        InputMethodManager.SHOW_IMPLICIT
                    )
                    findViewById<LinearLayout>(R.id.ll_seek_hint).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img_seek_icon).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.editText).setHint(R.string.home_seek_hint)
                } else {
                    if (findViewById<EditText>(R.id.editText).text.toString().length > 0) {
                        return@OnFocusChangeListener
                    }
                    findViewById<LinearLayout>(R.id.ll_seek_hint).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.editText).setHint("")
                    findViewById<ImageView>(R.id.img_seek_icon).visibility = View.GONE
                }
            }
        // The close icon is shown only while the box has at least one character, and this check
        // runs on every edit, including setText calls.
        findViewById<EditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.editText).text.length > 0) {
                    findViewById<ImageView>(R.id.img_close).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_close).visibility = View.GONE
                }
            }
        })
        // Only the search action with non-empty text submits. The listener returns false on every
        // path, so the action is never reported as consumed.
        findViewById<EditText>(R.id.editText)
            .setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 在这里处理你的搜索逻辑
                    if (findViewById<EditText>(R.id.editText).text.toString() != "") {
                        val imm =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager //获得键盘管理者
                        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.editText).windowToken, 0); //强制隐藏键盘
                        // Clearing focus fires the focus listener, which returns early because the
                        // box still holds text. The query stays visible while the search runs.
                        findViewById<EditText>(R.id.editText).clearFocus()
                        search()
                    }
                }
                return@OnEditorActionListener false
            })
        // Repeats the keyboard-action steps in the same order: hide the keyboard, clear focus,
        // then search.
        findViewById<TextView>(R.id.btn_search).setOnClickListener(
            View.OnClickListener {
                if (findViewById<EditText>(R.id.editText).text.toString() != "") {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager //获得键盘管理者
                    imm.hideSoftInputFromWindow(
                        findViewById<EditText>(R.id.editText).getWindowToken(),
                        0
                    ); //强制隐藏键盘
                    findViewById<EditText>(R.id.editText).clearFocus()
                    search()
                }
            })
        findViewById<ImageView>(R.id.img_close).setOnClickListener(
            View.OnClickListener {
                // Emptying the text triggers afterTextChanged, which hides this close icon again.
                findViewById<EditText>(R.id.editText).setText("")
                // While results are shown, the history is left hidden. It is rebuilt only when no
                // singers or songs are held.
                if (singerList.size <= 0 && musicList.size <= 0) {
                    // 获取一个 SharedPreferences 对象
                    sharedPreferences = getSharedPreferences("searchHistory", MODE_PRIVATE)
                    var string = sharedPreferences.getString("list", null)
                    // The old labels are removed before the rebuild so that repeated taps do not
                    // duplicate them.
                    findViewById<FlowLayout>(R.id.flow).removeAllViews()
                    if (string == null) {
                        findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.VISIBLE
                        val gson = Gson()
                        val typeToken = object : TypeToken<List<String>>() {}.type
                        searchList = gson.fromJson(string, typeToken)
                        deduplication()
                        if (searchList.size <= 0) {
                            return@OnClickListener
                        }
                        if (searchList.size > 10) {
                            // The range runs from the last index down to size - 10, so this path
                            // shows the ten newest entries. With 12 entries it adds indices 11
                            // down to 2.
                            for (i in searchList.size - 1 downTo searchList.size - 10) {
                                val ta = searchList.get(i)
                                val tag = buildLabel(ta)
                                tag.setTextSize(13F)
                                // setHeight takes raw pixels, so each label is 92px tall whatever
                                // the screen density.
                                tag.setHeight(92)
                                findViewById<FlowLayout>(R.id.flow).addView(tag)
                            }
                        } else {
                            // The pre-decrement starts at the last index. With 3 entries it adds
                            // indices 2, 1, 0, newest first.
                            var i = searchList.size
                            while (--i >= 0) {
                                val ta = searchList.get(i)
                                val tag = buildLabel(ta)
                                tag.setTextSize(13F)
                                tag.setHeight(92)
                                findViewById<FlowLayout>(R.id.flow).addView(tag)
                            }
                        }
                        if (searchList.size > 0) {
                            findViewById<LinearLayout>(R.id.ll_search_history).visibility =
                                View.VISIBLE
                        }
                    }
                }
            })
        // 获取一个 SharedPreferences 对象
        sharedPreferences = getSharedPreferences("searchHistory", MODE_PRIVATE)
        // The startup load follows the same path as the close button. A missing key hides the
        // section. Otherwise the JSON is parsed, deduplicated and shown with at most ten labels.
        var string = sharedPreferences.getString("list", null)
        if (string == null) {
            findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.VISIBLE
            val gson = Gson()
            val typeToken = object : TypeToken<List<String>>() {}.type
            searchList = gson.fromJson(string, typeToken)
            deduplication()
            if (searchList.size <= 0) {
                return
            }
            if (searchList.size > 10) {
                // Same range as the close-button path: 10 entries or fewer take the else branch
                // and all are shown, while 11 entries show indices 10 down to 1.
                for (i in searchList.size - 1 downTo searchList.size - 10) {
                    val ta = searchList.get(i)

                    val tag = buildLabel(ta)

                    //  set textSize
                    tag.setTextSize(13F)

                    //  set label height
                    tag.setHeight(92)

                    //  add label to the flowLayout
                    findViewById<FlowLayout>(R.id.flow).addView(tag)
                }
            } else {
                // As in the close-button path, --i visits size-1 down to 0, so a list of 5 entries
                // shows all of them, newest first.
                var i = searchList.size
                while (--i >= 0) {
                    val ta = searchList.get(i)
                    val tag = buildLabel(ta)
                    tag.setTextSize(13F)
                    tag.setHeight(92)
                    findViewById<FlowLayout>(R.id.flow).addView(tag)
                }
            }
        }
    }

    /**
     * LinkedHashSet keeps the first occurrence of each string in its original order, so
     * ["a","b","a"] becomes ["a","b"]. A repeated query therefore keeps its earlier position
     * instead of moving to the newest slot.
     */
    private fun deduplication() {
        val setList: MutableSet<String> = LinkedHashSet()
        setList.addAll(searchList)
        searchList.clear()
        searchList.addAll(setList)
    }

    /**
     * Sends the box text as it stands, with no trimming, and depends on mPresenter being assigned.
     * The history is saved and hidden right after the request is handed off. Results are handled
     * in the searchSucess callback.
     */
    private fun search() {
        var searchStr = findViewById<EditText>(R.id.editText).text.toString()
        map = HashMap()
        map["search"] = searchStr
        mPresenter.searchRequest(map)
        saveSearch(searchStr)
        findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.GONE
    }

    /**
     * Rereads the stored JSON rather than using searchList, then appends the query and
     * deduplicates. Saving "b" onto ["a","b"] gives ["a","b","b"] and then ["a","b"]. Nothing
     * trims the stored list, so it can grow past the ten labels shown.
     */
    private fun saveSearch(searchStr: String) {
        // 获取一个 SharedPreferences 对象
        sharedPreferences = getSharedPreferences("searchHistory", MODE_PRIVATE)

        var string = sharedPreferences.getString("list", null)
        if (string != null) {
            val gson = Gson()
            val typeToken = object : TypeToken<List<String>>() {}.type
            searchList = gson.fromJson(string, typeToken)
            searchList.add(searchStr)
        } else {
            searchList = ArrayList()
            searchList.add(searchStr)
        }
        deduplication()
        val gson = Gson()
        // The whole list is written back as one JSON string and replaces the previous value of
        // "list".
        string = gson.toJson(searchList)
        // 使用 .edit() 方法获取一个 SharedPreferences.Editor 对象，使用它的 .putString() 方法保存一个字符串
        sharedPreferences.edit().putString("list", string).apply()
        // 使用 .apply() 方法异步提交updates，这样不会阻塞调用的线程
    }

    /**
     * Builds the presenter over the repository, remote source and local source singletons.
     * setPresenter then attaches this activity as the view, so the presenter's callbacks reach
     * this screen.
     */
    override fun initData() {
        mPresenter = HomePresenter(
            HomeDataRepository.getInstance(
                HomeRemoteDataSource.getInstance(),
                HomeLocalDataSource.getInstance(this)
            )
        )
        setPresenter(mPresenter)
    }

    override fun initListener() {
    }

    /**
     * Tapping a label fills the box with that query and moves the cursor to the end, but it does
     * not search; the user still has to submit. requestFocus runs before setText, so an empty,
     * unfocused box first goes through the focus listener's show-keyboard branch.
     */
    private fun buildLabel(label: String): TextView {
        val tv = TextView(this)
        tv.setText(label)
        // Labels default to 16sp. Both callers then override this with setTextSize(13F), also in
        // sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        // Adds 16dp of horizontal and 8dp of vertical padding, each truncated to whole pixels. At
        // density 2.0 this gives 32px and 16px.
        tv.setPadding(dpToPx(16F).toInt(), dpToPx(8F).toInt(), dpToPx(16F).toInt(), dpToPx(8F).toInt())
        tv.setBackgroundResource(R.drawable.seek_seek_tv)
        tv.setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_seek_hint).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.img_seek_icon).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.GONE
            findViewById<EditText>(R.id.editText).requestFocus()
            findViewById<EditText>(R.id.editText).setText(label)
            findViewById<EditText>(R.id.editText).setSelection(findViewById<EditText>(R.id.editText).text.length)

        }
        return tv
    }

    /**
     * Converts dp to pixels with the current display metrics. For example, 16dp at density 3.0
     * gives 48.0.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    override fun musicListSucess(songBean: SongBean) {
    }

    override fun musicListFail(msg: String) {
    }

    /**
     * The locals shadow the fields. Both field lists are cleared first, so nothing from a previous
     * search is kept. When both parts are empty, the adapters are not notified, but the whole
     * scroll view is hidden, so stale rows are not visible.
     */
    override fun searchSucess(searchBean: SearchBean) {
        var singerList = searchBean.singer
        var musicList = searchBean.munsic
        this.singerList.clear()
        this.musicList.clear()
        findViewById<NestedScrollView>(R.id.nestedscrollview).visibility = View.VISIBLE
        if (singerList.isEmpty() && musicList.isEmpty()) {
            ToastUtils.showMessage("暂无结果")
            findViewById<NestedScrollView>(R.id.nestedscrollview).visibility = View.GONE
        } else {
            // Each section is hidden on its own when its part of the result is empty. For example,
            // songs without singers show only the song section.
            if (singerList.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_singer).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_singer).visibility = View.VISIBLE
            }
            if (musicList.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_song).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_song).visibility = View.VISIBLE
            }
            this.singerList.addAll(singerList)
            this.musicList.addAll(musicList)
            searchSingerAdapter.notifyDataSetChanged()
            searchSongDetailsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A failed search changes nothing on screen, and the message is not shown.
     */
    override fun searchFail(msg: String) {
    }

    /**
     * Only search results are used on this screen. This callback and every other View callback
     * down to bannerListFail has an empty body.
     */
    override fun musicDetailsSucess(musicDetailsBean: MusicDetailsBean) {
    }

    override fun musicDetailsFail(msg: String) {
    }

    override fun versionSucess(versionBean: VersionBean) {
    }

    override fun versionFail(msg: String) {
    }

    override fun userInfoSucess(userBean: UserBean) {
    }

    override fun userInfoFail(msg: String) {
    }

    override fun addCollectionSucess(string: String) {
    }

    override fun addCollectionFail(msg: String) {
    }

    override fun cancelCollectionSucess(string: String) {
    }

    override fun cancelCollectionFail(msg: String) {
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

    override fun checkDownBymusicSucess(code: Int, arrayList: ArrayList<String>) {
    }

    override fun checkDownBymusicFail(msg: String) {
    }

    override fun seekingSongSucess(string: String) {
    }

    override fun seekingSongFail(msg: String) {
    }

    override fun singerListSucess(singerBean: SingerBean) {
    }

    override fun singerListFail(msg: String) {
    }

    override fun playTongjiSucess(msg: String) {
    }

    override fun playTongjiFail(msg: String) {
    }

    override fun loginTongjiSucess(msg: String) {
    }

    override fun loginTongjiFail(msg: String) {
    }

    override fun listCommentSucess(listComment: ListComment) {
    }

    override fun listCommentFail(msg: String) {
    }

    override fun addCommentSucess(msg: String) {
    }

    override fun addCommentFail(msg: String) {
    }

    override fun listCollectionSucess(listCollection: ListCollection) {
    }

    override fun listCollectionFail(msg: String) {
    }

    override fun bannerListSucess(bannerBeans: ArrayList<BannerBean>) {
    }

    override fun bannerListFail(msg: String) {
    }

    /**
     * The !! throws NullPointerException if presenter is null. Otherwise the presenter is stored
     * and given this activity as its view.
     */
    override fun setPresenter(presenter: HomeContent.Presenter?) {
        mPresenter = presenter!!
        mPresenter.attachView(this)
    }

    /**
     * The activity returns itself.
     */
    override fun getActivity(): Activity {
        return this
    }

    /**
     * The position indexes the current singerList, and the singer's name and id are passed to the
     * detail screen.
     */
    override fun itemClick(position: Int) {
        var singer = singerList.get(position)
        SingerDetailsActivity.start(this, singer.name, singer.id)
    }

    /**
     * Works like itemClick, but opens the song detail screen with the name and id from musicList.
     */
    override fun onSongItemClick(position: Int) {
        var m = musicList.get(position)
        SongDetailsActivity.start(this, m.name, m.id)
    }
}
