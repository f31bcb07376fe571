/*
 * Runs the main screen: a three-page tab pager (home, categories, favorites), a navigation drawer,
 * and a search bar whose results go in a separate container. In right-to-left layouts the page
 * order is mirrored, so home and favorites swap between positions 0 and 2 while categories stays
 * at 1. Every tab check combines currentPage with the layout direction. handleCategoryIntent and
 * handleHomeIntent store each tab's navigation depth, which sets the toolbar title, up arrow and
 * menu items. Sort and refresh taps reach fragments as local broadcasts tagged with the current
 * tab, and setupSearchBar reopens search from the saved flags.
 */
package com.calvenex.ifdb.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvenex.ifdb.BaseActivity;
import com.calvenex.ifdb.IFDB;
import com.calvenex.ifdb.adapters.SymbolListAdapter;
import com.calvenex.ifdb.components.ConfirmationDialog;
import com.calvenex.ifdb.components.SearchBar;
import com.calvenex.ifdb.fragments.CategoriesTabFragment;
import com.calvenex.ifdb.fragments.CategoryListFragment;
import com.calvenex.ifdb.fragments.FavoritesTabFragment;
import com.calvenex.ifdb.fragments.HomeTabHolderFragment;
import com.calvenex.ifdb.fragments.SearchResultsFragment;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.helpers.EntityDetailLauncher;
import com.calvenex.ifdb.helpers.FontUtils;
import com.calvenex.ifdb.service.CategoryLoader;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdbapp.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives item clicks from result lists, and search and close events from the search bar.
 */
public class HomeActivity extends BaseActivity implements SymbolListAdapter.ItemClickListener, SearchBar.SearchListener, SearchBar.SearchCloseListener{

	protected EntityService entityService;
	protected CategoryLoader categoryLoader;

	/**
	 * Hosts the search results fragment; its visibility is tracked in searchResultsVisible.
	 */
	protected FrameLayout searchResultsContainer;
	protected Toolbar toolbar;
	protected TabLayout tabLayout;
	protected ViewPager viewPager;
	protected View headerView;
	protected View searchContainer;

	private final String  tag        = "HOME_ACTIVITY";
	private HomePagerAdapter pagerAdapter;

	/**
	 * Toggled by updateMenuVisibility, which skips each one while it is null.
	 */
	protected MenuItem refreshMenuItem;
	protected MenuItem sortMenuItem;

	/**
	 * showSearch sets both flags and onClosed clears them; setupSearchBar reopens the bar and
	 * restores the container when searchOpen is true.
	 */
	protected boolean searchOpen                  = false;
	protected boolean searchResultsVisible        = false;
	/**
	 * Latest text typed, kept by onQueryChanged and handed to each new SearchBar.
	 */
	protected String  searchQuery                 ;
	protected SearchBar searchBar;

	AccountHeader accountHeader;
	/**
	 * Built in setupDrawer; the page listener and the intent handlers use its toggle, so the
	 * drawer must exist before they run.
	 */
	private Drawer drawer                   = null;

	@Override
	public void setupUi() {

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");

		// The drawer is built before the pager so that page selection can already reach drawer's
		// toggle.
		setupDrawer();

		setupPager(viewPager);
		// Tabs are forced left-to-right because the adapter itself mirrors the page order for RTL,
		// so the visual order still ends up mirrored.
		tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

		tabLayout.setupWithViewPager(viewPager);
		// With three pages, a limit of 3 keeps every page alive, so getFragmentAt can find each
		// one by tag.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// currentPage must change first, because updateMenuVisibility and every is*Tab
				// check read it.
				currentPage = position;
				updateMenuVisibility();
				// A non-empty title means this tab is inside a nested category: the header is
				// hidden and the drawer icon becomes an up arrow, whose taps the navigation
				// listener turns into onBackPressed.
				if (isCategoriesTab() && categoryTitle != null && !categoryTitle.isEmpty()) {
					headerView.setVisibility(View.GONE);
					getSupportActionBar().setTitle(categoryTitle);
					drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				} else if (isHomeTab() && homeTitle != null && !homeTitle.isEmpty()) {
					headerView.setVisibility(View.GONE);
					getSupportActionBar().setTitle(homeTitle);
					drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				} else {
					// At the top level of any tab the header and drawer icon return; favorites and
					// home also get a refresh broadcast so their lists reload when shown.
					headerView.setVisibility(View.VISIBLE);
					if (isFavoritesTab() || isHomeTab()) {
						broadcastRefreshTap();
					}
					getSupportActionBar().setTitle("");

					getSupportActionBar().setDisplayHomeAsUpEnabled(false);
					drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Start on the home page, which is index 0 in LTR and 2 in RTL.
		if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
			viewPager.setCurrentItem(0,false);
		} else {
			viewPager.setCurrentItem(2,false);
		}
		// Built last; it reads searchOpen and searchQuery.
		setupSearchBar();
	}

	/**
	 * Back unwinds in order: close search, go up one level in the categories tab, return the home
	 * tab to its category view, and only then exit on a second press.
	 */
	@Override
	public void onBackPressed() {
		if (searchBar.isOpen()) {
			searchBar.close();
		} else if (isCategoriesTab() && getCategoriesFragment() != null && CategoriesTabFragment.class.isAssignableFrom(getCategoriesFragment().getClass()) && ((CategoriesTabFragment) getCategoriesFragment()).hasSelectedCategory()) {
			((CategoriesTabFragment)getCategoriesFragment()).navigateUp();
		} else if (isHomeTab() && getHomeFragment() != null && HomeTabHolderFragment.class.isAssignableFrom(getHomeFragment().getClass()) && ((HomeTabHolderFragment) getHomeFragment()).hasCategory()) {
			((HomeTabHolderFragment) getHomeFragment()).showCategoryFragment();
		} else if (exitPending) {
			super.onBackPressed();
		} else {
			// The first top-level press only arms exitPending and shows a hint; the delayed task
			// disarms it after 2000 ms, so exiting needs two presses within that window.
			exitPending = true;
			Toast.makeText(this, R.string.backAgainToExit, Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exitPending = false;
				}
			}, 2000);
		}
	}

	boolean exitPending = false;

	/**
	 * Creates the bar on searchContainer with the last query. If search was open, it reopens the
	 * bar, restores the results container and points the existing "searchResults" fragment's
	 * listener back at this activity so its item clicks reach onItemClick.
	 */
	protected void setupSearchBar() {
		searchBar = new SearchBar(this, searchContainer, searchQuery);
		searchBar.setScopeSpinnerWidth(false);
		searchBar.setSearchListener(this);
		searchBar.setCloseListener(this);
		if (searchOpen) {
			searchBar.open();
			searchResultsContainer.setVisibility(searchResultsVisible ? View.VISIBLE : View.GONE);
			Fragment fragment = getFragmentManager().findFragmentByTag("searchResults");
			if (fragment != null) {
				((CategoryListFragment) fragment).listener = this;
			}
		}
	}

	/**
	 * Categories is page 1 in both layout directions.
	 */
	public Fragment getCategoriesFragment() {
		return getFragmentAt(1);
	}

	/**
	 * Matches the adapter order: home is page 0 in LTR and 2 in RTL.
	 */
	public Fragment getHomeFragment() {
		if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
			return getFragmentAt(0);
		} else {
			return getFragmentAt(2);
		}
	}

	// FragmentPagerAdapter registers its pages under this tag
	public Fragment getFragmentAt(int position) {
		// For a pager with id 42 and position 1 this gives "android:switcher:42:1"; the result is
		// null while that page has not been created.
		String tag = "android:switcher:" + viewPager.getId() + ":" + position;
		return getFragmentManager().findFragmentByTag(tag);
	}

	private void setupPager(ViewPager viewPager) {
		pagerAdapter = new HomePagerAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Builds the account header, then the drawer whose item identifiers are 1 home, 2 categories,
	 * 3 favorites and 5 about; the click listener maps them to pager pages.
	 */
	private void setupDrawer() {
		accountHeader = new AccountHeaderBuilder()
		    .withActivity(this)
		    .withHeaderBackground(R.drawable.ic_ifclogopadded)
		    .withHeaderBackgroundScaleType(ImageView.ScaleType.FIT_CENTER)
		    .withCompactStyle(true)
		    .withTextColorRes(R.color.textSecondary)
		    .withTypeface(FontUtils.primaryTypeface)
		    .withDividerBelowHeader(false)
		    .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {

			    @Override
			    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
				    // Tapping the profile image only shows an alert; returning true consumes the
				    // tap.
				    AppUtils.showAlert(HomeActivity.this, "", getString(R.string.noProfile), getString(R.string.ok));
				    return true;
			    }

			    @Override
			    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
				    return false;
			    }
		    })
		    .build();

		drawer = new DrawerBuilder()
		    .withActivity(this)
		    .withToolbar(toolbar)
		    .withActionBarDrawerToggle(true)
		    .withAccountHeader(accountHeader)
		    .withDrawerWidthDp(200)
		    .withSelectedItem(-1L)
		    .addDrawerItems(new PrimaryDrawerItem().withName(R.string.drawerItemHome).withIdentifier(1L).withTypeface(FontUtils.primaryTypeface).withSelectable(false).withIcon(GoogleMaterial.Icon.gmd_home),
		       new PrimaryDrawerItem().withName(R.string.drawerItemCategories).withIdentifier(2L).withTypeface(FontUtils.primaryTypeface).withSelectable(false).withIcon(GoogleMaterial.Icon.gmd_list),
		       new PrimaryDrawerItem().withName(R.string.drawerItemFavorites).withIdentifier(3L).withTypeface(FontUtils.primaryTypeface).withSelectable(false).withIcon(GoogleMaterial.Icon.gmd_star),
		       new DividerDrawerItem(),
		       new PrimaryDrawerItem().withName(R.string.drawerItemAboutUs).withIdentifier(5L).withSelectable(false).withTypeface(FontUtils.primaryTypeface).withIcon(GoogleMaterial.Icon.gmd_info))
		    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
			    @Override
			    public boolean onItemClick(View view, int position, IDrawerItem item) {
				    // Pages are picked with the same direction rule as isHomeTab and
				    // isFavoritesTab, e.g. favorites is page 2 in LTR and 0 in RTL.
				    if (item.getIdentifier() == 1) {
					    viewPager.setCurrentItem((getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) ? 0 : 2, false);

				    } else if (item.getIdentifier() == 2) {
					    viewPager.setCurrentItem(1, false);
				    } else if (item.getIdentifier() == 3) {
					    viewPager.setCurrentItem((getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) ? 2 : 0, false);
				    } else if (item.getIdentifier() == 4) {
					    //change the language
					    showLanguageDialog();
				    } else if (item.getIdentifier() == 5) {
					    Intent intent = new Intent(HomeActivity.this, AboutUsActivity_.class);
					    startActivity(intent);
				    }
				    return false;
			    }
		    })
		    .withOnDrawerListener(new Drawer.OnDrawerListener() {
			    @Override
			    public void onDrawerOpened(View drawerView) {
			    }

			    @Override
			    public void onDrawerClosed(View drawerView) {
			    }

			    @Override
			    public void onDrawerSlide(View drawerView, float slideOffset) {
			    }
		    })
		    .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
			    @Override
			    public boolean onNavigationClickListener(View view) {
				    // When the drawer icon has been swapped for an up arrow, a navigation tap acts
				    // as back and is consumed; otherwise the drawer handles it.
				    boolean consumed = false;
				    if (!drawer.getActionBarDrawerToggle().isDrawerIndicatorEnabled()) {
					    HomeActivity.this.onBackPressed();
					    consumed = true;
				    }
				    return consumed;
			    }
		    })
		    .build();
	}

	private void showLanguageDialog() {
		// Each button changes the stored language only if it differs from the current one, so
		// choosing the active language does nothing. A real change restarts the app, and the
		// dialog cannot be cancelled without a choice.
		new ConfirmationDialog(this)
				.setMessage(R.string.selectLanguageMsg)
				.setPositiveButton("فارسی", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (!IFDB.instance.getLanguage().equals("fa")) {
							IFDB.instance.setLanguage("fa");
							onLanguageChanged();
						}
					}
				})
				.setNegativeButton(R.string.english, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (!IFDB.instance.getLanguage().equals("en")) {
							IFDB.instance.setLanguage("en");
							onLanguageChanged();
						}
					}
				}).setCancelable(false).show();
	}

	private void onLanguageChanged() {
		restartApp();
	}

	/**
	 * Index of the selected pager page, set in onPageSelected.
	 */
	private int currentPage = 0;

	/**
	 * Takes the categories tab's state from the CATEGORY_TITLE and CATEGORY_IS_LEAF extras. The
	 * toolbar switches to the nested look only while the categories tab is visible; otherwise the
	 * state is just stored and onPageSelected applies it later.
	 */
	public void handleCategoryIntent(Intent intent) {
		// A missing extra yields a null title, which the checks treat like an empty one.
		categoryTitle = intent.getStringExtra("CATEGORY_TITLE");
		categoryIsLeaf = intent.getBooleanExtra("CATEGORY_IS_LEAF", false);
		updateMenuVisibility();
		if (isCategoriesTab() && categoryTitle != null && !categoryTitle.isEmpty()) {
			getSupportActionBar().setTitle(categoryTitle);
			headerView.setVisibility(View.GONE);
			drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getSupportActionBar().setTitle("");
			headerView.setVisibility(View.VISIBLE);
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
		}
	}

	/**
	 * Per-tab navigation state: a non-empty title means that tab shows a nested category.
	 * homeIsRoot starts true, but any home intent without CATEGORY_IS_HOME_ROOT sets it false.
	 */
	private String categoryTitle = "";
	private boolean categoryIsLeaf = false;
	private String homeTitle = "";
	private boolean homeIsLeaf = false;
	private boolean homeIsRoot = true;

	/**
	 * Same as handleCategoryIntent, but for the home tab, and it also reads CATEGORY_IS_HOME_ROOT.
	 */
	public void handleHomeIntent(Intent intent) {
		homeTitle = intent.getStringExtra("CATEGORY_TITLE");
		homeIsLeaf = intent.getBooleanExtra("CATEGORY_IS_LEAF", false);
		homeIsRoot = intent.getBooleanExtra("CATEGORY_IS_HOME_ROOT", false);
		updateMenuVisibility();
		if (isHomeTab() && homeTitle != null && !homeTitle.isEmpty()) {
			getSupportActionBar().setTitle(homeTitle);
			headerView.setVisibility(View.GONE);
			drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getSupportActionBar().setTitle("");
			headerView.setVisibility(View.VISIBLE);
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
		}
	}

	/**
	 * Records both flags so setupSearchBar can restore this state.
	 */
	public void showSearch() {
		searchBar.open();
		searchOpen = true;
		searchResultsContainer.setVisibility(View.VISIBLE);
		searchResultsVisible = true;
	}

	final ProfileDrawerItem selectionExtension = new ProfileDrawerItem();

	public void broadcastSortTap() {
		Intent intent = new Intent("SORT_BUTTON_TAP");
		// Tab code: 1 home, 2 categories, 3 favorites. For example, in RTL with currentPage 2,
		// isHomeTab is true, so 1 is sent.
		intent.putExtra("SORT_TAPPED_ON_TAB", isHomeTab() ? 1 : isCategoriesTab() ? 2 : 3);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}



	public void broadcastRefreshTap() {
		Intent intent = new Intent("REFRESH_BUTTON_TAP");
		// Uses the same extra key and codes as broadcastSortTap, so receivers read one key for
		// both actions.
		intent.putExtra("SORT_TAPPED_ON_TAB", isHomeTab() ? 1 : isCategoriesTab() ? 2 : 3);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onSearch(String query) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Each query gets a new results fragment. It replaces the one tagged "searchResults" if
		// that exists, or is added otherwise, so the holder keeps at most one.
		CategoryListFragment fragment = new SearchResultsFragment();
		fragment.searchMode = true;
		fragment.searchQuery = query;
		fragment.listener = this;
		if (getFragmentManager().findFragmentByTag("searchResults") != null) {
			transaction.replace(R.id.search_results_holder, fragment, "searchResults");
		} else {
			transaction.add(R.id.search_results_holder, fragment, "searchResults");
		}
		transaction.commit();

	}

	@Override
	public void onQueryChanged(String text) {
		searchQuery = text;
	}

	@Override
	public void onItemClick(Object item) {
		// Only LeafBrief items that are not Category open a detail screen.
		if (item != null && (!Category.class.isAssignableFrom(item.getClass())) && LeafBrief.class.isAssignableFrom(item.getClass())) {
			LeafBrief brief = (LeafBrief)item;
			// entityCode must parse as a long, or Long.parseLong throws NumberFormatException.
			EntityDetailLauncher.openEntityDetail(entityService, this, Long.parseLong(brief.entityCode), brief.type);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// After applying the font, item visibility is synced with the current tab state.
		FontUtils.applyFontToMenu(this, menu);
		updateMenuVisibility();
		return super.onCreateOptionsMenu(menu);
	}

	private void updateMenuVisibility() {
		if (refreshMenuItem != null) {
			// Refresh shows on home at its root or a leaf, on categories at a leaf, and always on
			// favorites. For example, on the categories tab with categoryIsLeaf false, it is
			// hidden.
			refreshMenuItem.setVisible(
					( (isHomeTab() && isHomeLeafOrRoot()) || 
					( isCategoriesTab() && isCategoryLeaf() ) || 
					isFavoritesTab() ) 
					);
		}
		if (sortMenuItem != null) {
			// Sort shows only at a leaf of home or categories, never on favorites.
			sortMenuItem.setVisible((isHomeTab() && homeIsLeaf) || (isCategoriesTab() && categoryIsLeaf));
		}
	}

	private boolean isCategoryLeaf() {
		return categoryIsLeaf;
	}

	private boolean isHomeLeafOrRoot() {
		return homeIsRoot || homeIsLeaf;
	}

	@Override
	public void onClosed() {
		// Reverses showSearch and removes the results fragment, so the next query adds a new one
		// instead of replacing.
		searchOpen = false;
		searchResultsContainer.setVisibility(View.GONE);
		searchResultsVisible = false;
		Fragment fragment = getFragmentManager().findFragmentByTag("searchResults");
		if (fragment != null) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
	}

	public boolean isCategoriesTab() {
		return currentPage == 1;
	}

	// the home tab is the first page in LTR layouts and the last one in RTL layouts
	public boolean isHomeTab() {
		if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
			return currentPage == 0;
		}
		return currentPage == 2;
	}

	/**
	 * Mirror of isHomeTab: favorites is page 2 in LTR and 0 in RTL.
	 */
	public boolean isFavoritesTab() {
		if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
			return currentPage == 2;
		}
		return currentPage == 0;
	}

	/**
	 * Creates its three fragments lazily, ordered by layout direction so home sits on the start
	 * side.
	 */
	class HomePagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = new ArrayList<Fragment>();
		private List<String>   titles    = new ArrayList<String>();

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem and getPageTitle both fill the pages on first use, whichever the pager calls
			// first; addPage fills both lists together, so the later call finds them filled.
			if (fragments.size() == 0) {
				if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
					addPage(new HomeTabHolderFragment(), getString(R.string.home));
					addPage(new CategoriesTabFragment(), getString(R.string.categories));
					addPage(new FavoritesTabFragment(), getString(R.string.favorites));
				} else {
					addPage(new FavoritesTabFragment(), getString(R.string.favorites));
					addPage(new CategoriesTabFragment(), getString(R.string.categories));
					addPage(new HomeTabHolderFragment(), getString(R.string.home));
				}
			}
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at three, matching the three pages filled on first use.
			return 3;
		}

		public void addPage(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (titles.size() == 0) {
				if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
					addPage(new HomeTabHolderFragment(), getString(R.string.home));
					addPage(new CategoriesTabFragment(), getString(R.string.categories));
					addPage(new FavoritesTabFragment(), getString(R.string.favorites));
				} else {
					addPage(new FavoritesTabFragment(), getString(R.string.favorites));
					addPage(new CategoriesTabFragment(), getString(R.string.categories));
					addPage(new HomeTabHolderFragment(), getString(R.string.home));
				}
			}
			return titles.get(position);

		}

	}

}
