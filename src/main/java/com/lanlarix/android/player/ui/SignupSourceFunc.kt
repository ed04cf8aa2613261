package com.lanlarix.android.player.ui

import com.google.gson.JsonElement

import retrofit2.Response

import unnamed.Func1
import unnamed.RxObservable

/**
 * Ignores whatever the delay source emits and always switches to the prepared register call.
 */
internal class SignupSourceFunc(private val source: RxObservable<Response<JsonElement>>) : Func1<Any, RxObservable<Response<JsonElement>>> {
  override fun call(aBoolean: Any): RxObservable<Response<JsonElement>> {
    return source
  }
}
