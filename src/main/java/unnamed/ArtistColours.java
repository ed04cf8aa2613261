/*
 * Derives a set of UI colours from one primary colour string and caches them by that exact string.
 * The constructor parses the colour, lowers its HSV saturation, and builds highlight, mid-tone and
 * background colours from the same hue. The highlight's value component can come from a theme
 * attribute.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import java.util.Hashtable;
import java.util.Map;

/**
 * UI colours derived from a primary colour string, cached per colour string.
 */
public class ArtistColours {

	private static final TaggedLogger classLog = new TaggedLogger(ArtistColours.class.getSimpleName());

	/** A mapping of 'primary colour' strings to their associated ArtistColours instance */
	private static final Map<String, ArtistColours> instances = new Hashtable<>();

	public final Integer primaryColour;
	/** the primary colour string this instance was created from */
	public final String primaryColourString;
	public final Integer highlightColour;
	public final Integer midToneColour;
	public final Integer backgroundColour;

	private final TaggedLogger log = new TaggedLogger(this);

	@SuppressLint("NewApi")
	private ArtistColours(final String primaryColourString, final Context context) {

		this.primaryColourString = primaryColourString;
		try {
			this.primaryColour = Color.parseColor(primaryColourString);
		} catch (final IllegalArgumentException iae) {
			if (log.isSevereEnabled()) log.severe("unparseable primaryColourString '" + primaryColourString + "'", iae);
			// The exception is rethrown, so getOrCreate propagates it and caches nothing for that
			// string.
			throw iae;
		}
		// get the hsv components of the primary colour
		final float[] primaryColourComponents = new float[3];
		Color.colorToHSV(primaryColour, primaryColourComponents);
		final float h = primaryColourComponents[0];
		final float s = primaryColourComponents[1];
		float vToUse = primaryColourComponents[2];
		if (log.isFineEnabled()) log.fine("ArtistColours()", "primary colour " + primaryColourString + " hsv: " + h + ", " + s + ", " + vToUse);

		// all derived colours use a reduced saturation
		final float satToUse = s / 1.6f;
		if (log.isFineEnabled()) log.fine("ArtistColours()", "all colours use saturation: " + satToUse + " (" + s + "/1.6)");

		try (ThemeUtils.StyledAttributes sa = ThemeUtils.getStyledAttributes(context)) {
			// The highlight's value comes from the first styled attribute, falling back to the
			// primary colour's own value; any failure there also keeps that value.
			vToUse = sa.getAttributes().getFloat(0, vToUse);
		} catch (final Throwable throwable) { // don't crash if an error occurs getting the highlight value
			if (log.isSevereEnabled()) log.severe("ArtistColours()", "Error getting highlight variance from theme", throwable);
		}

		final float highlightV = vToUse;
		this.highlightColour = Color.HSVToColor(new float[] {h, satToUse, highlightV});
		if (log.isFineEnabled()) log.fine("ArtistColours()", "primaryColourString: " + primaryColourString + ", determined highlight from highlightV '" + highlightV + "': " + UiUtils.toHexColor(highlightColour));

		// Despite its name, this constant is used as the HSV value component, giving a dark tone
		// of the primary hue; BACKGROUND_SAT below is used the same way.
		final float MID_TONE_SAT = 0.16f;
		this.midToneColour = Color.HSVToColor(new float[] {h, satToUse, MID_TONE_SAT});
		if (log.isFineEnabled()) log.fine("ArtistColours()", "primaryColourString: " + primaryColourString + ", determined midTone: " + UiUtils.toHexColor(midToneColour));

		final float BACKGROUND_SAT = 0.1f;
		this.backgroundColour = Color.HSVToColor(new float[] {h, satToUse, BACKGROUND_SAT});
		if (log.isFineEnabled()) log.fine("ArtistColours()", "primaryColourString: " + primaryColourString + ", determined background: " + UiUtils.toHexColor(backgroundColour));
	}

	public static final ArtistColours getOrCreate(final String primaryColourString, Context context) {
		// On a miss the instance is built and stored; on a hit the cached instance is returned,
		// and the context is not used.
		ArtistColours retval = instances.get(primaryColourString);
		if (retval == null) {
			if (classLog.isFineEnabled()) classLog.fine("getOrCreate()", "ArtistColours cache miss for primary colour: '" + primaryColourString + "', generating...");
			retval = new ArtistColours(primaryColourString, context);
			instances.put(primaryColourString, retval);
			if (classLog.isFineEnabled()) classLog.fine("getOrCreate()", "ArtistColours generated and cached for '" + primaryColourString + "'.");
		} else {
			if (classLog.isFineEnabled()) classLog.fine("getOrCreate()", "ArtistColours cache hit for primary colour: '" + primaryColourString + "'");
		}
		return retval;
	}

	public static final ArtistColours getOrCreateForColour(final int primaryColourInt, Context context) {
		// Converts the colour to a string with UiUtils.toHexColor, so it shares cache entries only
		// with strings in that same format.
		return getOrCreate(UiUtils.toHexColor(primaryColourInt), context);
	}

	public static final void clearCache() {
		instances.clear();
	}

	public final ColorStateList getColorStateList() {
		// State specs are matched in order. Selected and enabled gives the primary colour; any
		// unselected state gives gray.
		final int[][] checkedColours = {
				new int[] {android.R.attr.state_selected, android.R.attr.state_enabled}, // selected and enabled
				new int[] {-android.R.attr.state_selected} // not selected
		};
		final int[] androidColours = new int[] {
				this.primaryColour,
				Color.GRAY,
		};
		return new ColorStateList(checkedColours, androidColours);
	}

	@Override
	public String toString() {
		return "primary: " + UiUtils.toHexColor(primaryColour) + " (" + primaryColourString + "), " + "highlight: " + UiUtils.toHexColor(highlightColour) + ", " + "midTone: " + UiUtils.toHexColor(midToneColour) + ", " + "background: " + UiUtils.toHexColor(backgroundColour);
	}
}
