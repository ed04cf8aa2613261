/*
 * ORMLite and Gson mapping for an artist row keyed by a non-null Integer id: profile text, image
 * and link URLs, counters, feature switches and a lazily loaded album list. @SerializedName sets
 * the JSON key where it differs from the field name. @Expose marks the fields kept by
 * DatabaseModel.getJSONStringExposedOnly; the counters, isFeatured, twitterUsername, urlString and
 * the album collection lack it, so they appear only in the full JSON from getJSONString. Boxed
 * Integer and Boolean fields may be null, while primitive booleans stay false when the JSON leaves
 * them out.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.lanlarix.kit.database.model.Album;

import java.util.Collection;

public class ArtistEntity extends DatabaseModel<Integer> {
    protected ArtistEntity() {
        // ORMLite needs a no-arg constructor
    }

    /**
     * Exposed, and read or written as artistId in JSON while the column stays id; ORMLite requires
     * it to be non-null as the primary key.
     */
    public static final String COLUMN_NAME_id = "id";
    @Expose
    @SerializedName("artistId")
    @DatabaseField(columnName = COLUMN_NAME_id, canBeNull = false, id = true)
    public Integer id;

    public static final String COLUMN_NAME_name = "name";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_name, canBeNull = true)
    public String name;

    public static final String COLUMN_NAME_imageURLString = "imageURLString";
    @Expose
    @SerializedName("imageUrl")
    @DatabaseField(columnName = COLUMN_NAME_imageURLString, canBeNull = true)
    public String imageURLString;

    public static final String COLUMN_NAME_carbonCount = "carbonCount";
    @DatabaseField(columnName = COLUMN_NAME_carbonCount, canBeNull = true)
    public Integer carbonCount;

    public static final String COLUMN_NAME_isFeatured = "isFeatured";
    @SerializedName("featured")
    @DatabaseField(columnName = COLUMN_NAME_isFeatured, canBeNull = false)
    public boolean isFeatured;

    public static final String COLUMN_NAME_isVIP = "isVIP";
    @Expose
    @SerializedName("vip")
    @DatabaseField(columnName = COLUMN_NAME_isVIP, canBeNull = false)
    public boolean isVIP;

    public static final String COLUMN_NAME_isBuzz = "isBuzz";
    @Expose
    @SerializedName("buzz")
    @DatabaseField(columnName = COLUMN_NAME_isBuzz, canBeNull = true)
    public boolean isBuzz;

    public static final String COLUMN_NAME_vipPostCount = "vipPostCount";
    @DatabaseField(columnName = COLUMN_NAME_vipPostCount, canBeNull = true)
    public Integer vipPostCount;

    public static final String COLUMN_NAME_songsFundedCount = "songsFundedCount";
    @DatabaseField(columnName = COLUMN_NAME_songsFundedCount, canBeNull = true)
    public Integer songsFundedCount;

    /**
     * The JSON key supafans maps onto this field; like the other counters, it is not exposed.
     */
    public static final String COLUMN_NAME_superfanCount = "superfanCount";
    @SerializedName("supafans")
    @DatabaseField(columnName = COLUMN_NAME_superfanCount, canBeNull = true)
    public Integer superfanCount;

    /**
     * Gson fills this field from the JSON key twitterUrl, so it holds whatever that key carries.
     */
    public static final String COLUMN_NAME_twitterUsername = "twitterUsername";
    @SerializedName("twitterUrl")
    @DatabaseField(columnName = COLUMN_NAME_twitterUsername, canBeNull = true)
    public String twitterUsername;

    public static final String COLUMN_NAME_subscriberCount = "subscriberCount";
    @DatabaseField(columnName = COLUMN_NAME_subscriberCount, canBeNull = true)
    public Integer subscriberCount;

    public static final String COLUMN_NAME_streamingSongsCount = "streamingSongsCount";
    @DatabaseField(columnName = COLUMN_NAME_streamingSongsCount, canBeNull = true)
    public Integer streamingSongsCount;

    public static final String COLUMN_NAME_domain = "domain";
    @Expose
    @SerializedName("domain")
    @DatabaseField(columnName = COLUMN_NAME_domain, canBeNull = true)
    public String domain;

    /**
     * The JSON key is the all-lowercase cleanname, differing from the field name only in case.
     */
    public static final String COLUMN_NAME_cleanName = "cleanName";
    @Expose
    @SerializedName("cleanname")
    @DatabaseField(columnName = COLUMN_NAME_cleanName, canBeNull = true)
    public String cleanName;

    /**
     * Filled from the JSON key themeColor and stored as the string received.
     */
    public static final String COLUMN_NAME_themeColorHEXCode = "themeColorHEXCode";
    @Expose
    @SerializedName("themeColor")
    @DatabaseField(columnName = COLUMN_NAME_themeColorHEXCode, canBeNull = true)
    public String themeColorHEXCode;

    public static final String COLUMN_NAME_urlString = "urlString";
    @SerializedName("artistUrl")
    @DatabaseField(columnName = COLUMN_NAME_urlString, canBeNull = true)
    public String urlString;

    public static final String COLUMN_NAME_information = "information";
    @Expose
    @SerializedName("info")
    @DatabaseField(columnName = COLUMN_NAME_information, canBeNull = true)
    public String information;

    public static final String COLUMN_NAME_welcomeVideoURLString = "welcomeVideoURLString";
    @Expose
    @SerializedName("welcomeVideo")
    @DatabaseField(columnName = COLUMN_NAME_welcomeVideoURLString, canBeNull = true)
    public String welcomeVideoURLString;

    public static final String COLUMN_NAME_backgroundImageURLString = "backgroundImageURLString";
    @Expose
    @SerializedName("backgroundImageUrl")
    @DatabaseField(columnName = COLUMN_NAME_backgroundImageURLString, canBeNull = true)
    public String backgroundImageURLString;

    public static final String COLUMN_NAME_supportEmailAddress = "supportEmailAddress";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_supportEmailAddress, canBeNull = true)
    public String supportEmailAddress;

    public static final String COLUMN_NAME_customPoweredByUrl = "customPoweredByUrl";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_customPoweredByUrl, canBeNull = true)
    public String customPoweredByUrl;

    public static final String COLUMN_NAME_customPoweredByText = "customPoweredByText";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_customPoweredByText, canBeNull = true)
    public String customPoweredByText;

    public static final String COLUMN_NAME_customPoweredByImageUrl = "customPoweredByImageUrl";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_customPoweredByImageUrl, canBeNull = true)
    public String customPoweredByImageUrl;

    public static final String COLUMN_NAME_faqUrl = "faqUrl";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_faqUrl, canBeNull = true)
    public String faqUrl;

    public static final String COLUMN_NAME_eulaUrl = "eulaUrl";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_eulaUrl, canBeNull = true)
    public String eulaUrl;

    /**
     * Primitive and non-null in the table: a missing stream key in JSON leaves it false, as a
     * missing downloads key does for the next field.
     */
    public static final String COLUMN_NAME_hasStreamEnabled = "hasStreamEnabled";
    @Expose
    @SerializedName("stream")
    @DatabaseField(columnName = COLUMN_NAME_hasStreamEnabled, canBeNull = false)
    public boolean hasStreamEnabled;

    public static final String COLUMN_NAME_hasDownloadsEnabled = "hasDownloadsEnabled";
    @Expose
    @SerializedName("downloads")
    @DatabaseField(columnName = COLUMN_NAME_hasDownloadsEnabled, canBeNull = false)
    public boolean hasDownloadsEnabled;

    /**
     * The description strings below use shortened JSON keys ending in Desc.
     */
    public static final String COLUMN_NAME_vipDescription = "vipDescription";
    @Expose
    @SerializedName("vipDesc")
    @DatabaseField(columnName = COLUMN_NAME_vipDescription, canBeNull = true)
    public String vipDescription;

    public static final String COLUMN_NAME_premiumDescription = "premiumDescription";
    @Expose
    @SerializedName("premiumDesc")
    @DatabaseField(columnName = COLUMN_NAME_premiumDescription, canBeNull = true)
    public String premiumDescription;

    public static final String COLUMN_NAME_streamingDescription = "streamingDescription";
    @Expose
    @SerializedName("streamingDesc")
    @DatabaseField(columnName = COLUMN_NAME_streamingDescription, canBeNull = true)
    public String streamingDescription;

    public static final String COLUMN_NAME_promoVideoUrl = "promoVideoUrl";
    @Expose
    @SerializedName("promoVideoUrl")
    @DatabaseField(columnName = COLUMN_NAME_promoVideoUrl, canBeNull = true)
    public String promoVideoUrl;

    public static final String COLUMN_NAME_promoVideoCoverImageUrl = "promoVideoCoverImageUrl";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_promoVideoCoverImageUrl, canBeNull = true)
    public String promoVideoCoverImageUrl;

    /**
     * Boxed Boolean, so null stays distinct from false when the JSON omits the key or the column
     * holds no value.
     */
    public static final String COLUMN_NAME_showChannelMarketingOption = "showChannelMarketingOption";
    @Expose
    @SerializedName("showChannelMarketingOption")
    @DatabaseField(columnName = COLUMN_NAME_showChannelMarketingOption, canBeNull = true)
    public Boolean showChannelMarketingOption;

    /**
     * The JSON key matches the field name exactly, as with the field above.
     */
    public static final String COLUMN_NAME_showLanlaRixMarketingOption = "showLanlaRixMarketingOption";
    @Expose
    @SerializedName("showLanlaRixMarketingOption")
    @DatabaseField(columnName = COLUMN_NAME_showLanlaRixMarketingOption, canBeNull = true)
    public Boolean showLanlaRixMarketingOption;

    public static final String COLUMN_NAME_showPoweredByLanlaRix = "showPoweredByLanlaRix";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_showPoweredByLanlaRix, canBeNull = true)
    public Boolean showPoweredByLanlaRix;

    public static final String COLUMN_NAME_commercialEntityName = "commercialEntityName";
    @Expose
    @SerializedName("commercialEntityName")
    @DatabaseField(columnName = COLUMN_NAME_commercialEntityName, canBeNull = true)
    public String commercialEntityName;

    /**
     * Exposed with the field name as its JSON key; it stays null when never set.
     */
    public static final String COLUMN_NAME_preventAnalyticsOptinOnFirstLaunch = "preventAnalyticsOptinOnFirstLaunch";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_preventAnalyticsOptinOnFirstLaunch, canBeNull = true)
    public Boolean preventAnalyticsOptinOnFirstLaunch;

    /**
     * Albums whose foreign artist is this row, fetched lazily and ordered by the column named in
     * AlbumEntity.COLUMN_NAME_year, newest year first; not exposed.
     */
    public static final String COLUMN_NAME_albums = "albums";
    @ForeignCollectionField(orderColumnName = AlbumEntity.COLUMN_NAME_year, orderAscending = false, eager = false)
    public Collection<Album> albums;

    /**
     * Boxed and nullable, so it can stay unset when the JSON omits it.
     */
    public static final String COLUMN_NAME_hasPurchaseableBundles = "hasPurchaseableBundles";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_hasPurchaseableBundles, canBeNull = true)
    public Boolean hasPurchaseableBundles;

}
