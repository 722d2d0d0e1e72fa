/*
 * Fills the bonus TextView with one entry of the bonuses string array and draws it in the font.ttf
 * asset.
 */
package com.test.mod;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows bonus number bonusNo (1..4), as MainActivity and the rate dialog send it; the first bonus
 * when no bonusNo came.
 */
public class BonusActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        TextView textViewBonus = findViewById(R.id.bonus);
        String[] bonuses = getResources().getStringArray(R.array.bonuses);
        // bonusNo counts from 1, so 3 reads index 2. Without the extra, 1 gives index 0, and
        // values outside the array's range throw.
        textViewBonus.setText(bonuses[getIntent().getIntExtra("bonusNo", 1) - 1]);
        textViewBonus.setTypeface(Typeface.createFromAsset(getAssets(), "font.ttf"));
    }
}
