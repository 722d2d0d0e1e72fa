/*
 * Checks that MainActivity's buttons start the expected screens with the right bonusNo, and that
 * BonusActivity shows the text for the bonusNo it gets.
 */
package com.test.mod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenInstallationAndEachBonus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button).performClick();
        assertEquals(InstallationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Button k, counted from 1, is expected to send bonusNo k.
        int[] bonusButtons = {R.id.bonus1, R.id.bonus2, R.id.bonus3, R.id.bonus4};
        for (int k = 1; k <= 4; k++) {
            main.findViewById(bonusButtons[k - 1]).performClick();
            // Taking the intent removes it, so each round reads only the one its own click
            // started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(BonusActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(k, intent.getIntExtra("bonusNo", 0));
        }
    }

    @Test
    public void bonusScreenShowsItsBonus() {
        Intent intent = new Intent().putExtra("bonusNo", 3);
        BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class, intent).setup().get();
        // bonusNo 3 selects array index 2, so this holds only while the bonuses array lists bonus3
        // third.
        assertEquals(bonus.getString(R.string.bonus3),
                ((android.widget.TextView) bonus.findViewById(R.id.bonus)).getText().toString());
    }
}
