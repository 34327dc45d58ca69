/*
 * Hosts the main screen: a view pager of three fragments (dashboard, notifications, profile) tied
 * to a tab bar with custom tab views, plus a Play Core flexible in-app update. onCreate builds the
 * adapter first and links the tabs to the pager. It then replaces each tab's view, because the
 * tabs exist only after linking. The update manager is created, given an install listener, then
 * queried. onResume and the listener both complete a downloaded update, and onDestroy removes the
 * listener. Activity results go to the open page, and attachBaseContext applies the chosen
 * language before any resources load.
 */
package com.mivarix.nagarikapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.DashboardMenuAdapter
import com.mivarix.nagarikapp.fragment.DashboardFragment
import com.mivarix.nagarikapp.fragment.NotificationFragment
import com.mivarix.nagarikapp.fragment.ProfileFragment
import com.mivarix.nagarikapp.model.DashboardItem
import com.mivarix.nagarikapp.utility.LanguageSwitcher
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.utility.getLanguage
import com.mivarix.nagarikapp.utility.showLog
import com.mivarix.nagarikapp.utility.showSuccessToast

class DashboardActivity : AppCompatActivity() {

    /**
     * Set by the first back press and cleared 1300 ms later; a second press while it is set exits.
     */
    private var doubleBackToExitPressedOnce = false
    var items = arrayOf<DashboardItem>()
    /**
     * Alias for this, passed wherever the helpers need an activity or context.
     */
    var activity: AppCompatActivity = this@DashboardActivity

    private lateinit var adapter: DashboardMenuAdapter
    private lateinit var appUpdateManager: AppUpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dashboard)
        // The action bar's default title is the label read in the device's language, not the chosen one.
        setTitle(R.string.app_name)

        // Clears the profile detail cached on the app controller each time this screen is created.
        getAppController(activity).profileDetail = null

        setupViewPager(findViewById(R.id.viewPager))
        findViewById<TabLayout>(R.id.navigationTabBar).setupWithViewPager(findViewById(R.id.viewPager))
        setupTab()
        // The tab listener is added below, so the selected look for tab 0 is applied by hand here.
        adapter.setOnSelectView(findViewById(R.id.navigationTabBar), 0)

        findViewById<TabLayout>(R.id.navigationTabBar).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                adapter.setOnSelectView(findViewById(R.id.navigationTabBar), tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                adapter.setUnSelectView(findViewById(R.id.navigationTabBar), tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        appUpdateManager = AppUpdateManagerFactory.create(activity)
        // Registered before checkUpdate, so a download started by that flow reports DOWNLOADED to
        // this listener.
        appUpdateManager.registerListener(listener)

        checkUpdate()
    }

    private val listener = InstallStateUpdatedListener { installState ->
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showLog("An update has been downloaded")
            showSuccessToast(activity, "Update complete")
            // completeUpdate installs the downloaded update, which restarts the app.
            appUpdateManager.completeUpdate()
        }
    }

    private fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        showLog("Checking for updates")

        appUpdateInfoTask.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                showLog("Update available")
                // The flow's result comes back through onActivityResult, which hands it to the
                // open page's fragment.
                appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.FLEXIBLE,
                        this@DashboardActivity,
                        17362
                )
            } else {
                showLog("No Update available")
            }
        }
    }


    private fun setupViewPager(viewPager: ViewPager) {
        adapter = DashboardMenuAdapter(activity, supportFragmentManager)
        adapter.addFrag(DashboardFragment())
        adapter.addFrag(NotificationFragment())
        adapter.addFrag(ProfileFragment())

        viewPager.adapter = adapter
    }

    private fun setupTab() {
        val title1 = resources.getString(R.string.dashboard)
        setupTabsAtPosition(title1, R.drawable.ic_home_icon_white, 0)

        val title2 = resources.getString(R.string.notification)
        setupTabsAtPosition(title2, R.drawable.ic_notifications, 1)

        val title3 = resources.getString(R.string.profile)
        setupTabsAtPosition(title3, R.drawable.ic_profile, 2)
    }

    private fun setupTabsAtPosition(title: String?, icon: Int, position: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null)
        view.findViewById<AppCompatTextView>(R.id.titleTV).text = title
        view.findViewById<AppCompatImageView>(R.id.iconIV).setImageResource(icon)

        // getTabAt returns null for a missing tab and !! then throws, so positions 0 to 2 must
        // match the three pages added in setupViewPager.
        findViewById<TabLayout>(R.id.navigationTabBar).getTabAt(position)!!.customView = view
    }

    override fun attachBaseContext(base: Context) {
        // This runs before onCreate, so pages and tab titles are read in the language that
        // getLanguage returns.
        super.attachBaseContext(LanguageSwitcher(base).setLocale(getLanguage(base)))
    }

    /**
     * Example: a press at 0 ms shows the toast; another at 1000 ms exits, but one at 1500 ms finds
     * the flag cleared and shows the toast again.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(activity, "Click BACK again to exit", Toast.LENGTH_SHORT).show()

        Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 1300)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.beta_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo pickers are started from this activity; the open tab (profile) takes their result.
        adapter.getItem(findViewById<ViewPager>(R.id.viewPager).currentItem).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registerListener call in onCreate.
        appUpdateManager.unregisterListener(listener)
    }

    override fun onResume() {
        super.onResume()

        // Lets a flexible download started earlier keep running, and installs it if it finished
        // while the user was away.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    appUpdateManager.completeUpdate()
                }
            }
    }

}
