package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.payu.ui.DimenRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.ViewUtils

/**
 * Manages search functionality view holders.
 * Handles search view state and callbacks
 */
class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // Context from the view
    private val context = view.context

    // Search view components
    private val rlSearchView: ConstraintLayout? = view.findViewById(IdRes.rlSearchView)
    private val tvAllBanks: TextView? = view.findViewById(IdRes.tvAllBanks)
    private val ivLeftIcon: ImageView? = view.findViewById(IdRes.ivLeftIcon)

    // Search components
    private val searchView: SearchView? = view.findViewById(IdRes.searchView)
    /**
     * These are the SearchView's own inner views, looked up inside it; all three are null when
     * searchView is absent.
     */
    private val etSearch: EditText? = searchView?.findViewById(IdRes.search_src_text)
    private val ivSearchIcon: ImageView? = searchView?.findViewById(IdRes.search_button)
    private val ivCloseIcon: ImageView? = searchView?.findViewById(IdRes.search_close_btn)

    // Search state tracking
    private var isLeftIconAvailable: Boolean = false
    private var resetSelection: (() -> Unit)? = null

    /**
     * Binds search view with configuration options and callbacks.
     *
     * @param title Optional title to display; the search layout is hidden when absent
     * @param leftIcon Optional resource ID for left icon
     * @param skipSearchInit Whether to skip initializing the search view
     * @param hideSearchView Whether to hide the search view
     * @param hideRlSearchView Whether to hide search layout
     * @param resetSearch Whether to collapse and clear the search view
     * @param resetSelection Callback to reset other selections
     * @param filterItems Callback receiving the entered search query
     * @param isSearchActive Callback notified when the search is reset
     * @param isSearchViewPresent Callback notified when the search view is initialized
     */
    fun bind(
        title: String? = null,
        leftIcon: Int? = null,
        skipSearchInit: Boolean = false,
        hideSearchView: Boolean? = null,
        hideRlSearchView: Boolean? = null,
        resetSearch: Boolean = false,
        resetSelection: () -> Unit,
        filterItems: (String) -> Unit,
        isSearchActive: (Boolean) -> Unit,
        isSearchViewPresent: (Boolean) -> Unit
    ) {
        this.resetSelection = resetSelection

        // Skipping init keeps the current query and expanded state on a rebind; initSearchView
        // would clear the query and collapse the view.
        if (!skipSearchInit) {
            initSearchView(isSearchViewPresent)
        }

        // Runs after initSearchView so the hide flags and resetSearch override the default state
        // it sets.
        updateViews(title, leftIcon, hideSearchView, hideRlSearchView, resetSearch, isSearchActive)

        // Configure search view behavior
        ivCloseIcon?.setOnClickListener {
            etSearch?.setText("")
            etSearch?.requestFocus()
            ivCloseIcon.visibility = View.GONE
        }

        // On losing focus, a non-empty query only hides the keyboard and the view stays expanded;
        // an empty one collapses back to the title and icon layout.
        etSearch?.setOnFocusChangeListener { view, hasFocus ->
            val searchText = etSearch.text?.toString()

            if (!hasFocus) {
                // If search is empty, reset to default view
                if ((searchText?.length ?: 0) > 0) {
                    ViewUtils.hideSoftKeyboard(view)
                } else {
                    tvAllBanks?.visibility = View.VISIBLE
                    ivLeftIcon?.visibility =
                        if (isLeftIconAvailable) View.VISIBLE else View.GONE
                    searchView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    searchView?.isIconified = true
                    // Collapsing resets the button's layout, so the end margin is applied again
                    // after each collapse.
                    updateSearchIconEndMargin()
                }
            }
        }

        // Expand the search view when it is clicked
        searchView?.setOnSearchClickListener {
            tvAllBanks?.visibility = View.GONE
            ivLeftIcon?.visibility = View.GONE
            ivCloseIcon?.visibility = View.GONE
            // Runs on every expansion so other selections are cleared before the list is filtered.
            resetSelection()
            searchView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            etSearch?.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.payu_search_hint, 0, 0, 0)
            etSearch?.compoundDrawablePadding = etSearch.context
                .resources.getDimension(DimenRes.payu_dimen_8dp).toInt()
        }

        // Submit and typing both go through the same filter path.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchQueryEntered(query, filterItems)
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                searchQueryEntered(newText, filterItems)
                return false
            }
        })
    }

    /**
     * Clears focus from search view field.
     */
    private fun clearSearchViewFocus() {
        // Focus moves to rlSearchView only if it can take it; otherwise etSearch keeps focus.
        if (etSearch?.hasFocus() == true) {
            if (rlSearchView?.isFocusable == true) {
                rlSearchView.requestFocus()
            }
        }
    }

    /**
     * Initializes search view with default settings.
     */
    private fun initSearchView(isSearchViewPresent: (Boolean) -> Unit) {
        // Passing false clears the query without firing a submit.
        searchView?.setQuery("", false)
        searchView?.queryHint = context.getString(StringResourceIds.payu_search)
        tvAllBanks?.visibility = View.VISIBLE
        ivLeftIcon?.visibility =
            if (isLeftIconAvailable) View.VISIBLE else View.GONE
        searchView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        searchView?.isIconified = true
        updateSearchIconEndMargin()
        clearSearchViewFocus()
        // Always reports true, even when no search view was found.
        isSearchViewPresent.invoke(true)
    }

    /**
     * Resets and hides search view.
     */
    private fun resetAndHideSearchView() {
        tvAllBanks?.visibility = View.VISIBLE
        ivLeftIcon?.visibility = if (isLeftIconAvailable) View.VISIBLE else View.GONE
        etSearch?.setText("")
        searchView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        searchView?.isIconified = true
        updateSearchIconEndMargin()
    }

    /**
     * Processes search query changes.
     */
    private fun searchQueryEntered(query: String?, onFilterApply: (String) -> Unit) {
        // A null or empty query both hide the close icon and filter with "".
        ivCloseIcon?.visibility = if (!query.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (!query.isNullOrEmpty()) {
            onFilterApply.invoke(query)
        } else {
            onFilterApply.invoke("")
        }
    }

    /**
     * Updates search icon margin.
     */
    private fun updateSearchIconEndMargin() {
        ivSearchIcon?.let {
            // The search button's layout params must be LinearLayout.LayoutParams, or this cast
            // throws.
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = it.resources.getDimension(DimenRes.payu_dimen_minus_12dp).toInt()
            it.layoutParams = layoutParams
        }
    }

    /**
     * Updates view states based on configuration.
     */
    private fun updateViews(
        title: String? = null,
        leftIcon: Int? = null,
        hideSearchView: Boolean? = null,
        hideRlSearchView: Boolean? = null,
        resetSearch: Boolean = false,
        isSearchActive: (Boolean) -> Unit
    ) {
        // Update search header
        title?.let {
            tvAllBanks?.text = it
        } ?: run {
            rlSearchView?.visibility = View.GONE
        }

        // Show contextual icon
        // This flag follows the current bind, so the left icon is shown on collapse only when
        // this bind supplies one.
        isLeftIconAvailable = leftIcon != null
        leftIcon?.let {
            ivLeftIcon?.visibility = View.VISIBLE
            ivLeftIcon?.setImageResource(it)
        } ?: run {
            ivLeftIcon?.visibility = View.GONE
        }

        // configure search view visibility
        searchView?.visibility = if (hideSearchView == true) View.GONE else View.VISIBLE
        rlSearchView?.visibility = if (hideRlSearchView == true || title == null) View.GONE else View.VISIBLE

        if (resetSearch) {
            // Listeners learn the search is inactive before the view is cleared and collapsed.
            isSearchActive.invoke(false)
            resetAndHideSearchView()
        }
    }
}
