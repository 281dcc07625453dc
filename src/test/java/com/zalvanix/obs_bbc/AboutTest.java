/*
 * Opens the About screen from the main menu and checks its version line. It then visits the
 * privacy policy and terms screens in turn, checks that each shows its whole string resource, and
 * checks that each back button returns to About.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest extends AppTest {

    @Test
    public void aboutShowsTheVersionLineAndBothLegalScreens() throws Exception {
        ActivityMain main = main();
        click(main, R.id.llActivityMainButtonAbout);
        assertEquals("Version: 1.0 + c0.7.2 + ddtp1.0", text(main, R.id.tvFragmentAboutVersion));

        click(main, R.id.llFragmentAboutPrivatePolicy);
        assertTrue(shown(main) instanceof FragmentPrivacyPolicy);
        assertEquals(app().getString(R.string.privacy_policy_text), text(main, R.id.tvPrivacyPolicyContent));
        // The next step's link lives on the About screen, so back must land there first.
        click(main, R.id.ibFragmentPrivacyPolicyBack);
        assertTrue(shown(main) instanceof FragmentAbout);

        click(main, R.id.llFragmentAboutTermsConditions);
        assertTrue(shown(main) instanceof FragmentTermsConditions);
        assertEquals(app().getString(R.string.terms_conditions_text), text(main, R.id.tvFragmentTermsConditionsContent));
        click(main, R.id.ibFragmentTermsConditionsBack);
        assertTrue(shown(main) instanceof FragmentAbout);
    }
}
