// Stand-in for the sharing SDK's share dialog (cn.sharesdk.onekeyshare.OnekeyShare): hands the
// title and text on to Android's ACTION_SEND chooser, whose apps do the sharing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String mNotificationTitle;
	private String mTitle;
	private String mText;

	/** The title heads the chooser; the icon has no place there. */
	public void setNotification(int icon, String title) {
		mNotificationTitle = title;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	// The SDK's own platforms use what follows; a plain text share has no field for it. The
	// picture stays out too: a file:// address may not leave the app on Android 7 and later.

	public void setAddress(String address) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	/** The chooser always shows: there is no silent share. */
	public void setSilent(boolean silent) {
	}

	/** The user picks the app in the chooser. */
	public void setPlatform(String platform) {
	}

	/** The chooser tells no result, so there is nothing to call back. */
	public void setCallback(Object callback) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mText);
		Intent chooser = Intent.createChooser(send, mNotificationTitle);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
