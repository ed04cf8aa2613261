/*
 * Maps each upstream item, whatever its value, to one prebuilt login Observable, so flatMap
 * subscribes to it only then.
 */
package com.lanlarix.android.player.ui

import retrofit2.Response

import rx.functions.Func1
import unnamed.LoginResponse
import rx.Observable

internal class LoginSourceFunc(private val source: Observable<Response<LoginResponse>>) : Func1<Any, Observable<Response<LoginResponse>>> {
  override fun call(aBoolean: Any): Observable<Response<LoginResponse>> {
    return source
  }
}
