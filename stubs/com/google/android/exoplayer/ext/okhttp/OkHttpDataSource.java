/*
 * Opens one OkHttp request per open call, asking for the spec's byte range through a Range header;
 * read then hands out no more than the bytes left of that range, and close frees the response, so
 * open must come before read.
 */
package com.google.android.exoplayer.ext.okhttp;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for ExoPlayer 1.x's OkHttp extension {@code OkHttpDataSource} (ExoPlayer 1.x is not served
 * by any registry): an {@link HttpDataSource} that reads over the given OkHttp client, asking for
 * the spec's byte range. A response outside 2xx is thrown as an {@link InvalidResponseCodeException}
 * and any other failure as an {@link HttpDataSourceException}.
 */
public class OkHttpDataSource implements HttpDataSource {

  private final OkHttpClient okHttpClient;
  private final String userAgent;
  private final Predicate<String> contentTypePredicate;

  private DataSpec dataSpec;
  private Response response;
  private InputStream responseByteStream;
  private long bytesToRead;
  private long bytesRead;

  /**
   * @param contentTypePredicate Rejects a response whose content type it does not accept; null
   *     accepts all.
   */
  public OkHttpDataSource(OkHttpClient client, String userAgent,
      Predicate<String> contentTypePredicate) {
    this.okHttpClient = client;
    this.userAgent = userAgent;
    this.contentTypePredicate = contentTypePredicate;
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    this.dataSpec = dataSpec;
    this.bytesRead = 0;
    Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
    if (userAgent != null) {
      builder.header("User-Agent", userAgent);
    }
    if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNBOUNDED) {
      String rangeRequest = "bytes=" + dataSpec.position + "-";
      if (dataSpec.length != C.LENGTH_UNBOUNDED) {
        rangeRequest += (dataSpec.position + dataSpec.length - 1);
      }
      builder.header("Range", rangeRequest);
    }
    try {
      response = okHttpClient.newCall(builder.build()).execute();
      responseByteStream = response.body().byteStream();
    } catch (IOException e) {
      throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
          dataSpec, HttpDataSourceException.TYPE_OPEN);
    }

    int responseCode = response.code();
    if (!response.isSuccessful()) {
      InvalidResponseCodeException exception = new InvalidResponseCodeException(responseCode,
          response.headers().toMultimap(), dataSpec);
      closeConnection();
      throw exception;
    }
    String contentType = response.header("Content-Type");
    if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
      closeConnection();
      throw new HttpDataSourceException("Invalid content type: " + contentType, dataSpec,
          HttpDataSourceException.TYPE_OPEN);
    }

    // A server that ignores the range answers 200 with the whole resource: skip to the position.
    long bytesToSkip = responseCode == 200 ? dataSpec.position : 0;
    long contentLength = response.body().contentLength();
    if (dataSpec.length != C.LENGTH_UNBOUNDED) {
      bytesToRead = dataSpec.length;
    } else {
      bytesToRead = contentLength != -1 ? contentLength - bytesToSkip : C.LENGTH_UNBOUNDED;
    }
    try {
      skip(bytesToSkip);
    } catch (IOException e) {
      closeConnection();
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
    }
    return bytesToRead;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
    if (bytesToRead != C.LENGTH_UNBOUNDED) {
      long bytesRemaining = bytesToRead - bytesRead;
      if (bytesRemaining == 0) {
        return -1;
      }
      readLength = (int) Math.min(readLength, bytesRemaining);
    }
    int read;
    try {
      read = responseByteStream.read(buffer, offset, readLength);
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
    }
    if (read == -1) {
      if (bytesToRead != C.LENGTH_UNBOUNDED && bytesToRead != bytesRead) {
        throw new HttpDataSourceException(new EOFException(), dataSpec,
            HttpDataSourceException.TYPE_READ);
      }
      return -1;
    }
    bytesRead += read;
    return read;
  }

  @Override
  public void close() {
    closeConnection();
  }

  private void skip(long bytesToSkip) throws IOException {
    byte[] skipBuffer = new byte[4096];
    while (bytesToSkip > 0) {
      int read = responseByteStream.read(skipBuffer, 0, (int) Math.min(bytesToSkip, skipBuffer.length));
      if (read == -1) {
        throw new EOFException();
      }
      bytesToSkip -= read;
    }
  }

  private void closeConnection() {
    if (response != null) {
      response.close();
      response = null;
      responseByteStream = null;
    }
  }
}
