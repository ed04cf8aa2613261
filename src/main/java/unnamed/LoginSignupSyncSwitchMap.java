/*
 * Maps each LoginSignupSyncActivity.State to a fixed case number from 1 to 15, indexed by the
 * constant's ordinal, so a switch can branch on an int. The array is sized from values(), so any
 * state missing from the table keeps 0, which matches none of the case numbers set here.
 */
package unnamed;

import com.lanlarix.android.player.ui.LoginSignupSyncActivity;

public final class LoginSignupSyncSwitchMap {
    /**
     * Look up with STATE_SWITCH_MAP[state.ordinal()]; for example, SIGNUP_SUCCESS gives 3.
     */
    public static final int[] STATE_SWITCH_MAP = new int[LoginSignupSyncActivity.State.values().length];

    static {
        // Case numbers follow the order of these assignments, not the order in which the enum
        // declares its constants.
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SHOWING_SIGNUP_FIELDS.ordinal()] = 1;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SHOWING_LOGIN_FIELDS.ordinal()] = 2;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SIGNUP_SUCCESS.ordinal()] = 3;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.LOGIN_SUCCESS.ordinal()] = 4;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SYNC_SUCCESS.ordinal()] = 5;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.LOGGING_IN.ordinal()] = 6;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SIGNING_UP.ordinal()] = 7;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.LOGIN_INCORRECT.ordinal()] = 8;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.LOGIN_SERVER_ERROR.ordinal()] = 9;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SIGNUP_SERVER_ERROR.ordinal()] = 10;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.EULA_REQUIRED.ordinal()] = 11;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SIGNUP_EXISTS.ordinal()] = 12;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.CALLING_USER.ordinal()] = 13;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SYNCING.ordinal()] = 14;
        STATE_SWITCH_MAP[LoginSignupSyncActivity.State.SYNC_FAILED.ordinal()] = 15;
    }
}
