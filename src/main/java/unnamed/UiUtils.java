package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.MusicPlayerActivity;

import java.lang.ref.WeakReference;

/**
 * Static helpers for launching screens, tinting drawables, color math, main-thread dispatch and
 * system UI flags.
 */
public class UiUtils {

	private static final TaggedLogger LOG = new TaggedLogger(UiUtils.class.getSimpleName());

    /**
     * Starts the player screen from any context; a context that is not an Activity may need a
     * new-task flag, which is not added here.
     */
    public static final void startMusicPlayer(Context context) {
        if (LOG.isFineEnabled()) {
            new Throwable();
        }
        Intent startMusicPlayer = new Intent(context, MusicPlayerActivity.class);
        context.startActivity(startMusicPlayer);
    }

    /**
     * The cast throws ClassCastException if the application class is anything other than
     * LanlaRixPlayerApplication.
     */
    public static final LanlaRixPlayerApplication getPlayerApplication(Activity activity) {
        return (LanlaRixPlayerApplication) activity.getApplication();
    }

    /**
	 * workaround for image tint API broken on SDK < 21 (Lollipop).
	 *
	 * @param imageView the target imageview to set the tint ColorStateList
	 * @param mustMutate when displaying a drawable with the same setImageDrawable()
	 *                   and passing the same DrawableState, it can produce caching artifacts
	 *                   because drawables are stateful and usually hold a single copy.
	 *                   drawable.mutate() ensure that a mutable copy of the drawable is created
	 *                   for each instance of ImageView
	 */
	public static final void setImageTint(ImageView imageView, ColorStateList colorStateList, boolean mustMutate) {
		// Below Lollipop the tint goes through DrawableCompat wrapping; on Lollipop and above the platform
		// setter is used directly, and a null list there clears the tint.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			if (colorStateList != null) {
				if (imageView.getDrawable() != null) {
					if (mustMutate) {
						imageView.getDrawable().mutate();
					}
					// todo: maybe wrap imageView.getDrawable() immediately to keep its properties?

					Drawable tintWrapper = DrawableCompat.wrap(imageView.getDrawable());
					if (LOG.isFineEnabled()) {
						new StringBuilder("setting non-null colorStateList '").append(colorStateList)
								.append("' on imageView: ").append(imageView);
					}
					DrawableCompat.setTintList(tintWrapper, colorStateList);	// tint the drawable
					imageView.setImageDrawable(tintWrapper);

				} else {
					if (LOG.isSevereEnabled()) {
						LOG.severe("setTintList()", "called with imageview with no drawable, " +
								"cannot set tint", new Throwable());
					}
				}
			} else {
				if (LOG.isSevereEnabled()) {
					LOG.severe("setTintList()", "called with null colorStateList on SDK " + Build.VERSION.SDK_INT +
							", cannot set tint", new Throwable());
				}
			}
		} else {	// SDK >= Lollipop
			imageView.setImageTintList(colorStateList);
		}
	}

	/**
	 * wrapper for the support libraries' drawable tinting APIs. works on SDK < 21 (Lollipop)
	 *
	 * @return the tinted drawable, or null when drawable is null
	 */
	public static final Drawable tintDrawable(
			Drawable drawable, ColorStateList colorStateList) {

		if (drawable != null) {
			// The returned wrapper replaces the argument, so callers must use the returned
			// drawable rather than the one they passed in.
			drawable = DrawableCompat.wrap(drawable);
			DrawableCompat.setTintList(drawable, colorStateList);

		} else {
			return null;
		}
		return drawable;
	}

	/**
	 * wrapper for the support libraries' drawable tinting APIs. works on SDK < 21 (Lollipop).
	 * @deprecated use tintDrawableColor()
	 * @param color This is confusing, better use tintDrawableColor() - it expects an int color
	 */
	@Deprecated
	public static final Drawable tintDrawableWithColor(Drawable drawable, int color) {
		return tintDrawableColor(drawable, color);
	}

	/**
	 * wrapper for the support libraries' drawable tinting APIs. works on SDK < 21 (Lollipop)
	 *
	 * @param color use an Android color integer, not a drawable resource!
	 */
	public static final Drawable tintDrawableColor(Drawable drawable, int color) {
		if (drawable != null) {
			// workaround for broken drawable.setTint() below Lollipop/SDK21
			drawable = DrawableCompat.wrap(drawable);
			DrawableCompat.setTint(drawable, color);

		} else {
			return null;
		}
		return drawable;
	}

	/**
	 * returns the given color with its alpha replaced to obtain a translucent variant.
	 *
	 * @param color Integer color in argb format
	 * @return Integer color in argb format with alpha of 127 (translucent)
	 */
	public static final int translucentColor(int color) {
		// Only the alpha changes, for example 0xFF336699 becomes 0x7F336699; any original alpha is
		// discarded.
		return Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Scales the HSV value component to 70 percent, keeping hue and saturation, so a value of 1.0
	 * becomes 0.7; the alpha of the input is not carried over.
	 */
	public static final int darkenColor(int color) {
		// darken the color.
		float[] hsvColors = new float[3];
		Color.colorToHSV(color, hsvColors);
		hsvColors[2] *= 0.7f; // value component
		return Color.HSVToColor(hsvColors);
	}

	public static void tintMenuIcon(MenuItem menuItem, int color) {
		// A menu item with no icon gets null back, so its icon is set to null.
		menuItem.setIcon(tintDrawableColor(menuItem.getIcon(), color));
	}

	/**
	 *
	 * @return true when calling Thread is the main thread.
	 */
	public static final boolean isOnMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * only posts the Runnable if not called on main thread. if called on main thread, run() is
	 * instead called immediately.
	 * @param runnable Runnable to post
	 */
	public static void runOnMainThread(Runnable runnable) {
		// Running inline keeps the same order as a direct call on the main thread; from any other
		// thread the runnable runs later.
		if (UiUtils.isOnMainThread()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * always posts the Runnable.
	 *
	 * @see #runOnMainThread(Runnable) for a version that checks if the call comes from the main
	 * thread
	 * @param runnable Runnable to post
	 */
	public static void postOnMainThread(Runnable runnable) {
		// Posts even when already on the main thread, so the runnable always runs after the
		// current message finishes.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** @see #postOnMainThread(Runnable) postDelayed() with a delay version
	 *
	 * @param runnable Runnable to post
	 * @param millis number of milliseconds to wait for running the Runnable on main thread
	 */
	public static void postOnMainThreadDelayed(Runnable runnable, long millis) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
	}

	/** get the ActionBarCastActivity of the view
	 *
	 * @param view View to determine the context that holds an Activity.
	 * @return the Activity associated to this View, or null if none was found.
	 */
	public static ActionBarCastActivity findActivity(View view) {
		ActionBarCastActivity actionBarCastActivity = null;
		if (view != null) {
			Context context = view.getContext();
			// Walks the base-context chain until it finds an Activity; if the chain ends without
			// one, the result is null.
			while (context instanceof ContextWrapper) {
				if (context instanceof Activity) {
					// Any Activity that is not an ActionBarCastActivity causes a
					// ClassCastException here rather than a null result.
					actionBarCastActivity = (ActionBarCastActivity) context;
					break;
				}
				context = ((ContextWrapper) context).getBaseContext();
			}
		}
		return actionBarCastActivity;
	}

	/** obtain the long value for the given MediaMetadataCompat key - helps with checking for nulls
	 *
	 * @param metadata MediaMetadataCompat to search
	 * @param key key to use for searching the metadata
	 * @return null if the MediaMetadataCompat does not contain a value for the given key,
	 * else the long value for the given long key.
	 */
	public static Long getMetadataLong(MediaMetadataCompat metadata, String key) {
		Long value = null;
		// The value is read only when the key is present, so a missing key gives null instead of a
		// default.
		if (metadata.containsKey(key)) {
			value = metadata.getLong(key);
		}
		return value;
	}

	/**
	 * wraps the drawable in a LayerDrawable that draws it rotated by 180 degrees.
	 *
	 * @return a LayerDrawable
	 */
	public static Drawable rotatedDrawable(Drawable drawableToRotate) {
		final Drawable drawable = drawableToRotate;
		Drawable rotatedDrawable = new LayerDrawable(new Drawable[]{drawable}) {
			@Override
			public void draw(Canvas canvas) {
				canvas.save();
				// The pivot comes from the inner drawable's bounds, which have to be set before
				// drawing; for bounds of 48 by 24, the rotation is around the point (24, 12).
				canvas.rotate(180, drawable.getBounds()
						.width() / 2, drawable.getBounds()
						.height() / 2);
				super.draw(canvas);
				// Restoring after drawing keeps the rotation from leaking into whatever the canvas
				// draws next.
				canvas.restore();
			}
		};
		return rotatedDrawable;
	}

	/**
	 * converter to format an int value into a '#' followed by 6 digits in hex format
	 */
	public static final String toHexColor(Integer colorInt) {
		return formatHexColor(colorInt);
	}

	/**
	 *
	 * @param hexColor Use Android color integers here, e.g. Color.GRAY
	 * @return null if the given Integer was null
	 */
	private static String formatHexColor(Integer hexColor) {
		String formattedString = null;
		if (hexColor != null) {
			// Masking drops the alpha byte, so Color.GRAY, 0xFF888888, formats as "#888888".
			String hexString = String.format("#%06X", (0xFFFFFF & hexColor));
			formattedString = hexString;
		}
		return formattedString;
	}

	/**
	 * DownloadFragmentVideo-related string array formatter
	 * @param context the Context from a View for example
	 * @param typeOfStorage one of the StorageType enum values.
	 */
	public static final String getArrayString(Context context, DownloadHelper.StorageType typeOfStorage) {
		String downloadQuota = context.getResources().getStringArray(R.array.downloadQuota)
				[typeOfStorage.getCode()];
		return downloadQuota;
	}

	/**
	 * wrapper for Resources.getDrawable(ResourceId) which is deprecated in sdk21 but is of course the
	 * only way to get a drawable below SDK 21.
	 */
	public static Drawable getCompatDrawable(Context context, int drawableRsId) {
		// getDrawable(int) on Context exists only from Lollipop on, so older versions go through
		// AppCompatResources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return context.getDrawable(drawableRsId);
		} else {
			return AppCompatResources.getDrawable(context, drawableRsId);
		}
	}

	/**
	 * sets or clears the given systemUI visibility flag on the given view.
	 *
	 * @param flagWanted name of the flag
	 * @param rootView to determine the current State and flags from
	 * @param flagIntValue the flag bits to set or clear
	 * @param enableFlag true to set the flag, false to clear it
	 */
	public static void changeSystemUiFlag(final String flagWanted, View rootView, final int flagIntValue,
	                                 boolean enableFlag) {

		// root view could be null, but if it is, we have no ContentView to apply our layoutFlags to
		if (rootView == null) {
			if (LOG.isSevereEnabled()) {
				LOG.severe("changeSystemUiVisibilityFlag()", "changeFlag() called with null " +
						"contentView", new Throwable());
				// The return sits inside the log check, but nothing runs after the if anyway, so a
				// null view is still a no-op.
				return;
			}
		} else {
			if (LOG.isFineEnabled()) {
				new StringBuilder()
						.append("current SystemUiVisibility: ").append(rootView.getSystemUiVisibility()).append(", ")
						.append(enableFlag ? "setting" : "clearing")
						.append(" ").append(flagWanted)
						.append("...");
			}

			if (enableFlag) {
				// OR-ing and AND-NOT change only the bits in flagIntValue and leave the other
				// visibility bits as they were.
				rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() | flagIntValue);
			} else {
				rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() & ~flagIntValue);
			}

			if (LOG.isFineEnabled()) {
				new StringBuilder()
						.append((enableFlag ? "set" : "cleared")).append(" ").append(flagWanted)
						.append(", SystemUiVisibility now: ")
						.append(rootView.getSystemUiVisibility()).append(" on contentView '")
						.append(rootView).append("'.");
			}
		}
	}

	public static void openWebsite(View view) {
		// The browser is opened only when an Activity is found in the view's context chain;
		// otherwise nothing happens.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.vendor-site.example/"));
		Activity activity = UiUtils.findActivity(view);
		if (activity != null) {
			activity.startActivity(browserIntent);
		}
	}

	/**
	 * clears the dismiss message of a retained dialog before its view is destroyed.
	 */
	public static abstract class DialogFragmentBase extends DialogFragment {

		@Override
		public void onDestroyView() {
			// Clearing the dismiss message before super.onDestroyView() keeps a retained dialog from sending
			// it when its view is torn down.
			Dialog dialog = getDialog();
			if (dialog != null && getRetainInstance()) {
				// avoid sending message in onDestroyView().
				dialog.setDismissMessage(null);
			}
			super.onDestroyView();
		}

	}

	/**
	 * Holds weak references to an activity or fragment so that long-lived callers do not keep them
	 * alive; it records the creator's stack trace to help diagnose a reference that has been
	 * collected.
	 */
	public static final class ActivitySource<T extends AppCompatActivity> {

		WeakReference<T> activityRef;
		WeakReference<Fragment> fragmentRef;

		/**
		 * a stack Copy of the thread in-use when the ActivitySource was created.
		 */
		final StackTraceElement[] creatorStack;
		/**
		 * ApplicationContext of the ActivitySource/activity
		 */
		final Context appContext;

		public ActivitySource(T activity) {
			this.activityRef = new WeakReference<>(activity);
			if (LOG.isFineEnabled()) {
				new StringBuilder()
						.append("constructed with activity '").append(activity).append("'");
			}
			creatorStack = Thread.currentThread().getStackTrace();
			appContext = activity.getApplicationContext();
		}

		public ActivitySource(Fragment fragment) {
			// A fragment that is not retained may be recreated, which would leave this reference
			// pointing at the old instance.
			if (!fragment.getRetainInstance()) {
				if (LOG.isWarningEnabled()) {
					new StringBuilder()
							.append("constructed with fragment '").append(fragment).append("' which is not retained. This ActivitySource will be useless if the fragment gets recreated by the system.");
					new Throwable();
				}
			}
			this.fragmentRef = new WeakReference(fragment);
			if (LOG.isFineEnabled()) {
				new StringBuilder()
						.append("activitySource ").append(this).append(" constructed with fragment '")
						.append(fragment).append("'")
						.append(", retained: '").append(fragment.getRetainInstance()).append("'")
						.append(", fragment.getActivity(): ").append(fragment.getActivity()).append("'")
						.append(", fragment.getFragmentManager(): '").append(fragment.getFragmentManager()).append("'");
			}

			FragmentActivity activity = fragment.getActivity();
			// The cast is unchecked; a subtype of AppCompatActivity other than T fails only
			// when the caller uses the result.
			if (activity != null && activity instanceof AppCompatActivity) {
				// we need to pass in the generic type T, i.e. T extends AppCompatActivity.
				activityRef = new WeakReference<>((T) activity);
			}
			creatorStack = Thread.currentThread().getStackTrace();
			// Throws if the fragment is not attached when this runs.
			appContext = fragment.getContext().getApplicationContext();
		}

		public final String getCreatorTrace() {
			return DebugUtils.formatStackTrace(creatorStack);
		}

		/**
		 * Prefers the fragment's current activity, so the result follows the fragment across
		 * activity recreation, and falls back to the activity stored at construction.
		 */
		public final T getActivity() {
			T activity = null;
			FragmentActivity fragmentActivity = null;
			if (fragmentRef != null) {
				Fragment fragment = fragmentRef.get();
				if (fragment != null) {
					fragmentActivity = fragment.getActivity();
					if (LOG.isFineEnabled()) {
						new StringBuilder()
								.append("fragmentWR.get(): '").append(fragment).append("'")
								.append(", f.getActivity(): '").append(fragmentActivity).append("'")
								.append(", f.getFragmentManager(): '").append(fragment.getFragmentManager()).append("'");
					}
					try {
						// This generic cast is erased and cannot throw here, so the catch never
						// runs for a wrong type.
						activity = (T) fragmentActivity;
					} catch (Throwable e) {
						if (LOG.isSevereEnabled()) {
							LOG.severe("ActivitySource.getActivity()", new StringBuilder()
									.append("fragment '").append(fragment).append("'.getActivity()")
									.append(": ").append(fragmentActivity).append(" could not be cast to T.")
									.toString(), new Throwable());
						}
					}

				} else {
					if (LOG.isFineEnabled()) {
					}
				}
			} else {
				if (LOG.isFineEnabled()) {
				}
			}

			if (activity == null) {
				if (activityRef != null) {
					activity = activityRef.get();
					if (activity != null) {
						if (LOG.isFineEnabled()) {
							new StringBuilder()
									.append("activityWR.get(): ").append(activity);
						}
					} else {
						if (LOG.isSevereEnabled()) {
							LOG.severe("getActivity()", new StringBuilder()
									.append("activityWR.get() returned null")
									.append(", creator: ").append(getCreatorTrace())
									.toString(), new Throwable());
						}
					}
				} else {
					if (LOG.isFineEnabled()) {
					}
				}
			}

			if (LOG.isFineEnabled()) {
				new StringBuilder()
						.append("returning Activity: ").append(activity);
			}
			return activity;
		}
	}
}
