/*
 * Shows the privacy policy screen in a scroll view with a back button that pops the back stack.
 * The toolbar title is read from resources only on first use, and the button's listener and
 * reference are released when the view goes away.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import app.fragment.BaseFragment
import com.ixvano.android.dhits.R

class AgreementFragment : BaseFragment() {
    val privacyPolicyTitle = lazy { getString(R.string.label_privacy_policy) }
    var backButton: Button? = null

    override val layoutId: Int = R.layout.fragment_agreement_body

    override val toolbarTitle: String?
        get() = privacyPolicyTitle.value

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class inflates the layout, which must hold scroll_view and button_back or the
        // calls below fail on a null view.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val scrollView = view.findViewById<ScrollView>(R.id.scroll_view)
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        this.scrollView = scrollView
        val button = view.findViewById<Button>(R.id.button_back)
        button.setOnClickListener { parentFragmentManager.popBackStack() }
        backButton = button
        return view
    }

    override fun onDestroyView() {
        // The listener and field are cleared before super so that nothing here keeps the destroyed
        // view alive.
        backButton?.setOnClickListener(null)
        backButton = null
        super.onDestroyView()
    }
}
