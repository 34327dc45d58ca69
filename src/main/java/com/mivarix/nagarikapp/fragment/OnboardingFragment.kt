/*
 * Provides one onboarding slide per page index. It chooses the slide's layout from the page number
 * stored in the arguments and tags the root view with that number for OnboardingPageTransformer to
 * read.
 */
package com.mivarix.nagarikapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivarix.nagarikapp.R

class OnboardingFragment : Fragment() {

    private var backgroundColor = 0
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws when no arguments were set, so instances come from newInstance,
        // which stores only the page.
        backgroundColor = requireArguments().getInt(BACKGROUND_COLOR)
        page = requireArguments().getInt(PAGE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Pages 1 to 4 map to screens 2 to 5; 0 and any other value fall back to screen 1.
        val layoutResId = when(page) {
            1 -> R.layout.slide_onboard_screen2
            2 -> R.layout.slide_onboard_screen3
            3 -> R.layout.slide_onboard_screen4
            4 -> R.layout.slide_onboard_screen5
            else -> R.layout.slide_onboard_screen1
        }

        val view = requireActivity().layoutInflater.inflate(layoutResId, container, false)
        // OnboardingPageTransformer casts this tag to Int, so it must stay an Int.
        view.tag = page
        return view
    }

    companion object {

        private const val PAGE = "page"
        private const val BACKGROUND_COLOR = "background_color"

        fun newInstance(page: Int): OnboardingFragment {
            val fragment = OnboardingFragment()
            val args = Bundle()
            args.putInt(PAGE, page)
            fragment.arguments = args
            return fragment
        }
    }

}
