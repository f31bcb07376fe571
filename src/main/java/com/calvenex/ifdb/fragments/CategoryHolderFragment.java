/*
 * Holds the current category and swaps category list fragments in the child container as the user
 * moves down, moves up or opens an item. Each navigation builds a new SearchResultsFragment, sets
 * its category, its root flag and this holder as its click listener, and then replaces whatever
 * sits in R.id.fragment_holder. The navigation methods never change selectedCategory themselves.
 * Only updateSelectedCategory sets it, from an intent's "CATEGORY_KEY" extra through categoryDao.
 * categoryDao and entityService are never assigned here, so a subclass has to set them before
 * those methods run.
 */
package com.calvenex.ifdb.fragments;

import android.app.FragmentTransaction;
import android.content.Intent;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdb.adapters.SymbolListAdapter;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.helpers.EntityDetailLauncher;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdbapp.R;

public class CategoryHolderFragment extends BaseFragment implements SymbolListAdapter.ItemClickListener {
    protected Category selectedCategory;
    protected EntityService entityService;
    protected CategoryDao categoryDao;

    /**
     * Add a category tree fragment
     */
    protected void addCategoryFragment() {
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.abc_slide_out_top);

        // The list starts at the selected category. With no selection, it is flagged as the root
        // list.
        CategoryListFragment categoryFragment = new SearchResultsFragment();
        categoryFragment.category = selectedCategory;

        if (selectedCategory == null) {
            categoryFragment.isRoot = true;
        }

        categoryFragment.listener = this;

        // Replacing keeps one list when the view is recreated over a restored one.
        transaction.replace(R.id.fragment_holder, categoryFragment);

        transaction.commit();
    }

    public boolean hasSelectedCategory() {
        return selectedCategory != null;
    }

    public void navigateUp() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);

        final CategoryListFragment categoryFragment = new SearchResultsFragment();
        if (selectedCategory != null) {
            // Opens the parent of the selected category. A category with no parent yields the root
            // list, and so does having no selection at all.
            categoryFragment.category = selectedCategory.parent;
            categoryFragment.isRoot = selectedCategory.parent == null;
        } else {
            categoryFragment.isRoot = true;
        }
        categoryFragment.listener = this;

        transaction.replace(R.id.fragment_holder, categoryFragment, "catFragment");

        transaction.commit();
    }

    public void updateSelectedCategory(Intent intent) {
        // A missing "CATEGORY_KEY" extra yields -1 and clears the selection. Any other key is
        // looked up through categoryDao.
        Integer key = intent.getIntExtra("CATEGORY_KEY", -1);
        if (key == -1) {
            selectedCategory = null;
        } else {
            selectedCategory = categoryDao.findByKey(key);
        }
    }

    @Override
    public void onItemClick(Object item) {
        if (item == null)
            return;

        // A category drills into a new child list with isRoot left false, and a leaf brief opens
        // its detail screen. Items of any other type are ignored.
        if (Category.class.isAssignableFrom(item.getClass())) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                    R.anim.slide_in_right, R.anim.slide_out_left);

            CategoryListFragment fragment = new SearchResultsFragment();
            fragment.category = (Category) item;
            fragment.listener = this;

            transaction.replace(R.id.fragment_holder, fragment, "catFragment");

            transaction.commit();

        } else if (LeafBrief.class.isAssignableFrom(item.getClass())) {
            LeafBrief brief = (LeafBrief) item;

            // entityCode is parsed as a long, so a non-numeric code throws NumberFormatException
            // here.
            EntityDetailLauncher.openEntityDetail(entityService, getActivity(),
                    Long.parseLong(brief.entityCode), brief.type);
        }
    }
}
