/*
 * Puts the phone's own services in place for a run of the app under Robolectric: the contacts
 * provider (ContactsProvider), the call-log, media and calendar providers (DeviceProvider), the
 * phone's Google account on AccountManager, and the postcode service (PostcodeServer).
 * Call install() inside the Robolectric environment (a test's @Before, or the start program)
 * before any activity runs. Providers and the account belong to one test; the postcode server is
 * started once per JVM.
 */
package phonehost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAccountManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProviderClient;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

public class PhoneHost {

	/** The phone's Google account (an example address: no real mailbox). */
	public static final String ACCOUNT_NAME = "owner@example.com";
	public static final String ACCOUNT_TYPE = "com.google";

	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
		if (client == null) {
			Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
			Robolectric.buildContentProvider(DeviceProvider.class).create(
					CallLog.AUTHORITY + ";" + MediaStore.AUTHORITY + ";" + CalendarContract.AUTHORITY);
		} else {
			client.close();
		}
		AccountManager am = AccountManager.get(app);
		if (am.getAccountsByType(ACCOUNT_TYPE).length == 0) {
			ShadowAccountManager shadow = Shadows.shadowOf(am);
			shadow.addAuthenticator(ACCOUNT_TYPE);
			shadow.addAccount(new Account(ACCOUNT_NAME, ACCOUNT_TYPE));
		}
		PostcodeServer.start();
	}
}
