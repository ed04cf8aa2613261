package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;

public class ThemeUtils {

    private static final TaggedLogger LOG = new TaggedLogger(ThemeUtils.class.getSimpleName());

    /**Attempts to resolve a fixed color attribute from the current <code>context</code>'s theme, else returns the
     * fallback value provided.
     * */
    @Deprecated
    public static int getColorOrDefault(Context context, int defaultColor) {
        // The attribute is resolved from whatever theme the context carries, so a non-Activity
        // context gives the application theme rather than the one applied on screen.
        Integer themedColor = getColorFromTheme(getTheme(context), R.attr.fixedColor);
        return themedColor != null ? themedColor : defaultColor;
    }

    /**If you have an {@link Activity} this is the preferred callee.  Uses {@link Context#getTheme()} to fetch the
     * currently applied theme; a context which is not an Activity is logged as a warning.
     * <br>
     * Extracts the color of the given <code>themeAttribute</code> from the provided context's currently applied theme.
     * */
    public static Integer getColorFromCurrentTheme(Context context, int themeAttribute) {
        // Only logs; the lookup still proceeds, and the Throwable is passed only so the log
        // records the caller's stack.
        if( !(context instanceof Activity) && LOG.isSevereEnabled() ) {
            LOG.severe("getColorFromCurrentTheme()", "called with context which is not an Activity, can't get the current theme.", new Throwable());
        }

        Resources.Theme theme = getTheme(context);
        return getColorFromTheme(theme, themeAttribute);
    }

    public static Integer getDefaultColor(Context context) {
        Resources.Theme theme = getTheme(context);
        // Returns null when the theme lacks the attribute; callers must handle that, since no
        // fallback is applied here.
        final Integer defaultColor = getColorFromTheme(theme, R.attr.defaultColor);
        return defaultColor;
    }

    /**Returns the theme of the given context.
     * */
    private static Resources.Theme getTheme(Context context) {
        return context.getTheme();
    }

    /**Attempts to resolve a particular ThemeAttribute's color from the given theme.
     *
     * @param theme the theme to get the color from.
     * @param themeAttribute the themeAttribute to get the color for (looked up in the given theme,
     *                       so it'll resolve correctly depending on which theme is applied).
     * @return the themed color for the given themeAttribute, if found within the style, else <code>null</code>.
     * */
    public static Integer getColorFromTheme(Resources.Theme theme, int themeAttribute) {
        // Index 0 of the TypedArray always corresponds to the single attribute requested in this
        // one-element array.
        TypedArray ta = theme.obtainStyledAttributes(new int[] {themeAttribute});
        Integer themedColor = null;
        // hasValue separates "attribute absent" (null result) from a real color of 0, which
        // getColor's default could not.
        if(ta.hasValue(0)) {
            themedColor = ta.getColor(0, 0);
        }
        // Recycled before returning so the pooled TypedArray is released on both the found and
        // not-found paths.
        ta.recycle();
        return themedColor;
    }

    /**Returns an object which wraps the styled attributes referred to by a fixed themeAttribute, note that
     * {@link StyledAttributes#attributes} will need recycling like so:
     *
     * <tt><pre>
     * try( ThemeUtils.StyledAttributes styledAttributes = ThemeUtils.getStyledAttributes(this) ) {
     * }
     * </pre></tt>
     *
     * @param context the context whose current theme is used.
     * @return the attributes looked up in the current context's theme.
     * */
    public static StyledAttributes getStyledAttributes(Context context) {
        Resources.Theme theme = context.getTheme();
        // The caller owns the returned TypedArray and must close the wrapper, otherwise it is
        // never recycled.
        TypedArray ta = theme.obtainStyledAttributes(new int[] {R.attr.highlightValue});
        return new StyledAttributes(ta);
    }

    /**Looks up the resource id referenced by the current-theme attribute of the context's theme.
     *
     * @param context the context which refers to the current {@link Resources.Theme}.
     *
     * @return the resource id, or <code>null</code> if the attribute is not found in the theme.
     */
    public static Integer getThemeResourceId(Context context) {

        Resources.Theme theme = getTheme(context);

        // These builders are created and then discarded, so the fine-level branches have no effect
        // beyond building strings.
        if (LanlaRixPlayerApplication.themeLogger.isFineEnabled()) {
            new StringBuilder("getCurrentTheme(context: ").append(context).append("): ").append(theme);
        }
        final int themeAttribute = R.attr.currentTheme;
        TypedArray ta = theme.obtainStyledAttributes(new int[] { themeAttribute });
        Integer resourceId = null;
        if (ta.hasValue(0)) {
            // The -1 default only applies if hasValue was true but no resource id is present; an
            // absent attribute yields null instead.
            resourceId = ta.getResourceId(0, -1);
            if (LanlaRixPlayerApplication.themeLogger.isFineEnabled()) {
                new StringBuilder("themeAttribute '").append(DebugUtils.formatHex(themeAttribute))
                        .append("' resolves to StyledAttributes resourceId '").append(resourceId).append("'");
            }
        } else {
            if (LanlaRixPlayerApplication.themeLogger.isFineEnabled()) {
                new StringBuilder("themeAttribute '").append(DebugUtils.formatHex(themeAttribute))
                        .append("' not found in given context (").append(context).append(")'s current theme (")
                        .append(theme).append(")");
            }
        }
        // Recycling happens after all reads from ta; reading after this line is not allowed.
        ta.recycle();
        return resourceId;
    }

    /**
     * Wraps a {@link TypedArray} so that it can be recycled with try-with-resources.
     * */
    @SuppressLint("NewApi")
    public static final class StyledAttributes implements AutoCloseable {
        final TypedArray attributes;

        StyledAttributes(TypedArray attributes) {
            this.attributes = attributes;
        }

        @Override
        public final void close() throws Exception {
            // Recycles the wrapped array, so getAttributes must not be used after close.
            attributes.recycle();
        }

        public final TypedArray getAttributes() {
            return attributes;
        }
    }
}
