/*
 * Callbacks for the search screen. SearchPresenter delivers new results, extra pages and hot
 * keywords through updateUI, onLoadMore and updateHotSearch.
 */
package com.dalnetro.skradio.ui.search;

import com.dalnetro.sk.lib.base.BaseView;
import com.dalnetro.skradio.data.dto.SearchKey;

import java.util.ArrayList;

public interface SearchView extends BaseView {

    void updateUI(SearchResult bean);

    void updateSearchKey(String key);

    void updateHotSearch(ArrayList<SearchKey> data);

    void onLoadMore(SearchResult bean);

    void pushClickTitle(String title);

    void onSearchClick();

}
