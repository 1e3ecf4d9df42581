/*
 * Declares the login-related data operations implemented by LoginLocalDataSource and
 * LoginDataRepository, whose remote and local sources are also of this type. Each operation
 * reports its outcome through an RxJava Observer of BaseResponse rather than a return value.
 */
package com.jalrolio.project.network.login

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.MembershipPackage
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UpLoad
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.WechatPayBean
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer

import okhttp3.RequestBody

interface LoginDataSource {
    /**
     * Each call also receives an RxLifecycle LifecycleProvider, the type that library uses to tie
     * a stream to a component's lifecycle.
     */
    fun login(lifecycleProvider: LifecycleProvider<*>,map : Map<String,Any>,observer: Observer<BaseResponse<UserBean>>)
    fun sendMsg(lifecycleProvider: LifecycleProvider<*>,map : Map<String,Any>,observer: Observer<BaseResponse<Any>>)
    fun upload(lifecycleProvider: LifecycleProvider<*>,body : RequestBody,observer: Observer<BaseResponse<UpLoad>>)
    fun modifyPersonalInformation(lifecycleProvider: LifecycleProvider<*>,map : Map<String,Any>,observer: Observer<BaseResponse<Any>>)
    fun ordersSubmit(lifecycleProvider: LifecycleProvider<*>,map : Map<String,Any>,observer: Observer<BaseResponse<SubmitOrder>>)
    fun weChatSubmit(lifecycleProvider: LifecycleProvider<*>,map : Map<String,Any>,observer: Observer<BaseResponse<WechatPayBean>>)
    /**
     * This is the only operation without a parameter map; it needs just the lifecycle provider and
     * the observer.
     */
    fun orderConfirm(lifecycleProvider: LifecycleProvider<*>,observer: Observer<BaseResponse<MembershipPackage>>)
 }
