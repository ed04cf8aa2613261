/*
 * Holds an immutable feed item of twenty-two values, with value-based equality, a string form and
 * a hash. The constructor rejects null for type, title, id, displayDate and isFreeTier, and stores
 * every other argument as given, null or not. Each getter returns its field unchanged. equals
 * compares against any FeedItemViewModel through that object's getters, and hashCode folds the
 * same fields in the same order, so equal objects get equal hashes. The List, Collection and Date
 * values are stored by reference.
 */
package com.lanlarix.android.player.ui.listviewitem;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import unnamed.ImageInfo;
import unnamed.PostType;

abstract class $AutoValue_FeedItemViewModel extends FeedItemViewModel {

  private final PostType.Type type;

  private final String title;

  private final String body;

  /**
   * A primitive, so it cannot be null; it is hashed as 1231 or 1237 rather than through an object.
   */
  private final boolean bodyIsFromHTML;

  private final String thumbnail;

  private final String source;

  private final String youTubeId;

  private final ImageInfo headerImage;

  private final List<ImageInfo> images;

  private final String url;

  private final Integer id;

  private final Date displayDate;

  private final Boolean isFreeTier;

  private final Collection<String> bundleUniqueNames;

  private final Boolean commentsEnabled;

  private final Character contentType;

  private final String subtitle;

  private final String performerNames;

  private final String imageCaption;

  private final String displayDateString;

  private final Integer duration;

  private final String lyrics;

  /**
   * Arguments bind by position. Many of them are Strings, so a swapped pair still compiles but
   * lands in the wrong field.
   */
  $AutoValue_FeedItemViewModel(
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
      Integer duration,
      String lyrics) {
    // The checks run in argument order, so when several required values are null the exception
    // names the first one: a null title and a null id give "Null title".
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    // Optional values are stored without checks, so the getters, equals, hashCode and toString
    // must all accept null for them.
    this.body = body;
    this.bodyIsFromHTML = bodyIsFromHTML;
    this.thumbnail = thumbnail;
    this.source = source;
    this.youTubeId = youTubeId;
    this.headerImage = headerImage;
    // The list is kept by reference. Later changes made through the caller's reference show up in
    // getImages, equals and hashCode.
    this.images = images;
    this.url = url;
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (displayDate == null) {
      throw new NullPointerException("Null displayDate");
    }
    this.displayDate = displayDate;
    if (isFreeTier == null) {
      throw new NullPointerException("Null isFreeTier");
    }
    this.isFreeTier = isFreeTier;
    this.bundleUniqueNames = bundleUniqueNames;
    this.commentsEnabled = commentsEnabled;
    this.contentType = contentType;
    this.subtitle = subtitle;
    this.performerNames = performerNames;
    this.imageCaption = imageCaption;
    this.displayDateString = displayDateString;
    this.duration = duration;
    this.lyrics = lyrics;
  }

  @Override
  public final PostType.Type getType() {
    return type;
  }

  @Override
  public final String getTitle() {
    return title;
  }

  @Override
  public final String getBody() {
    return body;
  }

  @Override
  public final boolean isBodyFromHtml() {
    return bodyIsFromHTML;
  }

  @Override
  public final String getThumbnail() {
    return thumbnail;
  }

  @Override
  public final String getSource() {
    return source;
  }

  @Override
  public final String getYoutubeId() {
    return youTubeId;
  }

  @Override
  public final ImageInfo getHeaderImage() {
    return headerImage;
  }

  @Override
  public final List<ImageInfo> getImages() {
    return images;
  }

  @Override
  public final String getUrl() {
    return url;
  }

  @Override
  public final Integer getId() {
    return id;
  }

  /**
   * Returns the stored Date itself. A caller that mutates it changes this object's equality and
   * hash.
   */
  @Override
  public final Date getDate() {
    return displayDate;
  }

  @Override
  public final Boolean getFreeTier() {
    return isFreeTier;
  }

  @Override
  public final Collection<String> getBundleUniqueNames() {
    return bundleUniqueNames;
  }

  /**
   * Protected, unlike the other getters. equals can still call it on another FeedItemViewModel
   * because both types are in the same package.
   */
  @Override
  protected final Boolean getCommentsEnabled() {
    return commentsEnabled;
  }

  /**
   * From here on the getter names differ from the field names. getCharacter returns contentType,
   * getLabel returns performerNames, getChannelId returns duration, and getSummary returns lyrics.
   * equals uses the same pairing.
   */
  @Override
  public final Character getCharacter() {
    return contentType;
  }

  @Override
  public final String getSubtitle() {
    return subtitle;
  }

  @Override
  public final String getLabel() {
    return performerNames;
  }

  @Override
  public final String getCaption() {
    return imageCaption;
  }

  @Override
  public final String getDateLabel() {
    return displayDateString;
  }

  @Override
  public final Integer getChannelId() {
    return duration;
  }

  @Override
  public final String getSummary() {
    return lyrics;
  }

  /**
   * Prints the field names, not the getter names, so it shows duration rather than channelId. A
   * null optional value appears as the text null through string concatenation.
   */
  @Override
  public String toString() {
    return "FeedItemViewModel{"
        + "type=" + type + ", "
        + "title=" + title + ", "
        + "body=" + body + ", "
        + "bodyIsFromHTML=" + bodyIsFromHTML + ", "
        + "thumbnail=" + thumbnail + ", "
        + "source=" + source + ", "
        + "youTubeId=" + youTubeId + ", "
        + "headerImage=" + headerImage + ", "
        + "images=" + images + ", "
        + "url=" + url + ", "
        + "id=" + id + ", "
        + "displayDate=" + displayDate + ", "
        + "isFreeTier=" + isFreeTier + ", "
        + "bundleUniqueNames=" + bundleUniqueNames + ", "
        + "commentsEnabled=" + commentsEnabled + ", "
        + "contentType=" + contentType + ", "
        + "subtitle=" + subtitle + ", "
        + "performerNames=" + performerNames + ", "
        + "imageCaption=" + imageCaption + ", "
        + "displayDateString=" + displayDateString + ", "
        + "duration=" + duration + ", "
        + "lyrics=" + lyrics
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // The identity check skips comparing all twenty-two fields with themselves.
    if (o == this) {
      return true;
    }
    // Any FeedItemViewModel can match, not only this class, because the other side is read through
    // its getters. A null argument fails instanceof and returns false.
    if (o instanceof FeedItemViewModel) {
      FeedItemViewModel that = (FeedItemViewModel) o;
      // type, title, id, displayDate and isFreeTier call equals directly because the constructor
      // guarantees they are non-null. The optional fields use the null-aware form, where null
      // equals only null. bodyIsFromHTML is a primitive and is compared with ==.
      return (this.type.equals(that.getType()))
           && (this.title.equals(that.getTitle()))
           && ((this.body == null) ? (that.getBody() == null) : this.body.equals(that.getBody()))
           && (this.bodyIsFromHTML == that.isBodyFromHtml())
           && ((this.thumbnail == null) ? (that.getThumbnail() == null) : this.thumbnail.equals(that.getThumbnail()))
           && ((this.source == null) ? (that.getSource() == null) : this.source.equals(that.getSource()))
           && ((this.youTubeId == null) ? (that.getYoutubeId() == null) : this.youTubeId.equals(that.getYoutubeId()))
           && ((this.headerImage == null) ? (that.getHeaderImage() == null) : this.headerImage.equals(that.getHeaderImage()))
           && ((this.images == null) ? (that.getImages() == null) : this.images.equals(that.getImages()))
           && ((this.url == null) ? (that.getUrl() == null) : this.url.equals(that.getUrl()))
           && (this.id.equals(that.getId()))
           && (this.displayDate.equals(that.getDate()))
           && (this.isFreeTier.equals(that.getFreeTier()))
           && ((this.bundleUniqueNames == null) ? (that.getBundleUniqueNames() == null) : this.bundleUniqueNames.equals(that.getBundleUniqueNames()))
           && ((this.commentsEnabled == null) ? (that.getCommentsEnabled() == null) : this.commentsEnabled.equals(that.getCommentsEnabled()))
           && ((this.contentType == null) ? (that.getCharacter() == null) : this.contentType.equals(that.getCharacter()))
           && ((this.subtitle == null) ? (that.getSubtitle() == null) : this.subtitle.equals(that.getSubtitle()))
           && ((this.performerNames == null) ? (that.getLabel() == null) : this.performerNames.equals(that.getLabel()))
           && ((this.imageCaption == null) ? (that.getCaption() == null) : this.imageCaption.equals(that.getCaption()))
           && ((this.displayDateString == null) ? (that.getDateLabel() == null) : this.displayDateString.equals(that.getDateLabel()))
           && ((this.duration == null) ? (that.getChannelId() == null) : this.duration.equals(that.getChannelId()))
           && ((this.lyrics == null) ? (that.getSummary() == null) : this.lyrics.equals(that.getSummary()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash, so field order changes the result. First step: 1 * 1000003 = 1000003, then XOR
    // with type.hashCode(). Overflow wraps silently in int arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= title.hashCode();
    h *= 1000003;
    // A null optional field adds 0, which fits equals treating two nulls as equal.
    h ^= (body == null) ? 0 : body.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= bodyIsFromHTML ? 1231 : 1237;
    h *= 1000003;
    h ^= (thumbnail == null) ? 0 : thumbnail.hashCode();
    h *= 1000003;
    h ^= (source == null) ? 0 : source.hashCode();
    h *= 1000003;
    h ^= (youTubeId == null) ? 0 : youTubeId.hashCode();
    h *= 1000003;
    h ^= (headerImage == null) ? 0 : headerImage.hashCode();
    h *= 1000003;
    h ^= (images == null) ? 0 : images.hashCode();
    h *= 1000003;
    h ^= (url == null) ? 0 : url.hashCode();
    h *= 1000003;
    // Required fields are hashed without a null check, which relies on the constructor's
    // guarantees.
    h ^= id.hashCode();
    h *= 1000003;
    h ^= displayDate.hashCode();
    h *= 1000003;
    h ^= isFreeTier.hashCode();
    h *= 1000003;
    h ^= (bundleUniqueNames == null) ? 0 : bundleUniqueNames.hashCode();
    h *= 1000003;
    h ^= (commentsEnabled == null) ? 0 : commentsEnabled.hashCode();
    h *= 1000003;
    h ^= (contentType == null) ? 0 : contentType.hashCode();
    h *= 1000003;
    h ^= (subtitle == null) ? 0 : subtitle.hashCode();
    h *= 1000003;
    h ^= (performerNames == null) ? 0 : performerNames.hashCode();
    h *= 1000003;
    h ^= (imageCaption == null) ? 0 : imageCaption.hashCode();
    h *= 1000003;
    h ^= (displayDateString == null) ? 0 : displayDateString.hashCode();
    h *= 1000003;
    h ^= (duration == null) ? 0 : duration.hashCode();
    h *= 1000003;
    h ^= (lyrics == null) ? 0 : lyrics.hashCode();
    return h;
  }

}
