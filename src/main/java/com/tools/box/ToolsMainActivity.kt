/*
 * Hosts the app's main page in R.id.container, with buttons that open the settings and search
 * screens, and requests an ad load through AdManager. onCreate inflates the binding and adds
 * MainPages.defaultFragment() only on a fresh start. showFragment first hides every fragment in
 * the fragments list. It then shows the given fragment if the list holds it, or adds it if it is
 * not yet attached. All of these transactions commit synchronously.
 */
package com.tools.box

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.valmelor.android.ad_api.AdManager
import com.tools.box.base.BaseActivity
import com.tools.box.databinding.ActivityMainToolsBinding
import com.tools.box.fragment.MainPages
import com.tools.box.tools.SearchActivity

class ToolsMainActivity : BaseActivity() {
    var binding: ActivityMainToolsBinding? = null
    private var fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainToolsBinding.inflate(layoutInflater)
        setContentView(requireBinding.root)
        immersionStatusBar()

        // A recreated screen gets its page back from the fragment manager.
        if (savedInstanceState == null) showFragment(MainPages.defaultFragment())

        binding?.apply {
            homeSetting.setOnClickListener {
                startActivity(Intent(this@ToolsMainActivity, ToolsSettingActivity::class.java))
            }
            search.setOnClickListener {
                startActivity(Intent(this@ToolsMainActivity, SearchActivity::class.java))
            }
        }

        // ads
        AdManager.loadAd(this, "YOUR_AD_ID")
    }

    /**
     * A null fragment results in only the hide pass and an empty commit. A listed fragment is
     * shown. An unlisted fragment that is already added is left alone. Any other fragment is added
     * to the container.
     */
    private fun showFragment(fragment: Fragment?) {
        hideAllFragments()
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (fragment != null && fragments.contains(fragment)) {
            ft.show(fragment)
        } else {
            if (fragment == null || fragment.isAdded) {
                //do nothing
            } else {
                ft.add(R.id.container, fragment)
            }
        }
        // Runs immediately and does not throw if state was already saved, so the fragment is
        // attached when this returns.
        ft.commitNowAllowingStateLoss()
    }

    private fun hideAllFragments() {
        // Each fragment is hidden in its own immediate transaction; an empty list commits nothing.
        if (fragments.size > 0) {
            for (fragment in fragments) {
                val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.hide(fragment)
                fragmentTransaction.commitNowAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Throws a NullPointerException if read before onCreate assigns binding.
     */
    val requireBinding: ActivityMainToolsBinding
        get() = binding!!
}
