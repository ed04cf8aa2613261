/*
 * Retrofit service interface that declares the app's REST endpoints relative to the client's base
 * URL, with each method building one HTTP request from its annotations. The return type picks how
 * the request runs: a Call is executed by the caller (PlaybackLogManager runs userLog
 * synchronously with execute()), while Observable and Single go through the RxJava adapter.
 * Wrapping the body in Response<T> lets callers read the status code and headers; a bare body type
 * yields only the parsed body. Several endpoints (login, user, playlist add and remove) are
 * declared in both forms so callers can use either style against the same URL.
 */
package com.lanlarix.kit.networking;

import com.google.gson.JsonElement;
import com.lanlarix.kit.database.model.Artist;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.AlbumsResponse;
import unnamed.CategoriesResponse;
import unnamed.ListOfBundles;
import unnamed.CollectionsResponse;
import unnamed.CommentRequest;
import unnamed.CommentsResponse;
import unnamed.ContentTabsResponse;
import unnamed.ContentsResponse;
import unnamed.DeviceUpdateRequest;
import unnamed.IapReceiptValidationRequest;
import unnamed.IapReceiptValidationResponse;
import unnamed.ListOfSocialPosts;
import unnamed.LoginResponse;
import unnamed.PlaybackLogs;
import unnamed.StreamInfo;
import unnamed.UserProfile;
import unnamed.UserResponse;
import unnamed.UserUpdateRequest;
import unnamed.VerifyEmailRequest;
import unnamed.VideosResponse;
import unnamed.VipPostsResponse;
import rx.Observable;
import rx.Single;

public interface APIClientRetrofitInterface
{
	/**
	 * trackId is substituted into the path; channel and type become query parameters, and Retrofit
	 * leaves out any query parameter whose value is null.
	 */
	@GET("v1/user/streaming/{trackId}")
	public Call<StreamInfo> getTrackStreamWithType(@Path("trackId") Integer trackId, @Query("channelIdentifier") String channel, @Query("type") String type);
	
	// Streaming Rx
	@GET("v1/user/streaming/video/{videoId}")
	public Observable<StreamInfo> getVideoStreamWithTypeRx(@Path("videoId") Integer videoId, @Query("channelIdentifier") String channel, @Query("videoType") String videoType);
	
	@GET("v1/artist/{artistCleanName}?streamingProtocol=dash")
	public Call<Artist> getArtist(@Path("artistCleanName") String artistCleanName);
	
	/**
	 * Same URL shape as the String overload, with the numeric id in the path segment; Java picks
	 * the overload from the argument type.
	 */
	@GET("v1/artist/{artistId}?streamingProtocol=dash")
	public Call<Artist> getArtist(@Path("artistId") Integer artistId);
	
	/**
	 * The device GUID travels as the X-DEVICE-GUID header while the profile is serialised as the
	 * JSON body.
	 */
	@POST("v1/user/login")
	public Call<LoginResponse> login(@Body UserProfile profile, @Header("X-DEVICE-GUID") String deviceGUID);
	
	/**
	 * Response<LoginResponse> lets the caller inspect a failed login's status code rather than
	 * only the parsed body.
	 */
	@POST("v1/user/login")
	public Observable<Response<LoginResponse>> loginRx(@Body UserProfile profile, @Header("X-DEVICE-GUID") String deviceGUID);
	
	/**
	 * Three declarations hit GET v1/user (Call, Observable and Single) and differ only in how the
	 * caller consumes the result.
	 */
	@GET("v1/user")
	public Call<UserResponse> getUser();
	
	@GET("v1/user")
	public Observable<UserResponse> getUserRx();
	
	/**
	 * JsonElement keeps the body as an untyped Gson tree, so callers pick the link fields out
	 * themselves.
	 */
	@GET("v1/user/download/{trackId}")
	public Call<JsonElement> getDownloadLink(@Path("trackId") Integer trackId, @Query("channelIdentifier") String channel);
	
	@GET("v1/artist/{artistId}/categories")
	public Call<CategoriesResponse> listArtistCategories(@Path("artistId") Integer artistId);
	
	/**
	 * Both path segments are filled from strings; a null includeContentIds drops the query
	 * parameter entirely.
	 */
	@GET("v1/artist/{artistName}/collections/{contentType}")
	public Call<CollectionsResponse> listCollectionsForArtistOfContentType(@Path("artistName") String artistName, @Path("contentType") String contentType, @Query("includeContentIds") Boolean includeContentIds);
	
	@GET("v1/artist/{artistName}/contents/{contentType}")
	public Call<ContentsResponse> listContentsForArtistOfContentType(@Path("artistName") String artistName, @Path("contentType") String contentType);
	
	@GET("v1/artist/{artistId}/albums")
	public Call<AlbumsResponse> listArtistAlbums(@Path("artistId") Integer artistId);
	
	@GET("v1/artist/{artistId}/videos")
	public Call<VideosResponse> listArtistVideos(@Path("artistId") Integer artistId);
	
	/**
	 * Takes a primitive int, so a channel id must always be supplied.
	 */
	@GET("v1/channel/{channelId}/bundles")
	public Call<ListOfBundles> getChannelBundlesAndPlans(@Path("channelId") int channelId);
	
	// Channel bundles with associated plans Rx
	@GET("v1/channel/{channelIdentifier}/bundlePlans/google")
	public Single<Response<ListOfBundles>> getChannelIAPBundlesAndPlans(@Path("channelIdentifier") int channelId);
	
	@POST("v1/user/register")
	public Observable<Response<JsonElement>> registerRx(@Body UserProfile profile, @Header("X-DEVICE-GUID") String deviceGUID);
	
	/**
	 * Call<Void> discards the body, so success can only be judged from the status code.
	 */
	@POST("v1/user/playlist/{playlistName}/{trackId}")
	public Call<Void> addToPlaylist(@Path("playlistName") String playlistName, @Path("trackId") Integer trackId);
	
	@POST("v1/user/playlist/{playlistName}/{trackId}")
	public Observable<Response<Void>> addToPlaylistRx(@Path("playlistName") String playlistName, @Path("trackId") Integer trackId);
	
	@DELETE("v1/user/playlist/{playlistName}/{trackId}")
	public Call<Void> removeFromPlaylist(@Path("playlistName") String playlistName, @Path("trackId") Integer trackId);
	
	@DELETE("v1/user/playlist/{playlistName}/{trackId}")
	public Observable<Response<Void>> removeFromPlaylistRx(@Path("playlistName") String playlistName, @Path("trackId") Integer trackId);
	
	/**
	 * Returns the playlist as a raw JSON tree rather than a typed model.
	 */
	@GET("v1/user/playlist/{playlistName}")
	public Call<JsonElement> getPlaylist(@Path("playlistName") String playlistName);
	
	@PUT("v1/user")
	public Single<Response<UserResponse>> putUser(@Body UserUpdateRequest updateRequestBody);
	
	/**
	 * PlaybackLogManager executes this synchronously with one log per request and deletes the
	 * stored row only on status 200.
	 */
	@POST("v1/user/log")
	public Call<ResponseBody> userLog(@Body PlaybackLogs logs);
	
	// Get channel content links
	@GET("v1/channel/{channelCleanName}/links")
	public Call<ContentTabsResponse> getContentTabs(@Path("channelCleanName") String cleanName, @Query("type") String dynamicFileName);
	
	@GET("v1/version")
	public Single<Response<JsonElement>> getVersionRx();
	
	/**
	 * User-Agent and device GUID are supplied per call as headers alongside the JSON body.
	 */
	@PUT("v1/user/device")
	public Single<Response<Void>> sendFirebaseTokenToServer(@Header("User-Agent") String userAgent, @Header("X-DEVICE-GUID") String deviceGUID, @Body DeviceUpdateRequest request);
	
	@POST("v1/user/verify-email-request")
	public Observable<Response<Void>> verifyEmailRequest(@Body VerifyEmailRequest email);
	
	@GET("v1/user")
	public Single<UserResponse> getUserRxSingle();
	
	@POST("v1/user/iap/receipt")
	public Observable<Response<IapReceiptValidationResponse>> validateIAPReceipt(@Body IapReceiptValidationRequest request);
	
	// Comments
	@GET("v1/comments/{postId}")
	public Observable<Response<CommentsResponse>> getCommentsForPostRx(@Path("postId") Integer postId, @Query("offset") int offset, @Query("limit") int limit, @Header("channel-uniqueName") String channel);
	
	@GET("v1/comments/{postId}/{parentCommentId}")
	public Observable<Response<CommentsResponse>> getChildCommentsRx(@Path("postId") int postId, @Path("parentCommentId") int parentCommentId, @Query("offset") int offset, @Query("limit") int limit, @Header("channel-uniqueName") String channel);
	
	/**
	 * Posting with only postId creates a top-level comment; the two-segment variant below attaches
	 * a reply to parentCommentId.
	 */
	@POST("v1/comments/{postId}")
	public Observable<Response<JsonElement>> postTopLevelComment(@Path("postId") int postId, @Body CommentRequest commentRequest);
	
	@POST("v1/comments/{postId}/{parentCommentId}")
	public Observable<Response<JsonElement>> postChildComment(@Path("postId") int postId, @Path("parentCommentId") int parentCommentId, @Body CommentRequest commentRequest);
	
	@GET("v1/artist/{channelId}/buzz")
	public Observable<Response<ListOfSocialPosts>> listSocialPostsRx(@Path("channelId") Integer channelId, @Query("offset") int offset, @Query("limit") int limit);
	
	/**
	 * The fixed videoType=dash query is combined with the offset and limit paging parameters.
	 */
	@GET("v1/artist/{channelId}/VIP?videoType=dash")
	public Observable<Response<VipPostsResponse>> listVipPostsRx(@Path("channelId") Integer channelId, @Query("offset") int offset, @Query("limit") int limit);
}
