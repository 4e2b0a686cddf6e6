/*
 * Robolectric tests of push messages, the in-app alert, the notification lists and the topic
 * subscription. setUp repeats what a first start sets up and keeps the DTECH event for the tests
 * that open its screen. deliverPush builds the messaging service with a message intent, runs one
 * start command, destroys the service and idles the main looper, so any alert is showing by the
 * time the test counts dialogs. Row checks go through waitForRows, which waits for the server's
 * messages and lays the RecyclerView out so that topRow can pick the highest row.
 */
package com.fendavan;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.activities.PWGeneralInfoActivity;
import com.fendavan.activities.PWEventNotificationsActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.activities.PWNotificationsActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.services.PWFirebaseInstanceIdService;
import com.fendavan.services.PWFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.fendavan.PWTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, the in-app alert, the notifications lists and the topic subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private PWApplication app;
	/**
	 * The event from setUpDtech, passed as the "event" extra whenever a test opens that event's
	 * screens.
	 */
	private PWEvent dtech;

	@Before
	public void setUp() throws Exception {
		// what the splash does on a first start: the bundled config, the events and the news ads
		app = PWTestSupport.bundledConfig();
		dtech = PWTestSupport.setUpDtech(app);
		app.initBrandAds("NEWS");
	}

	@Test
	public void pushOnLatestNewsAfterAVisitToTheEventShowsOneAlertAndOkOpensNotifications() {
		ActivityController<PWNewsActivity> newsScreen = Robolectric.buildActivity(PWNewsActivity.class).setup();
		Activity news = newsScreen.get();
		// the event screen in front, then Back to Latest News
		newsScreen.pause().stop();
		Robolectric.buildActivity(PWGeneralInfoActivity.class, new Intent(app, PWGeneralInfoActivity.class).putExtra("event", dtech))
				.setup().pause().stop().destroy();
		newsScreen.restart().resume();
		// Counted before the push so that exactly one new dialog can be asserted.
		int shown = ShadowDialog.getShownDialogs().size();

		deliverPush("DTECH opens tomorrow");

		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog alert = latestAlert();
		assertEquals("Notification received!", ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		// OK on the alert starts the general notifications screen from Latest News.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(PWNotificationsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void pushOnEventScreenInFrontOfTheNewsOpensEventNotificationsWithTheScreensEventListingServerMessages() throws Exception {
		// Latest News is created and stopped behind, so the event screen is in front when the push
		// arrives.
		Robolectric.buildActivity(PWNewsActivity.class).setup().pause().stop();
		Intent intent = new Intent(app, PWGeneralInfoActivity.class).putExtra("event", dtech);
		Activity screen = Robolectric.buildActivity(PWGeneralInfoActivity.class, intent).setup().get();
		int shown = ShadowDialog.getShownDialogs().size();

		deliverPush("Doors open at 8:00");

		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PWEventNotificationsActivity.class.getName(), next.getComponent().getClassName());
		// The event extra is passed on, so the list shows that event's messages.
		assertEquals("DTECH", ((PWEvent) next.getParcelableExtra("event")).getEventString());

		Activity list = Robolectric.buildActivity(PWEventNotificationsActivity.class, next).setup().get();
		assertEquals("DTECH opens tomorrow", ((TextView) topRow(waitForRows(list, 3)).findViewById(R.id.msgTitle)).getText().toString());
	}

	@Test
	public void pushWithoutBodyShowsNoAlert() {
		Robolectric.buildActivity(PWNewsActivity.class).setup();
		Dialog before = ShadowDialog.getLatestDialog();

		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
		// A data-only message: it has an id and data but no notification body.
		push.putExtra("google.message_id", "0:2");
		push.putExtra("topic-data", "data only");
		Robolectric.buildService(PWFirebaseMessagingService.class, push).create().startCommand(0, 1).destroy();
		shadowOf(Looper.getMainLooper()).idle();

		// assertSame checks that the latest dialog is the same object as before, so no alert was
		// shown at all.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void notificationsListShowsServerMessagesNewestFirstAndTapShowsCard() throws Exception {
		Activity screen = Robolectric.buildActivity(PWNotificationsActivity.class).setup().get();
		RecyclerView list = waitForRows(screen, 3);

		// With rows present, the empty view is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.emptyview).getVisibility());
		View top = topRow(list);
		assertEquals("DTECH opens tomorrow", ((TextView) top.findViewById(R.id.msgTitle)).getText().toString());

		// A row tap fills and shows a popup card with the message's title and subtitle; close
		// hides the card again.
		top.performClick();
		View card = screen.findViewById(R.id.msgPopupCard);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("DTECH opens tomorrow", ((TextView) screen.findViewById(R.id.msgTitlePopup)).getText().toString());
		assertEquals("Exhibit hall from 10:00", ((TextView) screen.findViewById(R.id.msgSubTitlePopup)).getText().toString());
		screen.findViewById(R.id.msgClose).performClick();
		assertEquals(View.GONE, card.getVisibility());

		// a menu pick opens its screen once: opening and closing the menu later opens nothing
		PWNotificationsActivity notifications = (PWNotificationsActivity) screen;
		notifications.showMenu();
		((ListView) screen.findViewById(R.id.nav_list)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(screen).getNextStartedActivity());
		notifications.showMenu();
		notifications.toggle();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void newsMenuHasANotificationsItemOpeningNotifications() {
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class).setup().get();
		ListView nav = (ListView) news.findViewById(R.id.nav_list);
		PWLeftNavigationItem notifications = null;
		// The whole adapter is scanned; if several items are labelled Notifications, the last one
		// wins.
		for (int i = 0; i < nav.getAdapter().getCount(); i++) {
			if ("Notifications".equals(((PWLeftNavigationItem) nav.getAdapter().getItem(i)).getNavText()))
				notifications = (PWLeftNavigationItem) nav.getAdapter().getItem(i);
		}
		assertNotNull("no Notifications item in the news menu", notifications);
		// the tap opens the item's intent once the menu has closed (as NewsReaderTest's menu items)
		assertEquals(PWNotificationsActivity.class.getName(), notifications.getIntent().getComponent().getClassName());
	}

	@Test
	public void tokenRefreshSubscribesToConfiguredTopic() {
		Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
		// The token-refresh service subscribes on its start command, to the same topic that
		// deliverPush uses as the sender.
		Robolectric.buildService(PWFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1).destroy();

		assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("elp-news"));
	}

	// The platform delivers a push as the messaging service's intent, then destroys the service.
	private void deliverPush(String body) {
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
		// The id and the /topics sender make this a topic message; gcm.notification.body carries
		// the body that the service receives.
		push.putExtra("google.message_id", "0:1");
		push.putExtra("from", "/topics/elp-news");
		push.putExtra("gcm.notification.body", body);
		Robolectric.buildService(PWFirebaseMessagingService.class, push).create().startCommand(0, 1).destroy();
		// Idling lets an alert posted to the main thread appear before the caller counts dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog latestAlert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no alert shown", dialog);
		// The dialog must actually be showing, not just created.
		assertTrue(dialog.isShowing());
		return (AlertDialog) dialog;
	}

	// The rows come from the content server on another thread, then arrive on the main looper.
	private RecyclerView waitForRows(Activity screen, int count) throws Exception {
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.notifications_list);
		// The check waits for at least count rows; the exact check after idling also fails if
		// extra rows arrive late.
		waitFor(() -> list.getAdapter().getItemCount() >= count, 10000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(count, list.getAdapter().getItemCount());
		// A RecyclerView creates child views only after measure and layout; without them
		// getChildCount is 0 and topRow would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static View topRow(RecyclerView list) {
		View top = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// The child with the smallest top is taken rather than child 0, so the row on top of
			// the screen is found whatever the child order; on a tie the earlier child is kept.
			if (top == null || child.getTop() < top.getTop()) {
				top = child;
			}
		}
		return top;
	}
}
