/*
 * Wraps Glide to load bitmaps into ImageViews, and adds a few drawable helpers that choose an API
 * by platform version. showNetworkImage and showNetworkImageSkipCache share the same option
 * building, activity lifecycle guards and Acknowledgement callbacks. The skip-cache variant also
 * bypasses both Glide caches and leaves the image alone on failure. loadBannerImage reveals its
 * view only once a bitmap arrives. downloadImage routes a download through PermissionsUtil before
 * calling downloadFile.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.Acknowledgement
import com.mivarix.nagarikapp.utility.permissions.PermissionUtilHandler
import com.mivarix.nagarikapp.utility.permissions.PermissionsUtil

/**
 * @param context Activity context for Glide
 * @param imageSource image url or Bitmap or resource id
 * @param imageView view on which image is to be set
 */
fun showNetworkImage(
    context: Context,
    imageSource: Any?,
    imageView: ImageView,
    placeHolder: Int = -1,
    errorImage: Int = -1,
    widthOverride: Int = -1,
    heightOverride: Int = -1,
    isCircularImage: Boolean = false,
    acknowledgement: Acknowledgement? = null
) {
    // With a null source no Glide request is made and the acknowledgement is not called; only the
    // error drawable is shown, if one is given.
    if (imageSource == null) {
        if (errorImage > 0)
            imageView.setImageDrawable(ContextCompat.getDrawable(context, errorImage))
    } else {

        try {
            // Any other source type, such as a File, falls through silently, with no load and no
            // callback.
            if (imageSource is Bitmap || imageSource is Uri || imageSource is String || imageSource is Drawable || imageSource is Int) {
                // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory. Hardware
                // bitmaps are disallowed so the result stays a normal software Bitmap. The cast is
                // needed because disallowHardwareConfig returns the base options type.
                val options = RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig() as RequestOptions

                // The default -1 means unset; only positive values are treated as resource ids.
                if (placeHolder > 0)
                    options.placeholder(placeHolder)
                if (errorImage > 0)
                    options.error(errorImage)
                // Both sizes must be positive; setting only one of them leaves the original size.
                if (widthOverride > 0 && heightOverride > 0)
                    options.override(widthOverride, heightOverride)
                if (isCircularImage)
                    options.circleCrop()

                if (imageSource is String)
                    imageSource.replace(" ", "%20")

                // A context that is not an Activity throws ClassCastException here, which the
                // outer catch turns into onImageLoadFail.
                if (!(context as Activity).isFinishing) {
                    // isDestroyed exists only from API 17. Glide.with throws for a destroyed
                    // activity, so in that case no load is started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
                        // Glide cannot start a load for a destroyed activity
                    } else {
                        // thumbnail(0.5f) first shows a half-resolution version while the full
                        // image loads.
                        Glide.with(context)
                            .asBitmap()
                            .apply(options)
                            .load(imageSource)
                            .thumbnail(0.5f)
                            .listener(object : RequestListener<Bitmap> {
                                // Success is acknowledged before the bitmap is set. Returning
                                // false lets Glide still deliver the resource to the target
                                // itself.
                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    try {
                                        if (acknowledgement != null)
                                            acknowledgement.onImageLoadSuccess()

                                        if (resource != null && !resource.isRecycled)
                                            imageView.setImageBitmap(resource)


                                    } catch (e: Exception) {
                                        // This fallback runs only if the acknowledgement or
                                        // setImageBitmap throws, not on a failed load.
                                        if (errorImage > -1)
                                            imageView.setImageResource(errorImage)
                                        if (acknowledgement != null)
                                            acknowledgement.onImageLoadFail()
                                        e.printStackTrace()
                                    }

                                    return false
                                }


                                // The fixed placeholder is set first. Because false is returned,
                                // Glide then applies its error drawable if errorImage was set,
                                // which replaces the placeholder.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    if (acknowledgement != null)
                                        acknowledgement.onImageLoadFail()

                                    imageView.setImageResource(R.drawable.user_placeholder_image)
                                    return false
                                }
                            })
                            .into(imageView)
                    }
                }
            }
        } catch (e: Exception) {
            // Covers failures while building the request, including the Activity cast above.
            if (acknowledgement != null)
                acknowledgement.onImageLoadFail()
            e.printStackTrace()
        }
    }
}


/**
 * @param context Activity context for Glide
 * @param imageSource image url or Bitmap or resource id
 * @param imageView view on which image is to be set
 */
fun showNetworkImageSkipCache(
    context: Context,
    imageSource: Any?,
    imageView: ImageView,
    placeHolder: Int = -1,
    errorImage: Int = -1,
    widthOverride: Int = -1,
    heightOverride: Int = -1,
    isCircularImage: Boolean = false,
    acknowledgement: Acknowledgement? = null
) {
    // Differs from showNetworkImage only in skipping both caches and in its failure handling
    // inside the listener.
    if (imageSource == null) {
        if (errorImage > 0)
            imageView.setImageDrawable(ContextCompat.getDrawable(context, errorImage))
    } else {

        try {
            if (imageSource is Bitmap || imageSource is Uri || imageSource is String || imageSource is Drawable || imageSource is Int) {
                val options = RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig() as RequestOptions

                if (placeHolder > 0)
                    options.placeholder(placeHolder)
                if (errorImage > 0)
                    options.error(errorImage)
                if (widthOverride > 0 && heightOverride > 0)
                    options.override(widthOverride, heightOverride)
                if (isCircularImage)
                    options.circleCrop()

                if (imageSource is String)
                    imageSource.replace(" ", "%20")

                if (!(context as Activity).isFinishing) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
                        // Glide cannot start a load for a destroyed activity
                    } else {
                        Glide.with(context)
                            .asBitmap()
                            .apply(options)
                            .load(imageSource)
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .listener(object : RequestListener<Bitmap> {
                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    try {
                                        if (acknowledgement != null)
                                            acknowledgement.onImageLoadSuccess()

                                        if (resource != null && !resource.isRecycled)
                                            imageView.setImageBitmap(resource)


                                    } catch (e: Exception) {
                                        // Unlike showNetworkImage, no error image is set here;
                                        // only the acknowledgement is told.
                                        if (acknowledgement != null)
                                            acknowledgement.onImageLoadFail()
                                        e.printStackTrace()
                                    }

                                    return false
                                }


                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // No placeholder is set on failure; only an error drawable
                                    // given in options is shown, through Glide.
                                    if (acknowledgement != null)
                                        acknowledgement.onImageLoadFail()
                                    return false
                                }
                            })
                            .into(imageView)
                    }
                }
            }
        } catch (e: Exception) {
            if (acknowledgement != null)
                acknowledgement.onImageLoadFail()
            e.printStackTrace()
        }

    }
}

/**
 * Loads a banner image and makes the view visible once it is ready
 */
fun loadBannerImage(context: Context, imageUrl: String, imageView: ImageView) {

    // No placeholder or error drawable is set, so a failed load leaves the view as it was.
    val options = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .disallowHardwareConfig() as RequestOptions


    Glide.with(context)
        .asBitmap()
        .apply(options)
        .load(imageUrl)
        .thumbnail(0.5f)
        .listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                try {
                    if (resource != null && !resource.isRecycled) {
                        // The view is made visible only after a usable bitmap arrives, so a failed
                        // banner keeps its earlier visibility.
                        imageView.visibility = View.VISIBLE
                        imageView.setImageBitmap(resource)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return false
            }


            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                // Failure is ignored; returning false leaves Glide's default handling.
                return false
            }
        })
        .into(imageView)
}


fun downloadImage(activity: AppCompatActivity, downloadUrl: String, fileName : String) {
    // Only onGranted is overridden, so other outcomes get the default PermissionUtilHandler
    // behaviour and no download starts.
    PermissionsUtil.check(activity, "android.permission.WRITE_EXTERNAL_STORAGE", null,
        object : PermissionUtilHandler() {

            override fun onGranted() {
                // downloadFile checks the write permission again before it builds its request.
                downloadFile(activity, downloadUrl, fileName)
            }
        }
    )
}


fun getImageDrawables(activity: AppCompatActivity, drawable: Int): Drawable? {
    val icon :Drawable?
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        // Below API 21, AppCompatResources is used because it can inflate vector drawables there.
        icon = AppCompatResources.getDrawable(activity, drawable)
    else
        icon = ContextCompat.getDrawable(activity, drawable)

    return icon
}


fun setDrawables(activity: AppCompatActivity, textView: TextView, drawable: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        // The drawable goes in the top position. API 21 and up takes the resource id directly;
        // older versions load it through AppCompatResources for vector support.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0)
    else
        textView.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(activity, drawable), null, null)
}


fun setDrawables(textView: TextView, drawableTop: Drawable?, drawableBottom: Drawable?, drawableLeft: Drawable?, drawableRight: Drawable?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        // The relative form treats left as start and right as end, so in a right-to-left layout
        // drawableLeft appears on the right. Before API 17 the positions stay absolute.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom)
    else
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom)
}


fun setDrawables(activity: AppCompatActivity, imageView: ImageView, drawable: Int) {
    // From API 21, ContextCompat resolves the drawable; below that, the view loads the resource
    // itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, drawable))
    else
        imageView.setImageResource(drawable)
}
