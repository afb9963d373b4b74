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

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Launcher extends Activity {

    public static final Companion companion = new Companion(null);

    // Applies the stored language, if one was chosen before
    private final void initLanguage() {
        // An empty value means no language was stored, so the default locale is left as it is.
        if (companion.getValue(this, "language").length() == 0) {
            return;
        }
        LanguageFragment.Companion languageCompanion = LanguageFragment.Companion;
        Context applicationContext = getApplicationContext();
        Companion launcherCompanion = companion;
        Context applicationContext2 = getApplicationContext();
        String value = launcherCompanion.getValue(applicationContext2, "language");
        languageCompanion.setLanguage(applicationContext, null, value);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launcher);
        initLanguage();
        Context applicationContext = getApplicationContext();
        DataLoader dataLoader = new DataLoader(applicationContext);
        // The database is cleared and repopulated on every launch.
        dataLoader.clearDatabase();
        dataLoader.populate();

        TextView textView = (TextView) findViewById(R.id.copyright);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "gentona-book.otf"));
        // Core is started 1500 ms after this activity's content is set.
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
         * The marker argument is ignored. The single companion instance is built with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The preferences file is named after this class's simple name, in mode 0. Renaming the
         * class switches to a new, empty file.
         */
        private final SharedPreferences getPreferences(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Launcher.class.getSimpleName(), 0);
            return sharedPreferences;
        }

        public final String getValue(Context context, String key) {
            // A missing key and a stored empty string both come back as "", and both are logged as
            // not found.
            String string = getPreferences(context).getString(key, "");
            if (string.length() == 0) {
                Log.i("Entomologist", key + " not found!");
                string = "";
            }
            return string;
        }

        public final void setValue(Context context, String key, String value) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        }
    }
}
