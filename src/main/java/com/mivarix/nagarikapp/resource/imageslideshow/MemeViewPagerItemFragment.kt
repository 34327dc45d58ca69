/*
 * Displays one slideshow image as a ViewPager page. instantiateWithArgs puts the image URL and
 * redirect URL into the fragment's arguments. onCreate copies them into fields, and onCreateView
 * then inflates vp_image and loads the image URL into its imageIV view through showNetworkImage.
 * The arguments must therefore be attached before the fragment is created, as the factory does.
 */
package com.mivarix.nagarikapp.resource.imageslideshow

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.ImageSliderImage
import com.mivarix.nagarikapp.utility.showNetworkImage

class MemeViewPagerItemFragment : Fragment() {

	/* initialize default value */
	private var mImageResourceId: String? = null
	private var redirectUrl: String? = null

	/**
	 * Reading the arguments here, before onCreateView, means the fields are filled by the time the
	 * view loads the image.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		/* initial statements run before view inflate and created */

		initArguments()
	}

	private fun initArguments() {
		// When no arguments bundle is attached, both fields stay null.
		arguments?.let {
			mImageResourceId = it.getString(BUNDLE_KEY_IMAGE_RESOURCE_ID)
			// This literal key must match the one written in instantiateWithArgs, or redirectUrl
			// reads back as null.
			redirectUrl = it.getString("REDIRECT_URL")
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val root = inflater.inflate(R.layout.vp_image, container, false)
		initViews(root)
		return root
	}

	private fun initViews(root: View) {
		initImage(root)
	}

	private fun initImage(root: View) {
		val backgroundImage = root.findViewById<AppCompatImageView>(R.id.imageIV)
		showNetworkImage(activity as Context, mImageResourceId, backgroundImage)
		backgroundImage.setOnClickListener {
			redirectUrl?.let {
				if (it.isNotEmpty()) {

				}
			}
		}
	}

	companion object {
		private const val BUNDLE_KEY_IMAGE_RESOURCE_ID = "bundle_key_image_resource_id"
		private var activity : Activity?= null
		@NonNull
		fun instantiateWithArgs(@NonNull context: Context, meme: ImageSliderImage): MemeViewPagerItemFragment {
			// Fragment.instantiate builds the fragment through its no-argument constructor, so the
			// values can only reach it through the arguments bundle.
			val fragment = instantiate(context, MemeViewPagerItemFragment::class.java.name) as MemeViewPagerItemFragment
			val bundle = Bundle()
			bundle.putString("REDIRECT_URL", meme.redirectUrl)
			bundle.putString(BUNDLE_KEY_IMAGE_RESOURCE_ID, meme.imageUrl)
			fragment.arguments = bundle
			// The context must be an Activity, since any other Context makes this cast throw
			// ClassCastException. The result is kept in the companion object, so every instance
			// shares it.
			activity = context as Activity
			return fragment
		}
	}
}
