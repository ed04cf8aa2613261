/*
 * Wraps a Retrofit API interface over an OkHttp client set up with certificate pinning, an auth
 * header, a user agent, an in-memory cookie jar and an optional disk cache. Calls go either
 * through execute/executeCall, which check connectivity, run synchronously and turn a non-200
 * status into an exception, or through the Rx variants, where Http200Checker and checkResponse
 * check status on the stream. The auth token lives in one interceptor instance shared with any
 * builder passed to configureBuilder, so setAuthToken changes it everywhere; a null token also
 * evicts the cache and clears cookies. User fetches are forwarded to a subscriber given at
 * construction.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;
import com.lanlarix.kit.networking.AuthenticationRESTException;
import com.lanlarix.kit.networking.InternetUnavailableException;
import com.lanlarix.kit.networking.RESTException;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class RestApiClient {
	private static final TaggedLogger LOG = new TaggedLogger(RestApiClient.class);

	private static final TaggedLogger cacheLog = new TaggedLogger("okhttpCache.trace");

	/**
	 * Fingerprint list used for both pinned host patterns; a TLS connection to a matching host
	 * fails unless its certificate chain contains one of these keys.
	 */
	public static final String[] certificatePins = {
			"sha1/vJx6tFmPgwzsJCrfDIbDE6chADI=",
			"sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=",
			"sha256/f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE=",
			"sha256/NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k=",
			"sha256/9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U=",
			"sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=",
			"sha256/XppUPStRYu/5p5snvl23XNqs40A45ZIZqh6h6ta/r/E=",
			"sha256/njN4rRG+22dNXAi+yb8e3UMypgzPUPHlv4+foULwl1g="
	};

	private APIClientRetrofitInterface api;

	private final TaggedLogger log = new TaggedLogger(this);
	private final ReportingLogger errorReporter = new ReportingLogger(this, log);

	// Base Url for Retrofit
	private final String baseUrl;

	/**
	 * A single instance, added to this client in the constructor and to other builders by
	 * configureBuilder, so its token is shared.
	 */
	private final AuthHeaderInterceptor authInterceptor;

	private OkHttpClient httpClient = null;

	private final NetworkStatus networkStatus;

	private String sessionId = null;

	/**
	 * The connectivity source checked before synchronous calls and by addHttpStatusChecker2;
	 * getChanges lets callers react to network changes.
	 */
	public interface NetworkStatus {

		boolean isInternetAvailable3();

		DownloadHelper.DownloadDisallowedReason getDownloadStatus();

		DownloadHelper.DownloadDisallowedReason getStreamingStatus();

		BehaviorSubject<NetworkStatus> getChanges();
	}

	private final Subscriber<User> userSubject;

	/**
	 * @param userSubject used as downstream reporting for api calls of user. The calls that return a single User-object converted to User have to forward that call to the subscribers of userSubject
	 *
	 * @param cacheDir Is OkHttp cache dir stored
	 */
	public RestApiClient(NetworkStatus networkStatus, String baseUrl, String authToken, String appVersionName, Subscriber<User> userSubject, File cacheDir, String sessionId) {
		this.baseUrl = baseUrl;

		this.networkStatus = networkStatus;

		this.userSubject = userSubject;

		authInterceptor = new AuthHeaderInterceptor(authToken);

		// Network interceptors run in the order added, so the auth header is added before the user
		// agent is set; the 60 second limit applies to each read, not to the whole call.
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.certificatePinner(new CertificatePinner.Builder()
						.add("*.media-service.example", certificatePins)
						.add("*.cloudfront.net", certificatePins)
						.build())
				.addNetworkInterceptor(authInterceptor);

		httpClientBuilder.cookieJar(new MemoryCookieJar());

		if (cacheDir != null) {
			// 10 * 1024 * 1024 = 10,485,760 bytes of disk cache; without a directory, responses
			// are not cached.
			httpClientBuilder.cache(new Cache(cacheDir, 10*1024*1024));
		}

		// The authenticated field's false initializer runs before this constructor body, so this
		// assignment is kept even though the field is declared further down.
		if (authToken!=null && !authToken.isEmpty()) authenticated = true;

		httpClientBuilder.addNetworkInterceptor(new UserAgentInterceptor(appVersionName));

		httpClient = httpClientBuilder.build();

		this.sessionId = sessionId;

		// Must run after httpClient is built; otherwise Retrofit makes its own client without
		// these interceptors, pins or cookie jar.
		initRetrofit2();
	}

	/**
	 * The interceptor found in the client is the same object as authInterceptor, so both setToken
	 * calls reach one instance. The flag ends true only when the interceptor is found and the
	 * token is non-empty. An empty token clears the flag, but only null counts as logout and wipes
	 * cache and cookies.
	 */
	public final void setAuthToken(String authToken) {
		/* update the token of httpClient's AuthHeaderInterceptor */

		OkHttpClient httpClient = RestApiClient.this.httpClient;

		boolean interceptorFound = false;

		for (Interceptor i : httpClient.networkInterceptors()) {
			if (i instanceof AuthHeaderInterceptor) {
				((AuthHeaderInterceptor) i).setToken(authToken);
				interceptorFound = true;
				break;
			}
		}

		if (authInterceptor!=null) authInterceptor.setToken(authToken);

		if (!interceptorFound) {
			log.severe2("cannot find interceptor to set authtoken", null);
			authenticated = false;
		} else if (authToken!=null && !authToken.isEmpty()) authenticated = true;
		else authenticated = false;

		// on logout the cached responses and cookies are cleared
		if (authToken==null)
		if (httpClient!=null) {
			Cache okhttpCache = httpClient.cache();

			if (okhttpCache!=null) {
				try {
					logCacheStats2();

					okhttpCache.evictAll();

					logCacheStats2();
				} catch (IOException ioe) {
					if (cacheLog.isSevereEnabled()) cacheLog.severe("Error calling okhttpCache.evictAll()", ioe);
				}
			}

			CookieJar cookieJar = httpClient.cookieJar();
			// Only the jar type this class installs can be cleared; any other type is logged with
			// a stack trace and left as it is.
			if (cookieJar instanceof MemoryCookieJar) {
				MemoryCookieJar memCookieJar = (MemoryCookieJar) cookieJar;

				memCookieJar.clearAll();
			} else {
				if (cacheLog.isSevereEnabled()) cacheLog.severe("cookieJar is not a MemoryBackedCookieJar but: "+cookieJar+", cannot clear it.", new Throwable());
			}
		}
	}

	/**
	 * Returns quietly when there is no client or cache; an IOException from the cache is logged,
	 * not thrown.
	 */
	private void logCacheStats2() {
		OkHttpClient httpClient = RestApiClient.this.httpClient;
		if (httpClient==null) return;
		Cache okhttpCache = httpClient.cache();
		if (okhttpCache==null) return;

		try {
			if (cacheLog.isFineEnabled()) new StringBuilder("---   directory: ").append(okhttpCache.directory());

			NumberFormat format = NumberFormat.getInstance();
			if (cacheLog.isFineEnabled()) new StringBuilder("---   size: ").append(format.format(okhttpCache.size())).append(" / ").append(format.format(okhttpCache.maxSize()));

			if (cacheLog.isFineEnabled()) new StringBuilder("---   requests: ").append(okhttpCache.requestCount());
			if (cacheLog.isFineEnabled()) new StringBuilder("---   network: ").append(okhttpCache.networkCount());
			if (cacheLog.isFineEnabled()) new StringBuilder("---   cache hits: ").append(okhttpCache.hitCount());

			Iterator<String> cacheUrlsIt = okhttpCache.urls();
			while (cacheUrlsIt.hasNext()) {
				cacheUrlsIt.next();
			}
		} catch (IOException ioe) {
			if (cacheLog.isSevereEnabled()) cacheLog.severe("logCacheStats()", "Error logging okhttpCache stats", ioe);
		}
	}

	/**
	 * Evicts cached responses but, unlike a logout through setAuthToken, leaves cookies and the
	 * token alone.
	 */
	public final void clearCache() {
		OkHttpClient httpClient = RestApiClient.this.httpClient;
		if (httpClient==null) return;
		Cache okhttpCache = httpClient.cache();
		if (okhttpCache==null) return;

		try {
			logCacheStats2();

			okhttpCache.evictAll();
		} catch (IOException ioe) {
			if (cacheLog.isSevereEnabled()) cacheLog.severe("Error calling okhttpCache.evictAll()", ioe);
		}
	}

	/**
	 * Sends the token as is in the Authorization header when it is non-null; the field is read on
	 * each request, so setToken takes effect on the next request without rebuilding the client.
	 */
	static final class AuthHeaderInterceptor implements Interceptor {
		private String authToken = null;

		AuthHeaderInterceptor(String authToken) {
			this.authToken = authToken;
		}

		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			if (authToken!=null) {
				// addHeader appends rather than replaces, so a request that already has an
				// Authorization header gets a second one.
				Request requestWithAuth = chain.request().newBuilder().addHeader("Authorization", authToken).build();

				return chain.proceed(requestWithAuth);
			} else {
				return chain.proceed(chain.request()); // no auth header
			}
		}

		public void setToken(String token) {
			authToken = token;
		}
	}

	static final class UserAgentInterceptor implements Interceptor {
		private final String userAgent;

		public UserAgentInterceptor(String userAgent) {
			this.userAgent = userAgent;
		}

		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			Request originalRequest = chain.request();
			// header replaces any existing User-Agent; the constructor passes the app version name
			// as the whole value.
			Request requestWithUserAgent = originalRequest.newBuilder()
					.header("User-Agent", userAgent)
					.build();
			return chain.proceed(requestWithUserAgent);
		}
	}

	private boolean authenticated = false;

	public final boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * Lets another client share the auth header: the same interceptor instance is added, so later
	 * setAuthToken calls reach that client too.
	 */
	public final void configureBuilder(OkHttpClient.Builder builder) {
		builder.addNetworkInterceptor(authInterceptor);
	}

	private void initRetrofit2() {
		/* counteract the error "Expected BEGIN_OBJECT but was BOOLEAN".
		 * using the gson delegating type adapter we can return null if the JsonReader stumbles onto a boolean literal...
		 */
		Gson gson = new GsonBuilder()
			.registerTypeAdapterFactory(new BooleanSafeTypeAdapterFactory())
			.setLenient()
			.create();

		Retrofit.Builder builder =
			new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

		if (httpClient != null) {
			builder.client(httpClient);
		} else {
			if (log.isSevereEnabled()) log.severe("initRetrofit()", "called when httpClient not set", new Throwable());
		}

		Retrofit retrofit = builder.build();

		this.api = retrofit.create(APIClientRetrofitInterface.class);
	}

	/**
	 * @return a retrofit-2 api client
	 */
	public final APIClientRetrofitInterface getApiClient() {
		return api;
	}

	/**
	 * Same as executeCall with no accepted codes, so any status other than 200 throws.
	 */
	public final <T> T execute(Call<T> call) throws IOException, InternetUnavailableException, RESTException {
		return executeCall(call, null);
	}

	/**
	 * @param dontThrowOnStatusCodes status codes that don't cause an exception
	 * @return the retrofit-2 response body
	 */
	public final <T> T executeCall(Call<T> call, int[] dontThrowOnStatusCodes) throws IOException, RESTException, InternetUnavailableException {
		// The call is not sent at all when no network is connected.
		if (!networkStatus.isInternetAvailable3()) {
			throw new InternetUnavailableException();
		}

		Response<T> response = call.execute();

		if (log.isFineEnabled()) new StringBuilder("retrofit REST call to '").append(call.request().url()).append("' returned, response code: ").append(response.code());

		checkStatusCodeAndThrow2(call.request(), response, dontThrowOnStatusCodes);

		// For a 4xx or 5xx code accepted through dontThrowOnStatusCodes, Retrofit's body() is
		// null, so the caller gets null instead of an exception.
		return response.body();
	}

	/**
	 * Connectivity is checked when this method is called, not when the returned stream is
	 * subscribed; the request runs on the io scheduler and any non-200 status becomes an error.
	 */
	public final <T> Observable<Response<T>> addHttpStatusChecker2(Observable<Response<T>> o, int[] dontThrowOnStatusCodes) {
		if (dontThrowOnStatusCodes != null && dontThrowOnStatusCodes.length > 0) {
			if (log.isSevereEnabled()) log.severe("addHttpStatusChecker() does not implement dontThrowOnStatusCodes", new Throwable());
		}

		if (!networkStatus.isInternetAvailable3()) {
			return Observable.error(new InternetUnavailableException());
		}

		return o.subscribeOn(Schedulers.io()).flatMap(new Http200Checker<>());
	}

	static final class Http200Checker<T> implements Func1<Response<T>, Observable<Response<T>>> {
		private static <R> Observable<Response<R>> checkHttp200(Response<R> response) {
			if (response == null) return Observable.error(new RESTException(null, "response null"));

			// Only exactly 200 passes, so 201 or 204 also becomes a RESTException carrying the
			// code, the message and the error body text.
			if (response.code() != 200) {

				String responseErrorBodyString = null;
				try {
					// A failure while reading the error body is logged, and the error is still
					// emitted with a null body string.
					responseErrorBodyString = response.errorBody().string();
				} catch (Throwable t) {
					if (LOG.isSevereEnabled()) LOG.severe("Http200Checker.call()", "error calling response.errorBody().string()", t);
				}

				if (LOG.isSevereEnabled()) LOG.severe("Http200Checker.call()", "response code is " + response.code() + ", message: " + response.message() + ", body: " + response.body() + ", errorBody: " + response.errorBody() + ", responseErrorBodyString: " + responseErrorBodyString, new Throwable());

				return Observable.error(new RESTException(
						response.code(),
						response.message(),
						responseErrorBodyString
				));
			} else {
				return Observable.just(response);
			}
		}

		@SuppressWarnings("Convert2MethodRef")
		@Override
		public final Observable<Response<T>> call(Response<T> tResponse) {
			return checkHttp200(tResponse);
		}
	}

	public final StreamInfo getTrackStream(Integer trackId, String type, String bitrate) throws IOException, RESTException, InternetUnavailableException {
		StreamInfo responseBody = this.execute(api.getTrackStreamWithType(trackId, type, bitrate));

		if (log.isFineEnabled()) new StringBuilder("apiClient.getTrackStream() returned: ").append(responseBody.toString());

		return responseBody;
	}

	public final Observable<StreamInfo> getVideoStreamRx(Integer id, Integer bitrate, String ticketNumber) {
		// A null bitrate stays null; unlike the synchronous methods, this returns the raw API
		// stream with no connectivity or status check.
		String bitrateString = (bitrate!=null ? bitrate.toString() : null);

		if (log.isFineEnabled()) new StringBuilder("calling apiClient.getVideoStreamWithTypeRx(").append(id).append(")...");

		return api.getVideoStreamWithTypeRx(id, bitrateString, ticketNumber);
	}

	/**
	 * Returns the URL only when the urls array has exactly one entry; zero or several entries give
	 * null.
	 */
	public final String getDownloadLink(Integer id, String bitrate) throws IOException, RESTException {
		JsonElement json = executeForJson(api.getDownloadLink(id, bitrate));

		if (log.isFineEnabled()) new StringBuilder("apiClient.getDownloadLink() returned: ").append(json.toString());

		JsonArray urlsArray = json.getAsJsonObject().get("urls").getAsJsonArray();
		if (urlsArray == null || urlsArray.size() != 1) {
			return null;
		} else {
			return urlsArray.get(0).getAsString();
		}
	}

	public final NetworkStatus getNetworkStatus() {
		return networkStatus;
	}

	/**
	 * @return Observable<User> that also updates the userSubject
	 */
	public final Observable<User> getUserObservable() {
		// doOnEach forwards onNext, onError and onCompleted to userSubject, so completion of this
		// request also reaches that subscriber.
		return getApiClient().getUserRx()
				.map(userResponse -> userResponse.user)
				.doOnEach(userSubject)
				;
	}

	public final Single<User> getUser() {
		// Unlike getUserObservable, only success and error are forwarded, since a Single has no
		// separate completion signal.
		return getApiClient().getUserRxSingle()
				.map(userResponse -> userResponse.user)
				.doOnError(userSubject::onError)
				.doOnSuccess(userSubject::onNext)
				;
	}

	public final void setPlatformMarketingOptIn(String updateType, Boolean platformOptIn) {
		UserProfile.MarketingTickboxes tickboxes = new UserProfile.MarketingTickboxes();
		tickboxes.lanlarixMarketingOptIn = platformOptIn;

		putUserWithParams(updateType, tickboxes);
	}

	public final void setChannelMarketingOptIn(String updateType, Boolean mailOkChannels) {
		UserProfile.MarketingTickboxes tickboxes = new UserProfile.MarketingTickboxes();
		tickboxes.channelMarketingOptIn = mailOkChannels;

		putUserWithParams(updateType, tickboxes);
	}

	public final Single<Response<UserResponse>> updateUsername(String updateType, String updateKey) {
		// Returns the request without subscribing and without a status check; the caller must
		// subscribe and can pass the response through checkResponse.
		return putUserRequest(updateType, new UserProfile.MarketingTickboxes(), updateKey);
	}

	/**
	 * Turns a non-200 response into an error Single through checkStatusCodeAndThrow2, with no
	 * request and no accepted codes.
	 */
	public <T> Single<Response<T>> checkResponse(Response<T> t) {
		return checkResponseSafely(t);
	}

	private <T> Single<Response<T>> checkResponseSafely(Response<T> response) {
		Single<Response<T>> result = null;

		try {
			// Exceptions are caught so they reach the stream as Single.error instead of escaping
			// from flatMap.
			checkStatusCodeAndThrow2(null, response, null);

			result = Single.just(response);
		} catch (Throwable t) {
			result = Single.error(t);
		}

		return result;
	}

	/**
	 * The update runs on the io scheduler and its result is only logged; nothing is returned to
	 * the caller of the setters.
	 */
	private void putUserWithParams(String updateType, UserProfile.MarketingTickboxes marketingTickboxes) {
		final UserUpdateRequest updateRequest = new UserUpdateRequest(updateType, marketingTickboxes, null);

		getApiClient().putUser(updateRequest)
				.subscribeOn(Schedulers.io())
				.flatMap(this::checkResponse)
				.subscribe(this::logUserUpdate, this::onUpdateError);
	}

	private void logUserUpdate(Response response) {
		if (log.isFineEnabled()) new StringBuilder("user updated with no error, response: ").append(response.body());
	}

	private void onUpdateError(Throwable throwable) {
	}

	private Single<Response<UserResponse>> putUserRequest(String updateType, UserProfile.MarketingTickboxes marketingTickboxes, String updateKey) {
		final UserUpdateRequest updateRequest = new UserUpdateRequest(updateType, marketingTickboxes, updateKey);

		return getApiClient().putUser(updateRequest);
	}

	static final class BooleanSafeTypeAdapterFactory implements TypeAdapterFactory {
		final class BooleanSafeAdapter<T> extends TypeAdapter<T> {
			protected TypeAdapter<T> delegate;
			private final TypeToken<T> typeToken;

			public BooleanSafeAdapter(TypeAdapter<T> delegate, TypeToken<T> typeToken) {
				this.delegate = delegate;
				this.typeToken = typeToken;
			}

			@Override
			public final void write(JsonWriter out, T value) throws IOException {
				delegate.write(out, value);
			}

			/**
			 * For Boolean or boolean targets the empty first branch falls through to the delegate;
			 * for any other type a JSON true or false is skipped and read as null. Example: a User
			 * field sent as false becomes null.
			 */
			@Override
			public final T read(JsonReader in) throws IOException {
				// "Expected BEGIN_OBJECT but was BOOLEAN"

				if (
						Boolean.class.isAssignableFrom(typeToken.getRawType())
								||
								typeToken.getRawType().equals(Boolean.TYPE)
						) ;

				else if (in.peek() == JsonToken.BOOLEAN) {
					in.skipValue();
					return null;
				}

				return delegate.read(in);
			}
		}

		@Override
		public final <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> type) {
			TypeAdapterFactory thisFactory = this;

			// getDelegateAdapter skips this factory, so the wrapped adapter is the one Gson would
			// otherwise choose and the wrapping does not recurse.
			TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(thisFactory, type);

			return new BooleanSafeAdapter<>(delegateAdapter, (TypeToken<T>) type);
		}
	}

	/**
	 * Sorts the given array in place because binarySearch needs sorted input, so the order of the
	 * caller's array changes.
	 */
	private static int binarySearchStatus(int[] sortedArray, int value) {
		Arrays.sort(sortedArray);

		return Arrays.binarySearch(sortedArray, value);
	}

	/**
	 * @param tCallRequest the request, may be null
	 * @param dontThrowOnStatusCodes status codes that don't cause an exception
	 */
	private void checkStatusCodeAndThrow2(okhttp3.Request tCallRequest, Response<?> response, int[] dontThrowOnStatusCodes) throws RESTException {
		if (log.isFineEnabled()) new StringBuilder("retrofit REST call returned, response code: ").append(response.code());

		// Example: a 404 with accepted codes {404, 204} sorts to {204, 404}, is found at index 1
		// and returns without an exception; a 401 not in that list throws
		// AuthenticationRESTException; a 500 is reported and throws RESTException.
		if (response.code() != 200) {
			if (dontThrowOnStatusCodes!=null) {
				int foundIndex = binarySearchStatus(dontThrowOnStatusCodes, response.code());
				if (foundIndex>=0) return;
			}

			// Auth failures get their own exception type and are not sent to the error reporter.
			if (response.code() == 401 || response.code() == 403) {
				if (log.isInfoEnabled()) {
					new StringBuilder("retrofit call returned failed auth response code ").append(response.code());
					new Throwable();
				}

				String responseErrorString = null;

				try {
					if (response.errorBody()!=null) responseErrorString = response.errorBody().string();
				} catch (Throwable t) {
					// ignore
				}

				throw new AuthenticationRESTException(response.code(),
						responseErrorString,
						tCallRequest);
			} else {
				String errorBodyString = null;

				try {
					if (response.errorBody()!=null) errorBodyString = response.errorBody().string();
				} catch (IOException ioe) {
					// If reading the body fails, the error body object's own string form is used
					// instead.
					errorBodyString = response.errorBody().toString();
				}

				errorReporter.report("checkStatusCodeAndThrow()", "retrofit REST call to '"+(tCallRequest!=null?tCallRequest.url():"(request null)")+"' returned unaccepted response code "+(response!=null?response.code():"null response")+(response!=null?", message: '"+response.message()+"'":"")+", and body: '"+errorBodyString+"'");

				throw new RESTException(response.code(),
					errorBodyString,
					tCallRequest);
			}
		}
	}

	private JsonElement parseJson(Call<?> response) throws IOException, RESTException {
		Response<?> execResponse = response.execute();

		checkStatusCodeAndThrow2(response.request(), execResponse, null);

		// After the status check, the body's string form is parsed again into a JsonElement.
		return new JsonParser().parse(execResponse.body().toString());
	}

	private JsonElement executeForJson(Call<?> response) throws IOException, RESTException {
		// checks response code
		return parseJson(response);
	}
}
