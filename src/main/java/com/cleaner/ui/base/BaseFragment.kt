/*
 * Base for the app's fragments, with the layout and both hooks supplied by each subclass.
 */
package com.cleaner.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId, calls initViews once the view exists and onFirstVisible on the first
 * resume.
 */
abstract class BaseFragment : Fragment() {
    /**
     * This flag lives only in the fragment object. A view rebuilt from the back stack runs
     * initViews again but not onFirstVisible, while a fragment recreated after a configuration
     * change starts again at false.
     */
    private var shownOnce = false

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun onFirstVisible()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        if (!shownOnce) {
            shownOnce = true
            onFirstVisible()
        }
    }
}
