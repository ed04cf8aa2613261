/*
 * Converts a feed item's view model to and from an Android Parcel, field by field, with one static
 * converter for each non-primitive field type. writeToParcel first writes three extra fields (log
 * and the two image ratios), then every property the constructor takes. On the way back, the
 * CREATOR reads those three extras, passes the parcel to readFromParcel for the rest, and sets the
 * extras on the built object afterwards. Both directions must keep the same field order and use
 * the same adapter for each field, because a parcel stores no field names and one mismatch shifts
 * every later read.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import unnamed.ImageInfoParceler;
import unnamed.ImageInfo;
import unnamed.LoggerParceler;
import unnamed.TaggedLogger;
import unnamed.PostType;
import paperparcel.TypeAdapter;
import paperparcel.internal.CollectionAdapter;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelAutoValue_FeedItemViewModel {
  /**
   * These converters are stateless and shared by the read and write paths, so each field type has
   * exactly one way it is encoded.
   */
  static final TypeAdapter<PostType.Type> enumConverter = new EnumAdapter<>(PostType.Type.class);

  static final TypeAdapter<List<ImageInfo>> tagListConverter =new ListAdapter<>(Utils.nullSafeClone(ImageInfoParceler.INSTANCE));

  /**
   * Date is written through Java serialization rather than as a primitive timestamp.
   */
  static final TypeAdapter<Date> dateConverter =
      new SerializableAdapter<Date>();

  static final TypeAdapter<Collection<String>> stringCollectionConverter =new CollectionAdapter<>(StaticAdapters.STRING_ADAPTER);

  static final Parcelable.Creator<AutoValue_FeedItemViewModel> CREATOR
      = new Parcelable.Creator<AutoValue_FeedItemViewModel>() {
    @Override
    public AutoValue_FeedItemViewModel createFromParcel(Parcel in) {
      // These three fields are read before everything else because writeToParcel writes them
      // before the constructor properties.
      TaggedLogger log = Utils.readNullable(in, LoggerParceler.INSTANCE);
      Float topImageRatio = Utils.readNullable(in, StaticAdapters.FLOAT_ADAPTER);
      Float detailImageRatio = Utils.readNullable(in, StaticAdapters.FLOAT_ADAPTER);
      return readFromParcel(log, topImageRatio, detailImageRatio, in);
    }

    @Override
    public AutoValue_FeedItemViewModel[] newArray(int size) {
      return new AutoValue_FeedItemViewModel[size];
    }
  };

  private PaperParcelAutoValue_FeedItemViewModel() {}

  /**
   * Reads the constructor properties in the exact order writeToParcel wrote them, builds the
   * object, and then sets the three fields the constructor does not accept.
   */
  private static AutoValue_FeedItemViewModel readFromParcel(TaggedLogger log, Float topImageRatio, Float detailImageRatio, Parcel in) {
    PostType.Type type_ = Utils.readNullable(in, enumConverter);
    String title_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    String body_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    // The boolean is stored as an int. Only the value 1 reads back as true, which matches the
    // writer's 1 or 0.
    boolean bodyFromHtml_ = in.readInt() == 1;
    String thumbnail_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    String source_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    String youtubeId_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    // Fields read through Utils.readNullable must be written through Utils.writeNullable with the
    // same adapter so that nulls survive the round trip.
    ImageInfo headerImage_ = Utils.readNullable(in, ImageInfoParceler.INSTANCE);
    List<ImageInfo> images_ = Utils.readNullable(in, tagListConverter);
    String url_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    Integer id_ = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
    Date date_ = Utils.readNullable(in, dateConverter);
    Boolean freeTier_ = Utils.readNullable(in, StaticAdapters.BOOLEAN_ADAPTER);
    Collection<String> bundleUniqueNames_ = Utils.readNullable(in, stringCollectionConverter);
    Boolean commentsEnabled_ = Utils.readNullable(in, StaticAdapters.BOOLEAN_ADAPTER);
    Character character_ = Utils.readNullable(in, StaticAdapters.CHARACTER_ADAPTER);
    String subtitle_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    String label_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    String caption_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    String dateLabel_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    Integer channelId_ = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
    String summary_ =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
    AutoValue_FeedItemViewModel _new = new AutoValue_FeedItemViewModel(
      type_,
      title_,
      body_,
      bodyFromHtml_,
      thumbnail_,
      source_,
      youtubeId_,
      headerImage_,
      images_,
      url_,
      id_,
      date_,
      freeTier_,
      bundleUniqueNames_,
      commentsEnabled_,
      character_,
      subtitle_,
      label_,
      caption_,
      dateLabel_,
      channelId_,
      summary_
    );
    // The constructor takes no parameters for these fields, so they are assigned after
    // construction. Without this step they would be lost on every round trip.
    _new.log = log;
    _new.topImageRatio = topImageRatio;
    _new.detailImageRatio = detailImageRatio;
    return _new;
  }

  /**
   * Writes the three extra fields first, then the properties in constructor order. Adding a field
   * means inserting it at the same position here and in readFromParcel.
   */
  static void writeToParcel(AutoValue_FeedItemViewModel _this, Parcel dest, int flags) {
    Utils.writeNullable(_this.log, dest, flags, LoggerParceler.INSTANCE);
    Utils.writeNullable(_this.topImageRatio, dest, flags, StaticAdapters.FLOAT_ADAPTER);
    Utils.writeNullable(_this.detailImageRatio, dest, flags, StaticAdapters.FLOAT_ADAPTER);
    Utils.writeNullable(_this.getType(), dest, flags, enumConverter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getTitle(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getBody(), dest, flags);
    // The primitive boolean becomes 1 or 0 and is written without a null wrapper, unlike the boxed
    // Boolean fields below.
    dest.writeInt(_this.isBodyFromHtml() ? 1 : 0);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getThumbnail(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getSource(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getYoutubeId(), dest, flags);
    Utils.writeNullable(_this.getHeaderImage(), dest, flags, ImageInfoParceler.INSTANCE);
    Utils.writeNullable(_this.getImages(), dest, flags, tagListConverter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getUrl(), dest, flags);
    Utils.writeNullable(_this.getId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(_this.getDate(), dest, flags, dateConverter);
    Utils.writeNullable(_this.getFreeTier(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(_this.getBundleUniqueNames(), dest, flags, stringCollectionConverter);
    Utils.writeNullable(_this.getCommentsEnabled(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(_this.getCharacter(), dest, flags, StaticAdapters.CHARACTER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getSubtitle(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getLabel(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getCaption(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getDateLabel(), dest, flags);
    Utils.writeNullable(_this.getChannelId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getSummary(), dest, flags);
  }
}
