/*
 * Checks the paying screens against Backend.server: package and pay-type selection in
 * JoinMembershipActivity, the orders that WeChat and Alipay payments create, the payment result
 * screen, the WeChat pay callback activity and HomeActivity's order button. Orders are checked by
 * reading the server's order list for the logged-in member. Each test logs in with its own phone
 * number, so it sees only its own orders. Rows are read from a RecyclerView only after the main
 * looper has been idled.
 */
package com.jalrolio.project

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrolio.backend.BackendServer
import com.jalrolio.project.ui.activity.HomeActivity
import com.jalrolio.project.ui.activity.JoinMembershipActivity
import com.jalrolio.project.ui.activity.OrderActivity
import com.jalrolio.project.ui.activity.PaymentResultActivity
import com.jalrolio.project.utils.AppUtils
import com.jalrolio.project.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * Reads Backend.server before each test so that it is set up before any request.
     */
    @Before
    fun backend() {
        Backend.server
    }

    /**
     * Filters into a new list under the server lock, so the server's orders cannot change while
     * they are being read.
     */
    private fun orders(memberNo: String): List<BackendServer.Order> =
        synchronized(Backend.server) { Backend.server.orders.filter { it.member_no == memberNo } }

    /**
     * Idles the main looper first so that pending layout has run. findViewHolderForAdapterPosition
     * returns null for rows that are not laid out, and the !! would then throw.
     */
    private fun row(list: RecyclerView, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Join before packages load sends nothing; packages and pay types load, selection marks rows, WeChat and Alipay create orders, back closes. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun joinMembershipSelectsAndPays() {
        val member = login("13940000001")
        // When the packages fail to load, join sends nothing.
        serverFault(Backend.server.packages, 0) { Robolectric.buildActivity(JoinMembershipActivity::class.java).setup().get().findViewById<View>(R.id.btn).performClick() }
        val activity = Robolectric.buildActivity(JoinMembershipActivity::class.java).setup().get()
        val vip = activity.findViewById<RecyclerView>(R.id.vip_recyclerview)
        val pay = activity.findViewById<RecyclerView>(R.id.pay_recyclerview)
        // Both the 3 packages and the 2 pay types must be loaded before any rows are read.
        idleUntil { vip.adapter!!.itemCount == 3 && pay.adapter!!.itemCount == 2 }
        assertEquals("微信", row(pay, 0).findViewById<TextView>(R.id.pay_name).text.toString())
        assertEquals("支付宝", row(pay, 1).findViewById<TextView>(R.id.pay_name).text.toString())
        assertEquals("季度会员", row(vip, 1).findViewById<TextView>(R.id.tv_content).text.toString())

        // Selecting package row 1 marks only that row. Pay row 0 stays the pay type in force,
        // because no pay row has been tapped yet.
        row(vip, 1).performClick()
        assertTrue(row(vip, 1).findViewById<View>(R.id.contraintlayout).isSelected)
        assertTrue(!row(vip, 0).findViewById<View>(R.id.contraintlayout).isSelected)
        activity.findViewById<View>(R.id.btn).performClick()
        // With no WeChat client installed, the toast says so, but the order has already been
        // created: pay_id 31 for the selected package and pay_type 1.
        idleUntil { ShadowToast.getTextOfLatestToast() == "请检查是否已安装微信客户端" }
        assertEquals(listOf(31 to 1), orders(member).map { it.pay_id to it.pay_type })

        // Tapping pay row 1 switches to Alipay and moves the selection mark to that row.
        row(pay, 1).performClick()
        assertTrue(row(pay, 1).findViewById<View>(R.id.img_select).isSelected)
        assertTrue(!row(pay, 0).findViewById<View>(R.id.img_select).isSelected)
        activity.findViewById<View>(R.id.btn).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // The Alipay order keeps package 31 with pay_type 2 and status 1. The total of 2 orders
        // shows that the join press during the failed package load created none.
        val alipay = orders(member).last()
        assertEquals(listOf(31, 2, 1), listOf(alipay.pay_id, alipay.pay_type, alipay.status))
        assertEquals(2, orders(member).size)

        // The title bar acts as back and finishes the activity.
        activity.findViewById<View>(R.id.ll_title).performClick()
        assertTrue(activity.isFinishing)
    }

    /** The result screen shows the price and leads to the order list. */
    @Test
    fun paymentResultShowsPriceAndOpensOrders() {
        val context = RuntimeEnvironment.getApplication()
        // The price extra is shown with a ¥ prefix and a space.
        val intent = Intent(context, PaymentResultActivity::class.java).putExtra("price", "48.00")
        val activity = Robolectric.buildActivity(PaymentResultActivity::class.java, intent).setup().get()
        assertEquals("¥ 48.00", activity.findViewById<TextView>(R.id.tv_price).text.toString())
        activity.findViewById<View>(R.id.btn_order_list).performClick()
        assertEquals(OrderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** WeChat's pay answer (as WeChat sends it) opens the result on success, else shows failure or cancel. */
    @Test
    fun weChatPayCallbackHandlesSuccessFailureAndCancel() {
        // The result screen's price comes from AppUtils.PRICE, not from the WeChat answer.
        AppUtils.PRICE = "18.00"
        // errCode 0 is success and opens the result screen; -1 and -2 each show their own toast;
        // every case finishes the activity.
        for ((code, toast) in listOf(0 to null, -1 to "支付失败", -2 to "支付取消")) {
            val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java, payResponse(code)).setup().get()
            if (toast == null) {
                val next = shadowOf(activity).nextStartedActivity
                assertEquals(PaymentResultActivity::class.java.name, next.component!!.className)
                assertEquals("18.00", next.getStringExtra("price"))
            } else {
                assertEquals(toast, ShadowToast.getTextOfLatestToast())
            }
            assertTrue(activity.isFinishing)
        }
    }

    /**
     * Builds the intent that WXPayEntryActivity receives: PayResp.toBundle writes the response
     * fields into the bundle, and the remaining extras complete it in the form the test's doc
     * describes.
     */
    private fun payResponse(errCode: Int): Intent {
        val resp = PayResp()
        resp.errCode = errCode
        resp.prepayId = "wx_prepay"
        resp.extData = "1"
        val bundle = Bundle()
        resp.toBundle(bundle)
        val version = 638067200
        return Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", version)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, version, "com.tencent.mm"))
    }

    /** HomeActivity's button submits an Alipay order for package 30 for the member. */
    @Test
    fun homeActivityButtonSubmitsOrder() {
        // A separate phone number keeps this test's orders apart from those of the other tests.
        val member = login("13940000002")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.button2).performClick()
        idleUntil { orders(member).isNotEmpty() }
        // single() also asserts that the press created exactly one order: package 30, pay_type 2,
        // status 1.
        val order = orders(member).single()
        assertEquals(listOf(30, 2, 1), listOf(order.pay_id, order.pay_type, order.status))
    }
}
