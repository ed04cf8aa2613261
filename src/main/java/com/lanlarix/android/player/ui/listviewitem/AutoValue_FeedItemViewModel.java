/*
 * Makes the feed item Parcelable. Writing and reading are delegated to
 * PaperParcelAutoValue_FeedItemViewModel, and all values and null checks come from the superclass.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import paperparcel.PaperParcel;

import unnamed.ImageInfo;
import unnamed.PostType;

@PaperParcel
final class AutoValue_FeedItemViewModel extends $AutoValue_FeedItemViewModel {

    /**
     * The last two parameters, channelId and summary, fill the superclass slots named duration and
     * lyrics. The superclass null checks apply here too.
     */
    AutoValue_FeedItemViewModel(
            PostType.Type type,
            String title,
            String body,
            boolean bodyIsFromHTML,
            String thumbnail,
            String source,
            String youTubeId,
            ImageInfo headerImage,
            List<ImageInfo> images,
            String url,
            Integer id,
            Date displayDate,
            Boolean isFreeTier,
            Collection<String> bundleUniqueNames,
            Boolean commentsEnabled,
            Character contentType,
            String subtitle,
            String performerNames,
            String imageCaption,
            String displayDateString,
            Integer channelId,
            String summary) {
        super(type, title, body, bodyIsFromHTML, thumbnail, source, youTubeId, headerImage, images, url, id, displayDate, isFreeTier, bundleUniqueNames, commentsEnabled, contentType, subtitle, performerNames, imageCaption, displayDateString, channelId, summary);
    }

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel. It reuses
     * the helper's creator.
     */
    public static final Parcelable.Creator<AutoValue_FeedItemViewModel> CREATOR = PaperParcelAutoValue_FeedItemViewModel.CREATOR;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        PaperParcelAutoValue_FeedItemViewModel.writeToParcel(this, dest, flags);
    }

    @Override
    public final int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }
}
