/*
 * Builds a local-government home screen: a header with the municipality and district names, a
 * three-column dashboard grid, a banner carousel and a statistics block showing ward count,
 * population and area. onCreateView fills the views, then starts the banner and statistics loads;
 * pull-to-refresh runs both loads again. Banners are shown from the stored copy first and may then
 * be replaced by a network result, which is stored again. Dashboard taps are matched by the label
 * text of the tapped item. Every other method reads the lateinit mView and mActivity, so they
 * depend on onCreateView having assigned them first.
 */
package com.mivarix.nagarikapp.providers.sthaniya.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.Response
import com.google.gson.Gson
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.RecyclerViewClickListener
import com.mivarix.nagarikapp.model.DashboardItem
import com.mivarix.nagarikapp.model.ImageSliderImage
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.info.EmployeesListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.info.RepresentativesListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.info.SthaniyaStatisticstActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.SthaniyaHomeDashBoardRecyclerViewAdapter
import com.mivarix.nagarikapp.providers.sthaniya.model.Statistics
import com.mivarix.nagarikapp.resource.GridSpacingItemDecoration
import com.mivarix.nagarikapp.resource.apptext.BANNER_IMAGES_API
import com.mivarix.nagarikapp.resource.apptext.GET_STHANIYA_STATISTICS
import com.mivarix.nagarikapp.resource.carousel.listener.CarouselImageClickListener
import com.mivarix.nagarikapp.resource.carousel.listener.ViewListener
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.hideIfVisible
import com.mivarix.nagarikapp.utility.isContainInStore
import com.mivarix.nagarikapp.utility.isFetchData
import com.mivarix.nagarikapp.utility.isInternetConnectedToast
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.parseStringToArray
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.volley.GsonRequest
import kotlinx.android.synthetic.main.fragment_sthaniya_home_new.view.*

class HomeFragment : Fragment(), RecyclerViewClickListener {
    // Assigned only in onCreateView; as a lateinit property it throws if read before then.
    internal lateinit var mView: View
    lateinit var alertDialog: AlertDialog
    private lateinit var mActivity: AppCompatActivity
    // The order of this array is the order of the grid cells, and each item's label is the key
    // that recyclerViewListClicked matches on.
    var infoItems = arrayOf<DashboardItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_sthaniya_home_new, container, false)
        mActivity = activity as AppCompatActivity
        // Built here rather than at declaration because resources needs the fragment to be
        // attached to a context.
        infoItems = arrayOf(
            DashboardItem(R.drawable.ic_citizen_chart, resources.getString(R.string.citizen_chart)),
            DashboardItem(R.drawable.ic_policy, resources.getString(R.string.policy)),
            DashboardItem(R.drawable.ic_information, resources.getString(R.string.information)),
            DashboardItem(R.drawable.ic_representative, resources.getString(R.string.representative)),
            DashboardItem(R.drawable.ic_representative, resources.getString(R.string.employees)),
            DashboardItem(R.drawable.ic_emergency_services, resources.getString(R.string.emergency_services)),
            DashboardItem(R.drawable.ic_statistics, resources.getString(R.string.statistics)),
        )

        // Must run after infoItems is assigned, because the adapter receives the array that exists
        // at this moment.
        populateDashboard()
        populateName()
        getBanners()
        getSthaniyaStatistics()

        // Both loads run again on refresh, but only the statistics listener calls
        // disablePullToRefresh, so the statistics response is what ends the refresh indicator.
        mView.pullToRefreshShowcase.setOnRefreshListener { getSthaniyaStatistics(); getBanners() }

        mView.switchPalikaIV.setOnClickListener {
            AlertDialog.Builder(activity as AppCompatActivity)
                .setTitle(resources.getString(R.string.confirmation))
                .setMessage(resources.getString(R.string.sthaniya_switch_confirmation))
                .setPositiveButton(resources.getString(R.string.mdtp_ok)) { di, i ->
                    di.dismiss()
                    // Finishing the host activity removes it from the back stack, so pressing back
                    // from the list screen does not return to this home screen.
                    startActivityWithIntent(mActivity, SthaniyaListActivity::class.java, "DO_NOT_FETCH_MY_LINKED_NIKAYAS")
                    mActivity.finish()
                }
                .setNegativeButton(resources.getString(R.string.mdtp_cancel)) { di, i ->
                    di.dismiss()
                }
                .show()
        }

        return mView
    }

    private fun populateName() {
        // Every step of the chain is null-safe, and a null inside a string template prints as the
        // text null. The TextViews therefore show that text and the app does not crash.
        val sthaniya = (mActivity.applicationContext as AppController).sthaniya
        // Nepali names are shown only when the app is not in English and a Nepali full name is stored
        if (isLanguageEnglish(mActivity) || getFromStore("full_namenp", mActivity) == null) {
            mView.palikaNameTV.text = sthaniya?.municipality?.municipalityNameEng
            // English name first and Nepali second; the else branch reverses the order for the
            // Nepali display.
            mView.districtStateNameTV.text = "${sthaniya?.district?.districtNameEng}, ${sthaniya?.district?.districtNameNep}"
        } else {
            mView.palikaNameTV.text = sthaniya?.municipality?.municipalityNameNep
            mView.districtStateNameTV.text = "${sthaniya?.district?.districtNameNep}, ${sthaniya?.district?.districtNameEng}"
        }
    }

    private fun getSthaniyaStatistics() {
        val mUrl = addSthaniyaId(GET_STHANIYA_STATISTICS, mActivity)
        // The request object is not kept. Its result arrives only through the listener built by
        // onSthaniyaStatisticsFetch.
        GsonRequest(mActivity, url = mUrl, clazz = Statistics::class.java, listener = onSthaniyaStatisticsFetch(), showProgressDialog = false)
    }

    private fun onSthaniyaStatisticsFetch(): Response.Listener<Statistics> {
        return Response.Listener { result ->
            disablePullToRefresh(mView.pullToRefreshShowcase)
            // A finishing activity, a null result or null data leaves the previous values on
            // screen.
            if (!mActivity.isFinishing && result != null && result.data != null) {
                mView.palikaInfoLayout.findViewById<AppCompatTextView>(R.id.wardsCountTV).text = checkLanguageAndgetNumberText(mActivity, result.data.wardCount.toString())
                mView.palikaInfoLayout.findViewById<AppCompatTextView>(R.id.populationTV).text = checkLanguageAndgetNumberText(mActivity, result.data.totalPopulation.toString())
                val areaInFeet = result.data.areaInSqft
                // A null area becomes an empty string before it is formatted for the current
                // language.
                mView.palikaInfoLayout.findViewById<AppCompatTextView>(R.id.areaTV).text = checkLanguageAndgetNumberText(mActivity, areaInFeet ?: "")
            }
        }
    }

    private fun populateDashboard() {
        val adapter = SthaniyaHomeDashBoardRecyclerViewAdapter(infoItems, this)

        // Three columns, so the seven dashboard items lay out in rows of 3, 3 and 1.
        mView.gridRV.layoutManager = GridLayoutManager(activity, 3)
        mView.gridRV.addItemDecoration(GridSpacingItemDecoration(3, 5, false))
        mView.gridRV.adapter = adapter;
    }

    override fun recyclerViewListClicked(v: View?, position: Int, dashboardItem: DashboardItem?) {
        // Both sides of each match use the same string resource, so a translation change renames
        // them together. Only the statistics, representative and employees labels open an
        // activity; the other branches do nothing.
        when (dashboardItem?.itemName) {
            resources.getString(R.string.statistics) -> startNextActivity(mActivity, SthaniyaStatisticstActivity::class.java)
            resources.getString(R.string.representative) -> startNextActivity(mActivity, RepresentativesListActivity::class.java)
            resources.getString(R.string.employees) -> startNextActivity(mActivity, EmployeesListActivity::class.java)
            resources.getString(R.string.policy) -> {}
            resources.getString(R.string.emergency_services) -> {}
            resources.getString(R.string.information) -> {}
            resources.getString(R.string.tax_payment) -> {}
            resources.getString(R.string.citizen_chart) -> {}
        }
    }

    private fun getBanners() {
        // Stored banners are shown at once, whatever happens with the network request below.
        if (isContainInStore("banners", requireActivity() as AppCompatActivity)
            && getFromStore("banners", requireActivity()) != null
        ) {
            val imageSliderImages = parseStringToArray<Array<ImageSliderImage>>(
                requireActivity() as AppCompatActivity,
                "banners",
                Array<ImageSliderImage>::class.java
            )!!.toList()
            populateImageSlider(imageSliderImages)
        }

        // isFetchData, given the banners key, decides whether a network request is also made; when
        // it is, the response replaces the cached slider.
        if (isFetchData(requireActivity() as AppCompatActivity, false, "banners"))
            GsonRequest(
                requireActivity() as AppCompatActivity,
                url = BANNER_IMAGES_API,
                clazz = Array<ImageSliderImage>::class.java,
                listener = createSuccessResponseBanner(),
                showProgressDialog = false
            )
    }

    private fun createSuccessResponseBanner(): Response.Listener<Array<ImageSliderImage>> {
        return Response.Listener { result ->
            val act = activity
            // activity is null once the fragment is detached. The guard also skips storing and
            // display when the activity is finishing.
            if (result != null && act != null && !act.isFinishing) {
                // The response is saved as JSON under the banners key, which getBanners reads back
                // on its next call.
                store(
                    "banners",
                    Gson().toJson(result),
                    act
                )
                val imageSliderImages = result.toList()
                populateImageSlider(imageSliderImages)
            }
        }
    }

    private fun populateImageSlider(imageSliderImages: List<ImageSliderImage>) {
        mView.sliderImage.setViewListener(object : ViewListener {
            override fun setViewForPosition(position: Int): View {
                // This local mView shadows the field, so the findViewById calls below look inside
                // this carousel page, not the fragment layout.
                val mView = layoutInflater.inflate(R.layout.custom_view_carousel_viewgroup_sthaniya, null)

                // With onlyScaleDown and centerInside, a larger image is shrunk to fit inside
                // 380×180 and keeps its aspect ratio; for example, 760×200 scales by min(0.5, 0.9)
                // = 0.5 to 380×100. Smaller images are left at their own size.
                Picasso.get()
                    .load(imageSliderImages[position].imageUrl)
                    .resize(380, 180)
                    .onlyScaleDown()
                    .centerInside()
                    .priority(Picasso.Priority.HIGH)
                    .error(R.drawable.nagarik_app_icon_np_new)
                    .into(mView.findViewById<AppCompatImageView>(R.id.imageView), object : Callback {
                        // The page's progress bar is hidden on both success and failure; on
                        // failure the error drawable stays in place.
                        override fun onSuccess() {
                            hideIfVisible(mView.findViewById<GoogleProgressBar>(R.id.progressBar))
                        }

                        override fun onError(e: Exception?) {
                            hideIfVisible(mView.findViewById<GoogleProgressBar>(R.id.progressBar))
                        }
                    })

                return mView
            }
        })
        // Pages are numbered 0 to size − 1, so the position passed to setViewForPosition and
        // onClick indexes imageSliderImages directly.
        mView.sliderImage.pageCount = imageSliderImages.size
        mView.sliderImage.setImageClickListener(object :
            CarouselImageClickListener {
            override fun onClick(position: Int) {
                // An out-of-range position, or the activity!! assertion failing after detachment,
                // throws here; the exception is caught and printed.
                try {
                    val url = imageSliderImages[position].redirectUrl
                    if (!url.isNullOrEmpty())
                        // The connectivity toast check runs only for banners whose redirect URL is
                        // non-empty.
                        activity!!.isInternetConnectedToast()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

}
