package com.dallalio.result

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The main screen the splash opens: it shows the phone-clean page.
 */
class NextActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, DallaLioFragment())
                .commit()
        }
    }
}
