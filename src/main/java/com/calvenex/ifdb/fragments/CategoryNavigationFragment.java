package com.calvenex.ifdb.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdb.adapters.SymbolListAdapter;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.Home;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.helpers.EntityDetailLauncher;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdbapp.R;

// Handles navigation between home and categories inside the home tab
public class CategoryNavigationFragment extends BaseFragment implements SymbolListAdapter.ItemClickListener {
    // Data
    protected EntityService entityService;

    // Daos
    protected CategoryDao categoryDao;

    // Internal vars
    protected Category category;
    /**
     * home is handed to a new HomeTabFragment when returning to root.
     */
    protected Home home;
    /**
     * 0 is both the default and the fallback when the intent has no key.
     */
    protected Integer rootCategoryKey = 0;

    // Loads home as global home
    protected void showRootFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HomeContentFragment fragment;

        // The root is always a fresh HomeTabFragment replacing whatever is in the holder.
        fragment = new HomeTabFragment();
        fragment.listener = this;
        ft.replace(R.id.fragment_holder, fragment);

        ft.commit();
    }

    // Sets root so we now where to go up
    @SuppressWarnings("UnusedDeclaration")
    public void setRootCategoryKey(Intent rootKeyIntent) {
        // A missing extra resets the root key to 0.
        rootCategoryKey = rootKeyIntent.getIntExtra("EXTRA_CAT_KEY", 0);
    }

    // Shows whether a sub-category is in view
    @SuppressWarnings("UnusedDeclaration")
    public boolean hasCategory() {
        // null means the home root is in view.
        return category != null;
    }

    // Shows the parent category or goes back to home
    @SuppressWarnings("UnusedDeclaration")
    public void showCategoryFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment fragment;

        // If not in root level
        if(category != null && category.parent != null && !category.key.equals(rootCategoryKey)) {
            // Add sub-category
            fragment = new SearchResultsFragment();
            ((SearchResultsFragment)fragment).homeMode = true;
            ((SearchResultsFragment)fragment).category = category.parent;
            ((SearchResultsFragment)fragment).listener = this;
        } else {
            // Add root category
            fragment = new HomeTabFragment();
            ((HomeTabFragment)fragment).home = home;
            ((HomeTabFragment)fragment).listener = this;
        }

        // Add new category fragment
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left,R.anim.slide_out_right);
        // The "catFragment" tag lets other code find the current category fragment.
        ft.replace(R.id.fragment_holder, fragment, "catFragment");
        ft.commit();
    }

    // Updates category to match one selected on another tab
    @SuppressWarnings("UnusedDeclaration")
    public void setCategoryFromIntent(Intent catIntent) {
        // -1 marks "no category" and is checked below.
        Integer catKey = catIntent.getIntExtra("CATEGORY_KEY", -1);

        // With no key, category becomes null, which hasCategory reports as being at home.
        if(catKey.intValue() == -1) {
            category = null;
        } else {
            // The lookup result may be null if the key is not in the database.
            category = categoryDao.findByKey(catKey);
        }
    }

    // Show sub-categories and leaf details
    @Override
    public void onItemClick(Object item) {
        // Null items are ignored; types other than Category and LeafBrief do nothing.
        if(item != null) {
            // Determine item type
            if (Category.class.isAssignableFrom(item.getClass())) {
                // User tapped on a sub-category, show it
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Create the fragment
                CategoryListFragment categoryListFragment = new SearchResultsFragment();
                categoryListFragment.homeMode = true;
                categoryListFragment.category = (Category) item;
                categoryListFragment.listener = this;

                //Add new category fragment
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_left);
                // The slide direction here is the reverse of the one used when going up to a
                // parent.
                ft.replace(R.id.fragment_holder, categoryListFragment, "catFragment");
                ft.commit();
            } else if (LeafBrief.class.isAssignableFrom(item.getClass())) {
                // User tapped on a leaf item
                LeafBrief leaf = (LeafBrief) item;

                // Launch detail view
                EntityDetailLauncher.openEntityDetail(entityService, getActivity(), Long.parseLong(leaf.entityCode),
                        leaf.type);
            }
        }
    }
}
