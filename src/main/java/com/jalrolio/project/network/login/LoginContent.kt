/*
 * Defines the login MVP contract: Presenter declares seven requests, and View declares a success
 * and a failure callback for each, named after the request. Failures deliver a message string,
 * while most successes deliver a bean.
 */
package com.jalrolio.project.network.login

import com.jalrolio.project.base.BasePresenter
import com.jalrolio.project.base.BaseView
import com.jalrolio.project.bean.MembershipPackage
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UpLoad
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.WechatPayBean

import okhttp3.RequestBody

/**
 * 登陆 MVP
 */
interface LoginContent
{
    interface View : BaseView<Presenter>{
        fun loginSucess(userbean: UserBean)
        fun loginFail(msgInfo : String)

        fun sendMsgSucess(msgInfo : String)
        fun sendMsgFail(msgInfo : String)

        fun uploadSucess(upload: UpLoad)
        fun uploadFail(msgInfo : String)

        fun modifyPersonalInformationSucess(msgInfo : String)
        fun modifyPersonalInformationFail(msgInfo : String)

        fun ordersSubmitSucess(submitOrder : SubmitOrder)
        fun ordersSubmitFail(msgInfo : String)

        fun wechatPaySucess(wechatPayBean : WechatPayBean)
        fun wechatPayFail(msgInfo : String)

        fun orderConfirmSucess(membershipPackage : MembershipPackage)
        fun orderConfirmFail(msgInfo : String)

    }

    interface Presenter : BasePresenter<View>{
        fun loginRequest(map : Map<String,Any>)
        fun sendMsgRequest(map : Map<String,Any>)
        /**
         * Unlike the map-based requests, upload takes a prepared OkHttp RequestBody, so the caller
         * encodes the body itself.
         */
        fun uploadRequest(map: RequestBody)
        fun modifyPersonalInformationRequest(map : Map<String,Any>)
        fun ordersSubmitRequest(map : Map<String,Any>)
        fun wechatPayRequest(map : Map<String,Any>)
        /**
         * Takes no parameters; its result arrives at orderConfirmSucess as a MembershipPackage.
         */
        fun orderConfirmRequest( )
    }
}
