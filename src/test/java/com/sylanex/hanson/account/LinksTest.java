/*
 * Checks where the Portal, ContactUs and Customization screens send a user when their links are
 * tapped. Each screen is opened from the home list through Screens.open, after setUp logs in a
 * fresh user. The customTab helper asserts a VIEW intent carrying the Custom Tabs session extra
 * and returns its address. The mail helper unwraps a chooser to the SENDTO intent inside it,
 * checks the chooser's title and the mailto address, and returns the intent so each test can check
 * its own subject.
 */
package com.sylanex.hanson.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The links of Portal, ContactUs and Customization: Custom Tabs for the web, a mail app for mailto. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Screens are reached from the home list only after a login, and a unique email for each
        // test keeps runs apart.
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
    }

    /** Taps the view and gives the Custom Tab's address that it opens. */
    private static String customTab(Activity screen, int view) {
        screen.findViewById(view).performClick();
        Intent tab = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // A plain browser intent also uses ACTION_VIEW, so the session extra is what marks this
        // launch as a Custom Tab.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        return tab.getDataString();
    }

    /** Taps the view and gives the mail intent offered in the chooser it opens. */
    private static Intent mail(Activity screen, int view) {
        screen.findViewById(view).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.ChooseEmail), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real mail intent inside EXTRA_INTENT, so the mail's action and
        // address are checked on that inner intent, not on the chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@vendor-site.example", mail.getDataString());
        return mail;
    }

    @Test
    public void portalOpensTheWebPortalAndTheAppStorePage() {
        Portal portal = Screens.open(Portal.class, R.string.portal);
        assertEquals("https://portal-home.example", customTab(portal, R.id.web));
        // Only the prefix of the store link is checked, so the rest of its path can change without
        // failing the test.
        assertTrue(customTab(portal, R.id.apple).startsWith("https://itunes.apple.com/"));
    }

    @Test
    public void contactUsOpensMailAndBothWebsites() {
        ContactUs contact = Screens.open(ContactUs.class, R.string.contactus);
        // The subject differs per screen, so mail() leaves it to the caller: mailSubject here,
        // customizationsub on Customization.
        assertEquals(context.getString(R.string.mailSubject), mail(contact, R.id.email).getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://portal-home.example", customTab(contact, R.id.web1));
        assertEquals("https://www.vendor-site.example", customTab(contact, R.id.web2));
    }

    @Test
    public void customizationMailLinkCarriesItsSubject() {
        Customization screen = Screens.open(Customization.class, R.string.customization);
        assertEquals(context.getString(R.string.customizationsub), mail(screen, R.id.email).getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
