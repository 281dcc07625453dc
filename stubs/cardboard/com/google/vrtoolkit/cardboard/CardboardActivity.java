/* Stand-in for the Cardboard SDK (a device view that drives its renderer's callbacks; no sensors, lenses or GL). */
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

/** An activity holding a CardboardView; subclasses override onCardboardTrigger. */
public class CardboardActivity extends Activity {

    private CardboardView cardboardView;

    public void setCardboardView(CardboardView cardboardView) {
        this.cardboardView = cardboardView;
    }

    public CardboardView getCardboardView() {
        return cardboardView;
    }

    /** The headset's trigger was pressed. The stand-in has no trigger of its own. */
    public void onCardboardTrigger() {
    }
}
