/*
 * Supplies Gson the LoginResponse type used to parse 400 error bodies.
 */
package com.lanlarix.android.player.ui

import com.google.gson.reflect.TypeToken

import unnamed.LoginResponse

internal class LoginResponseTypeToken : TypeToken<LoginResponse>()
