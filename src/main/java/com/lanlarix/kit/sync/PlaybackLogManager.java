/*
 * Records playback events as PlaybackLog rows in a local ORMLite table and uploads them to the
 * server on a background thread. storePlaybackLog fills a row with GMT date and time strings and
 * elapsed seconds, saves it, then asks startReportingThread2 to launch an uploader if none is
 * registered and the network check passes. The uploader sends each stored row in its own userLog
 * call, deletes the rows the server answers with 200 and leaves the others for a later run. The
 * lock and thread reference are static, so every instance shares one uploader slot, which the
 * upload loop clears in its finally block.
 */
package com.lanlarix.kit.sync;

import com.j256.ormlite.dao.Dao;
import com.lanlarix.kit.database.model.PlaybackLog;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.ResponseBody;

import retrofit2.Response;

import unnamed.RestApiClient;
import unnamed.DaoProvider;
import unnamed.PlaybackLogs;
import unnamed.TaggedLogger;

public class PlaybackLogManager
{
	private static final TaggedLogger logger = new TaggedLogger(PlaybackLogManager.class.getSimpleName());
	
	private final DaoProvider							databaseHelper;
	/**
	 * Used only for the internet-availability check before starting an upload.
	 */
	private final RestApiClient.NetworkStatus 				apiClientProvider;
	/**
	 * Supplies the Retrofit client the upload thread uses.
	 */
	private final RestApiClient 							apiClientSource;
	/**
	 * Only Boolean.TRUE enables uploading; false or null makes the reporting thread return at
	 * once.
	 */
	private final Boolean									uploadEnabled;
	
	public PlaybackLogManager(DaoProvider databaseHelper, RestApiClient.NetworkStatus apiClientProvider, RestApiClient apiClientSource, Boolean uploadEnabled) {
		this.databaseHelper 	= databaseHelper;
		this.apiClientProvider 	= apiClientProvider;
		this.apiClientSource 	= apiClientSource;
		this.uploadEnabled 		= uploadEnabled;
	}
	
	public enum SourceType {
		ONLINE,
		OFFLINE
	}
	
	/**
	 * Static, so the guard against a second uploader spans all PlaybackLogManager instances.
	 */
	private static ReportingThread 			reportingThread 		= null;
	private static final ReentrantLock 		lock 					= new ReentrantLock();
	private static final DateFormat 		dateFormat				= new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
	private static final DateFormat 		timeFormat				= new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
	
	static {
		// GMT makes the stored date and time strings independent of the device's time zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	final class ReportingThread extends Thread
	{
		/**
		 * Set by cancel() and checked only after a row has been handled, so an in-flight request
		 * always completes first.
		 */
		private boolean cancelled = false;
		
		private ReportingThread()
		{
			super("PlayerEventLogReporter");
		}
		
		@Override
		public final void run()
		{
			if(!Boolean.TRUE.equals(uploadEnabled)) return;
			
			try 
			{
				// The DAO and client are fetched once per run and reused for every row.
				Dao<PlaybackLog, Integer> dao 	= getDao();
				APIClientRetrofitInterface client = apiClientSource.getApiClient();
				
				int attempted 			= 0;
				int success 			= 0;
				// queryForAll loads every stored row up front; rows created while this loop runs
				// wait for a later run.
				for (PlaybackLog playbackLog : dao.queryForAll())
				{
					attempted++;
					
					if(logger.isFineEnabled()) {
						new StringBuilder(" sending log: ").append(playbackLog);
					}
					
					// Each request carries a one-element list, so a failure affects only that row.
					PlaybackLogs logs 		= new PlaybackLogs();
					logs.logs 				= new ArrayList<>();
					
					logs.logs.add(playbackLog);
					
					// Runs synchronously on this thread; an I/O failure jumps to the catch block,
					// leaving that row and all later rows stored.
					Response<ResponseBody> response = client
						.userLog(logs)
						.execute();
					
					// Only exactly 200 deletes the row; any other code, including other 2xx codes,
					// keeps it to be re-sent next time.
					if(response.code() == 200) {
						success++;
						dao.delete(playbackLog);
					} else {
						if (logger.isSevereEnabled()) {
							logger.severe("ReportingThread.run()", "failed to submit playbackLog, server responded with: '" + response + "' whilst sending playbackLog: '" + playbackLog + "'");
						}
					}
					
					if(this.cancelled) break;
				}
				
				if(logger.isFineEnabled()) {
					new StringBuilder("log sending done, attempted: ").append(attempted).append(", sentOk: ").append(success).append(", cancel: ").append(cancelled);
				}
			}
			catch(Throwable t)
			{
				if (logger.isSevereEnabled()) {
					logger.severe("ReportingThread.run()", "error sending logs", t);
				}
			} finally {
				// Clears the shared slot so a later startReportingThread2 call can start a new
				// uploader.
				resetReportingThread();
			}
		}
		
		private void cancel() {
			this.cancelled = true;
		}
	}
	
	/**
	 * tryLock does not wait: if another thread holds the lock the call returns without starting
	 * anything, and the next storePlaybackLog tries again.
	 */
	public final void startReportingThread2() {
		if(lock.tryLock())
		{
			try {
				// An uploader is already registered, so nothing is started.
				if(reportingThread != null) return;
				
				if (apiClientProvider.isInternetAvailable3()) {
					reportingThread = new ReportingThread();
					
					reportingThread.start();
				}
			} finally {
				lock.unlock();
			}
		}
	}
	
	/**
	 * Uses a blocking lock so the clearing is never skipped, unlike the tryLock in
	 * startReportingThread2.
	 */
	private static void resetReportingThread() {
		lock.lock();
		
		try {
			reportingThread = null;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Only raises the flag; the thread stops after the row it is currently sending.
	 */
	public static void cancelReporting() {
		if(reportingThread == null) return;
		
		lock.lock();
		
		try {
			if(reportingThread != null) reportingThread.cancel();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Builds and stores one log row, then triggers an upload attempt;
	 * sessionStartEpochTimestampMillis is in milliseconds.
	 */
	public final void storePlaybackLog(String uniqueIdentifier, Integer trackId, long sessionStartEpochTimestampMillis, PlaybackLog.EventType xEvent, Integer xSpos, SourceType sourceType)
	{
		try
		{
			PlaybackLog playbackLog = new PlaybackLog();
			
			playbackLog.trackId 		= trackId;
			playbackLog.xEvent 			= xEvent;
			playbackLog.uniqueIdentifier = uniqueIdentifier;
			playbackLog.xSpos 			= xSpos;
			
			final long currentTimeMillis = System.currentTimeMillis();
			
			// Epoch seconds, truncated by integer division.
			playbackLog.timeStamp 		= currentTimeMillis / 1000;
			
			final Date now 				= new Date(currentTimeMillis);
			
			playbackLog.date 			= dateFormat.format(now);
			playbackLog.time 			= timeFormat.format(now);
			
			playbackLog.sourceType 		= sourceType;
			
			// Both values are truncated to seconds before subtracting: now 1000125000 ms gives
			// 1000125, start 1000000500 ms gives 1000000, so xDuration is 125.
			playbackLog.xDuration 		= playbackLog.timeStamp - (sessionStartEpochTimestampMillis / 1000);
			
			Dao<PlaybackLog, Integer> dao = this.getDao();
			// The row is written before the upload starts, so it survives if sending fails.
			dao.create(playbackLog);
			
			if(logger.isFineEnabled()) {
				new StringBuilder("stored playbackLog report '").append(playbackLog).append("', calling startReportingThread()...");
			}
			
			this.startReportingThread2();
		}
		catch(Throwable t) {
			if (logger.isSevereEnabled()) {
				logger.severe("report()", "error building and storing playbackLog report with uniqueIdentifier '" + uniqueIdentifier + "'", t);
			}
		}
	}
	
	/**
	 * Looks the DAO up from the provider on each call.
	 */
	private Dao<PlaybackLog, Integer> getDao() throws SQLException {
		return this.databaseHelper.getDao(PlaybackLog.class);
	}
}
