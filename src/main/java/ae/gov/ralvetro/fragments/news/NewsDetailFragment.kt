/*
 * Shows a single stored news item. newInstance puts the item's id in the arguments under NEWS_ID.
 * Once the view exists, initViews reads that id back, loads a detached copy through
 * NewsManager.findNewsById and fills the image, title, description and date views. Nothing is
 * fetched from the network here, so an id with no stored match leaves the layout's own content in
 * place.
 */
package ae.gov.ralvetro.fragments.news

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldetec.uae.moid.manager.NewsManager
import com.obridex.municipality.R
import com.obridex.municipality.fragments.BaseFragment
import com.obridex.municipality.utils.ImageUtils
import java.time.format.DateTimeFormatter

class NewsDetailFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
        toolbarTitle = getString(R.string.title_news)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_news_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Filling happens here rather than in onCreateView because initViews finds its views
        // through requireView(), which throws until onCreateView has returned.
        initViews(view)
    }

    private fun initViews(view: View) {
        // Missing arguments or a missing id skip all filling, as does an id with no stored news
        // below.
        val newsId = arguments?.getString(NEWS_ID)
        newsId?.let {
            val news = NewsManager.findNewsById(newsId, context!!)
            news?.let {
                // Image URLs that do not start with "http" are treated as paths relative to the
                // content host and prefixed with it; a null imageUrl loads no image.
                if (news.imageUrl?.startsWith("http") == true) {
                    ImageUtils.loadImage(news.imageUrl!!, requireView().findViewById(R.id.news_imageView))
                } else if (news.imageUrl != null) {
                    ImageUtils.loadImage("https://content.example/" + news.imageUrl!!, requireView().findViewById(R.id.news_imageView))
                }
                requireView().findViewById<TextView>(R.id.desc_textView).text = news.shortNews
                requireView().findViewById<TextView>(R.id.newsTitle_textView).text = news.title
                // The date is set only on API 26 and above; on older devices the date view keeps
                // its layout text. The text shown is createdDate's toString.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
                    requireView().findViewById<TextView>(R.id.date_textView).text = news.createdDate!!.toString()
                }

            }
        }
    }

    companion object {
        private const val NEWS = "News"
        /**
         * Shared key: newInstance writes the id under it and initViews reads it back.
         */
        val NEWS_ID = "ID"

        fun newInstance(newsId: String?): NewsDetailFragment {
            // The id must not be null, because the !! throws before the fragment is built.
            val args = Bundle().apply { putString(NEWS_ID, newsId!!) }
            val fragment = NewsDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
