package com.fenberix.onkotool.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.fenberix.onkotool.AppTestRunner;
import com.fenberix.onkotool.R;
import com.fenberix.onkotool.Search_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Broadcasts a push message, runs the service that the receiver starts, and returns the
     * notification that it posted, if any.
     */
    private Notification deliver(String extra, String value) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(extra, value));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensSearch() {
        Notification n = deliver("message", "{\"m\":\"Your request is ready\"}");

        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals("Your request is ready", shadowOf(n).getContentText().toString());
        PendingIntent tap = n.contentIntent;
        assertEquals(Search_Screen.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherMessageTypes() {
        assertNull(deliver("note", "no message key"));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());

        String text = shadowOf(deliver("message_type", "send_error")).getContentText().toString();
        assertEquals("Send error: ", text.substring(0, 12));
        text = shadowOf(deliver("message_type", "deleted_messages")).getContentText().toString();
        assertEquals("Deleted messages on server: ", text.substring(0, 28));
    }
}
