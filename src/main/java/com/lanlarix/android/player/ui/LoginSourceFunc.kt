package com.lanlarix.android.player.ui

import retrofit2.Response

import unnamed.Func1
import unnamed.LoginResponse
import unnamed.RxObservable

/**
 * Ignores whatever the delay source emits and always switches to the prepared login call.
 */
internal class LoginSourceFunc(private val source: RxObservable<Response<LoginResponse>>) : Func1<Any, RxObservable<Response<LoginResponse>>> {
  override fun call(aBoolean: Any): RxObservable<Response<LoginResponse>> {
    return source
  }
}
