/*
 * Receives Firebase Cloud Messaging pushes and shows them as system notifications, and keeps the
 * server registered with this device's current push token. Tokens arrive either through onNewToken
 * or through a manual fetch with refreshToken and fetchToken. Both paths store the token on the
 * application singleton, then pass it through onTokenReceived to sendTokenIfSignedIn, which posts
 * it only while the app holds an auth token. The token is saved to preferences only after the
 * server replies with a 200. Incoming messages are logged and, when they carry a notification
 * payload, posted on the "push" channel.
 */
package com.lanlarix.android.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import retrofit2.Response
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import unnamed.DeviceUpdateRequest
import unnamed.TaggedLogger
import unnamed.UserPrefs

internal class LanlaRixMessagingService : FirebaseMessagingService() {

	companion object {
		/**
		 * Serves both as the channel id when the channel is created and as the channel id given to
		 * the builder, so both uses must stay equal for notifications to appear on API 26+.
		 */
		private const val CHANNEL_NAME_PUSH = "push"

		private val logger = TaggedLogger(LanlaRixMessagingService::class.java.simpleName)

		/**
		 * Fetches the current token and passes it on to [onTokenReceived]
		 */
		@JvmStatic
		fun refreshToken() {
			fetchToken()
		}

		fun fetchToken() {

			FirebaseInstanceId.getInstance()
					.instanceId
					.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
						override fun onComplete(task: Task<InstanceIdResult>) {

							if (task.isSuccessful) {
								// The !! is reached only after isSuccessful. A failed task is
								// dropped without a log or a retry.
								val newToken = task.result!!.token

								if (logger.isInfoEnabled) {
									logger.info("Received token from task. Sending to server...")
								}

								val app = LanlaRixPlayerApplication.getInstance()

								// The token is stored before the signed-in check, so the app keeps
								// the latest token even when nothing is sent.
								app.fcmToken = newToken

								onTokenReceived(newToken)
							}

						}
					})
		}

		fun onTokenReceived(token: String) {
			sendTokenIfSignedIn(token)
		}

		private fun sendTokenToServer(token: DeviceUpdateRequest) {
			if (logger.isFineEnabled) {
				logger.fine("Sending token: '${token.pushNotificationToken}' to registration server...")
			}

			val app = LanlaRixPlayerApplication.getInstance()
			val apiClientManager = app.apiClientManager

			// The request runs on the io scheduler, and both callbacks run on the main thread.
			apiClientManager.apiClient
					.sendFirebaseTokenToServer(app.userAgent, app.deviceGuid, token)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(object : Action1<Any?> {
						override fun call(response: Any?) {

							// Each emitted item is cast to a Retrofit Response so its HTTP status
							// code can be read.
							this.onResponse(response as Response<Void>)

							// Only update firebase token if it was successfully sent
							if (response.code() == 200) {
								// Only an exact 200 persists the token. For example, a 204 falls
								// into the unexpected branch of onResponse and nothing is saved.
								UserPrefs.getPreferences(app).edit()
										.putString("FCM_TOKEN", token.pushNotificationToken)
										.apply()
							}
						}

						private fun onResponse(response: Response<Void>) {
							when (response.code()) {
								200 -> {

									if (logger.isInfoEnabled) {
										logger.info("sendTokenToServer() successful.")
									}

								}
								// The server does not know this device GUID, so the token stays
								// unsaved.
								404 -> {
									if (logger.isSevereEnabled) {
										logger.severe("sendTokenToServer()",
												"A device with this GUID was not found. This device will not receive notifications...")
									}
								}
								else -> {
									if (logger.isSevereEnabled) {
										logger.severe("sendTokenToServer()",
												"Received unexpected response from server: " +
														" ${response.code()}. See below for error...\n${response.errorBody()}")
									}
								}
							}
						}

					}, object : Action1<Throwable> {
						override fun call(error: Throwable) {
							this.onError(error as Throwable)
						}

						// Network or other failures are only logged, and the stored preference is
						// left unchanged.
						private fun onError(error: Throwable) {
							if (logger.isSevereEnabled) {
								logger.severe("sendTokenToServer()",
										"An error occurred whilst sending Firebase token to server", error)
							}
						}

					})
		}

		/**
		 * Sends refreshed token to server, if the user is signed in
		 */
		private fun sendTokenIfSignedIn(token: String) {

			val app: LanlaRixPlayerApplication = LanlaRixPlayerApplication.getInstance()

			// Without an auth token the token is not sent or queued. Nothing here resends it after
			// sign-in.
			if (app.hasAuthToken()) {

				if (logger.isFineEnabled) {
					logger.fine("sendTokenIfSignedIn(): Sending new FCM token to server...")
				}

				sendTokenToServer(DeviceUpdateRequest(token))

			} else {
				if (logger.isFineEnabled) {
					logger.fine("sendTokenIfSignedIn(): " +
							"User is not signed in. Will not send FCM token to server.")
				}
			}
		}
	}

	override fun onMessageReceived(remoteMessage: RemoteMessage) {

		if (logger.isFineEnabled) {
			logger.fine("From:  " + remoteMessage.from)
			logger.fine("Payload:  " + remoteMessage.data)
			logger.fine("Notification title:  " + remoteMessage.notification?.title)
			logger.fine("Notification body:  " + remoteMessage.notification?.body)
		}

		// Data-only messages reach this call but show nothing, because showNotification returns
		// early.
		showNotification(remoteMessage)
	}

	override fun onNewToken(newToken: String) {
		super.onNewToken(newToken)

		val app = LanlaRixPlayerApplication.getInstance()

		app.fcmToken = newToken

		onTokenReceived(newToken)
	}

	private fun showNotification(message: RemoteMessage) {
		// Messages without a notification payload end here.
		val notification = message.notification ?: return

		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

		// Note: it is OK to use API level check here - the NotificationCompat.Builder automatically skips
		// steps necessary for API < 26 but building channel isn't part of the builder
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Re-creating a channel with an existing id does not duplicate it, so running this on
			// every message is harmless.
			val notificationChannel = NotificationChannel(CHANNEL_NAME_PUSH,
					"Messages", NotificationManager.IMPORTANCE_DEFAULT)
			notificationManager.createNotificationChannel(notificationChannel)
		}

		@ColorInt val color = ContextCompat.getColor(applicationContext, R.color.colorPrimary)

		val builder = NotificationCompat.Builder(this, CHANNEL_NAME_PUSH)

		val notif = builder.setContentTitle(notification.title)
				.setContentText(notification.body)
				.setSmallIcon(R.drawable.ic_notification)
				.setColor(color)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.build()

		// The fixed id 0 makes each new push replace the previous one rather than stack.
		notificationManager.notify(0, notif)
	}
}
