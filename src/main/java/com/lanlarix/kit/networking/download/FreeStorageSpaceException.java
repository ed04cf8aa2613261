/*
 * Checked exception for a storage shortfall: either a plain message, or the path, storage type and
 * required and available byte counts exposed as public fields.
 */
package com.lanlarix.kit.networking.download;

import unnamed.DownloadHelper;

public class FreeStorageSpaceException extends Exception
{
	public FreeStorageSpaceException(String message)
	{
		super(message);
	}
	
	/**
	 * Calls no super constructor with a message, so getMessage returns null; callers must read the
	 * fields instead.
	 */
	public FreeStorageSpaceException(String path, DownloadHelper.StorageType storage, long requiredBytes, long availableBytes)
	{
		this.path 				= path;
		this.storage 			= storage;
		this.requiredBytes 		= requiredBytes;
		this.availableBytes 	= availableBytes;
	}
	
	public String 							path;
	public DownloadHelper.StorageType 		storage;
	public long 							requiredBytes;
	public long 							availableBytes;
}
