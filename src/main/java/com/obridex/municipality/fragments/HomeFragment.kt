/*
 * Builds the home screen and turns its buttons, cards and links into navigation. Each handler adds
 * a new fragment over R.id.main_container through FragmentUtils.addFragmentToContainer, either a
 * dedicated screen or a WebViewFragment given a localized title and a fixed address. After wiring
 * the listeners, onViewCreated fills the most-used services list only when ServicesManager reports
 * services in the database. It also starts a news request whose HomeNewsCallback later writes the
 * horizontal news list back into this fragment's view. setMostUsedServices looks up a fixed set of
 * service ids, binds them to a BookmarkAdapter whose clicks open ServiceDetailsFragment, and
 * finally schedules hideProgress.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.fragments.WebViewFragment

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldetec.uae.moid.manager.ServicesManager
import com.google.android.material.button.MaterialButton
import com.obridex.municipality.R
import com.obridex.municipality.adapters.BookmarkAdapter
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Service
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.SharedPreferenceUtils

/**
 * A simple [Fragment] subclass.
 *
 */
class HomeFragment : BaseFragment() {

    /**
     * Runs before any view exists and sets showBottomMenu, inherited from BaseFragment, to true
     * for this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBottomMenu = true
    }

    /**
     * Only inflates fragment_home without attaching it to the container; every lookup and listener
     * is set up in onViewCreated once this view is in place.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The login image chooses its target from the stored login details: empty details open
        // LoginFragment, any other value opens ProfileFragment, so the same tap leads to sign-in
        // or to the profile depending on what LoginFragment has saved.
        requireView().findViewById<ImageView>(R.id.login_image).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Both context and the stored value are forced non-null, so this handler expects
                // the fragment to be attached and getLoginDetails to return a string, possibly
                // empty.
                val loginDetails = SharedPreferenceUtils.getLoginDetails(context!!)!!
                if (TextUtils.isEmpty(loginDetails)) {
                    FragmentUtils.addFragmentToContainer(
                        true, requireActivity() as AppCompatActivity,
                        R.id.main_container, LoginFragment()
                    )
                } else {
                    FragmentUtils.addFragmentToContainer(
                        true, requireActivity() as AppCompatActivity,
                        R.id.main_container, ProfileFragment()
                    )
                }
            }
        })
        // The whole search container is the click target, and tapping it opens SearchFragment as a
        // separate screen.
        requireView().findViewById<RelativeLayout>(R.id.searchInputContainer_relativeLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    FragmentUtils.addFragmentToContainer(
                        true,
                        requireActivity() as AppCompatActivity,
                        R.id.main_container,
                        SearchFragment()
                    )
                }

            })
        // The about and contact buttons, and two of the social-media cards, open a WebViewFragment
        // built from a localized toolbar title and a fixed address; each passes the fragment's
        // class name and the slide animation with it.
        getView()!!.findViewById<MaterialButton>(R.id.about_button).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val toolbarText = getString(R.string.about_text)
                val urlString =
                    Uri.parse("https://portal.shjmun.gov.ae/en/AboutObridexMunicipality/Pages/Director-Speech.aspx")
                        .toString()
                val webViewFragment = WebViewFragment.getInstance(toolbarText, urlString)
                FragmentUtils.addFragmentToContainer(
                    true, activity as AppCompatActivity,
                    R.id.main_container, webViewFragment, webViewFragment.javaClass.name,
                    FragmentUtils.ANIMATION.SLIDE, view
                )
            }
        })
        // This card and the other dedicated-screen card use the shorter addFragmentToContainer
        // overload, with no class-name or animation arguments.
        requireView().findViewById<CardView>(R.id.twitter_cardView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                FragmentUtils.addFragmentToContainer(
                    true, activity as AppCompatActivity,
                    R.id.main_container, TwitterFragment()
                )
            }
        })
        // Unlike the about and contact buttons, the two web-page cards pass null instead of the
        // fragment's view as the last argument.
        requireView().findViewById<CardView>(R.id.facebook_cardView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val toolbarText = getString(R.string.facebook_txt)
                val urlString = "https://www.facebook.com/ShjMunicipality/"
                val webViewFragment = WebViewFragment.getInstance(toolbarText, urlString)
                FragmentUtils.addFragmentToContainer(
                    true, activity!! as AppCompatActivity,
                    R.id.main_container, webViewFragment,
                    webViewFragment.javaClass.name,
                    FragmentUtils.ANIMATION.SLIDE,
                    null
                )
            }
        })
        requireView().findViewById<CardView>(R.id.instagram_cardView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val toolbarText = getString(R.string.instagram_txt)
                val urlString = "https://www.instagram.com/shjmunicipality/"
                val webViewFragment = WebViewFragment.getInstance(toolbarText, urlString)
                FragmentUtils.addFragmentToContainer(
                    true, activity!! as AppCompatActivity,
                    R.id.main_container, webViewFragment,
                    webViewFragment.javaClass.name,
                    FragmentUtils.ANIMATION.SLIDE,
                    null
                )
            }
        })
        requireView().findViewById<CardView>(R.id.youtube_cardView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                FragmentUtils.addFragmentToContainer(
                    true, activity as AppCompatActivity,
                    R.id.main_container, YoutubeVideosFragment()
                )
            }
        })
        requireView().findViewById<MaterialButton>(R.id.contact_button).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val toolbarText = getString(R.string.contactUs_txt)
                val urlString =
                    Uri.parse("https://portal.shjmun.gov.ae/en/Pages/ContactUs.aspx")
                        .toString()
                val webviewFragment = WebViewFragment.getInstance(toolbarText, urlString)
                FragmentUtils.addFragmentToContainer(true, activity as AppCompatActivity,R.id.main_container,
                    webviewFragment,webviewFragment.javaClass.name,
                    FragmentUtils.ANIMATION.SLIDE,view)
            }
        })

        // Opens the full news list; the horizontal preview on this screen is filled separately,
        // when HomeNewsCallback receives the reply.
        requireView().findViewById<TextView>(R.id.viewAllNews_textView).setOnClickListener {
            val newsFragment = NewsFragment()
            FragmentUtils.addFragmentToContainer(
                true, activity as AppCompatActivity,
                R.id.main_container,
                newsFragment, newsFragment.javaClass.name,
                FragmentUtils.ANIMATION.SLIDE, view
            )
        }

        // Bookmarks are built only once services are stored; otherwise the list stays empty here
        // and setMostUsedServices must be called again later.
        if (ServicesManager.getServicesExistInDB()) {
            setMostUsedServices(false)
        }
        // The request is asynchronous. This call returns at once, and the list stays empty until
        // HomeNewsCallback.success runs and finds the fragment still added.
        getNewsData()
        requireView().findViewById<ImageView>(R.id.banner_imageView)
            .setImageResource(R.drawable.header2)
    }

    /**
     * A new HomeNewsCallback holding this fragment is made for each request, so the reply can
     * reach this view; context!! throws if this runs while detached.
     */
    private fun getNewsData() {
        NetworkManager.getInstance().getNews(HomeNewsCallback(this), context!!);
    }

    /**
     * Public so it can be called again once services reach the database, as the check in
     * onViewCreated expects. Each call sets a new layout manager and a fresh adapter, so repeated
     * calls replace the rows rather than append to them.
     */
    fun setMostUsedServices(hideProgressAfterDelay: Boolean) {
        getView()!!.findViewById<RecyclerView>(R.id.mostUsed_recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        // The ids are looked up in this fixed order, and an id with no stored service is skipped,
        // so the list holds from zero to five entries. For example, if only 49 and 9 are found,
        // the rows are [49, 9].
        val mostUsedServices = arrayListOf<Service>()
        val service1 = ServicesManager.findServiceById(133)
        if (null != service1) {
            mostUsedServices.add(service1)
        }
        val service2 = ServicesManager.findServiceById(49)
        if (null != service2) {
            mostUsedServices.add(service2)
        }
        val service3 = ServicesManager.findServiceById(128)
        if (null != service3) {
            mostUsedServices.add(service3)
        }
        val service4 = ServicesManager.findServiceById(9)
        if (null != service4) {
            mostUsedServices.add(service4)
        }
        val service5 = ServicesManager.findServiceById(167)
        if (null != service5) {
            mostUsedServices.add(service5)
        }
        // The same list object is given to the adapter and captured by the click callback, so a
        // position reported by the adapter indexes it directly.
        val bookmarkAdapter = BookmarkAdapter(mostUsedServices)
        bookmarkAdapter.setBookmarkCallbackListener(object : BookmarkAdapter.BookmarkItemCallback {
            // Position indexes the list shown, so a skipped id shifts no row.
            override fun onBookmarkItemClick(position: Int) {
                // id and subCategoryIcon are forced non-null, so a stored service lacking either
                // throws only when its row is tapped.
                val service: Service? = mostUsedServices[position]
                val serviceDetailsFragment = ServiceDetailsFragment.newInstance(
                    service!!.id!!,
                    service.subCategoryIcon!!
                )
                FragmentUtils.addFragmentToContainer(
                    true, activity as AppCompatActivity,
                    R.id.main_container, serviceDetailsFragment,
                    serviceDetailsFragment.javaClass.name,
                    FragmentUtils.ANIMATION.SLIDE, view
                )
            }

            override fun onBookmarksCountChanged() {

            }

        })

        requireView().findViewById<RecyclerView>(R.id.mostUsed_recyclerView).adapter =
            bookmarkAdapter
        // Uses the calling thread's looper, which must exist because of myLooper()!!. With
        // hideProgressAfterDelay false, the 0 ms delay still defers hideProgress until the current
        // message finishes; with true it waits 2000 ms.
        Handler(Looper.myLooper()!!).postDelayed({
            hideProgress()
        }, if (hideProgressAfterDelay) 2000 else 0)
    }

}
