package com.zalvanix.obs_bbc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.Serializable;

/**
 * Static navigation state for ActivityMain. Every switch replaces container_content and pushes one
 * back stack entry.
 */
public class HelperFragment {

    /**
     * Declare variables.
     */
    public static String BUNDLE_ARG_DATA = "BUNDLE_ARG_DATA";
    public static Object lastFragData;

    // Enumeration for selecting fragments.
    public static enum FragmentSelection {
        FRAG_NULL, FRAG_HOME, FRAG_ITEM_MEDIA, FRAG_DOWNLOADS, FRAG_SEARCH, FRAG_ABOUT, FRAG_PRIVACY_POLICY, FRAG_TERMS_CONDITIONS
    }

    public static FragmentSelection lastFragSelection = FragmentSelection.FRAG_NULL;
    public static FragmentSelection currentFragSelection = FragmentSelection.FRAG_NULL;


    /**
     * Checks if the current fragment selection matches what is being switched to.
     * @param fragSelection FragmentSelection
     * @return boolean Whether current fragment and fragment selection are the same.
     */
    public static boolean isDupe(FragmentSelection fragSelection) {
        // This compares only with the last selection made through switchToFrag.
        if (fragSelection == currentFragSelection) {
            return true;
        }
        return false;
    }


    /**
     * Switch to a fragment via the FragmentSelection enum.
     * @param fragSelection FragmentSelection
     */
    public static void switchToFrag(Context ctx, FragmentSelection fragSelection) {
        switchToFrag(ctx, fragSelection, null);
    }


    /**
     * Switch to a fragment via the FragmentSelection enum, with optional data.
     * @param fragSelection FragmentSelection
     * @param object Optional data to be passed into the new fragment.
     */
    public static void switchToFrag(Context ctx, FragmentSelection fragSelection, Object object) {

        // Declare the new fragment.
        Fragment newFragment;

        // Check for the selected fragment and assign the correct fragment to newFragment.
        switch (fragSelection) {
            // Home, downloads, search and about return early when already current, with no
            // transaction and no state change. Item media, privacy policy and terms are always
            // created again, so opening another item adds an entry.
            case FRAG_HOME:
                if (!isDupe(fragSelection)) {
                    newFragment = new FragmentHome();
                } else {
                    return;
                }
                break;
            case FRAG_ITEM_MEDIA:
                newFragment = new FragmentItemMedia();
                break;
            case FRAG_DOWNLOADS:
                if (!isDupe(fragSelection)) {
                    newFragment = new FragmentDownloads();
                } else {
                    return;
                }
                break;
            case FRAG_SEARCH:
                if (!isDupe(fragSelection)) {
                    newFragment = new FragmentSearch();
                } else {
                    return;
                }
                break;
            case FRAG_ABOUT:
                if (!isDupe(fragSelection)) {
                    newFragment = new FragmentAbout();
                } else {
                    return;
                }
                break;
            case FRAG_PRIVACY_POLICY:
                newFragment = new FragmentPrivacyPolicy();
                break;
            case FRAG_TERMS_CONDITIONS:
                newFragment = new FragmentTermsConditions();
                break;
            // FRAG_NULL ends up here. The exception only logs a stack trace, then nothing
            // switches.
            default:
                try {
                    throw new Exception("Fragment specified doesn't exist.");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }

        // Add the object to the bundle along with the newFragment.
        if (object != null) {
            // Backup the object for use in the new fragment.
            lastFragData = object;
            // object must implement Serializable, or the cast throws ClassCastException. Without
            // an object, no arguments are set and lastFragData keeps its old value.
            Bundle args = new Bundle();
            args.putSerializable(BUNDLE_ARG_DATA, (Serializable) object);
            newFragment.setArguments(args);
        }

        // Do the main fragment switch in the container_content.
        FragmentManager fragmentManager = ((ActivityMain) ctx).getSupportFragmentManager();
        // ctx must be ActivityMain. The tag and the back stack name are both the constant's name,
        // e.g. "FRAG_HOME".
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container_content, newFragment, fragSelection.toString());
        fragmentTransaction.addToBackStack(String.valueOf(fragSelection));
        // commit runs the transaction later on the main thread, so the selections below change
        // before the new fragment appears.
        fragmentTransaction.commit();

        // Set the last and current fragment selection to properly reflect current fragment.
        lastFragSelection = currentFragSelection;
        currentFragSelection = fragSelection;

    }

    /**
     * Reset the helper.
     * @param ctx Context
     */
    public static void reset(Context ctx) {
        // Only the tracked state is cleared. Fragments and the back stack are left as they are.
        lastFragSelection = FragmentSelection.FRAG_NULL;
        currentFragSelection = FragmentSelection.FRAG_NULL;
        lastFragData = null;
    }

}
