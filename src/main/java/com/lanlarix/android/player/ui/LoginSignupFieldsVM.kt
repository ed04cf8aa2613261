package com.lanlarix.android.player.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.lanlarix.android.player.BR
import com.lanlarix.android.player.R
import com.lanlarix.android.player.LanlaRixPlayerApplication
import com.lanlarix.kit.database.model.Artist
import com.lanlarix.kit.networking.AuthenticationRESTException
import com.lanlarix.kit.networking.RESTException

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

import retrofit2.Response

import unnamed.ArtistColours
import unnamed.BaseBinding
import androidx.databinding.BaseObservable
import unnamed.Analytics
import rx.android.schedulers.AndroidSchedulers
import unnamed.FieldValidator
import unnamed.LoginResponse
import androidx.databinding.Observable
import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.databinding.ObservableField
import rx.schedulers.Schedulers
import com.squareup.phrase.Phrase
import rx.subjects.Subject
import rx.Subscriber
import unnamed.SyncManager
import unnamed.FatalCatchingRunnable
import unnamed.ThemeUtils
import unnamed.TaggedLogger
import unnamed.UiUtils
import unnamed.User
import unnamed.UserPrefs
import unnamed.UserProfile
import androidx.databinding.ObservableArrayMap
import unnamed.DelayIfDebugKt.emptyDelayedIfDebug

@PaperParcel
data class LoginSignupFieldsVM private constructor(var email : ObservableField<String>,
                               @Transient val password : ObservableField<String>,
                               @Transient val passwordRepeat : ObservableField<String>,
                               @Transient val analytics : ObservableField<Boolean?>,
                               @Transient val eulas : ObservableField<Boolean?>,

  // eulaText and the marketing checkboxes are used if the user needs to agree to the EULAs
  // before they can log in or sign up.

                                @Transient val eulaText : ObservableField<String>,
                                @Transient val lanlarixMarketing : ObservableField<Boolean?>,
                                @Transient val channelMarketing : ObservableField<Boolean?>,

  // true if signup, false if login
                                var signup : ObservableField<Boolean?>
) : BaseObservable(), PaperParcelable {
  /**
   * All fields start empty except eulas, which starts false so the LanlaRix check on
   * signupButtonEnabled reads a definite false until the box is ticked.
   */
  constructor() : this(
      ObservableField(),
      ObservableField(),
      ObservableField(),
      ObservableField(),
      ObservableField(false),
      ObservableField(),
      ObservableField(),
      ObservableField(),
      ObservableField()
  )

  @Transient
  val log = TaggedLogger(this)

  @Transient
  val allFieldsValid = ObservableField<Boolean?>()

  // Login error fields
  @Transient
  val loginIncorrect = ObservableField(false)
  @Transient
  val signupEmailExists = ObservableField(false)

  // enabled when loginValid and allFieldsValid are true and loginIncorrect is not;
  // with LanlaRix enabled, eulas must also be true
  @Transient
  val signupButtonEnabled : ObservableField<Boolean?> = object : ObservableField<Boolean?>() {
    // Computed on every read, so nothing stores this value; callers must notify
    // BR.signupButtonEnabled whenever loginValid, loginIncorrect, allFieldsValid or eulas change.
    override fun get() : Boolean? {
      // Null counts as not valid for loginValid and allFieldsValid, but a null loginIncorrect does
      // not block the button.
      var signupButtonEnabled = loginValid.get() == true && loginIncorrect.get() != true && allFieldsValid.get() == true

      if(lanlaRixEnabled) {
        signupButtonEnabled = signupButtonEnabled && this@LoginSignupFieldsVM.eulas.get() == true
      }

      return signupButtonEnabled
    }
  }

  @Transient
  val loginValid = ObservableField(false)
  @Transient
  val signupValid = ObservableField(false)

  // shows or hides the checkboxes without animation.
  // show checkboxes when signup is true
  // OR
  // show checkboxes when the user has previously signed up but not seen all required agreement boxes
  @Transient
  val showCheckboxes = ObservableField(false)

  @Transient
  val showAnalyticsCheckbox = ObservableField(false)

  // true if the user is signing up OR they are logging in but have not yet
  // agreed to agreements
  @Transient
  var userNeedsToAgreeToEULAs = ObservableField(false)

  // the channel the user logs in to
  @Transient
  val artist = ObservableField<Artist?>()

  // colours used to theme the screen
  var theme = ObservableField<ArtistColours>()

  // used to show different variants for LanlaRix
  @Transient
  val lanlaRixEnabled: Boolean

  @Transient
  var validator : FieldValidator? = null
    private set

  @Transient
  val validatedFields = ObservableArrayMap<View, Boolean>()
  @Transient
  private var validViews = ArrayList<View>()

  @Transient
  var binding : BaseBinding? = null
    private set

  // observer that is told about login and signup status changes
  @Transient
  var callerObserverRef : WeakReference<Subject<LoginSignupSyncActivity.LoginSignupStatus, LoginSignupSyncActivity.LoginSignupStatus>>? = null
    private set


  init {
    // Read once at construction; a later change to isPortal does not affect this instance.
    lanlaRixEnabled = LanlaRixPlayerApplication.instance.isPortal
  }

  @Transient
  val signupClickListener = View.OnClickListener {
    // Marking the fields as already validated stops the focus listener from validating them again
    // when the user leaves them.
    validatedFields.put(binding?.emailLayout?.editText, true)
    validatedFields.put(binding?.passwordLayout?.editText, true)
    validatedFields.put(binding?.passwordRepeatLayout?.editText, true)
    signup.set(true)

    // validate fields
    UiUtils.postOnMainThreadDelayed({
      // Reading isBound after a 50 ms post lets the signup change reach the layout before
      // validation state is read; the value itself is discarded.
      validator?.isBound
    }, 50)
  }
  @Transient
  val loginClickListener = View.OnClickListener {
    validatedFields.put(binding?.emailLayout?.editText, true)
    validatedFields.put(binding?.passwordLayout?.editText, true)
    signup.set(false)

    // validate fields
    UiUtils.postOnMainThreadDelayed({
      // Same deferred read as the signup listener, after switching back to login mode.
      validator?.isBound
    }, 50)
  }

  public fun openForgotPasswordPage(v: View) {
    LanlaRixPlayerApplication.instance.logEventSimple(Analytics.AnalyticsEvent.forgot_password_link_clicked)
    val context = v.context
    // Throws if no artist has been set, because of the !! on artist.get(). A null email is put
    // into the template as an empty string.
    val url : CharSequence = Phrase
        .from(context.getString(R.string.forgot_password_url))
        .put("domain", artist.get()!!.domain)
        .put("email", email.get() ?: "")
        .format()

    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url.toString())
    v.context.startActivity(intent)
  }

  fun bind(binding : BaseBinding, fragment: Fragment) {

    // bind() registers new callbacks on every call and never removes old ones, so calling it twice
    // on one instance runs every listener twice.
    this.binding = binding

    // The validator must exist before the focus and change listeners below, because they call
    // validateField, which returns false while validator is null.
    validator = FieldValidator(binding)
    validator?.bind()

    // add focus validation to the main three fields
    addFocusValidation(email, binding.emailLayout.editText!!)
    addFocusValidation(password, binding.passwordLayout.editText!!)
    addFocusValidation(passwordRepeat, binding.passwordRepeatLayout.editText!!)

    // LanlaRix shows its own EULA text; otherwise the EULA text is looked up when the artist is set
    if(lanlaRixEnabled) {
      // LanlaRix users always need to agree to the EULAs
      userNeedsToAgreeToEULAs.set(true)

      // eulas only feeds the computed signupButtonEnabled, so its changes have to be forwarded
      // here for the button to update.
      eulas.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, i: Int) {
          notifyPropertyChanged(BR.signupButtonEnabled)
        }
      })

      // z() is used as it stands to get the string.
      eulaText.set(fragment.resources.getString(R.string.eula_text_sp))

      theme.set(ArtistColours.getOrCreate(ACCENT_COLOR_HEX, fragment.requireContext()))

      notifyPropertyChanged(BR.theme)
    } else { // look up the eula text for the artist...

      artist.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, i: Int) {
          // Nothing happens until the artist has a name; an artist with no eulaUrl still gets EULA
          // text, with an empty link.
          val artistSet = artist.get() ?: return
          val channelName = artistSet.name ?: return
          val eulaHref = artistSet.eulaUrl ?: ""

          eulaText.set(buildEulaText(fragment.requireContext(), channelName, eulaHref))
          notifyPropertyChanged(BR.eulaText)

          theme.set(ArtistColours.getOrCreate(artist.get()!!.themeColorHEXCode, fragment.requireContext()))

          notifyPropertyChanged(BR.theme)
        }
      })
    }

    // re-validate fields when passwords changes
    passwordRepeat.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
      override fun onPropertyChanged(sender: Observable, propertyId: Int) {
        // This runs only while the repeat field has not been validated yet, so an early mismatch
        // is flagged once; after that createValidationListener revalidates it on every change.
        if(!validatedFields.containsKey(binding.passwordRepeatLayout.editText!!) && !TextUtils.isEmpty(password.get()) && !TextUtils.isEmpty(passwordRepeat.get())) {
          if(log.isFineEnabled) log.fine("password.length: ${password.get()?.length}, passwordRepeat.length: ${passwordRepeat.get()?.length}")
          val p1 = password.get()
          val p2 = passwordRepeat.get()
          if(p1 != null && p2 != null) {
            // if p2 is a prefix of p1, eg the user is still typing the repeated password,
            // then don't invalidate the password repeat field
            if(p2.length > p1.length || p1.substring(0, p2.length) != p2) {
              validatedFields.put(binding.passwordRepeatLayout.editText!!, true)
              binding.executePendingBindings()
              if (log.isFineEnabled) log.fine(
                  "calling validateField() for field with id '${binding.passwordRepeatLayout.editText!!.id}'...")
              validateField(binding.passwordRepeatLayout.editText!!)
            }
          }
        }
      }
    })

    // reset login incorrect flag on editing
    val onEmailPasswordChange = object : OnPropertyChangedCallback() {
      override fun onPropertyChanged(observable: Observable?, i: Int) {
        // Any edit to the credentials clears an earlier rejection so the button can be enabled
        // again.
        loginIncorrect.set(false)
      }
    }
    email.addOnPropertyChangedCallback(onEmailPasswordChange)
    password.addOnPropertyChangedCallback(onEmailPasswordChange)

    // reset the email exists flag on email change
    email.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
      override fun onPropertyChanged(observable: Observable?, i: Int) {
        signupEmailExists.set(false)
      }
    })

    // add validator callbacks to the main 3 views

    email.addOnPropertyChangedCallback(createValidationListener(binding.emailLayout.editText!!))
    password.addOnPropertyChangedCallback(createValidationListener(binding.passwordLayout.editText!!))
    passwordRepeat.addOnPropertyChangedCallback(createValidationListener(binding.passwordRepeatLayout.editText!!))

    // re-validate the password repeat field when the password changes
    password.addOnPropertyChangedCallback(createValidationListener(binding.passwordRepeatLayout.editText!!))

    // log in when the password field's IME sends SEND or no specific action
    binding.passwordLayout.editText!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        if(log.isFineEnabled) log.fine("password IME sent action: $actionId (EditorInfo.IME_ACTION_DONE: ${EditorInfo.IME_ACTION_DONE}, EditorInfo.IME_ACTION_SEND: ${EditorInfo.IME_ACTION_SEND})")
        // IME_NULL covers a hardware Enter key as well as IMEs that send no action. Both branches
        // return true, so the event is consumed even when no login starts.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
          // Login starts only in login mode and only when the same conditions that enable the
          // button hold.
          if(signup.get() != true && signupButtonEnabled.get() == true) {
            if(log.isFineEnabled) log.fine("password IME sent action: $actionId and signup.get() returns not true so calling onClickLogin()...")
            onClickLogin(v)
          } else {
            if(log.isFineEnabled) log.fine("password IME sent action: $actionId but signup.get() returned true so not doing anything")
          }
          return true
        }
        return false
      }
    })

    // sign up when the passwordRepeat field's IME sends SEND or no specific action
    binding.passwordRepeatLayout.editText!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        if(log.isFineEnabled) log.fine("passwordRepeat IME sent action: $actionId (EditorInfo.IME_ACTION_DONE: ${EditorInfo.IME_ACTION_DONE}, EditorInfo.IME_ACTION_SEND: ${EditorInfo.IME_ACTION_SEND})")
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
          if(signup.get() == true) {
            onClickSignup(v)
          }
          return true
        }
        return false
      }
    })


    // display checkboxes if user needs to agree to EULAs or if signup is true
    determineShowCheckboxes()


    signup.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
      override fun onPropertyChanged(observable: Observable?, i: Int) {

        if(log.isFineEnabled) log.fine("called, new value: ${signup.get()}, calling determineShowCheckboxes()...")
        determineShowCheckboxes()
      }
    })

    // log changes to showCheckboxes
    showCheckboxes.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
      override fun onPropertyChanged(observable: Observable?, i: Int) {

        if(log.isFineEnabled) log.fine("called, value now: ${userNeedsToAgreeToEULAs.get()}, calling determineShowCheckboxes()...")
      }
    })

    // update show checkboxes if userNeedsToAgreeToEULAs changes
    userNeedsToAgreeToEULAs.addOnPropertyChangedCallback(object: OnPropertyChangedCallback() {
      override fun onPropertyChanged(observable: Observable?, i: Int) {

        if(log.isFineEnabled) log.fine("called, new value: ${userNeedsToAgreeToEULAs.get()}, calling determineShowCheckboxes()...")
        determineShowCheckboxes()
      }
    })

    artist.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
      override fun onPropertyChanged(sender: Observable, propertyId: Int) {
        if(log.isFineEnabled) log.fine("artist set, new value: ${artist.get()}, calling determineShowCheckboxes()...")
        determineShowCheckboxes()
      }
    })

    // Push all the state set above into the views in one pass.
    binding.executePendingBindings()
  }

  fun onClickSignup(v: View) {

    // The status is reported only on the switch from login to signup; a null signup is not treated
    // as login here.
    if(signup.get() == false) {
      callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.SHOWING_SIGNUP_FIELDS)
    }

    // have the user fill in the signup fields first
    signup.set(true)

    // refresh the bindings so the fields are revalidated
    val b = binding ?: return
    b.executePendingBindings()
    val fieldValidator = validator
    // While the validator is not bound, a click only moves focus to the repeat field and never
    // submits.
    if (fieldValidator != null && !fieldValidator.isBound) {
      // if email and password are valid, move on to the password repeat field
      if (validViews.contains(b.emailLayout.editText!!) && validViews.contains(b.passwordLayout.editText!!)) {
        binding?.passwordRepeatLayout?.editText?.requestFocus()
      }
      return
    }
    // A null allFieldsValid does not stop submission; only an explicit false does.
    if (allFieldsValid.get() == false) {
      return
    }

    // hide the passwords again
    b.passwordInput.transformationMethod = PasswordTransformationMethod()
    b.passwordRepeatInput.transformationMethod = PasswordTransformationMethod()

    // hide keyboard
    val context = v.context
    val inputMethodManager = context.applicationContext.getSystemService(
        Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)

    // then we need to signup for real.
    val app = LanlaRixPlayerApplication.instance

    // Agreement answers are sent only when the checkboxes were shown; otherwise the request
    // carries null. The same eulas value is used for both the channel and LanlaRix agreements.
    val callAgreementTextBoxes = if(showCheckboxes.get() == true) {
      UserProfile.Builder().apply {
      channelEulaAgreed = eulas.get()
      channelMarketingOptIn = channelMarketing.get()
      lanlarixEulaAgreed = eulas.get()
      lanlarixMarketingOptIn = lanlarixMarketing.get()
    } } else null

    val fcmToken = app.fcmToken

    val callBody = UserProfile(email.get(), password.get(), fcmToken, callAgreementTextBoxes, app.isPortal)
    val registerCall = app.apiClientManager.getApiClient().registerRx(callBody, app.deviceGuid)
    val gaeRegisterCall = app.apiClientManager.addHttpStatusChecker2(registerCall, null)
    // The register call is subscribed through a delay source with a null scheduler, and results
    // are handled on the main thread so the views can be updated.
    emptyDelayedIfDebug(TimeUnit.MILLISECONDS, null)
        .flatMap(SignupSourceFunc(gaeRegisterCall))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Subscriber<Response<JsonElement>>() {
          override fun onCompleted() {
          }

          override fun onError(e: Throwable) {
            try {
              // 409 means the email is already registered. The error is shown on the email field,
              // and signupEmailExists is cleared by the next email edit.
              if(e is RESTException && e.statusCode != null && e.statusCode == 409) {
                if(log.isWarningEnabled) {
                  log.warning("conflict signing up with email '${email.get()}' and password of length ${password.get()?.length}. Thread: ${Thread.currentThread().name}")
                }

                val msg = context.getString(R.string.signup_email_address_exists)
                binding?.emailLayout?.error = msg
                signupEmailExists.set(true)

                callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.SIGNUP_EXISTS)

                return
              }

              // could be a 400 if the eulas weren't approved...
              val eulasNeedApproving = isEulaAgreementRequired(e)

              if (eulasNeedApproving) {
                userNeedsToAgreeToEULAs.set(true)
                // ask the client to accept the EULAs
                callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.EULA_REQUIRED)
              } else {
                if (log.isSevereEnabled) {
                  log.severe(
                      "onClickSignup().onError()",
                      "error signing up with email '${email.get()}' and password of length ${password.get()?.length}. Thread: ${Thread.currentThread().name}",
                      e)
                }

                callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.LOGIN_SERVER_ERROR)
              }
            } finally {
              // The finally block calls this subscriber's own empty onCompleted, so it has no
              // effect.
              onCompleted()
            }
          }

          override fun onNext(response: Response<JsonElement>) {
            if (log.isFineEnabled) {
              log.fine("received response: $response. Thread: ${Thread.currentThread().name}")
            }

            // Throwing inside onNext hands the error to the Rx error path rather than to this
            // subscriber's onError.
            val loginResponse = response.body() ?: throw RESTException(
                "signup response has null body")

            if (log.isFineEnabled) log.fine("received json: $loginResponse")

            app.logEventSimple(Analytics.AnalyticsEvent.sign_up)

            // the signup endpoint does not return the user auth key, so log in afterwards

            val emailValue = email.get()
            val passwordValue = password.get()
            if (emailValue != null && passwordValue != null) {
              // Signup does not return an auth key, so a successful signup goes straight into a
              // login with the same credentials and token.
              login(emailValue, passwordValue, fcmToken)
            }
          }
        })

    // report that we are signing up
    callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.SIGNING_UP)
  }


  private fun handleLoggedIn(authToken: String, user: User) {

    try {

      val app = LanlaRixPlayerApplication.instance
      app.authToken = authToken
      if (SyncManager.userIdLogger.isFineEnabled) SyncManager.userIdLogger.fine(
          "got authtoken of length ${authToken.length}")


      app.logEventSimple(Analytics.AnalyticsEvent.login)

      // save the email and its verified status on a background thread
      Thread(object : FatalCatchingRunnable() {
        public override fun doRun() {
          UserPrefs.setEmail(
              app.applicationContext,
              email.get()
          )
          UserPrefs.setEmailVerified(app.applicationContext, user.emailVerified)
        }
      }).start()

      val callerObserverWR = callerObserverRef
      val callerObserver = callerObserverWR?.get()
      // The observer is held weakly. If it has been collected, the success cannot be reported and
      // the screen stays where it is.
      if (callerObserverWR != null && callerObserver != null) {
        callerObserver.onNext(LoginSignupSyncActivity.LoginSignupStatus.LOGIN_SUCCESS)
      } else {
        if (log.isSevereEnabled) log.severe(
            "loggedInOK", "callerObserverWR is null, cannot move away from login screen.", Throwable())
      }
    } catch (loggedInOKException: Throwable) {
      if (log.isSevereEnabled) log.severe("loggedInOK()", "error in loggedInOK()", loggedInOKException)

      // and ask the user to try again.
      callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.SYNC_FAILED)
    }
  }

  fun onClickLogin(v: View) {
    // if the user is currently signing up then click login means go back
    val signupBoolean = signup.get()
    // In signup mode the login button means going back: it switches mode and does not submit.
    if(signupBoolean == true) {
      callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.SHOWING_LOGIN_FIELDS)

      signup.set(false)

      return
    }

    // refresh the bindings so the fields are revalidated
    val b = binding ?: return
    b.executePendingBindings();

    val fieldValidator = validator
    if(fieldValidator != null && !fieldValidator.isBound) {
      return
    }

    if (allFieldsValid.get() == false) {
      return
    }

    // hide keyboard
    val inputMethodManager = v.context.applicationContext.getSystemService(
        Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)

    // The repeat password is cleared so it does not stay in memory after switching to login; this
    // also fires the repeat field's validation callbacks.
    passwordRepeat.set(null)

    // hide the password
    b.passwordInput.transformationMethod = PasswordTransformationMethod()


    val emailValue = email.get()
    if (emailValue != null) {
      val passValue = password.get()
      if (passValue != null) {
        val app = LanlaRixPlayerApplication.instance

        login(emailValue, passValue, app.fcmToken)
      }
    }
  }

  private fun login(emailValue: String, passValue: String, fcmToken: String) {

    if(log.isFineEnabled) log.fine("called, showCheckboxes.get(): ${showCheckboxes.get()}")

    val app = LanlaRixPlayerApplication.instance

    // The analytics choice is saved as a side effect of building the agreements, only when both
    // the checkboxes and the analytics box were shown. It is saved before the request, whatever
    // the login outcome.
    val callAgreementTextBoxes = if(showCheckboxes.get() == true) {
      UserProfile.Builder().apply {
      channelEulaAgreed = eulas.get()
      channelMarketingOptIn = channelMarketing.get()
      lanlarixEulaAgreed = eulas.get()
      lanlarixMarketingOptIn = lanlarixMarketing.get()
    }.also {
      if(showAnalyticsCheckbox.get() == true) {
        val analyticsBoolean = analytics.get()
        if(analyticsBoolean != null) {
          if(log.isFineEnabled) log.fine("calling setUserOptedInToAnalytics($analyticsBoolean)...")
          LanlaRixPlayerApplication.instance.setAnalyticsOptInAndPersist(analyticsBoolean, true)
        } else {
          if(log.isSevereEnabled) log.severe(
              "login()",
              "showAnalyticsCheckbox is true but analytics is null!",
              Throwable())
        }
      }
    } } else null

    if(log.isFineEnabled) log.fine("userAgreementTextBoxes: ${callAgreementTextBoxes}")
    val callBody = UserProfile(emailValue, passValue, fcmToken, callAgreementTextBoxes, app.isPortal)

    // clear the API client cache before logging in
    app.apiClientManager.clearCache()

    val loginCall = app.apiClientManager.getApiClient().loginRx(callBody, app.deviceGuid)
    val gaeLoginCall = app.apiClientManager.addHttpStatusChecker2(loginCall, null)
    emptyDelayedIfDebug(TimeUnit.MILLISECONDS, Schedulers.io())
        .flatMap(LoginSourceFunc(gaeLoginCall))
        // handle the results on the main thread so that UI elements can be updated
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Subscriber<Response<LoginResponse>>() {
          override fun onCompleted() {
          }

          override fun onError(e: Throwable) {
            try {

              // AuthenticationRESTExceptions, 401s and 403s mean the credentials were rejected
              val authError = e is AuthenticationRESTException ||
                  (e is RESTException && (e.statusCode == 401 || e.statusCode == 403))
              if (!authError) {

                // could be a 400 if the eulas weren't approved...
                val eulasNeedApproving = isEulaAgreementRequired(e)

                if (eulasNeedApproving) {
                  userNeedsToAgreeToEULAs.set(true)
                  // ask the client to accept the EULAs
                  callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.EULA_REQUIRED)

                  // The return is inside try, so the finally block still runs.
                  return
                }

                var modelErrorMessage: String? = null
                if (e is RESTException) {
                  modelErrorMessage = e.detail
                }

                // just unexplained error
                if (log.isSevereEnabled) {
                  log.severe(
                      "login().onError()",
                      "unexpected error logging in with email '$emailValue' and password of length ${passValue.length}; responseErrorBody: $modelErrorMessage",
                      e)
                }


                callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.LOGIN_SERVER_ERROR)
                return
              }

              // the credentials were rejected
              val statusCode = if (e is RESTException) e.statusCode else null
              if (log.isWarningEnabled) {
                log.warning("auth error (e.statusCode: ${statusCode}) logging in with email '$emailValue' and password of length ${passValue.length}")

              }
              loginIncorrect.set(true)
              callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.LOGIN_INCORRECT)
            } finally {
              onCompleted()
            }
          }

          override fun onNext(response: Response<LoginResponse>) {
            if (log.isFineEnabled) {
              log.fine("received response: $response. Thread: ${Thread.currentThread().name}")

            }
            val loginResponse: LoginResponse? = response.body()
            if (loginResponse == null) {
              callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.LOGIN_SERVER_ERROR)

              // LOGIN_SERVER_ERROR is reported before the throw, because the thrown error goes to
              // the Rx error path and not to onError.
              throw RESTException("login response has no or unexpected body")
            }

            // otherwise it's general success.
            val authKey = loginResponse.authKey
            if (TextUtils.isEmpty(authKey)) {
              callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.LOGIN_SERVER_ERROR)

              throw RESTException("login response did not include 'authKey'.")
            }

            if (SyncManager.userIdLogger.isFineEnabled) SyncManager.userIdLogger.fine(
                "login returned authtoken of length ${authKey.length}, calling loggedInOK()...")
            handleLoggedIn(authKey, loginResponse.user)
          }

        })

    // report that we are logging in
    callerObserverRef?.get()?.onNext(LoginSignupSyncActivity.LoginSignupStatus.LOGGING_IN)
  }


  /**
   * Returns true if the error is a 400 whose body says that the user has to agree to the EULAs.
   */
  private fun isEulaAgreementRequired(e: Throwable): Boolean {

    // could be a result of not agreeing to the eula...
    if (e is RESTException) {
      val statusCode = e.statusCode

      // Only a 400 with a body is parsed. The body is read as a LoginResponse, and a parse failure
      // is logged and counted as false.
      if (statusCode != null && statusCode == 400 && e.detail != null) {
        try {
          val gson = Gson()

          val loginResponse = gson.fromJson<LoginResponse>(e.detail, LoginResponseTypeToken().type)

          if (loginResponse.userAgreementsRequired == true) {
            // the user has not agreed to the EULAs yet
            return true
          } else {
            if (log.isSevereEnabled) log.severe("isEULAAgreementRequired()",
                "caught RestException with 400 with json responseBody but userNeedsToAgreeToEULAs not true: $loginResponse", e)
          }
        } catch (euResponseBodyException: Throwable) {
          if (log.isSevereEnabled) {
            log.severe("lisEULAAgreementRequired()",
                "caught RestException with 400 but could not parse responseBody as LoginResponse: ${e.detail}",
                euResponseBodyException)
          }
        }

      }
    }

    return false
  }

  // tell the VM what to report the login and signup status to
  fun setLoginFragmentObserver(loginFragmentObserver : Subject<LoginSignupSyncActivity.LoginSignupStatus, LoginSignupSyncActivity.LoginSignupStatus>) {
    // Only a weak reference is kept, so the observer must be held strongly elsewhere or status
    // updates are silently dropped.
    callerObserverRef = WeakReference(loginFragmentObserver)
  }

  /**
   * Updates loginValid and signupValid from the currently valid fields.
   */
  private fun updateLoginValidity() {
    // Throws if called before bind(). Signup validity needs login validity too, so signupValid is
    // never true while loginValid is false.
    if (validViews.contains(binding?.emailLayout?.editText!!) && validViews.contains(binding?.passwordLayout?.editText!!)) {

      // enable or disable the login button
      loginValid.set(true)
      if(validViews.contains(binding?.passwordRepeatLayout?.editText!!)) {
        signupValid.set(true)
      } else {
        signupValid.set(false)
      }
    } else {
      loginValid.set(false)
      signupValid.set(false)
    }

    // signupButtonEnabled is computed, so it is notified by hand after its inputs change.
    notifyPropertyChanged(BR.signupButtonEnabled)

    if(log.isFineEnabled) log.fine("set loginValid: ${loginValid.get()} and signupValid: ${signupValid.get()}")

  }

  /**
   * Shows or hides the checkboxes.
   */
  private fun determineShowCheckboxes() {


    if(log.isFineEnabled) log.fine("userNeedsToAgreeToEULAs.get() ${userNeedsToAgreeToEULAs.get()} - Thread: ${Thread.currentThread().name}")
    // Shown in signup mode, or whenever the server or the LanlaRix variant has required agreement.
    val showCheckboxesBoolean = signup.get() == true || userNeedsToAgreeToEULAs.get() == true

    if(showCheckboxesBoolean) {

      // default the shown marketing options to false unless they are already checked
      artist.get()?.let { it ->
        if(it.showChannelMarketingOption == true && channelMarketing.get() != true) {
          // This turns a null marketing box into an unchecked one and never clears a box the user
          // ticked.
          channelMarketing.set(false)
        }

        if(it.showLanlaRixMarketingOption == true && lanlarixMarketing.get() != true) {
          lanlarixMarketing.set(false)
        }
      }

      // The analytics box is only ever switched on here; hiding the checkboxes later does not
      // reset showAnalyticsCheckbox.
      LanlaRixPlayerApplication.instance.let { app ->

        if(app.analyticsOptIn == false) {

          // show the analytics checkbox
          showAnalyticsCheckbox.set(true)

          if(analytics.get() != true) {
            // default to not opting in to analytics
            analytics.set(false)
          }
        }
      }

    }

    if(log.isFineEnabled) {
      log.fine("calling showCheckboxes (${showCheckboxes}) .set(${showCheckboxesBoolean})...")
    }

    // Set last, so the defaulted checkbox values are in place before the checkboxes appear.
    showCheckboxes.set(showCheckboxesBoolean)
  }

  /**
   * Creates a callback that validates the given view whenever the observed field changes.
   */
  private fun createValidationListener(view: View): OnPropertyChangedCallback {
    return object : OnPropertyChangedCallback() {
      override fun onPropertyChanged(observable: Observable?, i: Int) {
        if(log.isFineEnabled) log.fine("calling validate($view)... p0: $observable")
        validateField(view)
      }
    }
  }

  /**
   * Validates the view and updates the login validity if the view just became valid.
   */
  private fun validateField(et : View) {
    var loginValidityCheckRequired = false

    // if the field is valid, add it to the valid views list, and check if the login/signup button is suddenly valid
    val validated = validator?.validate(et) ?: false

    if(log.isFineEnabled) log.fine("validator?.validate() returned: $validated for et: $et")

    if (validated) {
      // Only the change from invalid to valid triggers updateLoginValidity.
      if (validViews.contains(et) == false) {
        validViews.add(et)

        // the view was not previously valid, so the validity of the login button has to be checked
        loginValidityCheckRequired = true
      }
    } else {
      // A field that becomes invalid is removed, and if it was valid before, the login validity
      // has to be checked again.
      loginValidityCheckRequired = validViews.remove(et)
    }

    if (loginValidityCheckRequired) {
      // check if the login button is valid
      updateLoginValidity()
    }
  }

  private fun <T> addFocusValidation(lu : ObservableField<T>, view : View) {
    if(log.isFineEnabled) log.fine("adding validation to observableField '$lu', view: $view")

    // also add focus changer validation for when the user clicks out of the views.
    view.setOnFocusChangeListener { v, b ->

      if(log.isFineEnabled) log.fine("called with focus $b for v: $v")

      // validate the field the first time the user leaves it
      if (b == false && validatedFields.containsKey(v) == false) {

        // Fields are validated only the first time focus leaves them; the change listeners handle
        // later edits.
        validatedFields.put(v, true)
        binding?.executePendingBindings()
        if(log.isFineEnabled) log.fine(
            "calling validateField() for field with id '${v.id}'...")

        validateField(v)
      }
    }
  }

  override fun describeContents(): Int {
    return super<PaperParcelable>.describeContents()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    return super<PaperParcelable>.writeToParcel(dest, flags)
  }

  companion object {
    @JvmField
    val CREATOR = PaperParcelLoginSignupFieldsVM.CREATOR

    private val LOG = TaggedLogger("LoginSignupFieldsVM")

    private const val ACCENT_COLOR_HEX = "#145ADF"

    /**
     * Builds the EULA text from the EULA template for the given channel name and EULA URL.
     */
    private fun buildEulaText(context: Context, channelName: String, eulaHref: String): String {
      val content: CharSequence = Phrase.from(context, R.string.accept_eula_href_text)
          .put("channel_name", channelName)
          .put("eula_url", eulaHref)
          .format()

      return content.toString()
    }

    /**
     * Tints the bitmap compound drawables of the email and password fields with the theme's foreground colour.
     */
    fun tintCompoundDrawables(binding : BaseBinding) {
      val root = binding.root
      val context = root.context

      val col = ThemeUtils.getColorFromTheme(context.theme,
          R.attr.foreground_primary)
      if (col != null) {
        for (et in listOf(binding.emailInput, binding.passwordInput,
            binding.passwordRepeatInput)) {

          if(LOG.isFineEnabled) LOG.fine("getting compoundDrawables or compoundDrawablesRelative for tiet '${et.id}'...")

          // get the 'compound drawables', ie the left, top, right and bottom images.
          val ds: Array<Drawable> = if (Build.VERSION.SDK_INT >= 17) et.compoundDrawablesRelative else et.compoundDrawables
          if(LOG.isFineEnabled) LOG.fine("tiet '$et.id' contains ${ds.size} compoundDrawables/compoundDrawablesRelatives")


          var i = 0
          // Only bitmap drawables are tinted, and i only counts them for the log.
          for (d in ds.asList().filterIsInstance<BitmapDrawable>()) {

            if(LOG.isFineEnabled) LOG.fine(" tinting tiet ${et.id}'s compoundDrawable $i to col '${UiUtils.toHexColor(col)}': $d")
            UiUtils.tintDrawableColor(d, col)
            i++
          }
        }


      } else {
        if (LOG.isSevereEnabled) LOG.severe("onInflate()",
            "could not lookup color R.attr.foreground_primary ${R.attr.foreground_primary}", Throwable())
      }
    }

    /**
     * true if the app is not running as the LanlaRix portal.
     */
    val isLanlaRixDisabled : Boolean
      get() {return !LanlaRixPlayerApplication.instance.isPortal}
  }
}
