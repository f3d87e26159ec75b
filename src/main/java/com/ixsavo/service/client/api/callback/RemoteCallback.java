/*
 * Binder callback contract: onResult passes a column map, a row count, a cursor string and a row
 * list, while onFinished carries no data.
 */
package com.ixsavo.service.client.api.callback;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface RemoteCallback extends IInterface
{
	void onFinished() throws RemoteException;

	void onResult(Map columns, long numRows, String cursor, List resultRows) throws RemoteException;
}
