/*
 * Checks shared rules without Android: the response functions that filter server answers by code,
 * and AppUtils.compareVersion. Each response function is applied to one response per code. Its
 * Observable is then subscribed with test() to see whether the response passes or becomes an
 * error.
 */
package com.jalrolio.project

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.network.home.*
import com.jalrolio.project.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest {
    @Suppress("UNCHECKED_CAST")
    private fun check(f: Any, passes: List<Int>) {
        val function = f as Function<BaseResponse<Any?>, Observable<BaseResponse<Any?>>>
        for (code in listOf(200, 500, 201, 400, 0)) {
            val response = BaseResponse<Any?>(code, "msg $code", null)
            val result = function.apply(response).test()
            if (code in passes) result.assertValue { it === response }.assertComplete()
            else result.assertNoValues().assertError { it.message == "msg $code" }
        }
    }

    /** The response functions pass code 200 on and turn other codes into the server msg; the download check also passes 500. */
    @Test
    fun responseFunctionsPassOnlySuccessCodes() {
        val only200 = listOf(
            AddCollectionResponseFunction, AddCommentResponseFunction, AliPayBuyMusicResponseFunction,
            BannerListResponseFunction, CancelCollectionResponseFunction, ListCollectionResponseFunction,
            ListCommentResponseFunction, LoginTongjiResponseFunction, MusicDetailsResponseFunction,
            MusicListResponseFunction, OrderListResponseFunction, PlayTongjiResponseFunction,
            SearchResponseFunction, SeekingSongResponseFunction, SingerListResponseFunction,
            UserInfoResponseFunction, VersionResponseFunction, WeChatBuyMusicResponseFunction
        )
        for (f in only200) check(f, listOf(200))
        check(CheckDownBymusicResponseFunction, listOf(200, 500))
    }

    /** compareVersion compares parts as numbers and ignores trailing zero parts. */
    @Test
    fun compareVersionOrdersByNumericParts() {
        // Parts compare as numbers: 10 > 9 gives 1, where a text comparison would rank 1.10 below
        // 1.9.
        assertEquals(1, AppUtils.compareVersion("1.10", "1.9"))
        assertEquals(-1, AppUtils.compareVersion("1.9", "1.10"))
        // A missing part counts as 0, so 1.2 equals 1.2.0 in either order.
        assertEquals(0, AppUtils.compareVersion("1.2", "1.2.0"))
        assertEquals(0, AppUtils.compareVersion("1.2.0", "1.2"))
        assertEquals(1, AppUtils.compareVersion("1.2.1", "1.2"))
        assertEquals(-1, AppUtils.compareVersion("1.0", "1.1"))
        assertEquals(0, AppUtils.compareVersion("1.1.0", "1.1.0"))
    }
}
