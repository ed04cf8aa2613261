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
import unnamed.Parceler;
import unnamed.CollectionParceler;
import unnamed.EnumParceler;
import unnamed.ListParceler;
import unnamed.DateParceler;
import unnamed.Parcelers;
import unnamed.ParcelHelper;

/**
 * Reads and writes AutoValue_FeedItemViewModel as a parcel; both sides must list fields in the
 * same order and with the same converters, or every later field is read from the wrong bytes.
 */
final class PaperParcelAutoValue_FeedItemViewModel {
  static final Parceler<PostType.Type> enumConverter = new EnumParceler<>(PostType.Type.class);

  /**
   * Both the list and each ImageInfo in it are nullable, so a list with null entries survives the
   * round trip.
   */
  static final Parceler<List<ImageInfo>> tagListConverter =new ListParceler<>(ParcelHelper.nullable(ImageInfoParceler.INSTANCE));

  static final Parceler<Date> dateConverter =
      new DateParceler<Date>();

  static final Parceler<Collection<String>> stringCollectionConverter =new CollectionParceler<>(Parcelers.STRING);

  static final Parcelable.Creator<AutoValue_FeedItemViewModel> CREATOR
      = new Parcelable.Creator<AutoValue_FeedItemViewModel>() {
    @Override
    public AutoValue_FeedItemViewModel createFromParcel(Parcel in) {
      // log and the two image ratios are written first and read here, before the constructor
      // fields, because they are set after construction rather than passed to it.
      TaggedLogger log = ParcelHelper.readNullable(in, LoggerParceler.INSTANCE);
      Float topImageRatio = ParcelHelper.readNullable(in, Parcelers.FLOAT);
      Float detailImageRatio = ParcelHelper.readNullable(in, Parcelers.FLOAT);
      return readFromParcel(log, topImageRatio, detailImageRatio, in);
    }

    @Override
    public AutoValue_FeedItemViewModel[] newArray(int size) {
      return new AutoValue_FeedItemViewModel[size];
    }
  };

  private PaperParcelAutoValue_FeedItemViewModel() {}

  /**
   * Read order here mirrors writeToParcel field for field; adding a field means adding it at the
   * same position in both.
   */
  private static AutoValue_FeedItemViewModel readFromParcel(TaggedLogger log, Float topImageRatio, Float detailImageRatio, Parcel in) {
    PostType.Type type_ = ParcelHelper.readNullable(in, enumConverter);
    String title_ =Parcelers.STRING.readFromParcel(in);
    String body_ =Parcelers.STRING.readFromParcel(in);
    // Booleans travel as an int, 1 for true and 0 for false; any other value reads as false.
    boolean bodyFromHtml_ = in.readInt() == 1;
    String thumbnail_ =Parcelers.STRING.readFromParcel(in);
    String source_ =Parcelers.STRING.readFromParcel(in);
    String youtubeId_ =Parcelers.STRING.readFromParcel(in);
    ImageInfo headerImage_ = ParcelHelper.readNullable(in, ImageInfoParceler.INSTANCE);
    List<ImageInfo> images_ = ParcelHelper.readNullable(in, tagListConverter);
    String url_ =Parcelers.STRING.readFromParcel(in);
    Integer id_ = ParcelHelper.readNullable(in, Parcelers.INTEGER);
    Date date_ = ParcelHelper.readNullable(in, dateConverter);
    Boolean freeTier_ = ParcelHelper.readNullable(in, Parcelers.BOOLEAN);
    Collection<String> bundleUniqueNames_ = ParcelHelper.readNullable(in, stringCollectionConverter);
    Boolean commentsEnabled_ = ParcelHelper.readNullable(in, Parcelers.BOOLEAN);
    Character character_ = ParcelHelper.readNullable(in, Parcelers.CHARACTER);
    String subtitle_ =Parcelers.STRING.readFromParcel(in);
    String label_ =Parcelers.STRING.readFromParcel(in);
    String caption_ =Parcelers.STRING.readFromParcel(in);
    String dateLabel_ =Parcelers.STRING.readFromParcel(in);
    Integer channelId_ = ParcelHelper.readNullable(in, Parcelers.INTEGER);
    String summary_ =Parcelers.STRING.readFromParcel(in);
    // Argument order must match the AutoValue_FeedItemViewModel constructor, since most arguments
    // share a type and a swap would still compile.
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
    // These three are not constructor arguments, so they are restored by direct assignment after
    // construction.
    _new.log = log;
    _new.topImageRatio = topImageRatio;
    _new.detailImageRatio = detailImageRatio;
    return _new;
  }

  /**
   * Write order must match createFromParcel plus readFromParcel exactly: first log and the two
   * ratios, then the constructor fields.
   */
  static void writeToParcel(AutoValue_FeedItemViewModel _this, Parcel dest, int flags) {
    ParcelHelper.writeNullable(_this.log, dest, flags, LoggerParceler.INSTANCE);
    ParcelHelper.writeNullable(_this.topImageRatio, dest, flags, Parcelers.FLOAT);
    ParcelHelper.writeNullable(_this.detailImageRatio, dest, flags, Parcelers.FLOAT);
    ParcelHelper.writeNullable(_this.getType(), dest, flags, enumConverter);
    Parcelers.STRING.writeToParcel(_this.getTitle(), dest, flags);
    Parcelers.STRING.writeToParcel(_this.getBody(), dest, flags);
    dest.writeInt(_this.isBodyFromHtml() ? 1 : 0);
    Parcelers.STRING.writeToParcel(_this.getThumbnail(), dest, flags);
    Parcelers.STRING.writeToParcel(_this.getSource(), dest, flags);
    Parcelers.STRING.writeToParcel(_this.getYoutubeId(), dest, flags);
    ParcelHelper.writeNullable(_this.getHeaderImage(), dest, flags, ImageInfoParceler.INSTANCE);
    ParcelHelper.writeNullable(_this.getImages(), dest, flags, tagListConverter);
    Parcelers.STRING.writeToParcel(_this.getUrl(), dest, flags);
    ParcelHelper.writeNullable(_this.getId(), dest, flags, Parcelers.INTEGER);
    ParcelHelper.writeNullable(_this.getDate(), dest, flags, dateConverter);
    ParcelHelper.writeNullable(_this.getFreeTier(), dest, flags, Parcelers.BOOLEAN);
    ParcelHelper.writeNullable(_this.getBundleUniqueNames(), dest, flags, stringCollectionConverter);
    ParcelHelper.writeNullable(_this.getCommentsEnabled(), dest, flags, Parcelers.BOOLEAN);
    ParcelHelper.writeNullable(_this.getCharacter(), dest, flags, Parcelers.CHARACTER);
    Parcelers.STRING.writeToParcel(_this.getSubtitle(), dest, flags);
    Parcelers.STRING.writeToParcel(_this.getLabel(), dest, flags);
    Parcelers.STRING.writeToParcel(_this.getCaption(), dest, flags);
    Parcelers.STRING.writeToParcel(_this.getDateLabel(), dest, flags);
    ParcelHelper.writeNullable(_this.getChannelId(), dest, flags, Parcelers.INTEGER);
    Parcelers.STRING.writeToParcel(_this.getSummary(), dest, flags);
  }
}
