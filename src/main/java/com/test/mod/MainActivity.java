/*
 * Entry screen that applies a bundled font to its texts and buttons and shows ads. Its click
 * handlers route the user: the install button opens InstallationActivity, and each of four bonus
 * buttons opens BonusActivity with its own number.
 */
package com.test.mod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

public class MainActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Appodeal.setMrecViewId(R.id.appodealMrecView);
        Appodeal.show(this, 256);
        Appodeal.show(this, 64);
        applyFonts();
    }

    public void applyFonts() {
        TextView textViewName = findViewById(R.id.name);
        TextView textViewDesc = findViewById(R.id.desc);
        TextView textViewBonuses = findViewById(R.id.bonuses);
        Button buttonInstall = findViewById(R.id.button);

        Button buttonBonus1 = findViewById(R.id.bonus1);
        Button buttonBonus2 = findViewById(R.id.bonus2);
        Button buttonBonus3 = findViewById(R.id.bonus3);
        Button buttonBonus4 = findViewById(R.id.bonus4);
        // The font is loaded from assets once and shared by all eight views, rather than loaded
        // per view.
        Typeface type = Typeface.createFromAsset(getAssets(), "font.ttf");
        textViewName.setTypeface(type);
        textViewDesc.setTypeface(type);
        textViewBonuses.setTypeface(type);
        buttonInstall.setTypeface(type);


        buttonBonus1.setTypeface(type);
        buttonBonus2.setTypeface(type);
        buttonBonus3.setTypeface(type);
        buttonBonus4.setTypeface(type);

    }

    /**
     * The clicked View is not read; any click routed here opens the installation screen.
     */
    public void onClick(View v) {
        final Intent intent = new Intent(MainActivity.this,
                InstallationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Appodeal.onResume(this, 64);
        Appodeal.onResume(this, 256);
    }

    /**
     * Shared handler for the four bonus buttons; the clicked view's id picks the bonus number.
     */
    public void onBonusClick(View v) {

        final Intent intent = new Intent(MainActivity.this,
                BonusActivity.class);

        // Buttons bonus1..bonus4 send bonusNo 1..4. A view with any other id starts BonusActivity
        // without a bonusNo extra.
        switch (v.getId()) {
            case R.id.bonus1:
                intent.putExtra("bonusNo", 1);
                break;
            case R.id.bonus2:
                intent.putExtra("bonusNo", 2);
                break;
            case R.id.bonus3:
                intent.putExtra("bonusNo", 3);
                break;
            case R.id.bonus4:
                intent.putExtra("bonusNo", 4);
                break;
        }

        startActivity(intent);

    }

}
