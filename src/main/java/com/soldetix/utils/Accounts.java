/*
 * Returns accounts from the system AccountManager: every account when EmulatorDetector reports an
 * emulator, otherwise only accounts of type "com.google".
 */
package com.soldetix.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class Accounts {

	public static Account[] getGoogleAccounts(Context context) {
		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		return EmulatorDetector.isEmulator()
				? accountManager.getAccounts()
				: accountManager.getAccountsByType("com.google");
	}
}
