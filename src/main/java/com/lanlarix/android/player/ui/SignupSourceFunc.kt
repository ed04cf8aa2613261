/*
 * Maps each upstream item, whatever its value, to one prebuilt signup Observable, so flatMap
 * subscribes to it only then.
 */
package com.lanlarix.android.player.ui

import com.google.gson.JsonElement

import retrofit2.Response

import rx.functions.Func1
import rx.Observable

internal class SignupSourceFunc(private val source: Observable<Response<JsonElement>>) : Func1<Any, Observable<Response<JsonElement>>> {
  override fun call(aBoolean: Any): Observable<Response<JsonElement>> {
    return source
  }
}
