package com.fenrilia.entomologas.ui.language

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.fenrilia.entomologas.Launcher
import com.fenrilia.entomologas.R
import java.util.Locale

/**
 * Lists the languages the app has. Choosing one stores it, applies it and reopens the app.
 */
class LanguageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_language, container, false)
        val codes = resources.getStringArray(R.array.language_codes)

        val list = v.findViewById<ListView>(R.id.language_list)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.language_names))
        list.setOnItemClickListener { _, _, position, _ -> setLanguage(activity, activity, codes[position]) }
        return v
    }

    companion object {
        /**
         * Puts the locale of language on the context's resources. With an activity the choice is
         * also stored and the app is reopened from the Launcher; without one (the Launcher's own
         * start) nothing is stored.
         */
        fun setLanguage(context: Context, activity: Activity?, language: String) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            context.resources.updateConfiguration(config, context.resources.displayMetrics)

            if (activity != null) {
                Launcher.companion.setValue(context, "language", language)
                val intent = Intent(activity, Launcher::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
