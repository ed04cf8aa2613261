/*
 * Holds the state and send logic for one comment or reply entry field, bound to layouts through
 * data binding and parcelable through PaperParcel. A send starts at submitComment. It checks
 * connectivity, then either posts straight away or first fetches the user to require a verified
 * email and a username. sendComment then posts to the top-level or child endpoint and registers
 * the request with the weakly held adapter under parentCommentId. That registration drives
 * isSendInProgress and isCommentBlocked until the request ends; a confirmed save clears the text,
 * updates the replied-to comment and inserts the returned comment. For video posts on devices
 * without a hardware keyboard, tapping the inline field opens a bottom sheet fragment bound to the
 * same entry, and sheetShown guards against opening it twice.
 */
package com.lanlarix.android.player.ui.listviewitem

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lanlarix.android.player.BR
import com.lanlarix.android.player.R
import com.lanlarix.android.player.LanlaRixPlayerApplication
import com.lanlarix.android.player.ui.FeedItemDetailFragment
import com.lanlarix.kit.ui.OnKeyPreImeAppCompatEditText
import java.lang.ref.WeakReference
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import retrofit2.Response
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import unnamed.Analytics
import unnamed.ChannelIdentifier
import unnamed.CommentEntryBinding
import unnamed.CommentRequest
import unnamed.EmailVerifier
import unnamed.FeedItemDetailBaseBinding
import unnamed.PostType
import unnamed.LanlaRixBaseActivity
import unnamed.ThemeUtils
import unnamed.UiUtils
import unnamed.UiUtils.DialogFragmentBase
import unnamed.UserPrefs
import unnamed.UserProfile

/** View model of the entry field for a new comment or a reply to an existing comment. */
@PaperParcel
class NewCommentEntryView(
    val parentCommentId: Int,
    val newCommentIndent: Int,

    /** id of the comment being replied to, so that it can be updated when the reply is submitted successfully */
    val replyingToCommentId: Int?
) : BaseObservable(), PaperParcelable {

    /**
     * Data-bound text of the entry. The setter notifies BR.commentText so bound views refresh, and
     * sendComment sets it to null after a confirmed save, which clears the field through the same
     * notification.
     */
    @get:Bindable var commentText: String? = null
        set(value) {
            field = value
            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("set newCommentText to '" + field + "'")
            notifyPropertyChanged(BR.commentText)
        }

    /**
     * True while this entry's bottom sheet is taken to be open. onSelectEditText sets it from
     * maybeShowBottomSheet's result and checks it to avoid opening a second sheet;
     * dismissBottomSheet resets it.
     */
    var sheetShown: Boolean = false

    /** The adapter, weakly referenced */
    @Transient
    private var adapterRef: WeakReference<FeedItemDetailFragment.CommentsPagedRxAdapter>? = null

    /**
     * Null both before setAdapter is called and after the adapter is garbage collected. While it
     * is null, sendComment returns early, isSendInProgress reads false, isCommentBlocked reads
     * true for non-blank text and highlightColor falls back to 0.
     */
    private val adapter: FeedItemDetailFragment.CommentsPagedRxAdapter?
        get() = adapterRef?.get()

    /** Setter for viewholders to provide adapter reference */
    fun setAdapter(adapter: FeedItemDetailFragment.CommentsPagedRxAdapter) {
        // Each call replaces the previous reference, so the entry follows whichever adapter called
        // it last.
        adapterRef = WeakReference(adapter)
    }

    /** True when the comment text is not blank and no send is in progress for this parent comment. */
    @get:Bindable val isCommentBlocked: Boolean
        get() {
            // Example: text "  " gives false; "hi" gives true unless
            // adapter.hasChildSubscription(parentCommentId) returns true, in which case false.
            // Bindings re-read it when sendComment notifies BR.commentBlocked at the start and end
            // of a send.
            val searchText = commentText
            return searchText != null && !searchText.isBlank()
                    && adapter?.hasChildSubscription(parentCommentId) != true
        }

    /**
     * Prompts the user to set a username if one is required.
     * @return true if prompting for new username.
     */
    private fun promptUsernameIfRequired(usernamesByChannelUniqueName: Map<String, String>, uid: String, view: View): Boolean {
        // The display name from the adapter's post context is the key into the username map. With
        // no adapter it is null, and the null context also goes to the dialog's Yes handler, which
        // then only dismisses.
        val bag: FeedItemDetailFragment.CommentsModelContext? = adapter?.postContext ?: adapterRef?.get()?.postContext
        val channelUniqueName = bag?.displayName
        val username = usernamesByChannelUniqueName[channelUniqueName]

        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("channelUniqueName: " + channelUniqueName + ", username: " + username)

        // When an update is required, the dialog offers to open the profile (Yes) or just close
        // (No). Either way nothing is sent and commentText is kept, so the user can submit again
        // afterwards.
        if (UserProfile.usernameRequiresUpdate(uid, username)) {
            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("username not set, prompting the user...")
            AlertDialog.Builder(view.context)
                    .setTitle(R.string.dialog_title_username_prompt)
                    .setMessage(R.string.dialog_content_username_prompt)
                    .setPositiveButton("Yes", ProfileNavigationListener(bag, view))
                    .setNegativeButton("No", DismissListener)
                    .create()
                    .show()
            return true
        }
        return false
    }

    /**
     * Entry point for sending. When offline it shows the failure toast and stops. Otherwise it
     * sends directly only when a username value exists for the channel and either the paid
     * subscription or the preference flag holds; every other case goes through verifyUserThenSend.
     */
    fun submitComment(v: View, id: Int?, channelUniqueName: String?) {
        val playerApplication: LanlaRixPlayerApplication = LanlaRixPlayerApplication.getInstance()
        val internetAvailabilityChecker = playerApplication.getApiClientManager().networkStatus
        val isInternetAvailable = internetAvailabilityChecker.isInternetAvailable3()
        if (!isInternetAvailable) {
            if (FeedItemDetailFragment.commentTraceLog.isWarningEnabled) FeedItemDetailFragment.commentTraceLog.warning("Not submitting comment, internet not available...")
            val applicationContext = v.context.applicationContext
            Toast.makeText(applicationContext, R.string.msg_toast_failed_comment_post, Toast.LENGTH_LONG).show()
            return
        }

        // Only whether a value exists for the channel matters here; the value itself is not used.
        val username = UserPrefs.lookup(v.context, channelUniqueName)
        val dontAskUsernameSet = UserPrefs.isFlagSet(v.context)
        // id must be non-null, since id!! throws otherwise.
        val paidContentSubscribed = playerApplication.isPaidContentSubscribed(id!!)
        // Example: username present, not subscribed and flag unset gives false, so the user is
        // verified first; username present and subscribed gives true and sends at once; no
        // username always verifies.
        val usernameSetAndNotBlocked = username != null && (paidContentSubscribed || dontAskUsernameSet)
        if (usernameSetAndNotBlocked) {
            sendComment(v)
        } else {
            verifyUserThenSend(v, paidContentSubscribed)
        }
    }

    /** Fetches the user, checks email verification and username, then sends the comment */
    private fun verifyUserThenSend(view: View, paidContentSubscribed: Boolean) {
        val playerApplication: LanlaRixPlayerApplication = LanlaRixPlayerApplication.getInstance()
        // The user is fetched on the io scheduler and handled on the main thread, where the email,
        // dialog and send steps touch views. A fetch error only reaches AuthErrorHandler, which
        // logs it; the user sees no toast and the comment is not sent.
        playerApplication.getApiClientManager().userObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { userProfile ->
                    val signedInWithEmail = !userProfile.emailVerified && !paidContentSubscribed
                    if (signedInWithEmail) {
                        EmailVerifier.EmailVerifierHelper.sendVerificationEmail(userProfile.email, view.context)
                        return@Action1
                    }
                    val usernamesByChannelUniqueName: Map<String, String> = userProfile.usernamesByChannelUniqueName
                    val uid = userProfile.uid

                    // Reached only by verified or paid users; a shown username prompt ends this
                    // attempt without sending.
                    val showedPrompt = promptUsernameIfRequired(usernamesByChannelUniqueName, uid, view)

                    // stop if prompt shown
                    if (showedPrompt) return@Action1
                    sendComment(view)
                }, AuthErrorHandler("callUserApiCheckUsernameAndEmail"))
    }

    /**
     * Returns silently when the text is null or blank after trimming, or when the adapter is gone.
     * The trimmed text is what gets posted, while commentText keeps the untrimmed text until a
     * confirmed save clears it.
     */
    private fun sendComment(view: View) {
        val searchText = commentText
        if (searchText == null) {
            return
        }
        val comment = searchText.trim()
        if (comment.isEmpty()) {
            return
        }
        val playerApplication: LanlaRixPlayerApplication = LanlaRixPlayerApplication.getInstance()

        // The application context outlives the view, so the toasts shown later in the async
        // callbacks and the input method lookup use it.
        val applicationContext = view.context.applicationContext

        val adapter = this.adapter
        if (adapter == null) {
            return
        }
        val postContext = adapter.postContext
        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("sendComment() called, sending comment... '"
                + comment + "' postId '" + postContext.postId + "', parentCommentId: '"
                + parentCommentId + "' (ROOT_LEVEL_COMMENT_FAKE_PARENT_COMMENT_ID: -1)... Thread: " + Thread.currentThread().name)

        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("sendComment() hiding keyboard...")
        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden with the tapped view's window token before the request is issued.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        val apiClientManager = playerApplication.getApiClientManager()
        val server = apiClientManager.apiClient
        val commentRequest = CommentRequest()
        commentRequest.comment = comment
        // The channel is identified by the post context's display name, the same value used as the
        // username map key.
        val channelIdentifier = ChannelIdentifier(postContext.displayName)
        commentRequest.channelIdentifier = channelIdentifier

        // -1 is the fake parent comment id of root level comments
        val httpResponseObservable: Observable<Response<JsonElement>> = if (parentCommentId == -1) {
            // Both endpoints take the same post id and request; only the child endpoint also
            // receives parentCommentId.
            server.postTopLevelComment(postContext.postId, commentRequest)
        } else {
            server.postChildComment(postContext.postId, parentCommentId, commentRequest)
        }
        val responseObservable = playerApplication.getApiClientManager().addHttpStatusChecker2(httpResponseObservable, null)
        // The subscription returned here is stored with the adapter under parentCommentId below,
        // and isSendInProgress and isCommentBlocked consult that entry. doOnTerminate sits after
        // observeOn(mainThread), so on success or error it removes the entry on the main thread
        // and notifies BR.commentBlocked to re-enable sending.
        val rxProcessor = responseObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("removing childLoading indicator...")
                    adapter.removeChildLoading(parentCommentId)
                    notifyPropertyChanged(BR.commentBlocked)
                }
                .subscribe(object : Subscriber<Response<JsonElement>>() {
                    // handleResponse may call this subscriber's own onError to show the failure
                    // toast; the stream itself does not fail.
                    override fun onNext(o: Response<JsonElement>?) {
                        handleResponse(o)
                    }

                    override fun onCompleted() {
                    }

                    // Reached for stream errors and, through a direct call, for unexpected
                    // responses from handleResponse. Both show the same failure toast used when
                    // offline.
                    override fun onError(e: Throwable) {
                        if (FeedItemDetailFragment.commentTraceLog.isSevereEnabled) FeedItemDetailFragment.commentTraceLog.severe("CommentEntryViewModel.sendComment().rx.onError()", "error submitting comment", e)
                        Toast.makeText(applicationContext, R.string.msg_toast_failed_comment_post, Toast.LENGTH_LONG).show()
                    }

                    private fun handleResponse(responseObject: Response<JsonElement>?) {
                        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("comment submitted. Thread: " + Thread.currentThread().name)
                        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("response: " + responseObject)
                        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("response.body: " + responseObject?.body())

                        val response = responseObject?.body()

                        // Success requires a JSON object body whose message equals the exact saved
                        // text; any other body goes to onError. Example: a null body reports
                        // "Response not JsonObject: 'null'", and a message "Saved" reports
                        // "Response message unexpected: 'Saved'".
                        if (response is JsonObject) {
                            if (response.get("message")?.asString == "Your comment has been saved.") {
                                playerApplication.logEventSimple(Analytics.AnalyticsEvent.post_comment)
                                // Everything after the analytics event is wrapped so that a
                                // failure while updating the list or parsing the returned comment
                                // is only logged. The comment is already saved at this point, so
                                // the failure toast is not shown.
                                try {
                                    // let the new comment VM handle clearing the editText
                                    commentText = null

                                    // For replies, the replied-to comment is no longer last at its
                                    // indent level, gains a child when the new comment is indented
                                    // deeper, and drops its inline entry. Example: replying to a
                                    // comment at indent 1 with newCommentIndent 2 adds one to both
                                    // childrenCount and loadedChildCount; with newCommentIndent 1
                                    // the counts stay.
                                    if (replyingToCommentId != null) {
                                        val commentView = adapter.findCommentById(replyingToCommentId)
                                        if (commentView != null) {
                                            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("clearing newCommentEntryVM of comment id " + replyingToCommentId + ": " + commentView)
                                            commentView.isLastCommentAtIndentLevel = false
                                            if (commentView.indent < newCommentIndent) {
                                                val childNewCount = commentView.childrenCount + 1
                                                commentView.childrenCount = childNewCount
                                                commentView.loadedChildCount = commentView.loadedChildCount + 1
                                            }
                                            commentView.clearNewCommentEntryView()
                                        } else if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) {
                                            FeedItemDetailFragment.commentTraceLog.fine("could not find viewmodel for comment id " + replyingToCommentId)
                                        }
                                    }

                                    // The success toast shows even when the replied-to comment was
                                    // not found in the adapter.
                                    Toast.makeText(applicationContext, R.string.msg_toast_success_comment_post, Toast.LENGTH_LONG).show()

                                    // add the posted comment from the response to the adapter
                                    val commentJson = response.get("data")?.asJsonObject?.get("comment")?.asJsonObject
                                    // When data.comment is absent, nothing is inserted into the
                                    // adapter.
                                    if (commentJson != null) {
                                        val parentId = commentJson.get("parentId")?.asInt
                                        // A parentId of 0 is treated as no parent. Examples: 0
                                        // gives null, 42 gives 42, and a missing field gives null.
                                        val nonZeroParentId = if (parentId == null || parentId != 0) parentId else null
                                        // A missing or wrongly typed user, commentId, body, uid,
                                        // username or createdAt makes the accessor throw, and the
                                        // catch below logs it.
                                        val userJson = commentJson.get("user").asJsonObject
                                        if (userJson != null) {
                                            val commentId = commentJson.get("commentId").asInt
                                            val body = commentJson.get("body").asString
                                            val uid = userJson.get("uid").asInt
                                            val username: String = userJson.get("username").asString
                                            // imageUrl is null both when the field is absent and
                                            // when it is JSON null.
                                            val imageUrl = userJson.get("imageUrl")?.takeUnless { it.isJsonNull }?.asString
                                            val userView = UserView(uid, username, imageUrl)
                                            val createdAt = commentJson.get("createdAt").asLong
                                            val newComment = CommentView(commentId, nonZeroParentId, body, 0, userView, createdAt, newCommentIndent, true, true, 0)
                                            // Root-level entries insert through addRootComment and
                                            // replies go under replyingToCommentId. A non-root
                                            // entry without a reply target only logs, and the
                                            // saved comment is not added.
                                            if (parentCommentId == -1) {
                                                adapter.addRootComment(newComment)
                                            } else if (replyingToCommentId != null) {
                                                adapter.addChildComment(replyingToCommentId, newComment)
                                            } else if (FeedItemDetailFragment.commentTraceLog.isSevereEnabled) {
                                                FeedItemDetailFragment.commentTraceLog.severe("CommentEntryViewModel.sendComment().onNext()",
                                                        "parentCommentId is not -1 (" + parentCommentId + ") but replyingToCommentId is null")
                                            }
                                        }
                                    }
                                } catch (e: Throwable) {
                                    if (FeedItemDetailFragment.commentTraceLog.isSevereEnabled) FeedItemDetailFragment.commentTraceLog.severe("CommentEntryViewModel.sendComment().onNext()", "error after confirming comment posted OK", e)
                                }
                                return
                            }
                            onError(Throwable("Response message unexpected: '" + response.get("message")?.asString + "'"))
                            return
                        }
                        onError(Throwable("Response not JsonObject: '" + response + "'"))
                    }
                })

        // below reference id must match id used in childLoading calculation
        adapter.putChildLoading(parentCommentId, rxProcessor)

        // close the comment entry bottomsheet if opened
        val activity = UiUtils.findActivity(view) as LanlaRixBaseActivity?
        activity?.let { dismissBottomSheet(it) }
        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("Adding subscription...")

        // Notifies so bindings re-read isCommentBlocked now that the send is registered with the
        // adapter.
        notifyPropertyChanged(BR.commentBlocked)
    }

    /** Dismiss the bottomsheet if it is active */
    fun dismissBottomSheet(activity: FragmentActivity) {
        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("called, dismissing bottomsheet...")
        val fm = activity.supportFragmentManager
        // The tag is the one maybeShowBottomSheet uses. When no fragment has it, only sheetShown
        // is reset.
        val bs = fm.findFragmentByTag("BottomSheetDialogFragmentTag")
        bs?.let {
            // commit() schedules the removal rather than performing it immediately.
            fm.beginTransaction().remove(bs).commit()
        }

        // Reset even when no sheet was found, so the next tap on the inline field can open one.
        sheetShown = false
    }

    val isRootLevel: Boolean
        get() {
            // -1 marks a root-level entry, the same value sendComment uses to choose the top-level
            // endpoint.
            return parentCommentId == -1
        }

    @get:Bindable val isSendInProgress: Boolean
        get() {
            // False when the adapter is gone.
            return adapter?.hasChildSubscription(parentCommentId)
                ?: false
        }

    @get:Bindable val highlightColor: ColorStateList
        get() = ColorStateList.valueOf(adapterRef?.get()?.postContext?.bundleType?.highlightColour ?: 0)

    /**
     * Shows the comment entry bottomsheet unless a send is in progress or the activity is finishing.
     * @return true if the bottomsheet was shown.
     */
    fun maybeShowBottomSheet(lanlaRixBaseActivity: LanlaRixBaseActivity, commentEntryVM: NewCommentEntryView,
                             postContext: FeedItemDetailFragment.CommentsModelContext, caretPosition: Int?): Boolean {
        // The Throwable passed to the log records the calling stack.
        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("maybeShowBottomSheet() called, considering whether to show bottomsheet... sendInProgress: " + isSendInProgress, Throwable())
        var shown = false
        // Returns false while a send is pending for parentCommentId or while the activity is
        // finishing, so the caller leaves sheetShown false.
        if (!isSendInProgress) {
            if (!lanlaRixBaseActivity.isFinishing) {
                // The sheet receives its state through public fields set before show, and
                // caretPosition lets it place the cursor where the inline field had it.
                val bottomSheet = CommentEntryBottomSheetDialogFragment()
                bottomSheet.commentEntryVM = commentEntryVM
                bottomSheet.postContext = postContext
                bottomSheet.caretPosition = caretPosition
                if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("showing bottomsheet...")
                bottomSheet.show(lanlaRixBaseActivity.supportFragmentManager, "BottomSheetDialogFragmentTag")
                shown = true
            } else if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) {
                FeedItemDetailFragment.commentTraceLog.fine("not launching CommentEntryBottomSheetDialogFragment because activity is going away, lanlaRixBaseActivity.isFinishing: " + lanlaRixBaseActivity.isFinishing)
            }
        } else if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) {
            FeedItemDetailFragment.commentTraceLog.fine("send in progress, not showing bottomsheet")
        }
        return shown
    }

    /**
     * Only the three constructor values are compared. commentText, sheetShown and the adapter
     * reference are ignored, so two entries with the same parent, indent and reply target are
     * equal even when their text differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false
        other as NewCommentEntryView
        if (parentCommentId != other.parentCommentId) return false
        if (newCommentIndent != other.newCommentIndent) return false
        if (replyingToCommentId != other.replyingToCommentId) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same three values with the usual 31 multiplier, with a null
        // replyingToCommentId contributing 0, so it stays consistent with equals.
        var result = parentCommentId.hashCode()
        result = 31 * result + newCommentIndent.hashCode()
        result = 31 * result + (replyingToCommentId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NewCommentEntryView(parentCommentId=$parentCommentId, newCommentIndent=$newCommentIndent, replyingToCommentId=$replyingToCommentId)"
    }

    /**
     * Dialog fragment hosting the comment entry in a bottom sheet. Whoever creates it must set
     * commentEntryVM, postContext and caretPosition before show, because setupDialog reads them.
     */
    class CommentEntryBottomSheetDialogFragment : DialogFragmentBase() {
        companion object CommentEntryBottomSheetCompanion

        var postContext: FeedItemDetailFragment.CommentsModelContext? = null
        var commentEntryVM: NewCommentEntryView? = null
        var caretPosition: Int? = null

        @Override
        override fun setupDialog(dialog: Dialog, style: Int) {
            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("called. Calling super.setupDialog(d, s)... caretPosition: " + caretPosition)
            super.setupDialog(dialog, style)
            val inflater = LayoutInflater.from(context)
            // The layout is inflated without a parent and bound to the same NewCommentEntryView
            // the inline field uses, with postContext serving as the click listener.
            val dataBindingUtilInflate = DataBindingUtil.inflate<FeedItemDetailBaseBinding>(inflater, R.layout.fragment_comment_entry, null, false)
            val cv = dataBindingUtilInflate.root

            dialog.setContentView(cv)
            dataBindingUtilInflate.setCommentEntry(commentEntryVM)
            dataBindingUtilInflate.setClickListener(postContext)

            val b = dataBindingUtilInflate

            b.commentEntryBinding.editText.requestFocus()
            postContext?.let {
                // Passing true installs the back-key handler for fullscreen video posts; the
                // inline click and touch listeners are not added here.
                setupCommentEntry(requireContext().applicationContext, it, b.commentEntryBinding, true)
            }
            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("setContentView() etReply.requestFocus()...")
            // short delay before showing the keyboard
            UiUtils.postOnMainThreadDelayed({
                // The context may be gone by the time this runs 50 ms later. In that case the
                // keyboard is not shown, but the caret is still restored.
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(b.commentEntryBinding.editText, 0)

                val caret = caretPosition
                if (caret != null) {
                    b.commentEntryBinding.editText.setSelection(caret)
                }
            }, 50)
        }
    }

    companion object {
        /**
         * Parcelable creator taken from the PaperParcel-generated class and exposed as a static
         * field, as the Parcelable contract requires.
         */
        @JvmField val CREATOR = PaperParcelNewCommentEntryView.CREATOR

        /**
         * Shared setup for the inline field (addScrollListener false) and the bottom sheet (true).
         * It tints the progress bar with the post's highlight colour when a bundle type exists,
         * and tints the send button with the theme colour or R.color.colorEtReply. Only video
         * posts on devices without a hardware keyboard get the extra listeners.
         */
        fun setupCommentEntry(applicationContext: Context, postContext: FeedItemDetailFragment.CommentsModelContext, commentEntryBinding: CommentEntryBinding, addScrollListener: Boolean) {
            postContext.bundleType?.let {
                val indeterminateDrawable = commentEntryBinding.progressBar.indeterminateDrawable
                UiUtils.tintDrawableColor(indeterminateDrawable, it.highlightColour)
            }

            UiUtils.tintDrawableColor(commentEntryBinding.sendButton.drawable,
                    ThemeUtils.getColorOrDefault(UiUtils.findActivity(commentEntryBinding.root),
                            applicationContext.resources.getColor(R.color.colorEtReply)))

            // KEYBOARD_NOKEYS means no hardware keyboard is present, so text entry goes through
            // the soft keyboard.
            val isFullscreenVideo = postContext.postType == PostType.Type.video && applicationContext.resources.configuration.keyboard == Configuration.KEYBOARD_NOKEYS
            if (isFullscreenVideo) {
                // detect a hard back button press
                if (addScrollListener) {
                    commentEntryBinding.editText.setPreImeListener(object : OnKeyPreImeAppCompatEditText.OnKeyPreImeListener {
                        override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
                            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("called on " + this + " with keyCode: " + keyCode + ", event: " + event)
                            // Only the release of the back key acts here. The listener returns
                            // false for every key, so it never reports an event as consumed.
                            // commentEntryBinding.entry must be set, because !! throws otherwise.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                                // hard back button - clear EditText focus and dismiss the bottomsheet
                                if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("IME dismissed, clearing focus on etReply '" + commentEntryBinding.editText + "'...")
                                commentEntryBinding.editText.clearFocus()
                                if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("focus cleared, dismissing bottomsheet...")
                                val activity = UiUtils.findActivity(commentEntryBinding.editText)
                                if (activity != null) {
                                    commentEntryBinding.entry!!.dismissBottomSheet(activity)
                                }
                            }
                            return false
                        }
                    })
                }

                if (!addScrollListener) {
                    // Touch ACTION_UP and the click that follows can both call this for one tap.
                    // Both see sheetShown false and post a task; the first task shows the sheet
                    // and sets sheetShown true, so the second task's recheck skips it.
                    fun onSelectEditText(et: View) {
                        val entry = commentEntryBinding.entry!!
                        if (!entry.sheetShown) {
                            UiUtils.postOnMainThreadDelayed({
                                if (!entry.sheetShown) {
                                    if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("called for et '" + et + "', commentEntryBinding.editText.selectionStart: " + commentEntryBinding.editText.selectionStart + ", calling maybeShowBottomSheet()...")
                                    val activity = UiUtils.findActivity(et)
                                    if (activity != null) {
                                        val commentEntryVM = commentEntryBinding.entry!!
                                        // selectionStart carries the inline caret into the sheet.
                                        // sheetShown takes the return value, so a refused show
                                        // (send pending or activity finishing) leaves it false.
                                        entry.sheetShown = commentEntryVM.maybeShowBottomSheet(activity as LanlaRixBaseActivity, commentEntryBinding.entry!!, postContext, commentEntryBinding.editText.selectionStart)
                                    } else {
                                        entry.sheetShown = false
                                    }
                                }
                            }, 0)
                        }
                    }

                    commentEntryBinding.editText.setOnClickListener { et ->
                        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("called for et '" + et + "', commentEntryBinding.editText.selectionStart: " + commentEntryBinding.editText.selectionStart + ", calling onSelectEditText()...")
                        onSelectEditText(et)
                    }
                    commentEntryBinding.editText.setOnTouchListener { et, event ->
                        if (event.action == MotionEvent.ACTION_UP) {
                            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled) FeedItemDetailFragment.commentTraceLog.fine("called for et '" + et + "', commentEntryBinding.editText.selectionStart: " + commentEntryBinding.editText.selectionStart + ", calling onSelectEditText()...")
                            onSelectEditText(et)
                        }
                        // Returning false leaves the touch to the EditText's normal handling,
                        // which is what later produces the click.
                        false
                    }
                }
            }
        }
    }
}
