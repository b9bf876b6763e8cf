/*
 * Stand-in for the support library's android.support.v4.app.NotificationCompat: Maven Central
 * serves only support-v4 r7, which has no Builder.build(). It hands the work to the platform's
 * Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

	/**
	 * Offers only icon and title setters, unlike the support library's builder, which has many
	 * more.
	 */
	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
