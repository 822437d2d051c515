package com.drarivel.zwtzflib;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the contact list for changes (the contact screens keep a field of this type).
 */
public class ContactsContentObserver extends ContentObserver {

	public ContactsContentObserver(Handler handler) {
		// The handler sets the thread for change callbacks; onChange is not overridden here.
		super(handler);
	}
}
