package com.fenrilia.entomologas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.fenrilia.entomologas.data.DataLoader;
import com.fenrilia.entomologas.ui.language.LanguageFragment;

public final class Launcher extends Activity {

    public static final Companion companion = new Companion();

    // Applies the stored language, if one was chosen before
    private final void initLanguage() {
        // getValue returns an empty string and logs when the key is missing, so with no stored
        // language the current setting is left as is.
        if (companion.getValue(this, "language").length() == 0) {
            return;
        }
        String value = companion.getValue(getApplicationContext(), "language");
        LanguageFragment.Companion.setLanguage(getApplicationContext(), null, value);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launcher);
        initLanguage();
        // Clearing comes before populate. Both run on the main thread inside onCreate on every
        // launch, before the delayed start of Core is scheduled.
        DataLoader dataLoader = new DataLoader(getApplicationContext());
        dataLoader.clearDatabase();
        dataLoader.populate();

        TextView textView = findViewById(R.id.copyright);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "gentona-book.otf"));
        // Core is started 1500 ms after onCreate through a new main-thread handler.
        new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Launcher.this.startActivity(new Intent(Launcher.this.getApplicationContext(), Core.class));
                }
        }, 1500);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The preferences file is named after this class's simple name, in private mode. Renaming the
         * class switches to a new, empty file.
         */
        private final SharedPreferences getPreferences(Context context) {
            return context.getSharedPreferences(Launcher.class.getSimpleName(), Context.MODE_PRIVATE);
        }

        /**
         * A missing key returns an empty string, and the miss is logged under the Entomologist
         * tag.
         */
        public final String getValue(Context context, String key) {
            String string = getPreferences(context).getString(key, "");
            if (string.length() == 0) {
                Log.i("Entomologist", key + " not found!");
            }
            return string;
        }

        /**
         * apply updates the in-memory preferences at once and writes to disk in the background, so
         * a later getValue sees the new value right away.
         */
        public final void setValue(Context context, String key, String value) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
}
