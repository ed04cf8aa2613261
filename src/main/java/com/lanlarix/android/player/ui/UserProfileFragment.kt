/*
 * Lets the user edit their username inside a settings screen, bound to a ChannelUsernameViewModel
 * owned by the host SettingsActivity. Pressing the keyboard's action key saves the name through
 * the view model and hides the keyboard. Network availability changes, subscribed to in onCreate,
 * are written into the view model's connected flag. The toolbar title is set twice, first on
 * attach and again on start, and the one set on start is what remains.
 */
package com.lanlarix.android.player.ui

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.lanlarix.android.player.R
import unnamed.BaseAccountBinding
import unnamed.ChannelUsernameViewModel
import unnamed.RestApiClient
import unnamed.LanlaRixBaseActivity
import unnamed.LanlaRixBaseFragment
import unnamed.TaggedLogger

class UserProfileFragment : LanlaRixBaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes to network changes; these arrive in onInternetAvailabilityChanged.
        observeInternetAvailability(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = DataBindingUtil.inflate<BaseAccountBinding>(inflater, R.layout.fragment_user_profile,
                                                                container, false)
        binding.setViewModel(viewModel)
        // The keyboard is hidden for every editor action. Only the two listed action ids also save
        // and return true to consume the event; any other id returns false, so the default
        // handling still runs.
        binding.usernameInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionID: Int, keyEvent: KeyEvent?): Boolean {
                val inputMethodManager = textView.context.applicationContext
                                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                return if (actionID == 4 || actionID == 0) {
                    viewModel.onSaveClick(textView)
                    inputMethodManager.hideSoftInputFromWindow(textView.windowToken, 0)
                    true
                } else {
                    inputMethodManager.hideSoftInputFromWindow(textView.windowToken, 0)
                    false
                }
            }
        })

        binding.executePendingBindings()
        return binding.root
    }

    override fun onInternetAvailabilityChanged(networkStatus: RestApiClient.NetworkStatus?) {
        super.onInternetAvailabilityChanged(networkStatus)
        // A null status stores null in the connected flag rather than false. The explicit
        // notifyPropertyChanged then refreshes bindings that depend on that property.
        viewModel.connected.set(networkStatus?.isInternetAvailable3())
        viewModel.notifyPropertyChanged(67)
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is only hidden while the fragment still has an activity.
        activity?.let { hideKeyboard(requireActivity()) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (requireActivity() as LanlaRixBaseActivity).apply {
            // This title is temporary: onStart runs later and replaces it with the edit-user-name
            // title.
            setTitle(R.string.action_edit_user_profile)

            // Activities without a toolbar just keep the window title set above.
            toolbar?.let {
                it.setTitle(R.string.action_edit_user_profile)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        (requireActivity() as LanlaRixBaseActivity).apply {
            setTitle(R.string.action_edit_user_name)

            toolbar?.let {
                it.setTitle(R.string.action_edit_user_name)
            }
        }
    }

    /**
     * Read from the host on every access, so the fragment must be attached to a SettingsActivity;
     * any other host, or no host at all, makes the cast throw.
     */
    private val viewModel: ChannelUsernameViewModel
        get() = (activity as SettingsActivity).viewModel

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val LOG = TaggedLogger(UserProfileFragment::class.java.simpleName)
    }
}
